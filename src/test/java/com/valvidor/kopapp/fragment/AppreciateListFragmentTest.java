/*
 * Tests the 精选 list tab, with helpers that other test classes import. openSelected logs in and
 * switches tabs, pull and pullUp fake finger drags over the pull-to-refresh layout, and refreshed
 * runs a pull down until three rows show. The tests check a failed refresh, the pushed rows and
 * what tapping them starts, reading a row aloud with pause and resume, and sending a poem to the
 * Learn tab.
 */
package com.valvidor.kopapp.fragment;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valvidor.kopapp.BaseActivity;
import com.valvidor.kopapp.KopApplication;
import com.valvidor.kopapp.KopTestBase;
import com.valvidor.kopapp.MainActivity;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.activity.AppreciteActivity;
import com.valvidor.kopapp.activity.AuthorDetailActivity;
import com.valvidor.kopapp.tools.BaseSharedPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppreciateListFragmentTest extends KopTestBase {
    /**
     * Prefix of the url and iri extras; the row's title or author is appended to it.
     */
    static final String POEM = "http://www.valvidor.com/20171016141734/古诗词实例#";

    /** MainActivity of the saved user, on its 精选 tab. */
    static MainActivity openSelected() throws Exception {
        saveLogin();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(activity, R.id.index_item_1);
        // Waits until the tab's list view is in the view hierarchy before handing the activity to
        // callers.
        waitFor(() -> activity.findViewById(R.id.appreciate_listView) != null);
        return activity;
    }

    /** A finger drawn dy px down (up when negative) over a PullToRefreshLayout. */
    static void pull(View layout, int dy) {
        // All three events share down time t, and the move and up come 50 ms apart at the same x,
        // so the layout sees one vertical drag from y 500 by dy.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 500, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 500 + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 500 + dy, 0));
    }

    /** Scrolls the list to its end and pulls up there. */
    public static void pullUp(ListView list) {
        // Selecting the last row and idling the main looper lets the list lay out at its end
        // before the drag starts.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The drag goes to the list's parent, the pull-to-refresh layout, not to the list itself.
        pull((View) list.getParent(), -400);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Pulls the list down; the server pushes three poems for the user. */
    static ListView refreshed(MainActivity activity) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.appreciate_listView);
        final ViewGroup layout = (ViewGroup) activity.findViewById(R.id.appreciate_pulltorefreshLayout);
        pull(layout, 400);
        // Child 1 of the layout is the refresh header: it shows as soon as the pull ends and hides
        // when the refresh finishes, which is the second half of the wait.
        assertEquals(View.VISIBLE, layout.getChildAt(1).getVisibility());
        waitFor(() -> list.getChildCount() == 3 && layout.getChildAt(1).getVisibility() == View.GONE);
        return list;
    }

    /** A failed pull down ends the refresh header with a toast. */
    @Test
    public void failedPullDownEndsRefresh() throws Exception {
        final View header = ((ViewGroup) openSelected().findViewById(R.id.appreciate_pulltorefreshLayout)).getChildAt(1);
        // Stopping the server before the pull makes the refresh request fail.
        server.stop();
        pull((View) header.getParent(), 400);
        waitFor(() -> header.getVisibility() == View.GONE);
        assertEquals("刷新失败", ShadowToast.getTextOfLatestToast());
    }

    /** A pull down starts the recommendation process; its pushed rows fill the list, a tap opens them. */
    @Test
    public void pullDownShowsPushedRecommendations() throws Exception {
        ListView list = refreshed(openSelected());
        assertEquals(1, KopApplication.appreciteClientModelList.size());
        View row = list.getChildAt(0);
        assertEquals("望庐山瀑布", text(row, R.id.appreciate_title));
        assertEquals("唐", text(row, R.id.appreciate_dynasty));
        assertEquals("李白", text(row, R.id.appreciate_author));
        assertEquals("春望", text(list.getChildAt(1), R.id.appreciate_title));
        // Tapping row 0 must start AppreciteActivity with the poem's url and its full text.
        list.performItemClick(row, 0, 0);
        Intent intent = nextStarted();
        assertEquals(AppreciteActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(POEM + "望庐山瀑布", intent.getStringExtra("url"));
        assertTrue(intent.getStringExtra("content").startsWith("日照香炉生紫烟"));
        // The author field has its own click handler, which starts an activity with an iri extra.
        row.findViewById(R.id.appreciate_author).performClick();
        assertEquals(POEM + "李白", nextStarted().getStringExtra("iri"));
    }

    /** The play icon reads the row; a second tap pauses (nothing completes), a third resumes to the end. */
    @Test
    public void playIconReadsRowAloud() throws Exception {
        View row = refreshed(openSelected()).getChildAt(0);
        ImageView play = row.findViewById(R.id.appreciate_broadcast);
        final View stop = row.findViewById(R.id.appreciate_stop);
        // The first tap starts reading: the stop icon appears and the play icon changes to the
        // suspend image.
        play.performClick();
        assertEquals(View.VISIBLE, stop.getVisibility());
        assertEquals(R.mipmap.suspend, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        // Moving the main looper clock on five seconds while paused shows the reading does not
        // finish by itself, since stop stays visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, stop.getVisibility());
        assertEquals(R.mipmap.broadcast, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.mipmap.suspend, shadowOf(play.getDrawable()).getCreatedFromResId());
        // The stop icon hides when the reading finishes, and the play icon goes back to the
        // broadcast image.
        waitFor(() -> stop.getVisibility() == View.GONE);
        assertEquals(R.mipmap.broadcast, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    /** The study icon switches to the Learn tab, which shows that poem. */
    @Test
    public void studyIconSendsPoemToLearnTab() throws Exception {
        final MainActivity activity = openSelected();
        // Row 1 is 春望. Its study button stores the poem's JSON under the learn preference and in
        // BaseActivity.currentFollow, then moves to the Learn tab.
        refreshed(activity).getChildAt(1).findViewById(R.id.study_button).performClick();
        String learn = new BaseSharedPref(activity).getSharedPrefString("learn");
        assertTrue(learn.contains("\"title\":\"春望\""));
        assertEquals(learn, BaseActivity.currentFollow);
        // The follow title view exists only once the Learn tab is shown, so the wait checks for it
        // before reading its text.
        waitFor(() -> activity.findViewById(R.id.follow_title) != null
                && text(activity.getWindow().getDecorView(), R.id.follow_title).contains("春望"));
        assertTrue(((RadioButton) activity.findViewById(R.id.index_item_2)).isChecked());
    }
}
