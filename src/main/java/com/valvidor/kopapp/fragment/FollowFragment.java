/*
 * Shows a piece of text taken from the activity's currentFollow JSON, split into sentences, and
 * runs a read-along over it. On a tap on play, the speech synthesizer speaks each sentence in
 * turn, and after each one the record tool starts recording with the seconds counted while that
 * sentence was spoken. speechSynthesis and its onCompleted callback drive this loop through
 * playIndex. A Handler created in onCreateView brings the "selection" and "complete" messages back
 * to the main thread to move the highlight and reset the controls. The record button plays the
 * finished recording, and a "com.valvidor.follow" broadcast swaps in a new piece.
 */
package com.valvidor.kopapp.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.valvidor.kopapp.business.RecordTool;
import com.valvidor.kopapp.business.VoiceTools;
import com.valvidor.kopapp.callbackinterface.IMessageCallBack;
import com.valvidor.kopapp.models.AppreciateModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 说明:跟读界面
 */

public class FollowFragment extends Fragment implements View.OnClickListener
{
    private Button follow_play_record;
    private ImageView follow_play;
    private TextView follow_title;
    private TextView author_title;
    private ListView follow_content_list;

    private FollowAdapter followAdapter;
    /**
     * Holds one entry per sentence of the current piece; setContent fills it, and followAdapter
     * shares it by reference.
     */
    private List<String> contentList;
    private VoiceTools voiceTools;
    private RecordTool recordTool;
    private Gson gson;
    /**
     * Counts speaking time for the current sentence. It is created in onSpeakBegin and cancelled
     * in onCompleted or when reading is stopped.
     */
    private Timer timer;
    private AppreciateModel appreciateModel;

    private Handler handler;

    private MessageReceiver messageReceiver;

    /**
     * Path returned by stopRecord after the last sentence; the record button does nothing while it
     * is null.
     */
    private String recordFile;
    private String title;
    private String author;
    /**
     * Seconds counter for the sentence being spoken. onSpeakBegin resets it to 1, and the timer
     * then raises it by one on its first run, which comes at once, and every 1000 ms after that.
     */
    private int limitTime = 1;
    /**
     * True while the recording is being played back; the completion listener sets it back to
     * false.
     */
    private boolean playRecordState = false;
    /**
     * The code uses 0 for idle and 1 while sentences are being read and recorded, and a tap on
     * play switches between the two.
     */
    private int playState = 0;      //表示使用语音合成播放内容
    /**
     * Index of the next sentence to speak. onCompleted advances it, and the record callback
     * compares it with contentList.size() to decide whether to go on.
     */
    private int playIndex = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        contentList = new ArrayList<>();

