/*
 * Shows one poem's appreciation page and reads it aloud. The current item comes as JSON from
 * BaseActivity.currentFollow, once when the view is built and again on each "com.valvidor.follow"
 * broadcast. setValue fills the header, restarts the speech queue and requests the detail sections
 * from ProcessService. When they arrive on the main thread, the "KOP内容" entry is taken out as the
 * poem body, and the remaining sections, shared by the menu and content lists, are appended to
 * synthesisList. Play then speaks that queue one entry at a time, each stripped of HTML by
 * delHTMLTag, with each completion starting the next.
 */
package com.valvidor.kopapp.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.valvidor.kopapp.BaseActivity;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.activity.AuthorDetailActivity;
import com.valvidor.kopapp.adapter.AppreciateDetailListAdapter;
import com.valvidor.kopapp.adapter.MenuListAdapter;
import com.valvidor.kopapp.broadcast.MessageReceiver;
import com.valvidor.kopapp.business.VoiceTools;
import com.valvidor.kopapp.business.service.IProcessService;
import com.valvidor.kopapp.business.service.ProcessService;
import com.valvidor.kopapp.callbackinterface.IMessageCallBack;
import com.valvidor.kopapp.models.AppreciateModel;
import com.valvidor.kopapp.models.parameters.ApprecisteDetailModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 鉴赏学习
 */
