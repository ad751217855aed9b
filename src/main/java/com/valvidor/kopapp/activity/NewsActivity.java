/*
 * Shows the page given by the "url" extra in a WebView, under a title taken from the "title"
 * extra. Links followed inside the page keep loading in the same view.
 */
package com.valvidor.kopapp.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.valvidor.kopapp.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class NewsActivity extends AppCompatActivity {

    private WebView news_webView;
    private TextView news_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_news);
        news_webView = (WebView) this.findViewById(R.id.news_webView);
        news_title = (TextView) this.findViewById(R.id.news_title);

        Intent intent = getIntent();

        final String url = intent.getStringExtra("url");
        final String title = intent.getStringExtra("title");

        news_title.setText(title);
        setWebView(url);
    }

    /**
     * The settings are applied before loadUrl so the first page already uses them. A missing extra
     * gives a null url, which is passed on as it is.
     */
    private void setWebView(String url) {
        //使用JS
        news_webView.getSettings().setJavaScriptEnabled(true);
        news_webView.getSettings().setSupportMultipleWindows(true);
        //让webview可以支持手机屏幕大小
        news_webView.getSettings().setUseWideViewPort(true);
        //启用支持JavaScript支持新窗口
        news_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //设定支持viewport
        news_webView.getSettings().setLoadWithOverviewMode(true);
        news_webView.loadUrl(url);
        news_webView.setWebChromeClient(new WebChromeClient());
        //设置WebViewClient类
        news_webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link tapped in the page loads in this same view. Returning true tells the
                // WebView that the load has already been handled, so no other app is asked to open
                // the link.
                view.loadUrl(url);
                return true;
            }
        });
    }
}
