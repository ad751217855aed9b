package com.valvidor.kopapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KopApplicationTest extends KopTestBase {

    /** Pushed task messages: the appreciation push goes to its own list, any other process to the chatbot list,
     *  each with its task's form fetched; the notifications posted for them open MainActivity. */
    @Test
    public void pushesGoToTheirListsAndNotify() throws Exception {
        saveLogin();
        startOnServer("shicishangxi_tuijian_Refresh");
        startOnServer("shici_chaxun");
        waitFor(() -> KopApplication.appreciteClientModelList.size() == 1 && KopApplication.messageClientModelList.size() == 1
                && KopApplication.appreciteClientModelList.get(0).getProcessFormModel() != null
                && KopApplication.messageClientModelList.get(0).getProcessFormModel() != null);
        assertEquals("shicishangxi_tuijian_Refresh", KopApplication.appreciteClientModelList.get(0).getMessage().getProcessName());
        assertEquals("shici_chaxun", KopApplication.messageClientModelList.get(0).getMessage().getProcessName());
        assertEquals("process", KopApplication.messageClientModelList.get(0).getControlStyle());

        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertFalse(posted.isEmpty());
        for (Notification notification : posted) {
            assertEquals("诗词学苑", "" + notification.extras.get(Notification.EXTRA_TITLE));
            assertTrue(("" + notification.extras.get(Notification.EXTRA_TEXT)).startsWith("收到新的"));
            assertEquals(MainActivity.class.getName(),
                    shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
            assertTrue(shadowOf(notification.contentIntent).isActivity());
        }
    }

    /** The server starts a process for the account user, which queues its first task message for the user's chat. */
    private void startOnServer(String process) throws Exception {
        try (InputStream in = new URL(server.getBaseUrl() + "/api/kelawx/start?processId=" + process
                + "&userId=" + USER_ID + "&hxuserId=" + HX_USER).openStream()) {
            assertTrue(in.read() >= 0);
        }
    }
}
