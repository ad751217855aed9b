/*
 * Shows an author's page for the IRI passed in the intent. Two asynchronous requests fill the work
 * count and the author detail rows. The photo and name are taken out of those rows into their own
 * views, and the remaining rows feed a content list and a jump menu that share one list. Reading
 * aloud works as on the poem page: synthesisList collects the name and each row's label and text,
 * and startSynthesis speaks them one by one through the completion callback. A tap on the works
 * link opens the production list for the same IRI.
 */
package com.valvidor.kopapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.adapter.AppreciateDetailListAdapter;
import com.valvidor.kopapp.adapter.MenuListAdapter;
import com.valvidor.kopapp.business.VoiceTools;
import com.valvidor.kopapp.business.service.IProcessService;
import com.valvidor.kopapp.business.service.ProcessService;
import com.valvidor.kopapp.models.parameters.ApprecisteDetailModel;
import com.valvidor.kopapp.models.parameters.AuthorProductionListModel;
import com.valvidor.kopapp.tools.ImageLoader;
import com.valvidor.kopapp.tools.RoundImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AuthorDetailActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private String TAG = "AppreciteActivity";
    private Context context;

    private ListView content_ListView;
    private RoundImageView photo;
    private TextView author_name;
    private TextView countText;
    private TextView openAuthorProduction;

    private ImageView apprecite_play;
    private Button apprecite_stop;

    private ListView appreciate_menu_list;
    private LinearLayout menu_container;
    private ImageView more_menu_btn;

    //数据
    private List<AuthorProductionListModel.AuthorProduction> authorProductionList;
    private String iri;

    //接口
    private IProcessService processService;

    //model
    private List<ApprecisteDetailModel.ApprecisteDetail> apprecisteDetails;

    //适配器
    private AppreciateDetailListAdapter appreciateDetailListAdapter;
    private MenuListAdapter menuListAdapter;

    private ImageLoader imageLoader;

    //朗读
    private List<String> synthesisList;
    private VoiceTools voiceTools;
    /**
     * Index into synthesisList of the next segment to speak. It returns to 0 after the last entry,
     * and stopping leaves it unchanged.
     */
    private int indexSynthesis = 0;  //朗读中的顺序

    //获取标签内容的正则
    private static final String REGEX_HTML = "<[^>]+>";
    /**
     * The "\\s*" alternative matches every whitespace run, so delHTMLTag removes all spaces and
     * line breaks inside the text as well.
     */
    private static final String REGEX_SPACE = "\\s*|\t|\r|\n";
    private static final String REGEX_SCRIPT = "<script[^>]*?>[\\s\\S]*?<\\/script>";
    private static final String REGEX_STYLE = "<style[^>]*?>[\\s\\S]*?<\\/style>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        context = this;
        voiceTools = new VoiceTools(this);
        synthesisList = new ArrayList<>();
        content_ListView = (ListView) findViewById(R.id.content_ListView);
        photo = (RoundImageView) findViewById(R.id.photo);
        author_name = (TextView) findViewById(R.id.author_name);
        menu_container = (LinearLayout) findViewById(R.id.menu_container);
        more_menu_btn = (ImageView) findViewById(R.id.more_menu_btn);
        more_menu_btn.setOnClickListener(this);
        countText = (TextView) findViewById(R.id.countText);
        openAuthorProduction = (TextView) findViewById(R.id.openAuthorProduction);
        openAuthorProduction.setOnClickListener(this);

        appreciate_menu_list = (ListView) findViewById(R.id.appreciate_menu_list);
        appreciate_menu_list.setOnItemClickListener(this);

        LinearLayout menu_mark = (LinearLayout) findViewById(R.id.menu_mark);
        menu_mark.setOnClickListener(this);

        apprecite_play = (ImageView) findViewById(R.id.apprecite_play);
        apprecite_play.setOnClickListener(this);
        apprecite_stop = (Button) findViewById(R.id.apprecite_stop);
        apprecite_stop.setOnClickListener(this);

        imageLoader = new ImageLoader(this);

        Intent intent = getIntent();
        // The IRI is this page's only input, and both requests and the works link use it.
        iri = intent.getStringExtra("iri");

        processService = new ProcessService(this);

        // Both requests start before apprecisteDetails and the adapters exist. Their callbacks are
        // posted to the main thread by observeOn, so they run only after onCreate has set those
        // fields. The two responses touch different state, so they may arrive in either order.
        getAuthorProductionList(iri);
        getAuthorDetail(iri);
        apprecisteDetails = new ArrayList<>();
        appreciateDetailListAdapter = new AppreciateDetailListAdapter(context, apprecisteDetails);
        menuListAdapter = new MenuListAdapter(context, apprecisteDetails);
        appreciate_menu_list.setAdapter(menuListAdapter);
        content_ListView.setAdapter(appreciateDetailListAdapter);
    }

    private void getAuthorDetail(String iri) {
        processService.getAuthorDetail(iri).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApprecisteDetailModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure only writes a log line. The lists stay empty and nothing is
                        // queued for reading, so play does nothing.
                        Log.i(TAG, "onError: ");
                    }

                    @Override
                    public void onNext(ApprecisteDetailModel apprecisteDetailModel) {
                        apprecisteDetails.clear();
                        //获取到数据updateData
                        for(int i=0;i<apprecisteDetailModel.getInfo().size();i++){
                            // Rows without content are dropped here, so every row kept below has a
                            // content value.
                            if(apprecisteDetailModel.getInfo().get(i).getContent() != null) {
                                apprecisteDetails.add(apprecisteDetailModel.getInfo().get(i));
                            }
                        }
                        // Must run before the notify calls and the reading setup. It removes the
                        // photo and name rows from the shared list, so neither list shows them and
                        // getSynthesisText does not queue them.
                        setPropertyValue();
                        appreciateDetailListAdapter.notifyDataSetChanged();
                        menuListAdapter.notifyDataSetChanged();
                        // The name from author_name becomes the first reading segment, followed by
                        // the remaining rows' labels and texts.
                        synthesisList.add(author_name.getText().toString());
                        getSynthesisText();
                    }
                });
    }

    private void getAuthorProductionList(String iri){
        processService.getAuthorProductionList(iri).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AuthorProductionListModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "onError: ");
                    }

                    @Override
                    public void onNext(AuthorProductionListModel authorProductionListModel) {
                        // A null info list shows "0 篇". Otherwise the count is the list size, so
                        // 12 works show "12篇".
                        if(authorProductionListModel != null){
                            authorProductionList = authorProductionListModel.getInfo();
                            if(authorProductionList != null){
                                countText.setText(authorProductionList.size() + "篇");
                            }else{
                                countText.setText("0 篇");
                            }
                        }
                    }
                });
    }

    private void setPropertyValue(){
        // Both lookups remove their row from apprecisteDetails, which is why setPropertyValue
        // precedes the adapter notifications in onNext.
        String photoUrl = getPropertyValue("人物形象");
        if(photoUrl != null){
            photo.setVisibility(View.VISIBLE);
            imageLoader.DisplayImage(photoUrl, photo);
        }else{
            photo.setVisibility(View.GONE);
        }
        author_name.setText(getPropertyValue("姓名"));
    }
    /**
     * 朗读文本集合装配
     */
    private void getSynthesisText(){
        // Every row here has non-null content because of the filter in onNext, so the null check
        // below skips no row. Each row adds two segments: the second '#'-separated field of its
        // property, then its content text. Unlike the poem page, empty content strings are queued
        // too.
        for(int i = 0;i < appreciateDetailListAdapter.getCount();i ++){
            ApprecisteDetailModel.ApprecisteDetail apprecisteDetail = (ApprecisteDetailModel.ApprecisteDetail) appreciateDetailListAdapter.getItem(i);
            synthesisList.add(apprecisteDetail.getProperty().getValue().split("#")[1]);
            if(apprecisteDetail.getContent() != null){
                synthesisList.add(apprecisteDetail.getContent().getValue().toString());
            }
        }
    }

    /**
     * Matches on the text after '#' in each property value, so "a#姓名" matches "姓名". Unlike
     * getPropertyValue in AppreciteActivity there is no break: every matching row is removed, and
     * the content of the last match with non-null content is returned, or "" when none match.
     * Every row with a property must contain '#', or split(...)[1] throws.
     */
    private String getPropertyValue(String property){
        String temp = "";
        if(apprecisteDetails.size() > 0){
            Iterator<ApprecisteDetailModel.ApprecisteDetail> appIter = apprecisteDetails.iterator();
            while(appIter.hasNext()){
                ApprecisteDetailModel.ApprecisteDetail item = appIter.next();
                if(item.getProperty() != null){
                    // Compares only the second '#'-separated field. setPropertyValue uses two
                    // keys: the photo label and the name label.
                    if(item.getProperty().getValue().split("#")[1].equals(property)){
                        if(item.getContent() != null) {
                            temp = item.getContent().getValue();
                        }
                        // The row is removed after its content has been read, through the
                        // iterator, so the walk continues past it.
                        appIter.remove();
                    }
                }
            }
        }
        return temp;
    }

    /**
     * 页面点击事件
     */
    @Override
    public void onClick(View v) {
        // The menu button and the menu_mark area both toggle the jump menu.
        if(v.getId() == R.id.more_menu_btn || v.getId() == R.id.menu_mark){
            if(menu_container.getVisibility() == View.VISIBLE){
                menu_container.setVisibility(View.GONE);
            }else{
                menu_container.setVisibility(View.VISIBLE);
            }
        }else if(v.getId() == R.id.openAuthorProduction){
            Intent intent = new Intent(this, AuthorProductionActivity.class);
            // Passes the same author IRI on to the production list page.
            intent.putExtra("iri",iri);
            startActivity(intent);
        }else if(v.getId() == R.id.apprecite_play){
            startSynthesis();
        }else if(v.getId() == R.id.apprecite_stop){
            // Speech stops and the icon resets, but indexSynthesis keeps its value, so the next
            // play tap resumes at that segment.
            voiceTools.stopSpeaking();
            apprecite_play.setImageDrawable(getResources().getDrawable(R.mipmap.play_blue));
        }
    }

    /**
     * menu 列表点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both adapters wrap apprecisteDetails, so the menu position maps directly onto the
        // content list.
        content_ListView.setSelection(position);
        menu_container.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The activity is finished first, then speech is stopped and the play icon reset.
        super.onBackPressed();

        if(voiceTools != null){
            voiceTools.stopSpeaking();
            apprecite_play.setImageDrawable(getResources().getDrawable(R.mipmap.play_blue));
        }
    }

    /**
     * synthesisList stays empty until the author detail has loaded, so a tap before that, or
     * after the request failed, reads nothing. Each completion advances the index and calls
     * this again until the last segment.
     */
    public void startSynthesis(){
        if(synthesisList.isEmpty()){
            return;
        }
        // Entries are only ever added and the index returns to 0 after the last one, so
        // indexSynthesis stays within the list here.
        String synthesis = delHTMLTag(synthesisList.get(indexSynthesis));
        //合成语音
        voiceTools.startSynthesis(synthesis, new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {
                apprecite_play.setImageDrawable(getResources().getDrawable(R.mipmap.suspend));
            }

            @Override
            public void onBufferProgress(int i, int i1, int i2, String s) {
                Log.i(TAG, "onBufferProgress: "+s);
                Log.i(TAG, "onBufferProgress: "+i);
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
                // With 7 segments, completions move the index from 1 through 6, and the seventh
                // completion sets it to 0 and restores the play icon.
                indexSynthesis ++;
                if(indexSynthesis >= synthesisList.size()){
                    //全部读完，下次从头开始
                    indexSynthesis = 0;
                    apprecite_play.setImageDrawable(getResources().getDrawable(R.mipmap.play_blue));
                }else{
                    startSynthesis();
                }
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {
            }
        });

    }

    /**
     * 去掉内容中的HTML标签
     */
    public static String delHTMLTag(String htmlStr) {
        // Same steps as on the poem page: script and style blocks with their content go first,
        // then remaining tags, then every whitespace character. For example, "<b>静 夜</b>" is read
        // as "静夜".
        Pattern p_script = Pattern.compile(REGEX_SCRIPT, Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll(""); // 过滤script标签

        Pattern p_style = Pattern.compile(REGEX_STYLE, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll(""); // 过滤style标签

        Pattern p_html = Pattern.compile(REGEX_HTML, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll(""); // 过滤html标签

        Pattern p_space = Pattern.compile(REGEX_SPACE, Pattern.CASE_INSENSITIVE);
        Matcher m_space = p_space.matcher(htmlStr);
        htmlStr = m_space.replaceAll(""); // 过滤空格回车标签
        return htmlStr.trim(); // 返回文本字符串
    }
}
