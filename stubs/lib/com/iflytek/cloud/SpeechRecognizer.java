package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek speech SDK's SpeechRecognizer (dictation) and the microphone. What the
 * microphone hears is set beforehand with setHeardText (by tests and tries), in one or more parts
 * (speech with pauses between). startListening then posts on the main thread: onBeginOfSpeech,
 * for each part one result in the SDK's JSON ("sn" counting from 1) with one "ws" segment per
 * character (left out when nothing was heard), a last result with "ls":true, and onEndOfSpeech.
 * stopListening ends the listening; what was heard is still delivered, as the SDK still
 * recognizes the speech recorded so far.
 */
public class SpeechRecognizer {
    private static volatile String[] heardText = {};
    private final Map<String, String> parameters = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;
    private boolean listening;

    public static void setHeardText(String... parts) {
        heardText = parts == null ? new String[0] : parts;
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (listener != null) {
            listener.onInit(0);
        }
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
        final String[] parts = heardText;
        listening = true;
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                listener.onBeginOfSpeech();
                for (int i = 0; i < parts.length; i++) {
                    if (parts[i] != null && parts[i].length() > 0) {
                        listener.onResult(new RecognizerResult(result(i + 1, false, parts[i])), false);
                    }
                }
                listener.onResult(new RecognizerResult(result(parts.length + 1, true, "")), true);
                listening = false;
                listener.onEndOfSpeech();
            }
        };
        handler.post(pending);
        return 0;
    }

    public boolean isListening() {
        return listening;
    }

    public void stopListening() {
        listening = false;
    }

    private static String result(int sn, boolean last, String text) {
        try {
            JSONArray ws = new JSONArray();
            for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
                String w = text.substring(i, text.offsetByCodePoints(i, 1));
                ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", w))));
            }
            return new JSONObject().put("sn", sn).put("ls", last).put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
