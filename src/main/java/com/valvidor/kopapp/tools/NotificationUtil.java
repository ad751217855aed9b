/*
 * Posts an indeterminate progress notification through the system notification service and returns
 * its builder, keeping the fetched manager in a static field.
 */
package com.valvidor.kopapp.tools;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.app.NotificationCompat;

import com.valvidor.kopapp.R;

/**
 * 说明：进度通知
 */
public class NotificationUtil {

    /**
     * Stays null until showProgressNotification first runs, and each call replaces it.
     */
    public static NotificationManager manager;

    /**
     * 说明：显示进度通知，返回发出它的 Builder，调用者用它更新进度并以同一 id 重发
     */
    public static NotificationCompat.Builder showProgressNotification(Context context, String title, String text, int id) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(title);
        builder.setContentText(text);
        // Max 0 and progress 0 with indeterminate set draw a moving bar that shows no fraction.
        builder.setProgress(0, 0, true);
        manager.notify(id, builder.build());
        return builder;
    }
}
