package com.valvidor.kopapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.valvidor.kopapp.KopTestBase;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.tools.KopWebViewJs;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudyPlanTestActivityTest extends KopTestBase {

    /** J23: with surveyId/id the study test page loads, other sites' links leave the app, and kopjs.backData finishes it. */
    @Test
    public void studyTestLoadsStudyListAndFinishes() {
        Intent intent = new Intent(context(), StudyPlanTestActivity.class).putExtra("surveyId", "survey-1").putExtra("id", "today-1");
        StudyPlanTestActivity activity = Robolectric.buildActivity(StudyPlanTestActivity.class, intent).setup().get();
        WebView web = web(activity);
        assertEquals("学习测试", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals("http://pf.mobile.studyapp.example/#/StudyList?planId=survey-1&id=today-1", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://pf.mobile.studyapp.example/#/Result");
        assertEquals("http://pf.mobile.studyapp.example/#/Result", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.org/help");
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        ((KopWebViewJs) shadowOf(web).getJavascriptInterface("kopjs")).backData("study", "done");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    /** J23 without extras: the level test page, whose level comes back with result 1011. */
    @Test
    public void levelTestReturnsLevel() {
        StudyPlanTestActivity activity = Robolectric.buildActivity(StudyPlanTestActivity.class).setup().get();
        WebView web = web(activity);
        assertEquals("水平测试", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals("http://pf.mobile.studyapp.example/#/LevelTest?projectId=pass1test", shadowOf(web).getLastLoadedUrl());
        ((KopWebViewJs) shadowOf(web).getJavascriptInterface("kopjs")).backData("level", "高级");
        assertTrue(activity.isFinishing());
        assertEquals(1011, shadowOf(activity).getResultCode());
        assertEquals("高级", shadowOf(activity).getResultIntent().getStringExtra("content"));
    }

    private static WebView web(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(R.id.learnWebView)).getChildAt(0);
    }
}
