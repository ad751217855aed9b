/*
 * Tests the follow-read page of the Learn tab on 静夜思, set up by LearnTabBase. The record button
 * shows progress: it is disabled while a reading runs and enabled again when the reading ends or
 * stops. The first test steps the main looper one task at a time to catch each sentence's
 * highlight, then checks the single merged recording file. The second test checks a restart, a new
 * piece sent by broadcast, and destroying the activity.
 */
package com.valvidor.kopapp.fragment;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvidor.kopapp.BaseActivity;
import com.valvidor.kopapp.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FollowFragmentTest extends LearnTabBase {

    /** Play speaks each sentence, highlighting it, records the reader after it, and ends with one merged recording. */
    @Test
    public void followReadGoesThroughEverySentence() throws Exception {
        openLearnPage(0);
        assertEquals(View.GONE, activity.findViewById(R.id.learn_empty_hint).getVisibility());
        assertEquals("静夜思", ((TextView) activity.findViewById(R.id.follow_title)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.follow_content_list);
        // The list holds the four sentences split from the content, without their punctuation.
        assertEquals(Arrays.asList("床前明月光", "疑是地上霜", "举头望明月", "低头思故乡"),
                Arrays.asList(list.getItemAtPosition(0), list.getItemAtPosition(1), list.getItemAtPosition(2), list.getItemAtPosition(3)));
        View record = activity.findViewById(R.id.follow_play_record);
        click(activity, R.id.follow_play);
        assertFalse(record.isEnabled());
        // One task at a time (speech takes real time too, as on a phone), noting each highlighted sentence.
        Set<Integer> lit = new TreeSet<>();
        // At most 500 rounds of one task plus a 30 ms sleep; the loop stops early once record is
        // enabled again.
        for (int i = 0; i < 500 && !record.isEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).runToNextTask();
            // Highlights are checked after every task, since a sentence is lit only while it is
            // read.
            for (int row = 0; row < 4; row++) {
                if (lit(list, row)) {
                    lit.add(row);
                }
            }
            Thread.sleep(30);
        }
        assertTrue(record.isEnabled());
        assertEquals(new TreeSet<>(Arrays.asList(0, 1, 2, 3)), lit);
        // No row stays lit after the last sentence.
        assertFalse(lit(list, 3));
        // The recording is saved in valvidor/Record under external storage, named with the title
        // and an underscore.
        String[] files = new File(Environment.getExternalStorageDirectory(), "valvidor/Record").list();
        assertEquals(1, files.length);
        assertTrue(files[0].startsWith("静夜思_"));
    }

    /** After a full reading one tap starts another; a new piece, or leaving the app, stops a reading in progress. */
    @Test
    public void readingStartsAgainAndStopsOnNewPieceOrLeaving() throws Exception {
        openLearnPage(0);
        final View record = activity.findViewById(R.id.follow_play_record);
        click(activity, R.id.follow_play);
        waitFor(() -> record.isEnabled());
        click(activity, R.id.follow_play);
        assertFalse(record.isEnabled());
        // The new poem is set in BaseActivity.currentFollow and announced with the
        // com.valvidor.follow broadcast; the title changing to 春晓 shows the page picked it up.
        BaseActivity.currentFollow = "{\"title\":\"春晓\",\"wordname\":\"\",\"content\":\"春眠不觉晓，处处闻啼鸟。\"}";
        activity.sendBroadcast(new Intent("com.valvidor.follow"));
        idle();
        assertTrue(record.isEnabled());
        assertEquals("春晓", ((TextView) activity.findViewById(R.id.follow_title)).getText().toString());
        click(activity, R.id.follow_play);
        // Destroying the activity during a reading must stop it, which enables record again.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
        assertTrue(record.isEnabled());
    }
}
