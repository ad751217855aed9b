package com.valvidor.kopapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.valvidor.kopapp.BaseActivity;
import com.valvidor.kopapp.KopTestBase;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.stubserver.KopStubServer;
import com.valvidor.kopapp.tools.BaseSharedPref;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.valvidor.kopapp.activity.AppreciteActivityTest.NS;
import static com.valvidor.kopapp.fragment.AppreciateListFragmentTest.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends KopTestBase {

    /** SearchActivity in the spinner's mode (0 name, 1 content, 2 author), the key typed, searched and shown. */
    private static ListView search(final SearchActivity activity, int mode, String key, final int rows) throws Exception {
        ((Spinner) activity.findViewById(R.id.spinner2)).setSelection(mode);
        EditText box = (EditText) activity.findViewById(R.id.search_inputKey);
        shadowOf(activity).setCurrentFocus(box);
        if (key != null) {
            box.setText(key);
        }
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView list = (ListView) activity.findViewById(R.id.search_listView);
        waitFor(() -> list.getAdapter().getCount() == rows && list.getChildCount() > 0 && activity.findViewById(R.id.search_loading).getVisibility() == View.GONE);
        return list;
    }

    /** A finger's tap at the middle of view, given to the window as the screen gives it. */
    private static void tap(SearchActivity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String title(ListView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.search_title)).getText().toString();
    }

    /** An empty search sends nothing and leaves the box in reach; a name search lists the poems; picking one
     *  sets "learn" and currentFollow and ends with 1001. */
    @Test
    public void nameSearchPicksPoem() throws Exception {
        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText box = (EditText) activity.findViewById(R.id.search_inputKey);
        shadowOf(activity).setCurrentFocus(box);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.search_loading).getVisibility()); // no loading left shown
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        tap(activity, box);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        ListView list = search(activity, 0, "春", 2);
        assertEquals("《春望》", title(list, 0));
        assertEquals("《春晓》", title(list, 1));
        list.performItemClick(list.getChildAt(1), 1, 1);
        waitFor(() -> activity.isFinishing());
        assertEquals(1001, shadowOf(activity).getResultCode());
        String learn = new BaseSharedPref(activity).getSharedPrefString("learn");
        assertTrue(learn.contains("\"title\":\"春晓\"") && learn.contains("\"author\":\"孟浩然\""));
        assertEquals(learn, BaseActivity.currentFollow);
    }

    /** After a name search a dictated key fills the box and is searched in place of the rows; its content search
     *  shows the matching sentences, an empty next page keeps them and ends the footer, and a tap picks the tapped poem. */
    @Test
    public void dictatedContentSearchEndsOnEmptyPage() throws Exception {
        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final ListView list = search(activity, 0, "春", 2);
        SpeechRecognizer.setHeardText("天");
        ((Spinner) activity.findViewById(R.id.spinner2)).setSelection(1);
        final EditText box = (EditText) activity.findViewById(R.id.search_inputKey);
        click(activity, R.id.search_voice);
        waitFor(() -> "天".equals(box.getText().toString())
                && activity.findViewById(R.id.search_voice_loading).getVisibility() == View.GONE);
        waitFor(() -> list.getAdapter().getCount() == 5 && list.getChildCount() > 0
                && activity.findViewById(R.id.search_loading).getVisibility() == View.GONE);
        TextView sentence = (TextView) list.getChildAt(0).findViewById(R.id.search_content);
        assertEquals(View.VISIBLE, sentence.getVisibility());
        assertTrue(sentence.getText().toString().contains("天"));
        final View footer = ((ViewGroup) list.getParent()).getChildAt(2);
        pullUp(list);
        assertEquals(View.VISIBLE, footer.getVisibility());
        waitFor(() -> activity.findViewById(R.id.empty_hint).getVisibility() == View.VISIBLE);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(View.GONE, footer.getVisibility());
        int shown = list.getFirstVisiblePosition();
        String picked = title(list, 0);
        list.performItemClick(list.getChildAt(0), shown, shown);
        waitFor(() -> activity.isFinishing());
        assertTrue(new BaseSharedPref(activity).getSharedPrefString("learn").contains("\"title\":\"" + picked + "\""));
    }

    /** An author search lists authors; a tap opens the author page with the hit's IRI. */
    @Test
    public void authorSearchOpensAuthorPage() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView list = search(activity, 2, "李", 2);
        assertEquals("李白", title(list, 0).trim());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = nextStarted();
        assertEquals(AuthorDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(NS + "李白", intent.getStringExtra("iri"));

        // An author row drawn again (as ListView recycles it) for a name search shows dynasty and author.
        View row = list.getChildAt(0);
        search(activity, 0, "春", 2);
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, row, list).findViewById(R.id.dynasty_author).getVisibility());
        // A failed load more ends the footer and is asked again; a failed search ends the loading panel.
        search(activity, 1, "，", 5);
        int port = server.getPort();
        server.stop();
        pullUp(list);
        waitFor(() -> ((ViewGroup) list.getParent()).getChildAt(2).getVisibility() == View.GONE);
        server = KopStubServer.start(port);
        pullUp(list);
        waitFor(() -> list.getAdapter().getCount() == 10);
        server.stop();
        ((EditText) activity.findViewById(R.id.search_inputKey)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> activity.findViewById(R.id.search_loading).getVisibility() == View.GONE);
    }
}
