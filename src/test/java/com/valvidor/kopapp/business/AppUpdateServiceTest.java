/*
 * Drives AppUpdateService in two tests. In the first, the update dialog shown at startup hands a
 * download path to the service, which writes the file under external storage and starts the
 * package installer; the saved bytes are compared with a second, direct fetch of the same URL. The
 * second test points the kopapp.server property at a raw local socket. That socket answers the two
 * download requests with a cut-short body and then a 404, and the test checks that neither leaves
 * the progress notification or opens an installer.
 */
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
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppUpdateServiceTest extends KopTestBase {

    /** The server offers 1.1 over the installed 1.0; 更新 starts the download of the whole file, then the installer opens. */
    @Test
    public void updateDownloadsTheFile() throws Exception {
        saveLogin();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The dialog is not there right after setup, so the test polls until it appears.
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

        // The shadow application only records started services, so the service is built and run by
        // hand with the recorded intent.
        Robolectric.buildService(AppUpdateService.class, start).create().startCommand(0, 1);
        waitFor(() -> app.peekNextStartedActivity() != null);
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file name from the path extra is saved under the poem directory of external storage,
        // while the server serves it under /api/ plus the same path.
        File apk = new File(Environment.getExternalStorageDirectory(), "poem/kopapp-1.1.apk");
        assertArrayEquals(served(server.getBaseUrl() + "/api/download/kopapp-1.1.apk"), Files.readAllBytes(apk.toPath()));
        // The progress notification is gone once the download is done.
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(1000));
    }

    /** The system's restart with no intent does nothing; a download that breaks off partway, or one the server
     *  refuses, leaves no progress notification and opens no installer. */
    @Test
    public void failedDownloadEndsTheProgress() throws Exception {
        // Port 0 asks the system for a free port, which getLocalPort then reads back for the
        // kopapp.server property.
        final ServerSocket socket = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1"));
        System.setProperty("kopapp.server", "http://127.0.0.1:" + socket.getLocalPort());
        // A one-element array lets the server thread count served downloads while the test thread
        // reads that count in its waits.
        final int[] served = {0};
        new Thread(() -> {
            // The chat stand-in's polls get no messages; the two downloads get these replies in turn.
            String[] replies = {"200 OK\r\nConnection: close\r\nContent-Length: 9000\r\n\r\n" + new String(new char[3000]),
                    "404 Not Found\r\nConnection: close\r\nContent-Length: 0\r\n\r\n"};
            // The first reply declares 9000 bytes but sends only 3000 NUL characters before
            // closing, so that download ends early; the second is a 404 with no body.
            try (ServerSocket server = socket) {
                while (served[0] < replies.length) {
                    try (Socket s = server.accept()) {
                        byte[] request = new byte[8192];
                        // Only the first read of each request is inspected; any request containing
                        // /hx/ counts as a poll and gets an empty JSON list.
                        boolean poll = new String(request, 0, s.getInputStream().read(request)).contains("/hx/");
                        s.getOutputStream().write(("HTTP/1.1 " + (poll ? "200 OK\r\nConnection: close\r\nContent-Length: 2\r\n\r\n[]"
                                : replies[served[0]])).getBytes());
                        // Ending the output marks where the reply stops, even for the first reply,
                        // which is shorter than its Content-Length.
                        s.shutdownOutput();
                        s.getInputStream().read(request); // until the app has read the reply and closed
                        // Polls leave the counter alone, so the two replies go only to download
                        // requests, in order.
                        served[0] += poll ? 0 : 1;
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }).start();
        AppUpdateService service = Robolectric.buildService(AppUpdateService.class).create().get();
        service.onStartCommand(null, 0, 1);
        Intent start = new Intent().putExtra("path", "download/kopapp-1.1.apk");
        final File apk = new File(Environment.getExternalStorageDirectory(), "poem/kopapp-1.1.apk");
        // First download: the wait holds until the apk file has been created and the progress
        // notification has been removed after the early end.
        service.onStartCommand(start, 0, 2);
        final NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> apk.exists() && shadowOf(manager).getNotification(1000) == null);
        // The second download gets the 404 reply.
        service.onStartCommand(start, 0, 3);
        final int[] rounds = {0};
        // Because of the short-circuit &&, rounds only grows once both replies are out, so the
        // wait runs more than ten further checks, giving the service time to post a notification
        // or start an installer.
        waitFor(() -> served[0] == 2 && ++rounds[0] > 10);
        assertNull(shadowOf(manager).getNotification(1000));
        assertNull(nextStarted());
    }

    /**
     * Fetches a URL directly from the server and returns all its bytes, for comparison with the
     * file the service saved.
     */
    private static byte[] served(String url) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        }
        // A non-empty body keeps the comparison from passing on two empty arrays.
        assertTrue(bytes.size() > 0);
        return bytes.toByteArray();
    }
}
