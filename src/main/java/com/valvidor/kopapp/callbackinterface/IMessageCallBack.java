/*
 * Callback that receives an Android Intent passed on by a receiver.
 */
package com.valvidor.kopapp.callbackinterface;

import android.content.Intent;

public interface IMessageCallBack {
    void onReceive(Intent intent);
}
