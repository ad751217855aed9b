package com.valvidor.kopapp.fragment;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.valvidor.kopapp.MainActivity;
import com.valvidor.kopapp.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DictationFragmentTest extends LearnTabBase {

    /** Each line is read circleSum times with loadTime seconds between readings, the highlight following the line. */
    @Test
    public void dictationReadsEachLineTheSetTimes() throws Exception {
        openLearnPage(2);
        final ListView list = (ListView) activity.findViewById(R.id.dictation_content_list);
        Button play = (Button) activity.findViewById(R.id.dictation_play);
        click(activity, R.id.dictation_circle);
        for (int i = 0; i < 3; i++) {
            click(activity, R.id.dictation_loadTime);
        }
        assertEquals("循环2次", ((Button) activity.findViewById(R.id.dictation_circle)).getText().toString());
        assertEquals("等待1秒", ((Button) activity.findViewById(R.id.dictation_loadTime)).getText().toString());
        long start = System.currentTimeMillis();
        play.performClick();
        assertEquals("暂停听写", play.getText().toString());
        assertTrue(lit(list, 0));
        waitFor(() -> lit(list, 1));
        // Line 1 comes after two readings of line 0, each followed by a one-second wait.
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertFalse(lit(list, 0));
        click(activity, R.id.dictation_stop);
        assertEquals("开始听写", play.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.dictation_stop).getVisibility());
        assertFalse(lit(list, 1));
    }

    /** Pause and resume after the last line was read starts afresh; leaving the app stops dictation. */
    @Test
    public void resumeAfterLastLineStartsAfreshAndLeavingStops() throws Exception {
        openLearnPage(2);
        final ListView list = (ListView) activity.findViewById(R.id.dictation_content_list);
        Button play = (Button) activity.findViewById(R.id.dictation_play);
        for (int i = 0; i < 3; i++) {
            click(activity, R.id.dictation_loadTime);
        }
        play.performClick();
        // Pause and resume in the wait after the last line was read.
        waitFor(() -> lit(list, 3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        play.performClick();
        play.performClick();
        assertEquals("暂停听写", play.getText().toString());
        assertTrue(lit(list, 0));
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
        assertEquals("开始听写", play.getText().toString());
        assertFalse(lit(list, 0));
    }

    /** With no poem chosen, a tap on the title of the follow, recite or dictation page opens nothing. */
    @Test
    public void titleTapWithNoPoemOpensNothing() {
        saveLogin();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(activity, R.id.index_item_2);
        idle();
        click(activity, R.id.follow_title);
        for (int page = 1; page < 3; page++) {
            ((GridView) activity.findViewById(R.id.learnHeadList)).performItemClick(null, page, page);
            idle();
        }
        click(activity, R.id.recite_title);
        ((View) activity.findViewById(R.id.dictation_content_list).getParent()).findViewById(R.id.follow_title).performClick();
        assertNull(nextStarted());
    }
}
