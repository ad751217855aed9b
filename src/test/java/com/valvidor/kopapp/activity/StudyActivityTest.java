package com.valvidor.kopapp.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvidor.kopapp.BaseActivity;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.models.parameters.ApprecisteDetailModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudyActivityTest extends PlanTestBase {

    /** Plan-1 studied from its page: 静夜思 in four steps, 春晓 (memory only) in three, 登鹳雀楼 likewise, then 完成. */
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

    /** Appreciation: a scroll as the next poem's detail (less KOP内容) arrives, reading that poem from its title; play before a restored poem. */
    @Test
    public void appreciationReadsEachPoemFromItsTitle() throws Exception {
        String poem = "{\"iri\":\"http://www.valvidor.com/20171016141734/古诗词实例#%s\",\"content\":{\"existMemory\":false,\"existComprehend\":true}}";
        Intent intent = new Intent(context(), StudyActivity.class)
                .putExtra("studyPlanList", "[" + String.format(poem, "静夜思") + "," + String.format(poem, "相思") + "]");
        ActivityController<StudyActivity> controller = Robolectric.buildActivity(StudyActivity.class, intent).setup();
        StudyActivity activity = controller.get();
        final ListView content = (ListView) activity.findViewById(R.id.content_ListView);
        waitFor(() -> content.getCount() == 5);
        ImageView play = (ImageView) activity.findViewById(R.id.apprecite_play);
        play.performClick();
        idleFor(1000);
        // 下一首 stops the reading midway; a finger moves on the list just as the next detail arrives.
        click(activity, R.id.next_way_btn);
        for (int i = 0; i < 1500 && !((ApprecisteDetailModel.ApprecisteDetail) content.getAdapter().getItem(0)).getContent().getValue().startsWith("王维"); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 20, 0));
        assertEquals(5, content.getCount());
        // 相思 is read from its title: still reading when the rest of 静夜思's list would be done.
        play.performClick();
        idleFor(1000);
        assertEquals(R.mipmap.suspend, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Restored offline after the system ended the app: no poem yet.
        BaseActivity.currentFollow = null;
        server.stop();
        controller.recreate();
        // Neither these taps nor the reading of the page recreated away may fail.
        click(controller.get(), R.id.apprecite_play);
        click(controller.get(), R.id.appreciate_detail_author);
        idleFor(1000);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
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
