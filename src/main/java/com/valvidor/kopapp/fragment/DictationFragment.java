/*
 * Plays a poem line by line for dictation. The poem from BaseActivity.currentFollow, read when the
 * view is built and again on each "com.valvidor.follow" broadcast, is split at punctuation into
 * contentList and shown through FollowAdapter. Each line is spoken circleSum times, with a pause
 * of loadTime seconds after every reading. Each speech completion schedules the next reading on a
 * Timer, and the timer thread reports back through a main-thread Handler that moves the highlight
 * or ends playback. playState, playIndex and sum are shared by the button handlers, the speech
 * callback and the timer task.
 */
package com.valvidor.kopapp.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.valvidor.kopapp.BaseActivity;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.activity.AppreciteActivity;
import com.valvidor.kopapp.activity.AuthorDetailActivity;
import com.valvidor.kopapp.adapter.FollowAdapter;
import com.valvidor.kopapp.broadcast.MessageReceiver;
import com.valvidor.kopapp.business.VoiceTools;
import com.valvidor.kopapp.callbackinterface.IMessageCallBack;
import com.valvidor.kopapp.models.AppreciateModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 听写的界面
 */
public class DictationFragment extends Fragment implements View.OnTouchListener, View.OnClickListener {

    private ListView dictation_content_list;

    private TextView dictation_title, author_title;

    private Button dictation_play, dictation_stop, dictation_circle, dictation_loadTime;

    private FollowAdapter followAdapter;

    /**
     * One entry per spoken line, filled by setContent and backing followAdapter.
     */
    private List<String> contentList;

    private AppreciateModel appreciateModel;

    private Gson gson;

    private VoiceTools voiceTools;

    private MessageReceiver messageReceiver;

    private String title, author;

    /**
     * Created in handleMessage while onCreateView runs, so its messages are handled on the main
     * thread.
     */
    private Handler handler;

    /**
     * Replaced for each pause between readings, since a cancelled Timer cannot schedule again.
     */
    private Timer timer;

    private int playState = 0;   // 0 : 表示停止  1：表示播放   2：表示播放暂停

    /**
     * Index into contentList of the line being read. It moves on only after that line has been
     * read circleSum times.
     */
    private int playIndex = 0;

    /**
     * Ranges from 1 to 4, stepped by the circle button.
     */
    private int circleSum = 1;  // 循环的次数

    /**
     * Ranges from 1 to 4 seconds, stepped by the wait button.
     */
    private int loadTime = 2; // 等待时间

    /**
     * Readings still due for the current line. It is set to circleSum on a fresh play and each
     * time playIndex advances.
     */
    private int sum = 0; // 重复的次数

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
        contentList = new ArrayList<>();
        voiceTools = new VoiceTools(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dictation, container, false);

        dictation_content_list = (ListView) view.findViewById(R.id.dictation_content_list);
        dictation_title = (TextView) view.findViewById(R.id.follow_title);
        dictation_title.setOnClickListener(this);
        author_title = (TextView) view.findViewById(R.id.dynasty_author);
        author_title.setOnClickListener(this);
        dictation_play = (Button) view.findViewById(R.id.dictation_play);
        dictation_stop = (Button) view.findViewById(R.id.dictation_stop);
        dictation_stop.setOnClickListener(this);
        dictation_play.setOnClickListener(this);
        followAdapter = new FollowAdapter(getActivity(), contentList);
        dictation_content_list.setAdapter(followAdapter);

        dictation_circle = (Button) view.findViewById(R.id.dictation_circle);
        dictation_circle.setOnClickListener(this);

        dictation_loadTime = (Button) view.findViewById(R.id.dictation_loadTime);
        dictation_loadTime.setOnClickListener(this);

        dictation_circle.setText("循环" + circleSum + "次");
        dictation_loadTime.setText("等待" + loadTime + "秒");

        // The hosting activity must be a BaseActivity. A null currentFollow leaves the view empty
        // until the broadcast arrives.
        BaseActivity activity = (BaseActivity) getActivity();
        String content = activity.currentFollow;
        if (content != null) {
            appreciateModel = gson.fromJson(content, AppreciateModel.class);
            title = appreciateModel.getWordname() + appreciateModel.getTitle();
            dictation_title.setText(title);
            author = appreciateModel.getAuthor();
            author_title.setText(appreciateModel.getDynasty() + "  " + appreciateModel.getAuthor());
            setContent(appreciateModel.getContent());
            followAdapter.notifyDataSetChanged();

        }

