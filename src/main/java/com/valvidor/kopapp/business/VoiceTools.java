/*
 * Wraps the iFlytek speech recognizer and speech synthesizer. Both are held in static fields, so
 * every instance shares them. getInstance caches the first instance with the context it was given.
 * The constructor replaces the default voice name with the "voiceName" preference and sets up the
 * recognizer at once. The synthesizer is rebuilt on each startSynthesis, so the current name
 * applies to the next utterance.
 */
package com.valvidor.kopapp.business;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.valvidor.kopapp.tools.BaseSharedPref;

import java.util.Date;

public class VoiceTools {
    private final String TAG = "VoiceTools";
    //语音识别处理对象
    private static SpeechRecognizer speechRecognizer;
    //语音合成处理
    private static SpeechSynthesizer speechSynthesizer;
    //发音人
    private String name = "vils";
    private final Context mContext;
    private static VoiceTools voiceTools = null;
    private BaseSharedPref baseSharedPref;

    public VoiceTools(Context context) {
        this.mContext = context;
        this.baseSharedPref = new BaseSharedPref(mContext);
        this.name = baseSharedPref.getSharedPrefString("voiceName");
        // Each construction replaces the shared static recognizer.
        initDictation();
    }

    public static VoiceTools getInstance(Context context) {
        if (voiceTools == null) {
            voiceTools = new VoiceTools(context);
        }
        return voiceTools;
    }

    /**
     * @describe 初始化语音识别处理对象
     */
    public void initDictation() {
        // The timestamp makes the saved audio path different for each initialization.
        Long filename = new Date().getTime();
        speechRecognizer = SpeechRecognizer.createRecognizer(mContext, new InitListener() {
            @Override
            public void onInit(int i) {
                // The code treats 0 as success and any other code as failure, and only logs the
                // result.
                if (i == 0) {
                    Log.i(TAG, "onInit: 语音初始化完成");
                } else {
                    Log.i(TAG, "onInit: 语音初始化失败");
                }
            }
        });

        /* 设置听写领域 */
        speechRecognizer.setParameter("domain", "iat");
        /* 设置返回结果格式 */
        speechRecognizer.setParameter("result_type", "json");

        //设置识别的语言
        String lag = "mandarin";
        // The language is fixed to "mandarin", so the else branch always runs: language zh_cn with
        // accent mandarin.
        if (lag.equals("en_us")) {
            // 设置语言
            speechRecognizer.setParameter("language", "en_us");
            // 设置语言区域
            speechRecognizer.setParameter("accent", null);
        } else {
            // 设置语言
            speechRecognizer.setParameter("language", "zh_cn");
            // 设置语言区域
            speechRecognizer.setParameter("accent", lag);
        }
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        speechRecognizer.setParameter("vad_bos", "3000");

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        speechRecognizer.setParameter("vad_eos", "3000");

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        speechRecognizer.setParameter("asr_ptt", "0");
        // 音频保存格式与路径
        speechRecognizer.setParameter("audio_format", "wav");
        // The recognized audio is saved as a WAV file under external storage, named with the init
        // timestamp.
        speechRecognizer.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/healthydiet/msc/iat" + filename + ".wav");
    }

    /**
     * @describe 开始识别处理
     */
    public void startDictation(RecognizerListener recogn) {
        // Relies on initDictation having run, which the constructor ensures.
        speechRecognizer.startListening(recogn);
    }

    /**
     * @describe 停止识别处理
     */
    public void stopDictation() {
        // Stops only while listening, so calling it when idle or before init does nothing.
        if (speechRecognizer != null && speechRecognizer.isListening())
            speechRecognizer.stopListening();
    }

    /**
     * @describe 初始化语音合成处理
     */
    public void initSynthesis() {
        // Builds a fresh synthesizer with the current name, full speed (20 of 0–20) and full
        // volume (100), using the cloud engine.
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(mContext, null);
        // 设置语音合成发音人
        speechSynthesizer.setParameter("voice_name", name);
        //0-20语速
        speechSynthesizer.setParameter("speed", "20");
        //0-100音量
        speechSynthesizer.setParameter("volume", "100");
        //引擎的参数
        speechSynthesizer.setParameter("engine_type", "cloud");
    }

    /**
     * @describe 改变说话的声音
     */
    public void setVoiceName(String VoiceName) {
        // Only updates the field; the preference is not changed. It takes effect at the next
        // startSynthesis.
        name = VoiceName;
    }


    /**
     * @describe 开始语音合成处理
     */
    public void startSynthesis(String text, SynthesizerListener synthesizerListener) {
        //初始化处理对象
        initSynthesis();
        speechSynthesizer.startSpeaking(text, synthesizerListener);
    }

    /**
     * @describe 暂停合成语音播放
     */
    public void suspendSpeaking() {
        // Does nothing before the first synthesis.
        if (speechSynthesizer != null)
            speechSynthesizer.pauseSpeaking();
    }

    /**
     * @describe 恢复合成语音播放
     */
    public void resumeSpeaking() {
        if (speechSynthesizer != null)
            speechSynthesizer.resumeSpeaking();
    }

    /**
     * @describe 停止合成语音处理
     */
    public void stopSpeaking() {
        // Stops and destroys the synthesizer only while it is speaking. The next startSynthesis
        // creates a new one.
        if (speechSynthesizer != null && speechSynthesizer.isSpeaking()) {
            speechSynthesizer.stopSpeaking();
            speechSynthesizer.destroy();
        }
    }

}