public class AppreciateStudyFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Tag for the Log calls in the detail request's error handler and in the speech buffer
     * callback.
     */
    private String TAG = "AppreciteActivity";

    private TextView news_title, appreciate_body, appreciate_detail_author;

    private ListView appreciate_menu_list, content_ListView;

    private Context context;

    private AppreciateModel appreciateModel;

    private ImageView more_menu_btn, apprecite_play;

    private Button apprecite_stop;

    private LinearLayout menu_container;

    /**
     * Created anew by every setValue call, just before the detail request.
     */
    private IProcessService processService;

    /**
     * Backing list shared by both adapters, so a menu position and a content-list position name
     * the same section. onNext refills it in place with clear and addAll rather than replacing it,
     * which keeps both adapters pointing at it.
     */
    private List<ApprecisteDetailModel.ApprecisteDetail> apprecisteDetails;

    private AppreciateDetailListAdapter appreciateDetailListAdapter;

    private MenuListAdapter menuListAdapter;

    private Gson gson;

    private VoiceTools voiceTools;

    private MessageReceiver messageReceiver;

    /**
     * Speech queue in reading order: title, author and dynasty, then the poem body when the detail
     * has one, then each section heading followed by its non-empty content.
     */
    private List<String> synthesisList; // 待合成的集合

    /**
     * Advanced by each finished utterance and reset to 0 after the last one and when a new item is
     * set, so the next play starts from the title.
     */
    private int indexSynthesis = 0;     //合成的集合下标

    private static final String REGEX_SCRIPT = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
    private static final String REGEX_STYLE = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
    private static final String REGEX_HTML = "<[^>]+>"; // 定义HTML标签的正则表达式
    /**
     * The first alternative \s* also matches runs of spaces between words, so every whitespace
     * character is removed, not only line breaks; its empty matches replace nothing.
     */
    private static final String REGEX_SPACE = "\\s*|\t|\r|\n";// 定义空格回车换行符

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        voiceTools = new VoiceTools(context);
        synthesisList = new ArrayList<>();
        gson = new Gson();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_study_apprecite, container, false);
        news_title = (TextView) view.findViewById(R.id.news_title);
        appreciate_body = (TextView) view.findViewById(R.id.appreciate_body);
        content_ListView = (ListView) view.findViewById(R.id.content_ListView);
        appreciate_detail_author = (TextView) view.findViewById(R.id.appreciate_detail_author);
        menu_container = (LinearLayout) view.findViewById(R.id.menu_container);
        more_menu_btn = (ImageView) view.findViewById(R.id.more_menu_btn);
        more_menu_btn.setOnClickListener(this);
        // 朗读
        apprecite_play = (ImageView) view.findViewById(R.id.apprecite_play);
        apprecite_play.setOnClickListener(this);
        apprecite_stop = (Button) view.findViewById(R.id.apprecite_stop);
        apprecite_stop.setOnClickListener(this);
        LinearLayout menu_mark = (LinearLayout) view.findViewById(R.id.menu_mark);
        menu_mark.setOnClickListener(this);
        appreciate_menu_list = (ListView) view.findViewById(R.id.appreciate_menu_list);// 目录
        appreciate_detail_author.setOnClickListener(this);
        appreciate_menu_list.setOnItemClickListener(this);
        // The hosting activity must be a BaseActivity, whose currentFollow field holds the
        // selected item as JSON for AppreciateModel.
        BaseActivity activity = (BaseActivity)getActivity();
        String contentData = activity.currentFollow;
        // With no current item the view stays empty until a "com.valvidor.follow" broadcast arrives.
        if(contentData!=null) {
            appreciateModel = gson.fromJson(contentData, AppreciateModel.class);
            setValue();
        }
        messageReceiver =new MessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valvidor.follow");
        // Registered here and unregistered in onDestroy. The broadcast carries no data, so the
        // callback re-reads currentFollow.
        getActivity().registerReceiver(messageReceiver, intentFilter);
        messageReceiver.setCallback(new IMessageCallBack() {
            @Override
            public void onReceive(Intent intent) {
                BaseActivity activity = (BaseActivity) getActivity();
                String contentData = activity.currentFollow;
                appreciateModel=gson.fromJson(contentData, AppreciateModel.class);
                setValue();
            }
        });
        // The list and adapters are created after the setValue call above. This works because the
        // detail result is observed on the main thread, so it is delivered only after onCreateView
        // has returned.
        apprecisteDetails = new ArrayList<>();
        appreciateDetailListAdapter = new AppreciateDetailListAdapter(context, apprecisteDetails);
        menuListAdapter = new MenuListAdapter(context, apprecisteDetails);
        appreciate_menu_list.setAdapter(menuListAdapter);
        content_ListView.setAdapter(appreciateDetailListAdapter);
        return view;
    }


    /**
     * Expects appreciateModel to be set. Clearing synthesisList and resetting indexSynthesis first
     * keeps a previous item's entries out of the queue. The three header entries are added at
     * once, while the body and sections are appended later by the detail request's onNext, so
     * pressing play before that returns reads only title, author and dynasty.
     */
    public void setValue() {

        if (appreciateModel.getContent() != null) {
            setAppreciateContent(appreciateModel.getContent());
        }

        // 合成的内容（题目、作者、朝代）
        synthesisList.clear();
        indexSynthesis = 0;
        synthesisList.add(appreciateModel.getWordname() + appreciateModel.getTitle());
        synthesisList.add(appreciateModel.getAuthor());
        synthesisList.add(appreciateModel.getDynasty());
        //古诗题目
        news_title.setText(appreciateModel.getWordname() + appreciateModel.getTitle());
        //作者朝代
        appreciate_detail_author.setText(appreciateModel.getAuthor() + "  (" + appreciateModel.getDynasty() + ")");
        if (appreciateModel.getContent() != null) {
            setAppreciateContent(appreciateModel.getContent());
        }
        processService = new ProcessService(context);
        getAppreciateDetail(appreciateModel.getUrl());
    }

    /*
        古诗原文
     */
    private void setAppreciateContent(String content) {
        appreciate_body.setText(content);
    }


    /*
        查询古诗鉴赏数据
     */
    private void getAppreciateDetail(String iri) {

        // The request runs on a new thread and its result is delivered on the main thread, where
        // the views and lists are touched. Errors are only logged, leaving the lists and the queue
        // as they were.
        processService.getAppreciateDetail(iri).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApprecisteDetailModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "onError: ");
                    }

                    @Override
                    public void onNext(ApprecisteDetailModel apprecisteDetailModel) {

                        apprecisteDetails.clear();
                        apprecisteDetails.addAll(apprecisteDetailModel.getInfo());
                        // getPropertyValue removes the "KOP内容" entry from the shared list.
                        // getSynthesisText then does not read it again as a section, and the entry
                        // no longer appears in the menu or content list, whose adapters are
                        // notified after the removal.
                        String content = getPropertyValue("KOP内容");
                        appreciateDetailListAdapter.notifyDataSetChanged();
                        menuListAdapter.notifyDataSetChanged();
                        // An empty string means there was no "KOP内容" entry or it had no content.
                        // The body from the model then stays shown and is not queued.
                        if (content.length() > 0) {
                            setAppreciateContent(content);
                            synthesisList.add(content);
                        }

                        getSynthesisText();

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Opens the author page with an iri built from a fixed prefix and the author name; the
        // click is ignored until an item has been loaded.
        if (v.getId() == R.id.appreciate_detail_author && appreciateModel != null) {
            Intent intent = new Intent(context, AuthorDetailActivity.class);
            intent.putExtra("iri", "http://www.appdemo.example/20171016141734/古诗词实例#" + appreciateModel.getAuthor());
            intent.putExtra("author", appreciateModel.getAuthor());
            context.startActivity(intent);
        } else if (v.getId() == R.id.more_menu_btn || v.getId() == R.id.menu_mark) {
            // The menu button and the menu_mark area toggle the menu the same way.
            if (menu_container.getVisibility() == View.VISIBLE) {
                menu_container.setVisibility(View.GONE);
            } else {
                menu_container.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.apprecite_play && synthesisList.size() > 0) {
            startSynthesis();
        } else if (v.getId() == R.id.apprecite_stop) {
            voiceTools.stopSpeaking();
            apprecite_play.setImageDrawable(getResources().getDrawable(R.mipmap.play_blue));
        }
    }


    /**
     * Requires setValue to have filled synthesisList (play does nothing until then). Each
     * finished utterance starts the next one, so a single tap reads everything.
     */
    public void startSynthesis() {
        // HTML is stripped here, at speaking time, so the queue itself keeps the raw strings.
        String synthesis = delHTMLTag(synthesisList.get(indexSynthesis));
        voiceTools.startSynthesis(synthesis, new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {
                apprecite_play.setImageDrawable(getResources().getDrawable(R.mipmap.suspend));
            }

            @Override
            public void onSpeakPaused() {
            }

            @Override
            public void onSpeakResumed() {

            }

            @Override
            public void onBufferProgress(int i, int i1, int i2, String info) {
                Log.i(TAG, "onBufferProgress: " + info);
                Log.i(TAG, "onBufferProgress: " + i);
            }

            @Override
            public void onSpeakProgress(int i, int i1, int i2) {
            }

            @Override
            public void onCompleted(SpeechError speechError) {
                // The index advances whether or not speechError is set, so a failed entry is
                // skipped rather than retried. Example: with 5 entries, finishing index 4 gives 5,
                // which is not below 5, so the index returns to 0.
                indexSynthesis++;
                // 读完最后一段后停止，并从头开始
                if (indexSynthesis < synthesisList.size()) {
                    startSynthesis();
                } else {
                    indexSynthesis = 0;
                    apprecite_play.setImageDrawable(getResources().getDrawable(R.mipmap.play_blue));
                }
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }


        });
    }

    //  目录跳转设置
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Because both lists use the same backing list, the menu position scrolls the content list
        // to the matching section; the menu then closes.
        content_ListView.setSelection(position);
        menu_container.setVisibility(View.GONE);
    }

    // 设置要朗读文本数据
    private void getSynthesisText() {
        // Walks the detail adapter after getPropertyValue has removed the body entry. Each
        // property value must contain '#', since the heading is the text after the first '#':
        // "a#b" gives "b", and "a#b#c" also gives "b". When content is missing or empty, only the
        // heading is added.
        for (int i = 0; i < appreciateDetailListAdapter.getCount(); i++) {
            ApprecisteDetailModel.ApprecisteDetail apprecisteDetail = (ApprecisteDetailModel.ApprecisteDetail) appreciateDetailListAdapter.getItem(i);
            synthesisList.add(apprecisteDetail.getProperty().getValue().split("#")[1]);
            if (apprecisteDetail.getContent() != null) {
                if (apprecisteDetail.getContent().getValue().length() > 0)
                    synthesisList.add(apprecisteDetail.getContent().getValue());
            }
        }
    }

    /**
     * 基于正则表达式去掉无关数据（html、style、script等标签）
     *
     * @param htmlStr 字段[包含html标签]
     * @return 去掉标记的字符串
     */
    public static String delHTMLTag(String htmlStr) {
        // 过滤script标签
        Pattern p_script = Pattern.compile(REGEX_SCRIPT, Pattern.CASE_INSENSITIVE);
        // Script and style blocks are removed before the generic tag pass, which would otherwise
        // strip only their tags and leave the code inside as text. Example: "<p>a
        // b</p><script>x</script>" becomes "<p>a b</p>", then "a b" after the tag pass, then "ab"
        // after the whitespace pass.
        Matcher m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll("");

        // 过滤style标签
        Pattern p_style = Pattern.compile(REGEX_STYLE, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll("");

        // 过滤html标签
        Pattern p_html = Pattern.compile(REGEX_HTML, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll("");

        // 过滤无用的空格回车换行符
        Pattern p_space = Pattern.compile(REGEX_SPACE, Pattern.CASE_INSENSITIVE);
        Matcher m_space = p_space.matcher(htmlStr);
        htmlStr = m_space.replaceAll("");

        return htmlStr.trim(); // 返回文本字符串
    }

    /*
        根据属性的名获取属性的值（取出后从集合中移除该项）
     */
    private String getPropertyValue(String property) {
        // Removes only the first entry whose property value equals the name, so later duplicates
        // stay in the list; entries without a property are skipped. Removal goes through the
        // iterator and the loop breaks right after it. Returns that entry's content value, or ""
        // when nothing matches or the match has no content.
        String temp = "";
        if (apprecisteDetails.size() > 0) {
            for (Iterator<ApprecisteDetailModel.ApprecisteDetail> appIter = apprecisteDetails.iterator(); appIter.hasNext(); ) {
                ApprecisteDetailModel.ApprecisteDetail item = appIter.next();
                if (item.getProperty() != null) {
                    if (item.getProperty().getValue().equals(property)) {
                        appIter.remove();
                        if (item.getContent() != null) {
                            temp = item.getContent().getValue();
                        }
                        break;
                    }
                }
            }
        }
        return temp;
    }


    /**
     * Also called from onDestroy. It restores the play icon but leaves indexSynthesis unchanged.
     */
    public void stopSpeaking() {
        if (voiceTools != null) {
            voiceTools.stopSpeaking();
            apprecite_play.setImageDrawable(getResources().getDrawable(R.mipmap.play_blue));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reading stops with the fragment, whose views and resources its callbacks use.
        stopSpeaking();
        // Pairs with the registration in onCreateView.
        getActivity().unregisterReceiver(messageReceiver);
    }
}
