/*
 * Shows one poem's detail page. Title, author, dynasty and an optional body come from the
 * launching intent, and the appreciation rows are then fetched asynchronously into a content list
 * and a jump menu. Both lists' adapters wrap the same apprecisteDetails list, so the fetch
 * callback fills that list once and notifies both. A shared synthesisList collects every text to
 * be read aloud, in display order. startSynthesis speaks it one entry per speech job, chaining
 * each job through the synthesizer's completion callback. A tap on the author line opens the
 * author page with an IRI built from the author name.
 */
package com.valvidor.kopapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.valvidor.kopapp.BaseActivity;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.adapter.AppreciateDetailListAdapter;
import com.valvidor.kopapp.adapter.MenuListAdapter;
import com.valvidor.kopapp.business.VoiceTools;
import com.valvidor.kopapp.business.service.IProcessService;
import com.valvidor.kopapp.business.service.ProcessService;
import com.valvidor.kopapp.models.parameters.ApprecisteDetailModel;
import com.valvidor.kopapp.models.parameters.ApprecisteListMocel;
import com.valvidor.kopapp.tools.BaseSharedPref;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppreciteActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private String TAG = "AppreciteActivity";
    private Context context;

    private TextView news_title;
    private TextView appreciate_detail_author;
    private TextView appreciate_body;
    private ImageView apprecite_play;
    private ListView content_ListView;
    private ListView appreciate_menu_list;
    private LinearLayout menu_container;
    private ImageView more_menu_btn;
    private Button apprecite_stop;

    //接口
    private IProcessService iProcessService;
    /**
     * processService serves the detail fetch in onCreate and iProcessService serves
     * getContentDetail; onCreate creates each as its own ProcessService instance.
     */
    private IProcessService processService;

    //内容
    private String url;
    /**
     * When present, wordName is prefixed to the title before the title is shown and queued for
     * reading.
     */
    private String wordName;
    private String title;
    private String content;
    private String author;
    private String dynasty;

    //model
    private List<ApprecisteDetailModel.ApprecisteDetail> apprecisteDetails;
    //适配器
    private AppreciateDetailListAdapter appreciateDetailListAdapter;
    private MenuListAdapter menuListAdapter;
    //公用
    private Gson gson;
    private BaseSharedPref baseSharedPref;
    //朗读
    private List<String> synthesisList;
    private VoiceTools voiceTools;
    /**
     * Index into synthesisList of the segment to speak next. It advances on each completion and
     * returns to 0 after the last entry; the stop button does not reset it.
     */
    private int indexSynthesis = 0;  //朗读中的顺序

    //获取标签内容的正则
    private static final String REGEX_HTML = "<[^>]+>";
    /**
     * The "\\s*" alternative matches every run of whitespace, so delHTMLTag removes all spaces and
     * line breaks, not only leading or trailing ones. The empty matches it also produces replace
     * nothing.
     */
    private static final String REGEX_SPACE = "\\s*|\t|\r|\n";
    private static final String REGEX_SCRIPT = "<script[^>]*?>[\\s\\S]*?<\\/script>";
    private static final String REGEX_STYLE = "<style[^>]*?>[\\s\\S]*?<\\/style>";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apprecite);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        context = this;
        baseSharedPref = new BaseSharedPref(this);
        gson = new Gson();
        voiceTools = new VoiceTools(context);
        iProcessService = new ProcessService(context);

        synthesisList = new ArrayList<>();

        news_title = (TextView) findViewById(R.id.news_title);
        appreciate_body = (TextView) findViewById(R.id.appreciate_body);
        content_ListView = (ListView) findViewById(R.id.content_ListView);
        appreciate_detail_author = (TextView) findViewById(R.id.appreciate_detail_author);
        menu_container = (LinearLayout) findViewById(R.id.menu_container);
        more_menu_btn = (ImageView) findViewById(R.id.more_menu_btn);
        more_menu_btn.setOnClickListener(this);
        apprecite_play = (ImageView) findViewById(R.id.apprecite_play);
        apprecite_play.setOnClickListener(this);
        apprecite_stop = (Button) findViewById(R.id.apprecite_stop);
        apprecite_stop.setOnClickListener(this);

        LinearLayout menu_mark = (LinearLayout) findViewById(R.id.menu_mark);
        menu_mark.setOnClickListener(this);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        wordName = intent.getStringExtra("wordName");
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        author = intent.getStringExtra("author");
        dynasty = intent.getStringExtra("dynasty");

        appreciate_detail_author.setText(author + "  (" + dynasty + ")");
        appreciate_detail_author.setOnClickListener(this);

        appreciate_menu_list = (ListView) findViewById(R.id.appreciate_menu_list);
        appreciate_menu_list.setOnItemClickListener(this);
        processService = new ProcessService(this);

        // The intent body is shown at once only when the intent supplies one; a non-empty body
        // from the server replaces it later in onNext.
        if (content != null) {
            setAppreciateContent(content);
        }

        // With a wordName of "A" and a title of "B", the shown and read title becomes "AB". This
        // runs before title is queued for reading below.
        title = wordName != null ? wordName + title : title;
        news_title.setText(title);

        // The request starts before apprecisteDetails and the adapters below exist. This works
        // because observeOn(mainThread) posts onNext to the main thread, which runs it only after
        // onCreate returns.
        getAppreciateDetail(url);

        //朗读集合装配
        synthesisList.add(title);
        synthesisList.add(author);
        synthesisList.add(dynasty);

        apprecisteDetails = new ArrayList<>();
        appreciateDetailListAdapter = new AppreciateDetailListAdapter(context, apprecisteDetails);
        menuListAdapter = new MenuListAdapter(context, apprecisteDetails);
        appreciate_menu_list.setAdapter(menuListAdapter);
        content_ListView.setAdapter(appreciateDetailListAdapter);

    }

    private void setAppreciateContent(String content) {
        appreciate_body.setText(content);
    }

    private void getAppreciateDetail(String iri) {
        // The network call runs on a new thread and results are delivered on the main thread, so
        // the callbacks can touch views and the adapters' list directly.
        processService.getAppreciateDetail(iri).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApprecisteDetailModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure a short notice shows. The intent body, if any, stays on
                        // screen, and only title, author and dynasty remain queued for reading.
                        Log.i(TAG, "onError: ");
                        Toast.makeText(context, "获取数据失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ApprecisteDetailModel apprecisteDetailModel) {
                        // clear followed by addAll replaces the rows in place, keeping the same
                        // list object that both adapters hold.
                        apprecisteDetails.clear();
                        //获取到数据updateData
                        apprecisteDetails.addAll(apprecisteDetailModel.getInfo());

                        // Takes the "KOP内容" row out of the shared list. Its property value is
                        // matched whole and contains no '#', so it must be gone before
                        // getSynthesisText splits every remaining property on '#', and before
                        // both adapters are notified.
                        content = getPropertyValue("KOP内容");
                        appreciateDetailListAdapter.notifyDataSetChanged();
                        menuListAdapter.notifyDataSetChanged();

                        // getPropertyValue returns "" when no such row exists. In that case the
                        // intent body stays shown and nothing is queued for it.
                        if (content.length() > 0) {
                            setAppreciateContent(content);
                            //加入朗读集合
                            synthesisList.add(content);
                        }

                        // Runs after the body is queued. The reading order is therefore title,
                        // author, dynasty, body, then each detail row's label and text.
                        getSynthesisText();

                    }
                });
    }

    /**
     * Wraps the integer id as "[<id>]" for the list query and shows the original text of the first
     * returned item in the body view. A null info list shows the same notice as a request failure.
     */
    private void getContentDetail(int iri) {
        iProcessService.getAppreciateList("[<" + iri + ">]").subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApprecisteListMocel>() {
                    /**
                     * 用户请求完成
                     */
                    @Override
                    public void onCompleted() {

                    }

                    /**
                     * 用户获取数据失败
                     *
                     * @param e 异常
                     */
                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(context, "获取数据失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    /**
                     * 用户获取数据成功
                     *
                     * @param apprecisteListMocel 返回数据
                     */
                    @Override
                    public void onNext(ApprecisteListMocel apprecisteListMocel) {
                        if (apprecisteListMocel.getInfo() != null) {
                            ApprecisteListMocel.ApprecisteMocel apprecisteMocel = apprecisteListMocel.getInfo().get(0);
                            setAppreciateContent(apprecisteMocel.getOriginal().getValue());
                        } else {
                            Toast.makeText(context, "获取数据失败,请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 页面点击事件
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.appreciate_detail_author) {
            Intent intent = new Intent(this, AuthorDetailActivity.class);
            // The author IRI is a fixed prefix, then '#', then the author name.
            // AuthorDetailActivity passes it to both of its requests.
            intent.putExtra("iri", "http://www.valvidor.com/20171016141734/古诗词实例#" + author);
            intent.putExtra("author", author);
            context.startActivity(intent);
        }else if(v.getId() == R.id.more_menu_btn || v.getId() == R.id.menu_mark){
            // The menu button and the menu_mark area both toggle the same container between
            // visible and gone.
            if(menu_container.getVisibility() == View.VISIBLE){
                menu_container.setVisibility(View.GONE);
            }else{
                menu_container.setVisibility(View.VISIBLE);
            }
        }else if(v.getId() == R.id.apprecite_play){
            startSynthesis();
        }else if(v.getId() == R.id.apprecite_stop){
            // Only speech is stopped and the icon reset. indexSynthesis keeps its value, so the
            // next play tap starts from that segment.
            voiceTools.stopSpeaking();
            apprecite_play.setImageDrawable(getResources().getDrawable(R.mipmap.play_blue));
        }
    }

    public void startSynthesis(){
        // synthesisList already holds the three entries added in onCreate before any tap can
        // arrive, so index 0 exists here. Each entry has its markup and whitespace removed before
        // synthesis.
        String synthesis = delHTMLTag(synthesisList.get(indexSynthesis));
        //合成语音
        voiceTools.startSynthesis(synthesis, new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {
                apprecite_play.setImageDrawable(getResources().getDrawable(R.mipmap.suspend));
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
                // The next segment starts only after the previous one has finished, so segments
                // are spoken one at a time. For 5 entries, completions move the index to 1, 2, 3
                // and 4; the fifth completion resets it to 0 and restores the play icon.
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
     * menu 列表点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both adapters are built on apprecisteDetails, so a menu position is used directly as the
        // content list position before the menu is hidden.
        content_ListView.setSelection(position);
        menu_container.setVisibility(View.GONE);
    }

    /**
     * 朗读文本集合装配
     */
    private void getSynthesisText(){
        // Walks the rows through the adapter, which shares apprecisteDetails, so the "KOP内容" row
        // removed earlier is not visited. Each row adds the second '#'-separated field of its
        // property, e.g. "x#注释" adds "注释". It then adds the row's content text when that text is
        // non-empty.
        for(int i = 0;i < appreciateDetailListAdapter.getCount();i ++){
            ApprecisteDetailModel.ApprecisteDetail apprecisteDetail = (ApprecisteDetailModel.ApprecisteDetail) appreciateDetailListAdapter.getItem(i);
            synthesisList.add(apprecisteDetail.getProperty().getValue().split("#")[1]);
            if(apprecisteDetail.getContent() != null && apprecisteDetail.getContent().getValue().length() > 0){
                synthesisList.add(apprecisteDetail.getContent().getValue());
            }

        }
    }

    /**
     * 去掉内容中的HTML标签
     */
    public static String delHTMLTag(String htmlStr) {
        // Whole script and style blocks, content included, are removed first, because the general
        // tag pattern would strip only their tags and leave the code text. All remaining tags go
        // next, then all whitespace. For example, "<p>床前 明月光</p>\n" becomes "床前明月光". The patterns
        // are compiled on every call.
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

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes the activity first; speech is then stopped and the play
        // icon reset.
        super.onBackPressed();

        if(voiceTools != null){
            voiceTools.stopSpeaking();
            apprecite_play.setImageDrawable(getResources().getDrawable(R.mipmap.play_blue));
        }
    }

    /**
     * Finds the first row whose whole property value equals the argument, removes it from the
     * shared list and returns its content. It returns "" when the list is empty, no row matches,
     * or the matching row has no content. Removal goes through the iterator, which avoids a
     * ConcurrentModificationException during the walk, and break ends the walk after the first
     * match.
     */
    private String getPropertyValue(String property){
        String temp = "";

        if(apprecisteDetails.size() > 0){
            Iterator<ApprecisteDetailModel.ApprecisteDetail> appIter = apprecisteDetails.iterator();
            while(appIter.hasNext()){
                ApprecisteDetailModel.ApprecisteDetail item = appIter.next();
                if(item.getProperty() != null){
                    if(item.getProperty().getValue().equals(property)){
                        appIter.remove();
                        if(item.getContent() != null){
                            temp = item.getContent().getValue();
                        }
                        break;
                    }
                }
            }
        }
        return temp;
    }
}
