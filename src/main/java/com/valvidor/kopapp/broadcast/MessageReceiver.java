package com.valvidor.kopapp.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valvidor.kopapp.callbackinterface.IMessageCallBack;

/**
 * Hands each received intent to the callback. Callers register it before they set the callback,
 * so a broadcast that arrives in between is dropped.
 */
public class MessageReceiver extends BroadcastReceiver {
    private IMessageCallBack callback;

    public void setCallback(IMessageCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null) {
            callback.onReceive(intent);
        }
    }
}
