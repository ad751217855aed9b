package com.tencent.smtt.sdk;

/**
 * Stand-in for the Tencent X5 WebChromeClient: the app overrides nothing, so the stand-in WebView
 * sets a plain android.webkit.WebChromeClient for it.
 */
public class WebChromeClient {
}
