/*
 * Drives the study-plan content search screen against the base class's stub server through one
 * activity, so each step depends on the state the previous one left. The steps are: an empty key
 * refused, a search with no poem, a two-poem author search, and a last search after the server is
 * stopped. The checked rows of the author search come back as JSON in the result intent, carrying
 * the memory and comprehend flags set on the second panel.
 */
package com.valvidor.kopapp.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.models.RandomStudyPlanModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchStudyPlanContentActivityTest extends PlanTestBase {

    /** An empty key sends nothing, a key with no poem shows the empty hint, and the checked rows return with the panel's
     *  flags; a failed search ends the loading. */
    @Test
    public void searchRefusesEmptyAndReturnsCheckedRows() throws Exception {
        saveLogin();
        final SearchStudyPlanContentActivity activity = Robolectric.buildActivity(SearchStudyPlanContentActivity.class).setup().get();
        click(activity, R.id.add_studyplan_content);
        // The toast is read right after the click with no wait, so the empty key is refused
        // synchronously.
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        EditText key = (EditText) activity.findViewById(R.id.search_inputKey);
        key.setText("无此诗");
        click(activity, R.id.add_studyplan_content);
        waitFor(() -> activity.findViewById(R.id.search_empty).getVisibility() == View.VISIBLE);
        assertEquals("搜索结果为空", ShadowToast.getTextOfLatestToast());

        key.setText("李白");
        click(activity, R.id.add_studyplan_content);
        final ListView list = (ListView) activity.findViewById(R.id.search_listView);
        // Rows arrive asynchronously from the server, so the count is polled.
        waitFor(() -> list.getCount() == 2);
        assertEquals("《静夜思》", text(row(list, 0), R.id.search_title));
        // row() builds each view fresh through the adapter with no recycled view. For the submit
        // to see the ticks, the checked state has to be kept outside these views.
        row(list, 0).findViewById(R.id.search_checkbox).performClick();
        row(list, 1).findViewById(R.id.search_checkbox).performClick();
        click(activity, R.id.search_submit);
        ((CheckBox) activity.findViewById(R.id.memory_checkbox)).setChecked(false);
        ((CheckBox) activity.findViewById(R.id.comprehend_checkbox)).setChecked(true);
        click(activity, R.id.setIssue_submit);
        assertTrue(activity.isFinishing());
        assertEquals(1001, shadowOf(activity).getResultCode());
        RandomStudyPlanModel[] picked = new Gson().fromJson(shadowOf(activity).getResultIntent().getStringExtra("content"), RandomStudyPlanModel[].class);
        assertEquals(2, picked.length);
        for (RandomStudyPlanModel poem : picked) {
            assertEquals("李白", poem.getInfo().getAuthor());
            assertEquals(Boolean.FALSE, poem.getExistMemory());
            assertEquals(Boolean.TRUE, poem.getExistComprehend());
        }
        // With the server stopped the next search fails; the wait checks the loading panel is
        // hidden again.
        server.stop();
        click(activity, R.id.add_studyplan_content);
        waitFor(() -> activity.findViewById(R.id.search_load).getVisibility() == View.GONE);
    }
}
