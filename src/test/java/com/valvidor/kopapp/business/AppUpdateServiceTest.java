package com.valvidor.kopapp.business;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.valvidor.kopapp.KopTestBase;
import com.valvidor.kopapp.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppUpdateServiceTest extends KopTestBase {

    /** J26: the server offers 1.1 over the installed 1.0; 更新 starts the download of the whole file, then the installer opens. */
    @Test
    public void updateDownloadsTheFile() throws Exception {
        saveLogin();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1"));
        assertEquals("更新", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> app.peekNextStartedService() != null);
        Intent start = app.getNextStartedService();
        assertEquals(AppUpdateService.class.getName(), start.getComponent().getClassName());
        assertEquals("download/kopapp-1.1.apk", start.getStringExtra("path"));

        Robolectric.buildService(AppUpdateService.class, start).create().startCommand(0, 1);
        waitFor(() -> app.peekNextStartedActivity() != null);
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Environment.getExternalStorageDirectory(), "poem/kopapp-1.1.apk");
        assertArrayEquals(served(server.getBaseUrl() + "/api/download/kopapp-1.1.apk"), Files.readAllBytes(apk.toPath()));
        // The progress notification is gone once the download is done.
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(1000));
    }

    private static byte[] served(String url) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        }
        assertTrue(bytes.size() > 0);
        return bytes.toByteArray();
    }
}
