package com.valvidor.kopapp.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.valvidor.kopapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StudyActivityTest extends PlanTestBase {

    /** J22: plan-1 studied from its page: 静夜思 in four steps, 春晓 (memory only) in three, 登鹳雀楼 likewise, then 完成. */
    @Test
    public void planIsStudiedStepByStep() throws Exception {
        saveLogin();
        StudyPlanInfoActivity info = Robolectric.buildActivity(StudyPlanInfoActivity.class, planIntent()).setup().get();
        final ListView list = (ListView) info.findViewById(R.id.study_plan_list);
        waitFor(() -> list.getCount() == 3);
        click(info, R.id.startStudyBtn);
        Intent intent = nextStarted();
        assertEquals(StudyActivity.class.getName(), intent.getComponent().getClassName());
        StudyActivity activity = Robolectric.buildActivity(StudyActivity.class, intent).setup().get();
        assertEquals("唐诗入门", ((TextView) activity.findViewById(R.id.studyPlanInfoTitle)).getText().toString());
        steps(activity, "静夜思", "下一步 背诵", "下一步 听写", "下一步 赏析", "下一首");
        steps(activity, "春晓", "下一步 背诵", "下一步 听写", "下一首");
        steps(activity, "登鹳雀楼", "下一步 背诵", "下一步 听写", "完成");
        assertTrue(activity.isFinishing());
    }

    /** A poem to comprehend only is one step (appreciation); the last one of a today plan goes on to the study test. */
    @Test
    public void comprehendOnlyIsOneStepThenTest() throws Exception {
        Intent intent = new Intent(context(), StudyActivity.class).putExtra("way", "today")
                .putExtra("surveyId", "survey-1").putExtra("id", "today-1")
                .putExtra("studyPlanList", "[{\"iri\":\"http://www.valvidor.com/20171016141734/古诗词实例#相思\","
                        + "\"content\":{\"existMemory\":false,\"existComprehend\":true}}]");
        final StudyActivity activity = Robolectric.buildActivity(StudyActivity.class, intent).setup().get();
        final TextView next = (TextView) activity.findViewById(R.id.next_way_btn);
        waitFor(() -> next.getText().toString().equals("下一步 测试"));
        assertEquals("返回 听写", ((TextView) activity.findViewById(R.id.up_way_btn)).getText().toString());
        next.performClick();
        Intent test = nextStarted();
        assertEquals(StudyPlanTestActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("survey-1", test.getStringExtra("surveyId"));
        assertEquals("today-1", test.getStringExtra("id"));
        assertTrue(activity.isFinishing());
    }

    /** Waits for the poem on the follow page, then checks each step's label and moves on. */
    private static void steps(StudyActivity activity, final String poem, String... labels) throws Exception {
        final TextView title = (TextView) activity.findViewById(R.id.follow_title);
        waitFor(() -> title.getText().toString().equals(poem));
        TextView next = (TextView) activity.findViewById(R.id.next_way_btn);
        for (String label : labels) {
            assertEquals(label, next.getText().toString());
            next.performClick();
        }
    }
}
