/*
 * Hosts a chat-style process screen with three parts: a slide-in panel that lists the processes of
 * the "classify_iri" category, a local HTML page in a WebView that handles task forms, and a list
 * of chat messages. Choosing a process hides the panel and starts that process on the server,
 * using the user ids read in onCreate. The page calls back through the "webJS" bridge to submit a
 * task, to resize the WebView or to pass a message. Broadcasts with the ProcessMessage action
 * refresh the message list, which is the shared KopApplication.messageClientModelList. The
 * receiver registered in onCreate is unregistered in onDestroy.
 */
package com.valvidor.kopapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.valvidor.kopapp.KopApplication;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.adapter.ChatbotAdapter;
import com.valvidor.kopapp.adapter.ProcessListAdapter;
import com.valvidor.kopapp.broadcast.MessageReceiver;
import com.valvidor.kopapp.business.service.IProcessService;
import com.valvidor.kopapp.business.service.ProcessService;
import com.valvidor.kopapp.callbackinterface.IMessageCallBack;
import com.valvidor.kopapp.callbackinterface.IwebJsCallBack;
import com.valvidor.kopapp.models.JsFormBackDataModel;
import com.valvidor.kopapp.models.MessageClientModel;
import com.valvidor.kopapp.models.ProcessClassifyModel;
import com.valvidor.kopapp.models.ProcessListModel;
import com.valvidor.kopapp.models.ProcessNextTaskModel;
import com.valvidor.kopapp.models.WebViewSizeModel;
import com.valvidor.kopapp.models.parameters.InfoProcessNextModel;
import com.valvidor.kopapp.models.parameters.ProcessNextPar;
import com.valvidor.kopapp.tools.CallJsCallBack;
import com.valvidor.kopapp.tools.UserInfoTool;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChatbotActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = "ChatbotActivity";
    private Context context;
    private WebView webView;
    private LinearLayout processList_content;
    private LinearLayout sliding_mark;
    private ImageView sliding_open;
    private ListView processList;
    private ListView processTaskListView;
    /**
     * User id and chat user name, read once in onCreate and reused every time a process is started
     * or a task is submitted.
     */
    private String userCode;
    private String hxUserCode;
    private ChatbotAdapter chatAdapter;
    private IProcessService processService;
    private List<MessageClientModel> listMessage;
    private MessageReceiver messageReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatbot);
        //设置为纵向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //初始化当前Activity的上下文;
        context = this;
        //逻辑具体匹配webView操作js
        webView = (WebView) findViewById(R.id.tempView);
        //配置webView
        setWebView();

        processList_content = (LinearLayout) this.findViewById(R.id.processList_content);
        sliding_mark = (LinearLayout) this.findViewById(R.id.sliding_mark);
        sliding_mark.setOnClickListener(this);
        sliding_open = (ImageView) this.findViewById(R.id.sliding_open);
        sliding_open.setOnClickListener(this);
        processList = (ListView) this.findViewById(R.id.processListView);
        processTaskListView = (ListView) this.findViewById(R.id.processTaskListView);

        //初始化接口
        processService = new ProcessService(this);

        // The UserInfoTool constructor runs before its static userLoginModel and userLoginHx are
        // read. Both must be non-null here, along with the user id, or onCreate stops with an
        // exception.
        new UserInfoTool(context);
        userCode = UserInfoTool.userLoginModel.getUserId().toString();
        hxUserCode = UserInfoTool.userLoginHx.getUsername();


        //路由传递过来的classIri
        Intent intent = getIntent();
        final String classifyIri = intent.getStringExtra("classify_iri");

        // The encoding step declares UnsupportedEncodingException, hence the try. Java always
        // supports UTF-8, so in practice only a null iri from a missing extra can make the call
        // fail, and that failure is not caught here.
        try {
            getProcessData(classifyIri);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // The adapter reads the message list held by KopApplication and also gets the WebView.
        // Code elsewhere adds messages to that shared list, and the receiver callback below then
        // redraws it.
        chatAdapter = new ChatbotAdapter(this, KopApplication.messageClientModelList, webView);
        processTaskListView.setAdapter(chatAdapter);

        //注册消息广播接收器
        messageReceiver=new MessageReceiver();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("com.valvidor.ProcessMessage");
        // Only broadcasts with exactly this action reach the receiver. Registration here is paired
        // with unregisterReceiver in onDestroy.
        registerReceiver(messageReceiver,intentFilter);

        //处理收到消息后的回调逻辑
        messageReceiver.setCallback(new IMessageCallBack(){
            // Runs on the main thread, as broadcast receivers do. setSelection(getCount() - 1)
            // jumps to the newest row, so with 5 messages it selects position 4.
            @Override
            public void onReceive(Intent intent) {
                //刷新chatAdapter,收到消息后
                chatAdapter.notifyDataSetChanged();
                //滑动到底部
                processTaskListView.setSelection(chatAdapter.getCount()-1);
            }
        });
    }

    /**
     * Lets other code redraw the message list after changing the shared list. Like any adapter
     * notification, it has to be called on the main thread.
     */
    public void chatAdapterNotify(){
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * 首页加载获取流程列表
     *
     * @throws UnsupportedEncodingException
     */
    public void getProcessData(final String iri) throws UnsupportedEncodingException {
        // The encoded value is used for the list request and is also captured by the click
        // listener, which passes it as classIri when a process starts. For example, "a b/c"
        // becomes "a+b%2Fc".
        final String classifyIri = URLEncoder.encode(iri, "utf-8");

        processService.getProcessList(classifyIri).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProcessClassifyModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("onNext", "onNext: " + e);
                    }

                    @Override
                    public void onNext(final ProcessClassifyModel processClassifyModel) {
                        // The server wraps the list as a JSON string, which Gson parses into
                        // ProcessListModel; its bindings feed the panel adapter.
                        // getInfo().getData() must be non-null. A null jsonResult leaves the panel
                        // as it was, with no adapter or click listener set.
                        if (processClassifyModel.getInfo().getData().getJsonResult() != null){
                            Gson gson = new Gson();
                            final ProcessListModel processDataList = gson.fromJson(processClassifyModel.getInfo().getData().getJsonResult(), ProcessListModel.class);

                            final ProcessListAdapter processListAdapter = new ProcessListAdapter(context, processDataList.getResults().getBindings());

                            processList.setAdapter(processListAdapter);

                            processList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    // The item's pid value names the process to start. The panel
                                    // is hidden before the request is sent, whatever the outcome.
                                    ProcessListModel.BindingModel processItem = (ProcessListModel.BindingModel) processListAdapter.getItem(position);

                                    //侧边栏设置不可见
                                    processList_content.setVisibility(View.GONE);
                                    processStart(processItem.getPid().getValue(), classifyIri, userCode, hxUserCode);
                                }
                            });
                        }
                    }
                });

    }


    @Override
    public void onClick(View v) {
        // The two checks are independent: sliding_open shows the panel, and sliding_mark hides it.
        if (v.getId() == R.id.sliding_open) {
            processList_content.setVisibility(View.VISIBLE);
        }
        if (v.getId() == R.id.sliding_mark) {
            processList_content.setVisibility(View.GONE);
        }

    }
    //配置webView
    private void setWebView() {
        // A single Gson instance, captured by the bridge callback and used by all its branches.
        final Gson gson = new Gson();
        //使用JS
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        //让webview可以支持手机屏幕大小
        webView.getSettings().setUseWideViewPort(true);
        //启用支持JavaScript支持新窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //设定支持viewport
        webView.getSettings().setLoadWithOverviewMode(true);
        //仅加载H5
        webView.loadUrl("file:///android_asset/index.html");
        //JS和Java交互
        webView.addJavascriptInterface(new CallJsCallBack(new IwebJsCallBack() {
            @Override
            public void callback(String methodName, String result) {
                // The page's method name is matched by suffix, in this order, so any name ending
                // in "setProcessTaskData", "getSize" or "callJsFn" takes that branch. A name that
                // matches none of them is ignored.
                if (methodName.endsWith("setProcessTaskData")) {
                    JsFormBackDataModel jsFormBackDataModel = gson.fromJson(result, JsFormBackDataModel.class);

                    // The task message supplies the process and task instance ids. The form part
                    // is turned back into a JSON string and becomes the data of the submitted
                    // task.
                    processNextTask(jsFormBackDataModel.getTask().getMessage().getProcessInstanceId(), jsFormBackDataModel.getTask().getMessage().getTaskInstanceId(), gson.toJson(jsFormBackDataModel.getForm()));
                } else if (methodName.endsWith("getSize")) {
                    final WebViewSizeModel size = gson.fromJson(result, WebViewSizeModel.class);
                    // The page reports its size in pixels, which are used as they are for the layout
                    // width and height. The bridge calls back off the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                                    (int) size.getWidth(), (int) size.getHeight()));
                        }
                    });
                } else if (methodName.endsWith("callJsFn")) {
                    MessageClientModel model = gson.fromJson(result, MessageClientModel.class);
                    Log.i(TAG, "callback: ");
                }
            }
        }), "webJS");
        //设置远程调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        //设置WebChromeClient类
        webView.setWebChromeClient(new WebChromeClient());
        //设置WebViewClient类
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every path returns true, so the WebView never loads a URL on its own; a null url
                // is simply dropped.
                if (url == null) {
                    return true;
                }
                // Local asset pages stay in this WebView, and anything else goes to another app
                // through ACTION_VIEW. A failure such as no matching app, which is an
                // ActivityNotFoundException and so a RuntimeException, is only logged.
                if (isLocalAssetUrl(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (RuntimeException e) {
                        Log.e(TAG, "shouldOverrideUrlLoading: " + e);
                    }
                }
                return true;
            }
        });
    }

    private boolean isLocalAssetUrl(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        return "file".equalsIgnoreCase(uri.getScheme())
                && path != null
                && path.startsWith("/android_asset/")
                && !path.contains("..");
    }


    //启动流程
    private void processStart(final String processId, final String classIri, final String userId, final String hxuserId) {
        // The panel is already hidden by the time this runs, and the result is only logged. Any
        // later updates reach the screen through the message broadcast.
        processService.processStart(processId, classIri, userId, hxuserId).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProcessClassifyModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("startProcess", "发起流程成功");

                    }

                    @Override
                    public void onNext(final ProcessClassifyModel processClassifyModel) {

                        Log.i("startProcess", "发起流程成功");

                    }
                });
    }

    //提交处理中流程任务
    private void processNextTask(String processId, String taskId, String data) {
        // Process and task names are sent empty, and way is fixed to "from". The user ids come
        // from the fields set in onCreate. The whole parameter object is serialised by Gson and
        // posted as UTF-8 JSON.
        ProcessNextPar processNextPar = new ProcessNextPar();
        InfoProcessNextModel infoProcessNextModel = new InfoProcessNextModel();
        infoProcessNextModel.setProcessId(processId);
        infoProcessNextModel.setProcessName("");
        infoProcessNextModel.setTaskId(taskId);
        infoProcessNextModel.setTaskName("");
        infoProcessNextModel.setUserId(userCode);
        infoProcessNextModel.setHxuserId(hxUserCode);
        infoProcessNextModel.setData(data);
        infoProcessNextModel.setWay("from");
        processNextPar.setInfo(infoProcessNextModel);
        Gson gson = new Gson();
        String postInfoStr = gson.toJson(processNextPar);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postInfoStr);

        processService.processNextTask(body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProcessNextTaskModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: " + e);
                    }

                    @Override
                    public void onNext(ProcessNextTaskModel processNextTaskModel) {
                        Log.i(TAG, "onNext: 手动提交成功");

                    }
                });
    }
    //销毁时取消注册广播接收器
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy: 取消广播注册");
        // This undoes the registerReceiver call in onCreate, so the receiver and its callback,
        // which touches this activity's views, do not outlive the activity.
        unregisterReceiver(messageReceiver);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
