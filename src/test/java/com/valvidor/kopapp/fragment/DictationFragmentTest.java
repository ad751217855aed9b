package com.valvidor.kopapp.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.valvidor.kopapp.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DictationFragmentTest extends LearnTabBase {

    /** J15: each line is read circleSum times with loadTime seconds between readings, the highlight following the line. */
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
}
