package com.valvidor.kopapp.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.valvidor.kopapp.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ReciteFragmentTest extends LearnTabBase {

    /** Holding recite_play while a line is heard fills the next line; a wrong character is marked. */
    @Test
    public void recitedLinesAreShownAndMarked() throws Exception {
        openLearnPage(1);
        ListView list = (ListView) activity.findViewById(R.id.recite_list);
        assertEquals(4, list.getCount());
        recite("床前明月光");
        recite("疑是地下霜");
        recite("举头望明月光");
        assertEquals("床前明月光", cells(list, 0, ""));
        assertEquals("疑是地下霜", cells(list, 1, ""));
        int accent = activity.getResources().getColor(R.color.colorAccent);
        assertEquals("-----", cells(list, 0, "" + accent));
        assertEquals("---x-", cells(list, 1, "" + accent));
        // A character past the end of the line is not a mistake; a line not yet recited stays empty.
        assertEquals("------", cells(list, 2, "" + accent));
        assertEquals("", cells(list, 3, ""));
    }

    /** Each result fills one line with its own text; a result past the last line makes the next recital start at the first. */
    @Test
    public void eachResultFillsOneLineThenRecitalStartsOver() throws Exception {
        openLearnPage(1);
        ListView list = (ListView) activity.findViewById(R.id.recite_list);
        recite("床前明月光", "疑是地上霜");
        recite("举头望明月", "低头思故乡", "床前");
        recite("床前明月");
        assertEquals("疑是地上霜", cells(list, 1, ""));
        assertEquals("低头思故乡", cells(list, 3, ""));
        assertEquals("床前明月", cells(list, 0, ""));
    }

    private void recite(String... heard) {
        SpeechRecognizer.setHeardText(heard);
        View play = activity.findViewById(R.id.recite_play);
        play.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recite_alert).getVisibility());
        play.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.recite_alert).getVisibility());
    }

    /** The recited cells of a row: their characters, or with a colour given, x where a cell has it and - elsewhere. */
    static String cells(ListView list, int position, String color) {
        View row = list.getAdapter().getView(position, null, list);
        ViewGroup content = (ViewGroup) row.findViewById(R.id.recite_list_content);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < content.getChildCount(); i++) {
            TextView cell = (TextView) content.getChildAt(i);
            out.append(color.isEmpty() ? cell.getText() : color.equals("" + cell.getCurrentTextColor()) ? "x" : "-");
        }
        return out.toString();
    }
}
