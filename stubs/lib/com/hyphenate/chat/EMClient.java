package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Hyphenate chat SDK's EMClient. There is no chat service: login accepts any
 * non-empty user name and password, and when the System property "kopapp.server" is set a daemon
 * thread fetches GET {server}/hx/messages?user={user} about every 200 ms and hands each message
 * to the chat manager's listeners on that thread. The last user is kept in the SharedPreferences
 * file "hyphenate_standin" so that init with autoLogin resumes it.
 */
public class EMClient {
    private static final EMClient instance = new EMClient();
    private final EMChatManager chatManager = new EMChatManager();
    private EMOptions options;
    private SharedPreferences prefs;
    private volatile String user;
    private Thread poller;

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context, EMOptions options) {
        this.options = options;
        prefs = context.getSharedPreferences("hyphenate_standin", Context.MODE_PRIVATE);
        String last = prefs.getString("user", null);
        if (options.autoLogin && last != null) {
            startPolling(last);
        }
    }

    public void login(String username, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            callback.onError(101, "empty user name or password");
            return;
        }
        if (prefs != null) {
            prefs.edit().putString("user", username).apply();
        }
        startPolling(username);
        callback.onSuccess();
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    private synchronized void startPolling(String username) {
        user = username;
        if (poller != null || System.getProperty("kopapp.server") == null) {
            return;
        }
        poller = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        List<EMMessage> messages = fetch(System.getProperty("kopapp.server"), user);
                        if (!messages.isEmpty()) {
                            chatManager.deliver(messages);
                        }
                    } catch (Exception e) {
                        // the server may not be up yet; try again on the next round
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "hyphenate-standin");
        poller.setDaemon(true);
        poller.start();
    }

    private static List<EMMessage> fetch(String server, String username) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server + "/hx/messages?user="
                + URLEncoder.encode(username, "UTF-8")).openConnection();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputStream in = conn.getInputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            conn.disconnect();
        }
        JSONArray array = new JSONArray(out.toString("UTF-8"));
        List<EMMessage> messages = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            messages.add(new EMMessage(item.getString("msgId"), item.getLong("time"),
                    new EMTextMessageBody(item.getString("text"))));
        }
        return messages;
    }
}
