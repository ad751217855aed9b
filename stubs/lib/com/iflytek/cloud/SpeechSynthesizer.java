/*
 * No buffer or progress callbacks are ever made here, unlike the real synthesizer, which reports
 * them while it plays.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek speech SDK's SpeechSynthesizer (text to speech). Nothing is played:
 * startSpeaking calls onSpeakBegin on the main thread, then onCompleted(null) there after 10 ms
 * per character of the text; pause holds that completion, resume posts it again, stop drops it.
 */
public class SpeechSynthesizer {
    private final Map<String, String> parameters = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SynthesizerListener listener;
    private Runnable completion;
    private long delay;
    private boolean paused;

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        if (listener != null) {
            listener.onInit(0);
        }
        return new SpeechSynthesizer();
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        stopSpeaking();
        this.listener = listener;
        delay = 10L * text.length();
        completion = new Runnable() {
            @Override
            public void run() {
                completion = null;
                listener.onCompleted(null);
            }
        };
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSpeakBegin();
            }
        });
        handler.postDelayed(completion, delay);
        return 0;
    }

    public void pauseSpeaking() {
        if (completion != null && !paused) {
            handler.removeCallbacks(completion);
            paused = true;
            listener.onSpeakPaused();
        }
    }

    public void resumeSpeaking() {
        if (completion != null && paused) {
            paused = false;
            // Resume restarts the whole per-character delay rather than the time left, unlike the
            // real synthesizer, which carries on from where it paused.
            handler.postDelayed(completion, delay);
            listener.onSpeakResumed();
        }
    }

    public boolean isSpeaking() {
        return completion != null;
    }

    public void stopSpeaking() {
        if (completion != null) {
            handler.removeCallbacks(completion);
            completion = null;
        }
        paused = false;
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
