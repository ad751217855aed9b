/*
 * Checks the web-based test screen in two modes. With extras from today's plan, it loads the study
 * test carrying the session cookies from a real login. Links are sorted: an https link on the
 * app's host stays in the WebView, while the http link and the link to another host leave as
 * intents. The page's kopjs bridge ends the screen. Without extras it loads the level test and
 * returns the level chosen in the page.
 */
package com.valvidor.kopapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvidor.kopapp.KopTestBase;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.tools.KopWebViewJs;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudyPlanTestActivityTest extends KopTestBase {

    /** After a login, today's plan gives its study test to today's study and to 学习测试, which loads it with the
     *  login's two session cookies over https; links that are not https on the app's host leave the app, and
     *  kopjs.backData finishes it. */
    @Test
    public void studyTestOfTodayPlan() throws Exception {
        // The login goes through the real screen so that its session cookies exist for the cookie
        // check below.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_account)).setText("libai");
        ((EditText) login.findViewById(R.id.user_password)).setText("kop123");
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
        // Drops the screen the login starts, so later nextStarted calls see only the plan page's
        // starts.
        nextStarted();
        Intent today = new Intent(context(), StudyPlanInfoActivity.class).putExtra("title", "今日学习计划");
        StudyPlanInfoActivity plan = Robolectric.buildActivity(StudyPlanInfoActivity.class, today).setup().get();
        final ListView tasks = (ListView) plan.findViewById(R.id.study_plan_list);
        waitFor(() -> tasks.getCount() == 3);
        // The stub's ids for today's plan carry the user id and today's date in the ISO form
        // LocalDate prints.
        String day = LocalDate.now().toString();
        // The study button passes the same survey and today ids that the test page later puts in
        // its URL.
        click(plan, R.id.startStudyBtn);
        Intent study = nextStarted();
        assertEquals("survey-" + USER_ID + "-" + day, study.getStringExtra("surveyId"));
        assertEquals("today-" + USER_ID + "-" + day, study.getStringExtra("id"));
        click(plan, R.id.startTest);
        Intent intent = nextStarted();
        assertEquals(StudyPlanTestActivity.class.getName(), intent.getComponent().getClassName());

        StudyPlanTestActivity activity = Robolectric.buildActivity(StudyPlanTestActivity.class, intent).setup().get();
        WebView web = web(activity);
        assertEquals("学习测试", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals("https://pf.mobile.studyapp.example/#/StudyList?planId=survey-" + USER_ID + "-" + day + "&id=today-"
                + USER_ID + "-" + day, shadowOf(web).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie("https://studyapp.example");
        // The cookie string must be exactly a JSESSIONID of word characters then KOP_USER with the
        // user id, in that order and nothing more.
        assertTrue(cookies, cookies.matches("JSESSIONID=\\w+; KOP_USER=" + USER_ID));
        // An https link on the app's host is not overridden, so it becomes the WebView's last
        // loaded URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://pf.mobile.studyapp.example/#/Result");
        assertEquals("https://pf.mobile.studyapp.example/#/Result", shadowOf(web).getLastLoadedUrl());
        // The same host over http does not stay: it leaves as an intent with the link as its data.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://pf.mobile.studyapp.example/#/Other");
        assertEquals("http://pf.mobile.studyapp.example/#/Other", nextStarted().getDataString());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.org/help");
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        ((KopWebViewJs) shadowOf(web).getJavascriptInterface("kopjs")).backData("study", "done");
        // A study answer finishes the screen without setting a result, which leaves
        // RESULT_CANCELED.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    /** Without extras: the level test page, whose level comes back with result 1011. */
    @Test
    public void levelTestReturnsLevel() {
        StudyPlanTestActivity activity = Robolectric.buildActivity(StudyPlanTestActivity.class).setup().get();
        WebView web = web(activity);
        assertEquals("水平测试", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals("https://pf.mobile.studyapp.example/#/LevelTest?projectId=pass1test", shadowOf(web).getLastLoadedUrl());
        ((KopWebViewJs) shadowOf(web).getJavascriptInterface("kopjs")).backData("level", "高级");
        assertTrue(activity.isFinishing());
        assertEquals(1011, shadowOf(activity).getResultCode());
        assertEquals("高级", shadowOf(activity).getResultIntent().getStringExtra("content"));
    }

    /**
     * The WebView is the first child of the learnWebView container, so it is found by position
     * rather than by id.
     */
    private static WebView web(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(R.id.learnWebView)).getChildAt(0);
    }
}
