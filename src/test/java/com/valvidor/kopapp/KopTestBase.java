package com.valvidor.kopapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.iflytek.cloud.SpeechRecognizer;
import com.valvidor.kopapp.stubserver.KopStubServer;
import com.valvidor.kopapp.tools.BaseSharedPref;
import com.valvidor.kopapp.tools.UserInfoTool;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a fresh replacement server on a free port of 127.0.0.1, named by kopapp.server,
 * and the app's static state as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class KopTestBase {
    /** The account the replacement server knows, and its chat user (name = password = code). */
    protected static final String USER_ID = "10001";
    protected static final String HX_USER = "kop10001";
    protected KopStubServer server;

    @Before
    public void startServer() throws Exception {
        server = KopStubServer.start(0);
        System.setProperty("kopapp.server", server.getBaseUrl());
        BaseActivity.currentFollow = null;
        KopApplication.messageClientModelList.clear();
        KopApplication.appreciteClientModelList.clear();
        SpeechRecognizer.setHeardText("");
        new UserInfoTool(context());
        // One JVM runs many Applications: keep only the chat listener of this test's Application.
        Field field = EMClient.getInstance().chatManager().getClass().getDeclaredField("listeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(EMClient.getInstance().chatManager());
        while (listeners.size() > 1) {
            listeners.remove(0);
        }
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("kopapp.server");
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Saves the account user's login as LoginActivity does after POST login, and logs in to chat. */
    protected static void saveLogin() {
        BaseSharedPref pref = new BaseSharedPref(context());
        pref.saveSharedPrefString("userInfo", "{\"userId\":\"" + USER_ID + "\",\"userInfo\":{\"nickName\":\"诗词学员\"}}");
        pref.saveSharedPrefString("userInfoHx", "{\"username\":\"" + HX_USER + "\",\"password\":\"" + HX_USER + "\"}");
        new UserInfoTool(context());
        EMClient.getInstance().login(HX_USER, HX_USER, new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /** Runs the main looper (and its clock) until the condition holds: server calls run on Rx threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(30);
        }
        fail("condition not met in 15 s");
    }

    /** The next activity the app started, as an intent. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The segments an activity reads aloud, in order (its synthesisList). */
    @SuppressWarnings("unchecked")
    protected static List<String> readAloud(Activity activity) throws Exception {
        Field field = activity.getClass().getDeclaredField("synthesisList");
        field.setAccessible(true);
        return (List<String>) field.get(activity);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }
}
