/*
 * Drives the add-plan screen end to end against the replacement server. It checks the recommended
 * list and adds a searched poem by handing the search activity's result back by hand. It then
 * triggers the empty-name toast and the name dialog, and finally reads the created plan back from
 * the server. The helpers row, text, confirm and serverGet are inherited.
 */
package com.valvidor.kopapp.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.valvidor.kopapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddStudyPlanActivityTest extends PlanTestBase {

    /** Recommendations (none already planned) plus a searched poem, named and submitted, make a new plan;
     *  the name sent is the one typed last, even when 确定 was not pressed after it. */
    @Test
    public void createPlanFromRecommendationsAndSearch() throws Exception {
        // The login is saved before the activity is built, so it already exists when the screen
        // starts.
        saveLogin();
        AddStudyPlanActivity activity = Robolectric.buildActivity(AddStudyPlanActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.studyplan_list);
        // Recommendations arrive asynchronously from the server, so the test waits on the row
        // count before reading titles.
        waitFor(() -> list.getCount() == 5);
        // plan-1 holds 静夜思, 春晓 and 登鹳雀楼: the first five other poems are recommended.
        assertEquals("望庐山瀑布》春望》绝句》相思》山居秋暝》", titles(list));

        click(activity, R.id.add_studyplan);
        // The started intent is kept because it identifies the request when the search result is
        // delivered.
        Intent request = nextStarted();
        SearchStudyPlanContentActivity search = Robolectric.buildActivity(SearchStudyPlanContentActivity.class, request).setup().get();
        ((EditText) search.findViewById(R.id.search_inputKey)).setText("秋思");
        click(search, R.id.add_studyplan_content);
        final ListView found = (ListView) search.findViewById(R.id.search_listView);
        waitFor(() -> found.getCount() == 1);
        found.performItemClick(row(found, 0), 0, 0);
        // receiveResult looks the request up by the started intent and passes the search's result
        // code and data to the plan activity.
        shadowOf(activity).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("望庐山瀑布》春望》绝句》相思》山居秋暝》秋思》", titles(list));
        // The sixth row's prefix view shows 《天净沙• while its title view holds 秋思》, so the two views
        // split one full title.
        assertEquals("《天净沙•", text(row(list, 5), R.id.study_plan_prefix));

        click(activity, R.id.add_studyplan_submit);
        // Submitting before any name is set stops at this toast.
        assertEquals("学习计划名称不能为空", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.update_study_plan_name);
        EditText name = (EditText) activity.findViewById(R.id.studyplan_name);
        name.setText("秋日");
        click(activity, R.id.addSubmit_btn);
        // Reopening the dialog reuses the same EditText, so the text typed next replaces the
        // confirmed 秋日.
        click(activity, R.id.update_study_plan_name);
        name.setText("秋日读诗");
        click(activity, R.id.add_studyplan_submit);
        confirm();
        waitFor(activity::isFinishing);
        JsonArray plans = new JsonParser().parse(serverGet("/study/plan/list/" + USER_ID)).getAsJsonObject().getAsJsonArray("data");
        // The existing plan plus the new one, appended last.
        assertEquals(2, plans.size());
        assertEquals("秋日读诗", plans.get(1).getAsJsonObject().get("name").getAsString());
        String details = serverGet("/study/plan/details?planId=" + plans.get(1).getAsJsonObject().get("id").getAsString());
        // Each of the six rows must reach the plan details as a contentId, while contentId 1 must
        // be absent.
        for (String id : new String[]{"2", "3", "4", "7", "8", "12"}) {
            assertTrue(details.contains("\"contentId\":\"" + id + "\""));
        }
        assertFalse(details.contains("\"contentId\":\"1\""));
    }

    /**
     * Joins every row's title text with no separator; titles end in 》, so three rows read as
     * 望庐山瀑布》春望》绝句》.
     */
    static String titles(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            out.append(text(row(list, i), R.id.study_plan_title));
        }
        return out.toString();
    }
}
