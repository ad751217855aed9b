/*
 * Exposes three methods to JavaScript in a WebView. Each one forwards its string argument to the
 * IwebJsCallBack given at construction, tagged with the method's own name, so a single callback
 * can tell the calls apart.
 */
package com.valvidor.kopapp.tools;

import android.webkit.JavascriptInterface;

import com.valvidor.kopapp.callbackinterface.IwebJsCallBack;

public class CallJsCallBack {
    private IwebJsCallBack iwebJsCallBack;

    public CallJsCallBack(IwebJsCallBack _iwebJsCallBack) {
        iwebJsCallBack = _iwebJsCallBack;
    }

    @JavascriptInterface
    public void setProcessTaskData(String data) {
        iwebJsCallBack.callback("setProcessTaskData",data);
    }

    @JavascriptInterface
    public void callJsFn(String data) {
        iwebJsCallBack.callback("callJsFn",data);
    }

    @JavascriptInterface
    public void getSize(String data) {
        iwebJsCallBack.callback("getSize",data);
    }

}
