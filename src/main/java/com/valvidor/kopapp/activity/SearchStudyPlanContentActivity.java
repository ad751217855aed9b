/*
 * Lets the user search study-plan content by key, tick results and hand them back to the calling
 * screen as a JSON list in the result Intent with code 1001. A search starts from the keyboard
 * search action or from the add_studyplan_content view and fills listSearch, which the adapter
 * shows and whose checked flags the adapter's callback updates. Tapping a row returns only that
 * item. The submit view opens a panel with two checkboxes, and confirming there returns every
 * ticked item with those two flags copied onto it.
 */
package com.valvidor.kopapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.adapter.SearchContentAdapter;
import com.valvidor.kopapp.business.service.StudyPlanImpl;
import com.valvidor.kopapp.business.service.StudyPlanService;
import com.valvidor.kopapp.callbackinterface.ICheckedCallBack;
import com.valvidor.kopapp.models.RandomStudyPlanModel;
import com.valvidor.kopapp.models.ResultDataModel;
import com.valvidor.kopapp.tools.UserInfoTool;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchStudyPlanContentActivity extends AppCompatActivity implements TextView.OnEditorActionListener,AdapterView.OnItemClickListener,View.OnClickListener{
    private EditText search_inputKey;
    private ListView search_listView;
    private List<RandomStudyPlanModel> listSearch;
    private SearchContentAdapter searchAdapter;
    private Context context;
    private TextView back_btn;
    private TextView add_studyplan_content;
    private LinearLayout search_empty;
    private FrameLayout list_frame;
    private LinearLayout search_load;
    private TextView search_submit;
    private UserInfoTool userInfoTool;
    private StudyPlanImpl studyPlan;
    private int pageIndex = 0;
    private TextView poem_prefix;
    private TextView poem_title;
    private CheckBox memory_checkbox;
    private CheckBox comprehend_checkbox;
    private LinearLayout setIssue_container;
    private Button setIssue_submit;
    private Button setIssue_cancel;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sreach_study_plan_content);
        context=this;
        userInfoTool = new UserInfoTool(this);
        studyPlan = new StudyPlanService(context);
        listSearch = new ArrayList<>();
        // position is used as an index into listSearch. The only guard is that the list is non-empty.
        searchAdapter = new SearchContentAdapter(this, listSearch, new ICheckedCallBack() {
            @Override
            public void check(int position, Boolean isCheck)
            {
                if (listSearch.size() > 0) {
                    listSearch.get(position).setChecked(isCheck);
                    searchAdapter.notifyDataSetChanged();
                }
            }
        });
        // The adapter's search type is fixed to "plan" for this screen.
        searchAdapter.setSearchType("plan");
        search_inputKey = (EditText)findViewById(R.id.search_inputKey);
        search_inputKey.setOnEditorActionListener(this);
        search_listView = (ListView)findViewById(R.id.search_listView);
        search_listView.setAdapter(searchAdapter);
        search_listView.setOnItemClickListener(this);
        back_btn = (TextView)findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        add_studyplan_content = (TextView)findViewById(R.id.add_studyplan_content);
        add_studyplan_content.setOnClickListener(this);
        search_empty = (LinearLayout)findViewById(R.id.search_empty);
        // The empty view stays hidden until a search comes back with nothing.
        search_empty.setVisibility(View.GONE);
        list_frame  = (FrameLayout)findViewById(R.id.list_frame);
        search_load  = (LinearLayout)findViewById(R.id.search_load);
        search_submit =(TextView)findViewById(R.id.search_submit);
        search_submit.setOnClickListener(this);
        poem_prefix = (TextView)findViewById(R.id.poem_prefix);
        poem_title = (TextView)findViewById(R.id.poem_title);
        memory_checkbox = (CheckBox)findViewById(R.id.memory_checkbox);
        comprehend_checkbox = (CheckBox)findViewById(R.id.comprehend_checkbox);
        setIssue_container = (LinearLayout)findViewById(R.id.setIssue_container);
        setIssue_submit = (Button)findViewById(R.id.setIssue_submit);
        setIssue_submit.setOnClickListener(this);
        setIssue_cancel = (Button)findViewById(R.id.setIssue_cancel);
        setIssue_cancel.setOnClickListener(this);
    }
    private void getSearchResult() {
        String key = search_inputKey.getText().toString();
        // An empty key only shows a toast; no request is sent and the views stay as they are.
        if (key.length() > 0) {
            searchAdapter.setKey(key);
            // The list frame and the loader are shown and the empty view is hidden before the
            // request is sent.
            list_frame.setVisibility(View.VISIBLE);
            search_load.setVisibility(View.VISIBLE);
            search_empty.setVisibility(View.GONE);
            studyPlan.searchStudyPlanContent(key).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ResultDataModel<List<RandomStudyPlanModel>>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(context,"搜索失败，请稍后重试",Toast.LENGTH_SHORT).show();
                            search_load.setVisibility(View.GONE);
                        }

                        @Override
                        public void onNext(ResultDataModel<List<RandomStudyPlanModel>> listResultDataModel) {
                            // Success needs status 0 and a non-null, non-empty data list; any
                            // other response is treated as an empty result.
                            if(listResultDataModel.getStatus()==0 && listResultDataModel.getData()!=null && listResultDataModel.getData().size()>0){
                                // Cleared again here so the new results replace the old list
                                // rather than adding to it.
                                listSearch.clear();
                                search_load.setVisibility(View.GONE);
                                search_submit.setVisibility(View.VISIBLE);
                                listSearch.addAll(listResultDataModel.getData());
                                // Every new item starts unchecked, so the flags read by
                                // getCheckedItem come only from ticks made after this search.
                                for(int i = 0 ;i<listSearch.size();i++){
                                    listSearch.get(i).setChecked(false);
                                }
                                searchAdapter.notifyDataSetChanged();
                            }else{
                                Toast.makeText(context,"搜索结果为空",Toast.LENGTH_SHORT).show();
                                search_empty.setVisibility(View.VISIBLE);
                                search_submit.setVisibility(View.GONE);
                                list_frame.setVisibility(View.GONE);
                            }
                        }
                    });

        }else{
            Toast.makeText(context,"搜索内容不能为空",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Only the keyboard path clears the list before searching; the add_studyplan_content
            // path keeps the old rows until a successful response replaces them.
            listSearch.clear();
            searchAdapter.notifyDataSetChanged();
            getSearchResult();
            InputMethodManager imm = (InputMethodManager) search_inputKey.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            handled = true;
        }
        return handled;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped item is wrapped in a one-element list, so the caller gets the same JSON list
        // format as from the submit path.
        List<RandomStudyPlanModel> rspl = new ArrayList<>();
        rspl.add( listSearch.get(position));
        Intent mIntent = new Intent();
        mIntent.putExtra("content",new Gson().toJson(rspl));
        setResult(1001,mIntent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.back_btn){
            finish();
        }else if(v.getId()==R.id.add_studyplan_content){
            getSearchResult();
        }else if(v.getId()==R.id.search_submit){
            // This only shows the panel with the two checkboxes; nothing is returned until
            // setIssue_submit is pressed.
            setIssue_container.setVisibility(View.VISIBLE);

        }
        else if(v.getId()==R.id.setIssue_submit){
            // The checked items are taken from the adapter's searchList, not from listSearch.
            List<RandomStudyPlanModel> rspl = getCheckedItem( searchAdapter.searchList);
            Intent mIntent = new Intent();
            mIntent.putExtra("content",new Gson().toJson(rspl));
            setResult(1001,mIntent);
            finish();
        }else if(v.getId()==R.id.setIssue_cancel){
            setIssue_container.setVisibility(View.GONE);
        }
    }
    /**
     * Keeps the items whose checked flag is non-null and true and copies the memory and comprehend
     * checkbox states onto each kept item. For example, three items flagged true, null and false
     * give a one-item list, and with none ticked the list is empty and serializes as "[]".
     */
    private List<RandomStudyPlanModel> getCheckedItem(List<RandomStudyPlanModel> searchList){
        List<RandomStudyPlanModel> list = new ArrayList<>();
        for(int i = 0;i<searchList.size();i++){
            if(searchList.get(i).getChecked() !=null &&  searchList.get(i).getChecked() ){
                searchList.get(i).setExistMemory(memory_checkbox.isChecked());
                searchList.get(i).setExistComprehend(comprehend_checkbox.isChecked());
                list.add(searchList.get(i));
            }
        }
        return  list;
    }
}
