/*
 * Tests the study-plan tab of MainActivity against the test server. In the first test a user with
 * no level gets the first-use panel, and a save with only an age is refused. The level test page
 * then returns a level through its JavaScript bridge, and that result is fed back to MainActivity
 * by hand. A full save hides the panel, marks the preference and stores the profile. The second
 * test starts with that preference set and checks the plan list and the intent a row opens.
 */
package com.valvidor.kopapp.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.valvidor.kopapp.MainActivity;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.activity.PlanTestBase;
import com.valvidor.kopapp.activity.StudyPlanInfoActivity;
import com.valvidor.kopapp.activity.StudyPlanTestActivity;
import com.valvidor.kopapp.tools.BaseSharedPref;
import com.valvidor.kopapp.tools.KopWebViewJs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudyPlanFragmentTest extends PlanTestBase {

    /** A user with no level takes the level test, whose page returns the level, then saves age and education. */
    @Test
    public void firstProfileTakesLevelTestAndSaves() throws Exception {
        saveLogin();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View panel = activity.findViewById(R.id.firstTestInfo_container);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ((EditText) activity.findViewById(R.id.age_text)).setText("12");
        click(activity, R.id.saveUserInfoSubmit);
        // No level has been chosen yet, so the save is refused even though an age was typed.
        assertEquals("年龄或诗词水平不能为空", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.test_btn);
        Intent request = nextStarted();
        // The started intent is replayed into the test activity so that the same request can be
        // answered later.
        StudyPlanTestActivity test = Robolectric.buildActivity(StudyPlanTestActivity.class, request).setup().get();
        WebView web = (WebView) ((ViewGroup) test.findViewById(R.id.learnWebView)).getChildAt(0);
        ((KopWebViewJs) shadowOf(web).getJavascriptInterface("kopjs")).backData("level", "中级");
        assertTrue(test.isFinishing());
        // Robolectric does not carry results between separately built activities, so the finished
        // test's result code and intent are handed to MainActivity here.
        shadowOf(activity).receiveResult(request, shadowOf(test).getResultCode(), shadowOf(test).getResultIntent());
        assertEquals("中级", text(activity.getWindow().getDecorView(), R.id.level_poem));

        ((Spinner) activity.findViewById(R.id.education)).setSelection(2);
        // Keypad symbols typed into the age are not taken.
        ((EditText) activity.findViewById(R.id.age_text)).onCreateInputConnection(new EditorInfo()).commitText("+ #", 1);
        click(activity, R.id.saveUserInfoSubmit);
        // Saving goes through the server, so the panel's hiding is awaited rather than checked at
        // once.
        waitFor(() -> panel.getVisibility() == View.GONE);
        assertEquals("first", new BaseSharedPref(activity).getSharedPrefString("studyPlan"));
        String user = serverGet("/study/user/info?userId=" + USER_ID);
        assertTrue(user, user.contains("\"level\":\"中级\"") && user.contains("\"education\":\"高中\"") && user.contains("\"age\":12"));
    }

    /** The plan tab lists the server's plans (no first-use panel once saved); a tap opens the plan by its id. */
    @Test
    public void planTabListsPlansAndOpensOne() throws Exception {
        saveLogin();
        // Storing first under studyPlan before MainActivity starts is what keeps the first-use
        // panel hidden.
        new BaseSharedPref(context()).saveSharedPrefString("studyPlan", "first");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.firstTestInfo_container).getVisibility());
        final ListView list = (ListView) activity.findViewById(R.id.study_plan_list);
        // The plans arrive from the server asynchronously; exactly one is expected.
        waitFor(() -> list.getCount() == 1);
        View row = row(list, 0);
        assertEquals("唐诗入门", text(row, R.id.item_study_plan_name));
        assertEquals("2024-03-01", text(row, R.id.item_study_plan_time));
        list.performItemClick(row, 0, 0);
        Intent intent = nextStarted();
        assertEquals(StudyPlanInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("唐诗入门", intent.getStringExtra("title"));
        assertEquals("plan-1", intent.getStringExtra("planId"));
    }
}
