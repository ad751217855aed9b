/*
 * Exercises the study-plan page in two modes against the stub server, checking the server's own
 * state with direct GETs after each change. A saved plan opened through planIntent is edited: a
 * row is deleted, and a poem is added through the search screen, whose result is handed back by
 * hand. The plan is then saved and finally deleted. Today's plan, opened with its title and no
 * planId, shows a status per row and deletes a task. When it cannot be fetched offline, it refuses
 * the test.
 */
package com.valvidor.kopapp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvidor.kopapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudyPlanInfoActivityTest extends PlanTestBase {

    /** A plan's rows; in edit mode a row is deleted on the server, a searched poem added and saved, then the plan deleted. */
    @Test
    public void planIsEditedAndDeleted() throws Exception {
        saveLogin();
        final StudyPlanInfoActivity activity = Robolectric.buildActivity(StudyPlanInfoActivity.class, planIntent()).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.study_plan_list);
        waitFor(() -> list.getCount() == 3);
        View row = row(list, 1);
        // The displayed line is split over four views, so they are joined to check the brackets
        // and the parenthesised dynasty together.
        assertEquals("《春晓》(唐)孟浩然", text(row, R.id.study_plan_prefix) + text(row, R.id.study_plan_title)
                + text(row, R.id.study_plan_dynasty) + text(row, R.id.study_plan_author));
        // Outside today's plan the status column is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.study_plan_state).getVisibility());

        click(activity, R.id.editModel_btn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.SaveStudyPlanLinear).getVisibility());
        row.findViewById(R.id.study_plan_delete).performClick();
        // The delete goes through a confirm dialog, pressed here, before the row count drops.
        confirm();
        waitFor(() -> list.getCount() == 2);
        // The deleted row is 春晓, which the stub stores under contentId 5, so its absence shows the
        // delete reached the server and not just the list.
        assertFalse(serverGet("/study/plan/details?planId=plan-1").contains("\"contentId\":\"5\""));

        click(activity, R.id.add_studyplan_content);
        Intent request = nextStarted();
        SearchStudyPlanContentActivity search = Robolectric.buildActivity(SearchStudyPlanContentActivity.class, request).setup().get();
        ((EditText) search.findViewById(R.id.search_inputKey)).setText("相思");
        click(search, R.id.add_studyplan_content);
        final ListView found = (ListView) search.findViewById(R.id.search_listView);
        waitFor(() -> found.getCount() == 1);
        found.performItemClick(row(found, 0), 0, 0);
        // The search screen was built directly rather than started for a result, so its result
        // code and intent are delivered to the plan page by hand.
        shadowOf(activity).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // Back to three rows: the picked poem is added to the list before any save.
        assertEquals(3, list.getCount());
        // With unsaved edits, back keeps the page open and asks for a save first.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("请先保存编辑的内容", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.SaveStudyPlanBtn);
        confirm();
        final TextView edit = (TextView) activity.findViewById(R.id.editModel_btn);
        waitFor(() -> edit.getText().toString().equals("编辑"));
        // After the confirmed save the added poem appears in the server's plan details under
        // contentId 7.
        assertTrue(serverGet("/study/plan/details?planId=plan-1").contains("\"contentId\":\"7\""));

        click(activity, R.id.editModel_btn);
        click(activity, R.id.deleteStudyPlanBtn);
        confirm();
        waitFor(activity::isFinishing);
        assertEquals("{\"status\":0,\"data\":[]}", serverGet("/study/plan/list/" + USER_ID));
    }

    /** Today's tasks show 未完成 while a poem has something to study, 已完成 otherwise; a task is deleted for today;
     *  when today's plan cannot be fetched, 测试 is refused. */
    @Test
    public void todayPlanShowsStatusAndDeletesTask() throws Exception {
        saveLogin();
        Intent intent = new Intent(context(), StudyPlanInfoActivity.class).putExtra("title", "今日学习计划");
        StudyPlanInfoActivity activity = Robolectric.buildActivity(StudyPlanInfoActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.study_plan_list);
        waitFor(() -> list.getCount() == 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startTest).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.editModel_btn).getVisibility());
        // 静夜思 (memory + comprehend), 春晓 (memory), 登鹳雀楼 (neither)
        assertEquals("未完成未完成已完成", text(row(list, 0), R.id.study_plan_state)
                + text(row(list, 1), R.id.study_plan_state) + text(row(list, 2), R.id.study_plan_state));

        row(list, 0).findViewById(R.id.study_plan_delete).performClick();
        confirm();
        waitFor(() -> list.getCount() == 2);
        // The title view holds only the closing bracket; the opening one is in the prefix view, as
        // the joined row check in the first test shows.
        assertEquals("春晓》", text(row(list, 0), R.id.study_plan_title));
        String tasks = serverGet("/study/plan/tasks/" + USER_ID);
        assertFalse(tasks.contains("\"contentId\":\"1\""));
        assertTrue(tasks.contains("\"contentId\":\"5\""));

        // With the server down the plan fetch fails. The empty plan then makes 测试 refuse with a
        // toast and start nothing.
        server.stop();
        StudyPlanInfoActivity offline = Robolectric.buildActivity(StudyPlanInfoActivity.class, intent).setup().get();
        waitFor(() -> "获取计划详细信息失败".equals(ShadowToast.getTextOfLatestToast()));
        click(offline, R.id.startTest);
        assertEquals("今天学习计划为空", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }
}
