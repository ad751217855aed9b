/*
 * Posts a status-bar notification with a title and text that opens MainActivity when tapped. The
 * constructor fetches the NotificationManager once from the given Context, and each notifyMessage
 * call builds a fresh notification and posts it through that manager.
 */
package com.valvidor.kopapp.tools;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;

import com.valvidor.kopapp.MainActivity;
import com.valvidor.kopapp.R;

import java.util.Random;

public class BaseNotification {
    private Context context;
    private NotificationManager notifyManager;

    public BaseNotification(Context context) {
        this.context = context;
        notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void notifyMessage(int remoteId, String title, String content) {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(content);

        Intent mainIntent = new Intent(context, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent for
        // MainActivity rather than creating another.
        PendingIntent pMainIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pMainIntent);

        // A remoteId of 0 gets a random id from 0 to 99, so two such notifications can share an id
        // and the later replaces the earlier. A nonzero remoteId replaces any notification already
        // posted under that id.
        int builderNum = new Random().nextInt(100);
        if (remoteId == 0) {
            notifyManager.notify(builderNum, mBuilder.build());
        } else {
            notifyManager.notify(remoteId, mBuilder.build()); // build():Combine all of the options that have been set and return a new Notification object.
        }
    }
}
