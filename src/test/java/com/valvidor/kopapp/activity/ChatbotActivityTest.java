package com.valvidor.kopapp.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valvidor.kopapp.KopApplication;
import com.valvidor.kopapp.KopTestBase;
import com.valvidor.kopapp.MainActivity;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.tools.CallJsCallBack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatbotActivityTest extends KopTestBase {
    private static final String KIND = "http://www.valvidor.com/20171016141734/流程分类#";

    /** Side panel kinds → ChatbotActivity for a kind → its processes → one started for the user → its task
     *  comes back as a form row → the form page sizes itself, the form sent through webJS goes on, and the answer
     *  shows as the next row. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void processChatbot() throws Exception {
        saveLogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.main_sliding);
        final ListView kinds = (ListView) main.findViewById(R.id.process_classify_list);
        waitFor(() -> kinds.getChildCount() == 2);
        assertEquals("诗词学习助手", text(kinds.getChildAt(1), R.id.item_process_classify_name));
        kinds.performItemClick(kinds.getChildAt(1), 1, 1);
        Intent open = nextStarted();
        assertEquals(ChatbotActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(KIND + "诗词学习助手", open.getStringExtra("classify_iri"));

        ChatbotActivity chat = Robolectric.buildActivity(ChatbotActivity.class, open).setup().get();
        click(chat, R.id.sliding_open);
        final ListView processes = (ListView) chat.findViewById(R.id.processListView);
        waitFor(() -> processes.getChildCount() == 2);
        assertEquals("诗词查询", text(processes.getChildAt(0), R.id.item_process_name));
        assertEquals("每日一句", text(processes.getChildAt(1), R.id.item_process_name));
        processes.performItemClick(processes.getChildAt(0), 0, 0);
        assertEquals(View.GONE, chat.findViewById(R.id.processList_content).getVisibility());

        // Started with the user's ids, the process's first task reaches the user's chat and shows as a form row.
        final ListView tasks = (ListView) chat.findViewById(R.id.processTaskListView);
        waitFor(() -> tasks.getChildCount() == 1 && "请完成下列表单".equals(text(tasks.getChildAt(0), R.id.messageTitle)));
        tasks.getChildAt(0).findViewById(R.id.btn).performClick();
        android.webkit.WebView page = (android.webkit.WebView) ((ViewGroup) chat.findViewById(R.id.tempView)).getChildAt(0);
        String call = shadowOf(page).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:processTaskData({"));
        String task = call.substring("javascript:processTaskData(".length(), call.length() - 1);

        CallJsCallBack webJS = (CallJsCallBack) shadowOf(page).getJavascriptInterface("webJS");
        // The page reports its size through webJS.getSize, called back on the bridge's own thread.
        shadowOf(Looper.getMainLooper()).idle();
        Thread bridge = new Thread(() -> webJS.getSize("{\"width\":720,\"height\":480}"));
        bridge.start();
        bridge.join();
        // In pixels, as the page reports them (density 2 here).
        waitFor(() -> chat.findViewById(R.id.tempView).getLayoutParams().width == 720);
        // The page's submit: webJS.setProcessTaskData({"task": <the message it was given>, "form": {label: value}}).
        webJS.setProcessTaskData("{\"task\":" + task + ",\"form\":{\"请输入诗人姓名或诗词题目\":\"李白\"}}");
        waitFor(() -> tasks.getChildCount() == 2 && KopApplication.messageClientModelList.get(1).getProcessFormModel() != null);
        waitFor(() -> text(tasks.getChildAt(1), R.id.messageTitle).startsWith("李白（唐）的作品："));

        // The row holding the page, drawn for a second query's form (ListView recycles it so), hides the
        // page; a tap on a row whose form has not come yet moves the page there.
        click(chat, R.id.sliding_open);
        processes.performItemClick(processes.getChildAt(0), 0, 0);
        waitFor(() -> tasks.getCount() == 3 && KopApplication.messageClientModelList.get(2).getProcessFormModel() != null);
        View webView = chat.findViewById(R.id.tempView);
        tasks.getAdapter().getView(2, (View) webView.getParent().getParent().getParent(), tasks);
        assertEquals(false, page.isShown());
        KopApplication.messageClientModelList.add(new com.valvidor.kopapp.models.MessageClientModel());
        chat.chatAdapterNotify();
        tasks.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        View row = tasks.getChildAt(3 - tasks.getFirstVisiblePosition());
        row.findViewById(R.id.btn).performClick();
        assertEquals(webView, ((ViewGroup) row.findViewById(R.id.webView_content)).getChildAt(0));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
