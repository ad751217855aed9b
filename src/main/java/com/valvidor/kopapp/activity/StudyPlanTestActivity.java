/*
 * Shows a web-based test page in a WebView after copying the cookie pair stored in shared
 * preferences into the WebView's cookie store and exposing a KopWebViewJs object to the page as
 * "kopjs". Without a surveyId extra it opens the level test; with one it opens the study-plan
 * test, passing the plan id and id. Links to the app's own https host stay in the view, and other
 * links are handed to the system. The loading layout is hidden once a page finishes.
 */
package com.valvidor.kopapp.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvidor.kopapp.BaseActivity;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.tools.BaseSharedPref;
import com.valvidor.kopapp.tools.KopWebViewJs;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class StudyPlanTestActivity extends BaseActivity {
    private TextView back_btn;
    private TextView title_text;
    private WebView webView;
    private LinearLayout load_data_control;
    private Context context;
    /**
     * Both come from StudyActivity's extras; a null surveyId selects the level test.
     */
    private String surveyId;
    private String id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_test);
        this.context = this;
        Intent intent = getIntent();
        surveyId = intent.getStringExtra("surveyId");
        id = intent.getStringExtra("id");
        webView=(WebView)findViewById(R.id.learnWebView);
        title_text=(TextView)findViewById(R.id.title_text);
        back_btn=(TextView)findViewById(R.id.back_btn);
        load_data_control=(LinearLayout)findViewById(R.id.load_data_control);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setWebView();
    }
    public void setWebView(){
        webView.getSettings().setJavaScriptEnabled(true);// 设置需要Js交互
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Cookies are set before loadUrl so the first request already carries them.
        setCookieWebView();
        webView.addJavascriptInterface(new KopWebViewJs(context), "kopjs");// 设置允许调用js接口
        if (surveyId == null) {
            title_text.setText("水平测试");
            webView.loadUrl("https://pf.mobile.studyapp.example/#/LevelTest?projectId=pass1test");
        } else {
            title_text.setText("学习测试");
            // The id extra is appended after planId; both values are concatenated as they are,
            // without URL encoding.
            webView.loadUrl("https://pf.mobile.studyapp.example/#/StudyList?planId=" + surveyId+"&id="+id);
            Log.i("planId", "https://pf.mobile.studyapp.example/#/StudyList?planId=" + surveyId);
        }
        webView.setWebChromeClient(new WebChromeClient());
        // 设置调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        Log.i("123", "onPageFinished: 开始加载");
        webView.setWebViewClient(new WebViewClient() {
            // 本站https链接在当前WebView中打开,其他链接交给系统处理
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every branch returns true, so the WebView never navigates on its own. App-host
                // links are loaded again in this view and others go to an ACTION_VIEW intent. If
                // no app can take that intent, the exception is printed and the link is dropped.
                if (isAppHostUrl(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                Log.i("123", "onPageFinished: 加载完成");
                // Hides the loading layout after every finished page, not only the first.
                load_data_control.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Accepts only https URLs whose host is the app's domain or a subdomain of it, after
     * lowercasing scheme and host so case differences still match. Null input, or a URL without a
     * scheme or host, returns false. An http URL, or a host that ends with the domain text without
     * a preceding dot, is rejected.
     */
    private static boolean isAppHostUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        scheme = scheme.toLowerCase();
        if (!scheme.equals("https")) {
            return false;
        }
        host = host.toLowerCase();
        return host.equals("studyapp.example") || host.endsWith(".studyapp.example");
    }
    public void setCookieWebView() {
        try{
            BaseSharedPref baseSharedPref=new BaseSharedPref(this);
            // The stored cookie string is split on ';', and its first two parts are used as two
            // separate cookies.
            String[] cookieMsg = baseSharedPref.getSharedPrefString("cookie").split(";");
            CookieSyncManager.createInstance(this);  //Create a singleton CookieSyncManager within a context
            CookieManager cookieManager = CookieManager.getInstance(); // the singleton CookieManager instance
            cookieManager.setAcceptCookie(true);// 是否允许cookie
            // Existing cookies are cleared first so only the stored pair is sent.
            cookieManager.removeSessionCookie();// 移除
            cookieManager.removeAllCookie();
            // Each part gets domain and path attributes appended and is set for the app's https
            // origin. If there are fewer than two parts, cookieMsg[1] throws; the catch prints it,
            // only the first cookie is set, and the sync below is skipped.
            String cookieValue = cookieMsg[0] + String.format(";domain=%s", "studyapp.example") + String.format(";path=%s", "studyapp.example");
            cookieManager.setCookie("https://studyapp.example", cookieValue);
            String cookieValue1 = cookieMsg[1] + String.format(";domain=%s",  "studyapp.example") + String.format(";path=%s", "studyapp.example");
            cookieManager.setCookie("https://studyapp.example", cookieValue1);
            // Pushes the newly set cookies from memory to storage.
            CookieSyncManager.getInstance().sync();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
