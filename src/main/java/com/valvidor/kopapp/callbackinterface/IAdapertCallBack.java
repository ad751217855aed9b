/*
 * Callback that hands one string message back to its caller.
 */
package com.valvidor.kopapp.callbackinterface;

public interface IAdapertCallBack {
    void callback(String msg);
}
