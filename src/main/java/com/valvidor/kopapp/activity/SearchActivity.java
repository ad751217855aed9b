/*
 * Lets the user search poems by a typed or dictated key, with the spinner label choosing how the
 * key is matched, and lists the results page by page. A keyboard search, the last dictation
 * segment and a pull-up load more all go through getSearchResult, which shares pageIndex,
 * isloadMore and listSearch with the list's adapter. A new search resets pageIndex to 0 and clears
 * the list, while load more raises pageIndex and appends the next page. Tapping a result opens an
 * author screen or loads the first appreciation entry for it, stores it and finishes this screen
 * with result 1001.
 */
package com.valvidor.kopapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.valvidor.kopapp.BaseActivity;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.adapter.SearchAdapter;
import com.valvidor.kopapp.business.VoiceTools;
import com.valvidor.kopapp.business.service.IProcessService;
import com.valvidor.kopapp.business.service.ProcessService;
import com.valvidor.kopapp.models.AppreciateModel;
import com.valvidor.kopapp.models.parameters.ApprecisteListMocel;
import com.valvidor.kopapp.models.parameters.SearchModel;
import com.valvidor.kopapp.tools.BaseSharedPref;
import com.valvidor.kopapp.tools.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchActivity extends BaseActivity implements TextView.OnEditorActionListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private EditText search_inputKey;
    private ListView search_listView;
    /**
     * Handed to searchAdapter when it is built; each change made to it in this class is followed
     * by notifyDataSetChanged so the list redraws.
     */
    private List<SearchModel.SearchDetailModel> listSearch;
    private IProcessService processService;
    private SearchAdapter searchAdapter;
    private Context context;
    private Gson gson;
    private BaseSharedPref baseSharedPref;
    private ImageView search_voice;
    private TextView search_loading_text;
    private LinearLayout search_loading;
    private Spinner spinner;
    private VoiceTools voiceTools;
    /**
     * Dictation text for each segment, keyed by the engine's "sn" value. LinkedHashMap keeps
     * insertion order, so joining the values gives the segments in arrival order, and a repeated
     * sn replaces its earlier text without moving it.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();
    private LinearLayout search_voice_loading;
    private TextView search_loading_voice_text;
    private TextView empty_hint;
    private ImageView search_back;
    /**
     * Zero-based page number sent to searchResult: set to 0 by a new search, raised by load more
     * and lowered again when that request fails.
     */
    private int pageIndex = 0;
    private PullToRefreshLayout search_pullRefresh;
    /**
     * Set only in loadMore, so onNext can tell a load-more page apart from a first page and end
     * the footer animation.
     */
    private Boolean isloadMore = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        processService = new ProcessService(this);
        voiceTools = VoiceTools.getInstance(this);
        baseSharedPref=new BaseSharedPref(this);
        // Kept so the anonymous subscribers and listeners below can reach this activity for
        // toasts, broadcasts and starting activities.
        context = this;
        gson = new Gson();
        spinner = (Spinner) findViewById(R.id.spinner2);
        search_voice_loading = (LinearLayout) findViewById(R.id.search_voice_loading);
        search_voice = (ImageView) findViewById(R.id.search_voice);
        search_loading_voice_text = (TextView) findViewById(R.id.search_loading_voice_text);
        empty_hint = (TextView) findViewById(R.id.empty_hint);
        search_voice.setOnClickListener(this);
        listSearch = new ArrayList<>();
        search_pullRefresh = (PullToRefreshLayout) findViewById(R.id.search_pullRefresh);
        search_loading_text = (TextView) findViewById(R.id.search_loading_text);
        search_listView = (ListView) findViewById(R.id.search_listView);
        search_back = (ImageView) findViewById(R.id.search_back);
        search_loading = (LinearLayout) findViewById(R.id.search_loading);

        search_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchAdapter = new SearchAdapter(this, listSearch);
        search_listView.setAdapter(searchAdapter);
        search_listView.setOnItemClickListener(this);
        search_inputKey = (EditText) findViewById(R.id.search_inputKey);
        search_inputKey.setOnEditorActionListener(this);
        // Pull-down refresh only ends its animation and refetches nothing. Pull-up load more asks
        // for the next page of whatever key is in the input field at that moment.
        search_pullRefresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                search_pullRefresh.finishRefresh();
            }

            @Override
            public void loadMore() {
                pageIndex ++;
                isloadMore =true;
                getSearchResult();
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the search action is consumed; any other editor action returns false so the default
        // handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // A new search starts at page 0 with an empty list, so results for an earlier key are
            // not mixed with the new ones.
            pageIndex =0;
            listSearch.clear();
            searchAdapter.notifyDataSetChanged();
            search_loading.setVisibility(View.VISIBLE);
            search_loading_text.setText("努力搜索中，请稍等...");
            getSearchResult();
            InputMethodManager imm = (InputMethodManager) search_inputKey.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard after the request is sent so the results are not covered.
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            handled = true;
        }
        return handled;
    }

    /**
     * Reads the key and the spinner label and passes both to the adapter. With an empty key no
     * request is sent, the list is left as it is and the loading panel and footer are ended.
     */
    private void getSearchResult() {
        String key = search_inputKey.getText().toString();
        empty_hint.setVisibility(View.GONE);
        // The spinner label is read on each call and goes both to the adapter and to the service
        // request.
        String search_type = spinner.getSelectedItem().toString();
        searchAdapter.setSearchType(search_type);
        if (key.length() > 0) {
            searchAdapter.setKey(key);
            // The request runs on a new thread and the callbacks run on the main thread, because
            // every callback changes views.
            processService.searchResult(key,pageIndex,search_type).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<SearchModel>() {
                        @Override
                        public void onCompleted() {
                            // Called after a successful onNext, so the loading panel is hidden on
                            // both the success and the error path.
                            search_loading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.i("", "onError: ");
                            search_loading.setVisibility(View.GONE);
                            search_pullRefresh.finishLoadMore();
                            // The failed page is asked again by the next load more.
                            pageIndex --;
                        }

                        @Override
                        public void onNext(SearchModel searchModel) {
                            search_loading.setVisibility(View.GONE);
                            // An empty page keeps whatever is already listed, ends the load-more
                            // footer and shows the hint and a toast. isloadMore is cleared only
                            // when items arrive.
                            if (searchModel.getInfo().size() > 0) {
                                // Pages accumulate: after page 0 brings 10 items and page 1 brings
                                // 10 more, the list holds 20.
                                listSearch.addAll(searchModel.getInfo());
                                searchAdapter.notifyDataSetChanged();
                                if(isloadMore){
                                    isloadMore =false;
                                    search_pullRefresh.finishLoadMore();
                                }
                            } else {
                                search_pullRefresh.finishLoadMore();
                                empty_hint.setVisibility(View.VISIBLE);
                                Toast toast = Toast.makeText(context, "搜索结果为空,请重新搜索", Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    });
        } else {
            search_loading.setVisibility(View.GONE);
            search_pullRefresh.finishLoadMore();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Shows the loading panel straight away; the author branch hides it at once, and the other
        // two branches leave it to their request callbacks.
        search_loading.setVisibility(View.VISIBLE);
        search_loading_text.setText("正在打开");
        SearchModel.SearchDetailModel search  = (SearchModel.SearchDetailModel) searchAdapter.getItem(position);
       // The item's local name wrapped as "[<name>]", so a local name x becomes "[<x>]". Only the
       // two appreciation lookups use this form; the author screen gets the bare value.
       String iri = "[<" + search.getLocalname().getValue() + ">]";
       String search_type = spinner.getSelectedItem().toString();
        int mode = -1;
         // The spinner label at tap time picks the mode: the three known labels map to 1, 2 and 0.
         // The label is read now, not when the list was loaded.
         switch(search_type){
             case "诗词名称":
                 mode =1;
                 break;
             case "诗词内容":
                 mode=2;
                 break;
             case "诗词作者":
                 mode=0;
                 break;
         }

        switch (mode) {
            case 0://搜索作者
                search_loading.setVisibility(View.GONE);
                // Opens the author screen with the bare local name as "iri" and the author value
                // as "author" and does not finish this activity.
                Intent intent = new Intent(this, AuthorDetailActivity.class);
                intent.putExtra("iri", search.getLocalname().getValue());
                intent.putExtra("author", search.getAuthor().getValue());
                context.startActivity(intent);
                break;
            case 1:
                 getSearchResultByName(iri);
                break;
            case 2:
                getSearchResultByContent(iri);
                break;

        }
    }

    /**
     * Loads the appreciation list for iri and uses only the first entry. It saves that entry as
     * JSON under "learn", sets currentFollow, sends the "com.valvidor.follow" broadcast, then
     * finishes with 1001. A null or empty result only hides the loading panel.
     */
    private void getSearchResultByName(String iri) {
        processService.getAppreciateList(iri).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApprecisteListMocel>() {
                    @Override
                    public void onCompleted() {

                        search_loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("", "onError: ");
                        search_loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(ApprecisteListMocel apprecisteListMocel) {
                        if (apprecisteListMocel != null && apprecisteListMocel.getInfo() != null && apprecisteListMocel.getInfo().size() > 0) {
                            ApprecisteListMocel.ApprecisteMocel item = apprecisteListMocel.getInfo().get(0);
                            AppreciateModel appreciate = new AppreciateModel();
                            appreciate.setTitle(item.getPoemname().getValue());
                            // Keeps only the text after the last '#', so "ns#Tang" gives "Tang";
                            // with no '#', lastIndexOf returns -1 and the whole value is kept.
                            appreciate.setDynasty(item.getDynasty().getValue().substring(item.getDynasty().getValue().lastIndexOf("#") + 1, item.getDynasty().getValue().length()));
                            // An entry without an author name gets a fixed placeholder author, and
                            // one without a word name gets an empty string.
                            if (item.getAuthorname() != null) {
                                appreciate.setAuthor(item.getAuthorname().getValue());
                            } else {
                                appreciate.setAuthor("佚名");
                            }
                            appreciate.setContent(item.getOriginal().getValue());
                            appreciate.setUrl(item.getLocalname().getValue());
                            appreciate.setWordname(item.getWordname() == null ? "" : item.getWordname().getValue());
                            // The model is serialized with Gson, and the same JSON string is both
                            // saved under "learn" and assigned to currentFollow.
                            String learn = gson.toJson(appreciate);
                            baseSharedPref.saveSharedPrefString("learn",learn);
                            currentFollow =learn;
                            Intent intent = new Intent();
                            intent.setAction("com.valvidor.follow");
                            // The broadcast is sent before this screen finishes, so receivers can
                            // read the value just saved.
                            context.sendBroadcast(intent);
                            search_loading.setVisibility(View.GONE);
                            // The result code is set before finish so the caller receives 1001.
                            setResult(1001);
                            finish();
                        }
                    }
                });
    }

    /**
     * Runs the same steps as getSearchResultByName on the same iri: the content mode takes this
     * path and the name mode takes the other, and both build the same AppreciateModel from the
     * first entry, save it, broadcast and finish with 1001.
     */
    private void getSearchResultByContent(String iri) {

        processService.getAppreciateList(iri).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApprecisteListMocel>() {
                    @Override
                    public void onCompleted() {

                        search_loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("", "onError: ");
                        search_loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(ApprecisteListMocel apprecisteListMocel) {
                        if (apprecisteListMocel != null && apprecisteListMocel.getInfo() != null && apprecisteListMocel.getInfo().size() > 0) {
                            ApprecisteListMocel.ApprecisteMocel item = apprecisteListMocel.getInfo().get(0);
                            AppreciateModel appreciate = new AppreciateModel();
                            appreciate.setTitle(item.getPoemname().getValue());
                            // Same trimming as in getSearchResultByName: only the text after the
                            // last '#' of the dynasty value is kept.
                            appreciate.setDynasty(item.getDynasty().getValue().substring(item.getDynasty().getValue().lastIndexOf("#") + 1, item.getDynasty().getValue().length()));
                            if (item.getAuthorname() != null) {
                                appreciate.setAuthor(item.getAuthorname().getValue());
                            } else {
                                appreciate.setAuthor("佚名");
                            }
                            appreciate.setContent(item.getOriginal().getValue());
                            appreciate.setUrl(item.getLocalname().getValue());
                            appreciate.setWordname(item.getWordname() == null ? "" : item.getWordname().getValue());
                            String learn = gson.toJson(appreciate);
                            baseSharedPref.saveSharedPrefString("learn",learn);
                            currentFollow =learn;
                            Intent intent = new Intent();
                            intent.setAction("com.valvidor.follow");
                            context.sendBroadcast(intent);
                            search_loading.setVisibility(View.GONE);

                            setResult(1001);
                            finish();

                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_voice) {
            // Before dictation starts it hides the hint and the keyboard, empties the input and
            // forgets the segments of any earlier dictation, so the new text is not joined to old
            // text.
            empty_hint.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) search_inputKey.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            search_inputKey.setText(null);
            mIatResults.clear();
            search_voice_loading.setVisibility(View.VISIBLE);
            search_loading_voice_text.setText("正在识别");
            // Of these callbacks only onEndOfSpeech and onResult act; the volume, begin, error and
            // event callbacks are empty.
            voiceTools.startDictation(new RecognizerListener() {
                @Override
                public void onVolumeChanged(int i, byte[] bytes) {

                }

                @Override
                public void onBeginOfSpeech() {

                }

                @Override
                public void onEndOfSpeech() {
                    // End of speech resets paging and clears the list ahead of the search that the
                    // last result segment starts, and it hides the voice panel.
                    pageIndex =0;
                    listSearch.clear();
                    searchAdapter.notifyDataSetChanged();
                    search_voice_loading.setVisibility(View.GONE);
                }

                @Override
                public void onResult(RecognizerResult recognizerResult, boolean b) {
                    JSONObject resultJson = null;
                    try {
                        resultJson = new JSONObject(recognizerResult.getResultString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // "ls" marks the last segment. Only segments before it update the input field;
                    // the last one searches for the dictated text.
                    Boolean isEnd = resultJson.optBoolean("ls");
                    if (!isEnd) {
                        // printResult returns all the stored segments joined, so the field shows
                        // the whole text dictated so far rather than only the latest piece.
                        String message = printResult(recognizerResult);
                        search_inputKey.setText(message);
                    } else {
                        // Goes through the keyboard search path, which resets paging and starts
                        // the search; the null KeyEvent is never read there.
                        onEditorAction(search_inputKey, EditorInfo.IME_ACTION_SEARCH, null);
                    }
                }

                @Override
                public void onError(SpeechError speechError) {

                }

                @Override
                public void onEvent(int i, int i1, int i2, Bundle bundle) {

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
            setResult(RESULT_CANCELED);
    }

    /**
     * Extracts the segment's text with JsonParser, stores it under its "sn" unless the "ls" flag
     * marks it as last, then returns every stored segment joined in arrival order. For example,
     * segments with sn 1 and 2 holding "hello" and " world" give "hello world".
     */
    private String printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        Boolean isEnd = false;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
            isEnd = resultJson.optBoolean("ls");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!isEnd) {
            mIatResults.put(sn, text);
        }
        // The key set of the LinkedHashMap iterates in insertion order, which keeps the segments
        // in spoken order.
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        return resultBuffer.toString();
    }
}
