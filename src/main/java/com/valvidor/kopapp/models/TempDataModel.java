/*
 * Pairs a name string with an Android WebView reference. Holding the view here keeps it reachable
 * for as long as this object is.
 */
package com.valvidor.kopapp.models;

import android.webkit.WebView;

public class TempDataModel {

    private String Name;
    private WebView webView;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }
}
