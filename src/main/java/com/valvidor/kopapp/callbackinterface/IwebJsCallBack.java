/*
 * Callback passing a method name and its string data to a handler.
 */
package com.valvidor.kopapp.callbackinterface;

public interface IwebJsCallBack {
    void callback(String methodName, String data);
}