        // The speech tool comes from getInstance, while each fragment makes its own RecordTool.
        voiceTools = VoiceTools.getInstance(getActivity());
        recordTool = new RecordTool();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_follow, container, false);

        follow_title = (TextView) view.findViewById(R.id.follow_title);
        follow_title.setOnClickListener(this);
        author_title = (TextView) view.findViewById(R.id.dynasty_author);
        author_title.setOnClickListener(this);
        follow_play = (ImageView) view.findViewById(R.id.follow_play);
        follow_play_record = (Button) view.findViewById(R.id.follow_play_record);
        follow_play_record.setOnClickListener(this);
        follow_play.setOnClickListener(this);
        follow_content_list = (ListView) view.findViewById(R.id.follow_content_list);
        followAdapter = new FollowAdapter(getActivity(), contentList);
        follow_content_list.setAdapter(followAdapter);
        gson= new Gson();
        BaseActivity baseActivity= (BaseActivity) getActivity();
        String json = baseActivity.currentFollow;
        // Nothing is shown until the activity has a piece in currentFollow. Once it does, the view
        // is filled from the parsed model and the parent's empty hint is hidden.
        if(json != null) {
            appreciateModel = gson.fromJson(json, AppreciateModel.class);
            // The combined title is also the name handed to startRecord and stopRecord.
            title = appreciateModel.getWordname()+ appreciateModel.getTitle();
            follow_title.setText(title);
            author = appreciateModel.getAuthor();
            author_title.setText(appreciateModel.getDynasty() + "  " + appreciateModel.getAuthor());
            setContent(appreciateModel.getContent());
            followAdapter.notifyDataSetChanged();
            if(getParentFragment()!=null) {
                ((LearnFragment) getParentFragment()).hideEmptyHint();
            }
        }

        // Registered here and unregistered in onDestroy. Each "com.valvidor.follow" broadcast
        // reloads the piece from currentFollow.
        messageReceiver = new MessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valvidor.follow");
        getActivity().registerReceiver(messageReceiver,intentFilter);
        messageReceiver.setCallback(new IMessageCallBack() {
            @Override
            public void onReceive(Intent intent) {
                BaseActivity baseActivity= (BaseActivity) getActivity();
                String json = baseActivity.currentFollow;
                // Unlike the initial load, this path does no null check on the JSON. A reading in
                // progress is stopped first, as a tap on play would, since the content is replaced.
                if (playState == 1) {
                    onClick(follow_play);
                }
                appreciateModel = gson.fromJson(json, AppreciateModel.class);
                title = appreciateModel.getWordname()+ appreciateModel.getTitle();
                follow_title.setText(title);
                author = appreciateModel.getAuthor();
                author_title.setText(appreciateModel.getDynasty() + "  " + appreciateModel.getAuthor());
                setContent(appreciateModel.getContent());
                followAdapter.notifyDataSetChanged();
                // The icon goes back to idle because any reading was stopped above.
                follow_play.setImageDrawable(getResources().getDrawable(R.mipmap.play));
                if(getParentFragment()!=null) {
                    ((LearnFragment) getParentFragment()).hideEmptyHint();
                }
            }
        });

        handleMessage();
        return view;
    }

    /**
     * 说明：用于处理handle消息
     */
    public void handleMessage(){
        // Created on the thread that runs onCreateView, the main thread, so handleMessage runs
        // there even when messages are sent from the record callback.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (String.valueOf(msg.obj)){
                    case "complete":
                        // On "complete", the reading returns to idle: the idle icons come back, the
                        // highlight is cleared with -1 and the record playback button is re-enabled.
                        playState = 0;
                        follow_play.setImageDrawable(getResources().getDrawable(R.mipmap.play));
                        follow_play_record.setBackground(getResources().getDrawable(R.mipmap.record_blue));
                        followAdapter.setSelection(-1);
                        followAdapter.notifyDataSetChanged();
                        follow_play_record.setEnabled(true);
                        break;
                    case "selection":
                        // For "selection", the row at playIndex, which by then points at the
                        // sentence about to be spoken, is highlighted and scrolled into view.
                        followAdapter.setSelection(playIndex);
                        followAdapter.notifyDataSetChanged();
                        follow_content_list.setSelection(playIndex);
                        break;
                }
            }
        };
    }

    /**
     * 说明：设置跟读的内容
     */
    private void setContent(String content) {
        //朗读的内容以，。！？；，作为停顿
        if (!content.isEmpty()) {
            contentList.clear();
            // Book-title marks, colons and quotes are removed first. The text is then split at
            // commas, full stops, exclamation and question marks, semicolons and apostrophes, in
            // both widths. "A，B。" gives "A" and "B", because split drops trailing empty pieces,
            // but "A，，B" keeps an empty middle entry. Empty content leaves the previous sentences
            // in place.
            String[] list = content.replace("《","").replace("》","").replace("：", "").replace(":", "")
                    .replace("\"","").replace("”","").replace("“","")
                    .split("[',','，','。','!','！','？','?',';','；']");
            for (String item : list) {
                contentList.add(item.trim());
            }
        }
    }

    /**
     * 说明：Fragment销毁的时候注掉之前注册的广播接收器
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A reading in progress is stopped, as a tap on play would, so it neither goes on
        // recording nor updates this fragment once it is gone.
        if (playState == 1) {
            onClick(follow_play);
        }
        getActivity().unregisterReceiver(messageReceiver);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.follow_play)
        {
            // Every tap first shows the active icon, and the stop branch below sets it back.
            follow_play.setImageDrawable(getResources().getDrawable(R.mipmap.play_blue));
            // Starting needs at least one sentence and the idle state. Record playback is then
            // disabled, the first row is highlighted, any speech still going is stopped and the
            // first sentence is spoken.
            if (contentList.size() > 0&&playState==0) {
                playState = 1;
                playIndex = 0;
                follow_play_record.setEnabled(false);
                followAdapter.setSelection(playIndex);
                followAdapter.notifyDataSetChanged();
                voiceTools.stopSpeaking();
                speechSynthesis(contentList.get(playIndex));
            } else if (playState == 1) {
                // Stopping halts speech, the timer and the record tool's timer, then returns to
                // idle; with playIndex at 0 the next start begins at the first sentence.
                follow_play.setImageDrawable(getResources().getDrawable(R.mipmap.play));
                voiceTools.stopSpeaking();
                playState = 0;
                playIndex = 0;
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                }
                recordTool.pausetimer();
                followAdapter.setSelection(-1);
                followAdapter.notifyDataSetChanged();
                follow_play_record.setEnabled(true);
            }
        }
        else if (v.getId() == R.id.follow_play_record) {
            // Plays the last recording, and the completion listener releases the player.
            if (recordFile != null) {
                playRecordState = true;
                followAdapter.setSelection(-1);
                followAdapter.notifyDataSetChanged();
                voiceTools.stopSpeaking();
                recordTool.playRecord(recordFile, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                        playRecordState = false;
                    }
                });
            }
        }
        else if(v.getId()==R.id.follow_title && appreciateModel != null)
        {
            Intent intent = new Intent(getActivity(), AppreciteActivity.class);
            // Only once a piece has been loaded, since appreciateModel stays null until then.
            intent.putExtra("url", appreciateModel.getUrl());
            intent.putExtra("title", appreciateModel.getTitle());
            intent.putExtra("content", appreciateModel.getContent());
            intent.putExtra("author", appreciateModel.getAuthor());
            intent.putExtra("dynasty", appreciateModel.getDynasty());
            intent.putExtra("wordName", appreciateModel.getWordname());
            startActivity(intent);
        }
        if(v.getId()==R.id.dynasty_author){
            Intent desIntent= new Intent(getActivity(), AuthorDetailActivity.class);
            // The author's IRI is built from a fixed prefix plus the author name of the loaded
            // piece.
            desIntent.putExtra("iri","http://www.valvidor.com/20171016141734/古诗词实例#"+ author);
            desIntent.putExtra("author",author);
            getActivity().startActivity(desIntent);
        }
    }


    /**
     * 说明：语音合成监听事件
     */
    public void speechSynthesis(String text) {
        // Speaks one sentence, and its listener carries on the loop, so a single call with the
        // first sentence runs through the whole piece.
        voiceTools.startSynthesis(text, new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {
                limitTime = 1;
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        limitTime++;
                    }
                }, 0, 1000);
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
                // Speech has ended, so counting stops before limitTime is passed on. A synthesis that
                // fails before speech begins started no timer, and the sentence moves on as well.
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                }
                // Recording gets the counted seconds. playIndex is raised after startRecord is
                // called, and the callback reads it: while it is inside the list the next sentence
                // is spoken; otherwise recording stops and "complete" is posted. With three
                // sentences, once playIndex reaches 3 the callback ends the loop.
                recordTool.startRecord(title, limitTime, new RecordTool.IRecordCallBack() {
                    @Override
                    public void record() {
                        if (playIndex < contentList.size()) {
                            Message messageSelection = new Message();
                            messageSelection.obj="selection";
                            handler.sendMessage(messageSelection);
                            speechSynthesis(contentList.get(playIndex));
                        } else {
                            recordFile = recordTool.stopRecord(title);
                            Message message = new Message();
                            message.obj = "complete";
                            handler.sendMessage(message);
                        }
                    }
                });
                playIndex++;
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {
            }
        });
    }

    /**
     * 说明：停止语音播放
     */
    public void stopSpeaking(){
        // Stops only the synthesizer; the timer, recording and playState are left as they are.
        if(voiceTools!=null){
            voiceTools.stopSpeaking();
        }
    }
}
