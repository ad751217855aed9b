/*
 * Runs a recitation drill for the poem held as JSON in BaseActivity.currentFollow. The poem text
 * is cut into lines that back a ReciteAdapter. While the play button is held, an iFlytek dictation
 * session feeds recognized speech into those lines one at a time. reciteList is shared with the
 * adapter, so each change to it is followed by notifyDataSetChanged, and reciteIndex marks the
 * next line to fill. onCreate must run before onCreateView, because it builds the list, the Gson
 * instance and the VoiceTools that the view setup uses; a broadcast with action
 * com.valvidor.follow reloads the poem and restarts at the first line.
 */
package com.valvidor.kopapp.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.valvidor.kopapp.BaseActivity;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.activity.AppreciteActivity;
import com.valvidor.kopapp.activity.AuthorDetailActivity;
import com.valvidor.kopapp.adapter.ReciteAdapter;
import com.valvidor.kopapp.broadcast.MessageReceiver;
import com.valvidor.kopapp.business.VoiceTools;
import com.valvidor.kopapp.callbackinterface.IMessageCallBack;
import com.valvidor.kopapp.models.AppreciateModel;
import com.valvidor.kopapp.models.ReciteModel;
import com.valvidor.kopapp.tools.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReciteFragment extends Fragment implements View.OnTouchListener, View.OnClickListener {

    private ListView recite_list;
    private TextView recite_title;
    private TextView author_title;
    private Button recite_play;
    /**
     * Last poem parsed from currentFollow. It stays null until a poem is loaded, which is why the
     * title click checks it before building an intent.
     */
    private AppreciateModel appreciateModel;
    /**
     * Same list instance the adapter renders. Its entries are cleared and re-added in place rather
     * than a new list being assigned, so the adapter keeps seeing the current lines.
     */
    private List<ReciteModel> reciteList;
    private ReciteAdapter reciteAdapter;
    private String title;
    private String author;
    private LinearLayout recite_alert;
    private Button recite_anew;
    /**
     * Registered with the activity in onCreateView and unregistered in onDestroy, so follow
     * broadcasts reach the fragment between those two calls.
     */
    private MessageReceiver messageReceiver;
    private Gson gson;
    private VoiceTools voiceTools;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();
    /**
     * Index of the next line a dictation result will fill, ranging from 0 to reciteList.size();
     * reaching the size means every line has been filled.
     */
    private int reciteIndex = 0;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reciteList = new ArrayList<>();
        gson = new Gson();
        // VoiceTools is built from the hosting activity. The activity is attached by the time
        // onCreate runs, so getActivity() is available here.
        voiceTools = new VoiceTools(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_recite, container, false);
        recite_list = (ListView) view.findViewById(R.id.recite_list);
        recite_title = (TextView) view.findViewById(R.id.recite_title);
        recite_title.setOnClickListener(this);
        author_title = (TextView) view.findViewById(R.id.recite_author_title);
        author_title.setOnClickListener(this);
        recite_play = (Button) view.findViewById(R.id.recite_play);
        recite_alert = (LinearLayout) view.findViewById(R.id.recite_alert);
        recite_anew = (Button) view.findViewById(R.id.recite_anew);
        recite_anew.setOnClickListener(this);
        recite_play.setOnTouchListener(this);
        // The adapter keeps the reciteList reference created in onCreate; setContent later fills
        // that same list.
        reciteAdapter = new ReciteAdapter(getActivity(), reciteList);
        recite_list.setAdapter(reciteAdapter);


        String currentFollowJson = BaseActivity.currentFollow;

        // Example: a model with wordname "A", title "B", dynasty "C" and author "D" shows the
        // title "AB" and the author line "C  D", with two spaces between the parts.
        if (currentFollowJson != null) {
            appreciateModel = gson.fromJson(currentFollowJson, AppreciateModel.class);
            title = appreciateModel.getWordname() + appreciateModel.getTitle();
            recite_title.setText(title);
            author = appreciateModel.getAuthor();
            author_title.setText(appreciateModel.getDynasty() + "  " + appreciateModel.getAuthor());
            setContent(appreciateModel.getContent());
            reciteAdapter.notifyDataSetChanged();
        }

        messageReceiver = new MessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valvidor.follow");
        // The receiver is registered on the activity rather than the fragment, so onDestroy must
        // unregister it through the same activity.
        getActivity().registerReceiver(messageReceiver, intentFilter);
        messageReceiver.setCallback(new IMessageCallBack() {
                                        @Override
                                        public void onReceive(Intent intent) {
                                            // Clearing here matters because setContent leaves the
                                            // old lines in place when the new content is empty.
                                            // After this clear, an empty poem gives an empty list.
                                            reciteList.clear();
                                            String currentFollow = BaseActivity.currentFollow;
                                            appreciateModel = gson.fromJson(currentFollow, AppreciateModel.class);
                                            title = appreciateModel.getWordname() + appreciateModel.getTitle();
                                            recite_title.setText(title);
                                            author = appreciateModel.getAuthor();
                                            author_title.setText(appreciateModel.getDynasty() + "  " + appreciateModel.getAuthor());
                                            setContent(appreciateModel.getContent());
                                            reciteAdapter.notifyDataSetChanged();
                                            // Resets progress so dictation for the new poem starts
                                            // at its first line. The initial load needs no reset
                                            // because the field starts at 0.
                                            reciteIndex = 0;
                                        }
                                    }

        );

        return view;
    }

    /**
     * Turns poem text into one trimmed ReciteModel per clause. Title brackets, colons and quotes
     * are deleted first, so they neither stay in a line nor split one. The text is then cut at
     * Chinese and ASCII commas, the Chinese full stop, exclamation and question marks, and
     * semicolons. The bracketed pattern is a single character class, so the apostrophe written
     * between its entries is also a split point. Example: "ab，cd。" becomes "ab" and "cd".
     * String.split drops the empty piece after the final 。, but two delimiters in a row still
     * leave an empty line between them.
     */
    void setContent(String content) {
        // Empty content returns without touching the list, so any earlier lines remain.
        if (!content.isEmpty()) {
            reciteList.clear();
            String str = content.replace("《", "").replace("》", "").replace("：", "").replace(":", "").replace("\"", "").replace("”", "").replace("“", "");
            String[] list = str.split("[',','，','。','!','！','？','?',';','；']");

            for (String s : list) {
                ReciteModel reciteModel = new ReciteModel();
                reciteModel.setText(s.trim());
                reciteList.add(reciteModel);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreateView on the same activity.
        getActivity().unregisterReceiver(messageReceiver);
    }


    // 按sn依次拼接已收到的听写结果
    private String printResult(com.iflytek.cloud.RecognizerResult results) {
        // Chunks are keyed by "sn" in a LinkedHashMap, so they join in arrival order and a
        // repeated sn replaces its earlier text. onResult clears the map once a line is filled,
        // so the returned string holds only the chunks since then.
        String text = JsonParser.parseIatResult(results.getResultString());

        // If the JSON fails to parse, sn stays null and isLast stays false, so the text is stored
        // under the null key, which HashMap permits.
        String sn = null;
        // 读取json结果中的sn字段
        Boolean isLast = false;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
            isLast = resultJson.optBoolean("ls");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // onResult calls this only for results whose ls is false, so when reached from there the
        // put always runs.
        if (!isLast) {
            mIatResults.put(sn, text);
        }

        StringBuffer resultBuffer = new StringBuffer();

        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        return resultBuffer.toString();
    }

    /**
     * 听写监听器。
     */
    RecognizerListener recognizerListener = new RecognizerListener() {


        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
        }


        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入

        }

        // Only results whose "ls" is false are applied. Each one fills the line at reciteIndex and
        // advances the index by one, so every result becomes one line, showing its own text.
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {


            JSONObject resultJson = null;
            try {
                resultJson = new JSONObject(results.getResultString());

            } catch (JSONException e) {

                e.printStackTrace();
            }
            Boolean isEnd = resultJson.optBoolean("ls");

            if (!isEnd) {
                // Because mIatResults is cleared straight after this call, resultMsg holds this
                // result's text alone.
                String resultMsg = printResult(results);
                mIatResults.clear();
                // Once the index passes the last line, dictation is stopped instead and the next
                // recital starts again at the first line.
                if (reciteIndex < reciteList.size()) {

                    reciteList.get(reciteIndex).setNewText(resultMsg);
                    reciteList.get(reciteIndex).setCurrentLine(true);
                    // Scrolls the list so the line just filled is in view.
                    recite_list.setSelection(reciteIndex);
                    Log.i("tag", "onResult: " + resultMsg);
                    reciteAdapter.notifyDataSetChanged();
                    reciteIndex += 1;
                } else {
                    voiceTools.stopDictation();
                    reciteIndex = 0;
                }
            }
        }

        @Override
        public void onError(SpeechError error) {
            // 静默忽略

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }

        @Override
        public void onVolumeChanged(int volume, byte[] bytes) {

        }
    };


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (v.getId() == R.id.recite_play) {
            /**
             * ACTION_DOWN    触屏开始
             * ACTION_MOVE    触屏后移动
             * ACTION_UP      离开屏幕时触发
             */
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.i("onKey", "onKey: ACTION_DOWN");
                    recite_alert.setVisibility(View.VISIBLE);
                    // The alert panel still appears when the list is empty or every line is
                    // filled; only the recognizer start is skipped. It stays that way until the
                    // restart button or a new poem resets reciteIndex.
                    if (reciteIndex < reciteList.size()) {
                        voiceTools.startDictation(recognizerListener);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    Log.i("onKey", "onKey: ACTION_UP");
                    recite_alert.setVisibility(View.GONE);
                    voiceTools.stopDictation();
                    break;
                // A cancelled gesture, such as one taken over by a parent view, is handled like a
                // release, so dictation does not keep running.
                case MotionEvent.ACTION_CANCEL:
                    Log.i("onKey", "onKey: ACTION_UP");
                    recite_alert.setVisibility(View.GONE);
                    voiceTools.stopDictation();
                    break;
                default:
                    break;
            }
            Log.i("sdf", "onTouch: " + event.getAction());

        }


        // Returning false leaves the event unconsumed, so the Button's own touch handling still
        // runs after this listener.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Restart clears each line's recognized text and highlight and sets the index back to 0,
        // without splitting the poem again.
        if (v.getId() == R.id.recite_anew) {
            if (reciteList != null && reciteList.size() > 0) {
                for (ReciteModel reciteModel : reciteList) {
                    reciteModel.setCurrentLine(false);
                    reciteModel.setNewText(null);
                }
            }
            reciteIndex = 0;
            reciteAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.recite_title && appreciateModel != null) {
            Intent intent = new Intent(getActivity(), AppreciteActivity.class);
            intent.putExtra("url", appreciateModel.getUrl());
            intent.putExtra("title", appreciateModel.getTitle());
            intent.putExtra("content", appreciateModel.getContent());
            intent.putExtra("author", appreciateModel.getAuthor());
            intent.putExtra("dynasty", appreciateModel.getDynasty());
            intent.putExtra("wordName", appreciateModel.getWordname());
            startActivity(intent);
        } else if (v.getId() == R.id.recite_author_title) {

            Intent intent = new Intent(getActivity(), AuthorDetailActivity.class);
            // The IRI passed on is a fixed knowledge-base prefix with the author name appended
            // after the # fragment marker.
            intent.putExtra("iri", "http://www.poetry-kb.example/20171016141734/古诗词实例#" + author);
            intent.putExtra("author", author);
            getActivity().startActivity(intent);

        }
    }


    /**
     * Lets code outside the fragment end a running dictation. The null check covers calls made
     * before onCreate has created voiceTools.
     */
    public void stopDictation() {
        if (voiceTools != null)
            voiceTools.stopDictation();
    }
}
