/*
 * Opens MainActivity when a notification-click broadcast arrives, in a new task because a
 * receiver's context is not an activity, and passes the extra "start" set to "plan" as a launch
 * marker.
 */
package com.valvidor.kopapp.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valvidor.kopapp.MainActivity;

public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Notification", "onReceive: 点击广播");
        Intent i = new Intent(context, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("start", "plan");//启动标记
        context.startActivity(i);

    }

}