        messageReceiver = new MessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valvidor.follow");
        getActivity().registerReceiver(messageReceiver, intentFilter);
        // The broadcast carries no data, so the callback re-reads currentFollow. playState and
        // playIndex are left as they are, so a running dictation goes on over the new lines.
        messageReceiver.setCallback(new IMessageCallBack() {
            @Override
            public void onReceive(Intent intent) {
                BaseActivity activity = (BaseActivity) getActivity();
                String content = activity.currentFollow;
                appreciateModel = gson.fromJson(content, AppreciateModel.class);
                title = appreciateModel.getWordname() + appreciateModel.getTitle();
                dictation_title.setText(title);
                author = appreciateModel.getAuthor();
                author_title.setText(appreciateModel.getDynasty() + "  " + appreciateModel.getAuthor());
                setContent(appreciateModel.getContent());
                followAdapter.notifyDataSetChanged();
            }
        });

        // 设置消息
        handleMessage();
        return view;
    }

    @SuppressLint("HandlerLeak")
    public void handleMessage() {
        // Timer tasks run on their own thread, so view updates are posted here as messages whose
        // obj names the action.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String message = String.valueOf(msg.obj);
                switch (message) {
                    case "selection":
                        // 播放完一句后高亮
                        followAdapter.setSelection(playIndex);
                        followAdapter.notifyDataSetChanged();
                        // Scrolls the list so the highlighted line is visible; playIndex is read
                        // when the message is handled.
                        dictation_content_list.setSelection(playIndex);
                        break;
                    case "complete":
                        //播放完整首古诗后
                        playState = 0;
                        followAdapter.setSelection(-1);
                        followAdapter.notifyDataSetChanged();
                        dictation_play.setText("开始听写");
                        dictation_stop.setVisibility(View.GONE);
                        break;
                }
            }
        };
    }


    private void setContent(String content) {
        // An empty string leaves the previous lines in place. Book-title marks, colons and quotes
        // are dropped first. The text is then split at each character of the bracket class:
        // commas, full stops, exclamation and question marks, semicolons, and also the apostrophe.
        // Example: "甲，乙。" gives ["甲", "乙"], since split drops trailing empty strings, while two
        // marks in a row between words leave an empty line.
        if (!content.isEmpty()) {
            contentList.clear();
            String[] list = content.replace("《", "").replace("》", "")
                    .replace("：", "")// 去掉中文标点符号
                    .replace(":", "")
                    .replace("\"", "")// 去掉英文双引号
                    .replace("”", "").replace("“", "")
                    .split("[',','，','。','!','！','？','?',';','；']");
            for (String item : list) {
                contentList.add(item.trim());
            }

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dictation_play) { // 开始听写播放
            // A fresh start needs a non-empty list and resets playIndex and sum. Resuming from
            // pause keeps both, so the interrupted line is read again with its remaining repeats;
            // a pause after the last line was read starts afresh.
            if ((contentList.size() > 0 && playState == 0) || playState == 2) {
                dictation_play.setText("暂停听写");
                if (playState != 2 || playIndex >= contentList.size()) {
                    playIndex = 0;
                    sum = circleSum;    // 重复的次数
                }
                playState = 1;
                followAdapter.setSelection(playIndex);
                followAdapter.notifyDataSetChanged();
                speechSynthesis(contentList.get(playIndex));
                dictation_stop.setVisibility(View.VISIBLE);
            } else if (playState == 1) {
                // Pausing stops the speech and cancels the Timer, so no pending reading starts.
                // The highlight stays on playIndex for resuming.
                playState = 2;
                voiceTools.stopSpeaking();
                dictation_play.setText("开始听写");
                if (timer != null) {
                    timer.purge();
                    timer.cancel();
                }
                followAdapter.setSelection(playIndex);
                followAdapter.notifyDataSetChanged();
            }
        } else if (v.getId() == R.id.dictation_stop) {  // 停止听写播放
            // Stop cancels the same way but clears the highlight and returns to state 0; playIndex
            // and sum are reset on the next play.
            playState = 0;
            voiceTools.stopSpeaking();
            if (timer != null) {
                timer.purge();
                timer.cancel();
            }
            dictation_play.setText("开始听写");
            dictation_stop.setVisibility(View.GONE);
            followAdapter.setSelection(-1);
            followAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.dictation_circle) {
            // Cycles 1, 2, 3, 4 and back to 1, since 4 + 1 = 5 resets to 1. A change applies when
            // sum is next refilled, not to the reading in progress.
            circleSum++;
            if (circleSum >= 5) {
                circleSum = 1;
            }
            dictation_circle.setText("循环" + circleSum + "次");
        } else if (v.getId() == R.id.dictation_loadTime) {
            // Same 1-to-4 cycle. loadTime is read when the Timer task is scheduled, so a change
            // applies from the next pause.
            loadTime++;
            if (loadTime >= 5) {
                loadTime = 1;
            }
            dictation_loadTime.setText("等待" + loadTime + "秒");
        } else if (v.getId() == R.id.follow_title && appreciateModel != null) {
            // Opens the appreciation page with the loaded item's fields; the click is ignored
            // until an item has been loaded.
            Intent intent = new Intent(getActivity(), AppreciteActivity.class);
            intent.putExtra("url", appreciateModel.getUrl());
            intent.putExtra("title", appreciateModel.getTitle());
            intent.putExtra("content", appreciateModel.getContent());
            intent.putExtra("author", appreciateModel.getAuthor());
            intent.putExtra("dynasty", appreciateModel.getDynasty());
            intent.putExtra("wordName", appreciateModel.getWordname());
            startActivity(intent);
        }

        // A separate if, not part of the chain above; only the author view matches it.
        if (v.getId() == R.id.dynasty_author) {
            Intent intent = new Intent(getActivity(), AuthorDetailActivity.class);
            intent.putExtra("iri", "http://www.appdemo.example/20171016141734/古诗词实例#" + author);
            intent.putExtra("author", author);
            getActivity().startActivity(intent);
        }
    }


    /**
     * Speaks one line; of the listener callbacks, only the completion callback does any work.
     */
    public void speechSynthesis(String text) {
        voiceTools.startSynthesis(text, new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {

            }

            @Override
            public void onBufferProgress(int i, int i1, int i2, String s) {

            }

            @Override
            public void onSpeakPaused() {

            }

            @Override
            public void onSpeakResumed() {

            }

            @Override
            public void onSpeakProgress(int i, int i1, int i2) {

            }

            @Override
            public void onCompleted(SpeechError speechError) {
                // This check uses playIndex before the current reading is counted, so it only
                // decides whether to wait. Whether another line follows is decided again in the
                // timer task, after sum and playIndex have been updated below.
                if (playIndex < contentList.size()) {
                    // 设定一个时间间隔
                    // The previous reading's Timer has run its task, so it is ended here.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    // After loadTime seconds the task runs on the Timer's thread. It either posts
                    // "selection" and speaks contentList at playIndex, or posts "complete" once
                    // playIndex has passed the last line.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (playIndex < contentList.size()) {
                                Message messageSelection = new Message();
                                messageSelection.obj = "selection";
                                handler.sendMessage(messageSelection);
                                speechSynthesis(contentList.get(playIndex));
                            } else {
                                Message message = new Message();
                                message.obj = "complete";
                                handler.sendMessage(message);
                                timer.purge();
                                timer.cancel();
                            }
                        }
                    }, loadTime * 1000);
                } else {
                    // Reached when a completion arrives with playIndex already past the last line.
                    Message message = new Message();
                    message.obj = "complete";
                    handler.sendMessage(message);
                    timer.purge();
                    timer.cancel();
                }
                sum--;
                if (sum == 0) {
                    sum = circleSum;
                    playIndex++;
                }
            }


            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }


        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dictation still playing or waiting between lines is stopped, as the stop button does.
        if (playState == 1) {
            onClick(dictation_stop);
        }
        // Pairs with the registration in onCreateView.
        getActivity().unregisterReceiver(messageReceiver);
    }


    public void stopSpeaking() {
        // Stops only the speech. playState, the Timer and the highlight are left as they are.
        if (voiceTools != null) {
            voiceTools.stopSpeaking();
        }
    }
}
