package com.valvidor.kopapp.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v7.app.NotificationCompat;

import com.valvidor.kopapp.R;

/**
 * 说明：进度通知
 */
public class NotificationUtil {

    private static final String CHANNEL_ID = "download";

    public static NotificationManager manager;

    /**
     * 说明：显示进度通知，返回发出它的 Builder，调用者用它更新进度并以同一 id 重发
     */
    public static NotificationCompat.Builder showProgressNotification(Context context, String title, String text, int id) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification shows only on a channel; this builder (25.3.1) cannot name one,
        // so each build() puts the built notification on the channel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context) {
            @Override
            public Notification build() {
                Notification notification = super.build();
                if (Build.VERSION.SDK_INT >= 26) {
                    notification = Notification.Builder.recoverBuilder(mContext, notification).setChannelId(CHANNEL_ID).build();
                }
                return notification;
            }
        };
        if (Build.VERSION.SDK_INT >= 26) {
            // Low importance: the repeated progress updates make no sound.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setProgress(0, 0, true);
        manager.notify(id, builder.build());
        return builder;
    }
}
