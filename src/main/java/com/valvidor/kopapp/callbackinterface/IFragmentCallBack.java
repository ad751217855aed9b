/*
 * Argument-free callback that signals an event to a listener.
 */
package com.valvidor.kopapp.callbackinterface;

public interface IFragmentCallBack {

    void callback();
}
