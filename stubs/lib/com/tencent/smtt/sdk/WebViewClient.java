package com.tencent.smtt.sdk;

/**
 * Stand-in for the Tencent X5 WebViewClient: the callbacks the app overrides, called by the
 * stand-in WebView from android.webkit's WebViewClient.
 */
public class WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }
}
