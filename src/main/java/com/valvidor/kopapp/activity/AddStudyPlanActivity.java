/*
 * Builds a new study plan from a list of poems. On create it loads random recommendations for the
 * logged-in user into the shared list that the adapter shows. The user can add items picked on a
 * search screen, delete items through the adapter's callback, and set each item's memory and
 * comprehend flags in a popup panel. The plan name is typed in a panel and echoed to a label.
 * Confirming in a dialog sends the name, the user id and every item's flags to the study plan
 * service. Both network calls run on a new thread and deliver their results on the main thread,
 * where the list and views are changed.
 */
package com.valvidor.kopapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.adapter.AddStudyPlanListAdapter;
import com.valvidor.kopapp.business.service.StudyPlanImpl;
import com.valvidor.kopapp.business.service.StudyPlanService;
import com.valvidor.kopapp.callbackinterface.IDeleteCallBack;
import com.valvidor.kopapp.models.AddStudyPlanListViewModel;
import com.valvidor.kopapp.models.NewStudyPanleResultModel;
import com.valvidor.kopapp.models.RandomStudyPlanModel;
import com.valvidor.kopapp.models.ResultDataModel;
import com.valvidor.kopapp.models.parameters.NewStudyPlanPar;
import com.valvidor.kopapp.tools.UserInfoTool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the click listener for every button and as the list's item-click listener, choosing
 * the action by view id.
 */
public class AddStudyPlanActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Button addSubmit;

    private TextView studyPlanNameText;

    private LinearLayout setStudyPlan_container;

    private Button updateStudyPlanName;

    private CheckBox memory_checkbox;

    private CheckBox comprehend_checkbox;

    private LinearLayout setIssue_container;

    private EditText studyplan_name;

    private TextView add_studyplan_submit;

    private TextView add_studyplan;

    private ListView studyplan_list;

    private Button setIssue_submit;

    private Button setIssue_cancel;

    private UserInfoTool userInfoTool;

    /**
     * Declared as StudyPlanImpl and assigned a StudyPlanService in onCreate; both the
     * recommendation load and plan creation go through it.
     */
    private StudyPlanImpl studyPlan;

    //返回按钮
    private TextView back_btn;

    //选择的列表位置
    private int currentSelectPosition;

    //配置问题弹层PoemPrefix
    private TextView poem_prefix;

    //配置问题弹层PoemTitle
    private TextView poem_title;

    private AddStudyPlanListAdapter addStudyPlanListAdapter;

    /**
     * The same list instance is handed to the adapter, so every in-place change here must be
     * followed by notifyDataSetChanged for the ListView to redraw.
     */
    private List<AddStudyPlanListViewModel> list;

    private Context context;

    /**
     * Order matters: views are looked up before listeners are attached, and the recommendation
     * request is fired last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_study_plan);
        context = this;
        //初始化
        studyPlan = new StudyPlanService(this);
        userInfoTool = new UserInfoTool(this);
        // Every view field is null until this runs, so it must come before any setOnClickListener
        // call.
        initControl();
        addSubmit.setOnClickListener(this);
        updateStudyPlanName.setOnClickListener(this);
        list = new ArrayList<>();
        // The adapter's delete callback supplies a content id and an id; only the id is used to
        // match list entries.
        addStudyPlanListAdapter = new AddStudyPlanListAdapter(list, this, new IDeleteCallBack() {
            @Override
            public void delete(String contentid, String id) {
                deleteListItem(id);
            }
        });
        studyplan_list.setAdapter(addStudyPlanListAdapter);
        add_studyplan.setOnClickListener(this);
        add_studyplan_submit.setOnClickListener(this);
        // The request is asynchronous, so the list stays empty until the response arrives on the
        // main thread.
        getStudyPlanByRandom();
        // The flag-editing panel stays hidden until a list item is tapped.
        setIssue_container.setVisibility(View.GONE);
        studyplan_list.setOnItemClickListener(this);
        setIssue_submit.setOnClickListener(this);
        setIssue_cancel.setOnClickListener(this);
        back_btn.setOnClickListener(this);
    }

    //初始化页面元素
    public void initControl() {
        addSubmit = (Button) findViewById(R.id.addSubmit_btn);
        poem_prefix = (TextView) findViewById(R.id.poem_prefix);
        poem_title = (TextView) findViewById(R.id.poem_title);
        memory_checkbox = (CheckBox) findViewById(R.id.memory_checkbox);
        comprehend_checkbox = (CheckBox) findViewById(R.id.comprehend_checkbox);
        setIssue_container = (LinearLayout) findViewById(R.id.setIssue_container);
        studyplan_name = (EditText) findViewById(R.id.studyplan_name);
        add_studyplan_submit = (TextView) findViewById(R.id.add_studyplan_submit);
        add_studyplan = (TextView) findViewById(R.id.add_studyplan);
        studyplan_list = (ListView) findViewById(R.id.studyplan_list);
        studyPlanNameText = (TextView) findViewById(R.id.study_plan_name_text);
        setStudyPlan_container = (LinearLayout) findViewById(R.id.setStudyPlan_container);
        updateStudyPlanName = (Button) findViewById(R.id.update_study_plan_name);
        setIssue_submit = (Button) findViewById(R.id.setIssue_submit);
        setIssue_cancel = (Button) findViewById(R.id.setIssue_cancel);
        back_btn = (TextView) findViewById(R.id.back_btn);
    }

    //删除列表项
    private void deleteListItem(String id) {
        if (list.size() > 0) {
            Iterator<AddStudyPlanListViewModel> iterator = list.iterator();
            while (iterator.hasNext()) {
                AddStudyPlanListViewModel studyPlanDetailContent = iterator.next();
                if (studyPlanDetailContent.getId().equals(id)) {
                    // Removing through the iterator keeps the loop valid; list.remove here would
                    // cause a ConcurrentModificationException on the next call to next.
                    iterator.remove();
                }
            }
            addStudyPlanListAdapter.notifyDataSetChanged();
        }
    }

    //单击事件
    @Override
    public void onClick(View v) {
        // Confirms the name panel: hides it, closes the soft keyboard and copies the typed text to
        // the label.
        if (v.getId() == R.id.addSubmit_btn) {
            setStudyPlan_container.setVisibility(View.GONE);
            // getCurrentFocus returns null when no view has focus; any exception while hiding the
            // keyboard is swallowed so the label is still updated.
            try {
                ((InputMethodManager) studyplan_name.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(
                                getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
            }
            // Shows the typed name on the label; newStudyPlan sends the edit field's text itself.
            studyPlanNameText.setText(studyplan_name.getText());
        } else if (v.getId() == R.id.update_study_plan_name) {
            // Reopens the name panel so the name can be edited again.
            setStudyPlan_container.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.add_studyplan_submit) {
            // Checks the edit field, whose text newStudyPlan sends as the name, whether or not
            // addSubmit copied it to the label.
            if (!TextUtils.isEmpty(studyplan_name.getText())) {
                // Creation happens only from the positive button; the negative button just
                // dismisses the dialog.
                new AlertDialog.Builder(context)
                        .setTitle("系统提示")
                        .setMessage("确认新建学习计划")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                newStudyPlan();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            } else {
                Toast.makeText(context, "学习计划名称不能为空", Toast.LENGTH_SHORT).show();
            }

        } else if (v.getId() == R.id.setIssue_submit) {
            // Writes the checkbox states into the item chosen by onItemClick or, after a search,
            // into the last list item. The values are saved only here, so cancel leaves the item
            // unchanged.
            if (currentSelectPosition != -1) {
                list.get(currentSelectPosition).setMemory(memory_checkbox.isChecked());
                list.get(currentSelectPosition).setComprehend(comprehend_checkbox.isChecked());
            }
            setIssue_container.setVisibility(View.GONE);
        } else if (v.getId() == R.id.setIssue_cancel) {
            setIssue_container.setVisibility(View.GONE);
        } else if (v.getId() == R.id.add_studyplan) {
            Intent intent = new Intent(this, SearchStudyPlanContentActivity.class);
            // Sent with request code 1001, but onActivityResult matches on result code 1001, so
            // the search screen has to finish with that result code.
            startActivityForResult(intent, 1001);
        } else if (v.getId() == R.id.back_btn) {
            finish();
        }
    }

    //新建学习计划
    private void newStudyPlan() {
        // Sends the edit field's name, the logged-in user's id and every listed item's content id with
        // its two flags. An empty list sends an empty content list. UserInfoTool.userLoginModel
        // must be set before this screen is used.
        NewStudyPlanPar newStudyPlanPar = new NewStudyPlanPar();
        newStudyPlanPar.setName(studyplan_name.getText().toString());
        newStudyPlanPar.setUserId(UserInfoTool.userLoginModel.getUserId().toString());
        List<NewStudyPlanPar.ContentModel> listContent = new ArrayList<>();
        // Example: two listed poems, one with memory on and comprehend off, give two content
        // entries carrying exactly those flag pairs.
        for (int i = 0; i < list.size(); i++) {
            NewStudyPlanPar.ContentModel content = new NewStudyPlanPar.ContentModel();
            content.setContentId(list.get(i).getContentId());
            content.setComprehend(list.get(i).getComprehend());
            content.setMemory(list.get(i).getMemory());
            listContent.add(content);
        }
        newStudyPlanPar.setContent(listContent);
        Log.i("sdf", new Gson().toJson(newStudyPlanPar));
        studyPlan.newStudyPlan(newStudyPlanPar).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<NewStudyPanleResultModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(context,"添加学习计划失败，稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(NewStudyPanleResultModel newStudyPanleResultModel) {
                // Success needs status 0 and non-null data. Any other reply shows the same toast
                // as a transport error, and the screen stays open so the user can confirm again.
                if (newStudyPanleResultModel.getStatus() == 0 && newStudyPanleResultModel.getData() != null) {
                    Toast.makeText(context,"添加学习计划成功", Toast.LENGTH_SHORT).show();
                    // Closes the screen without setting a result for the caller.
                    finish();
                } else {
                    Toast.makeText(context,"添加学习计划失败，稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //获取添加学习计划随机诗词推荐
    private void getStudyPlanByRandom() {
        // Same thread handoff as newStudyPlan; UserInfoTool.userLoginModel must already be set,
        // because its user id is read here.
        studyPlan.getStudyPlanByRandom(UserInfoTool.userLoginModel.getUserId().toString()).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResultDataModel<List<RandomStudyPlanModel>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(context, "获取推荐数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ResultDataModel<List<RandomStudyPlanModel>> listResultDataModel) {
                // A null reply or null data leaves the current list as it is.
                if (listResultDataModel != null && listResultDataModel.getData() != null) {
                    // Replaces the list rather than appending, so items added from search before
                    // this reply arrives are dropped.
                    list.clear();
                    for (int i = 0; i < listResultDataModel.getData().size(); i++) {
                        RandomStudyPlanModel rsp = listResultDataModel.getData().get(i);
                        AddStudyPlanListViewModel addStudyPlanListViewModel = new AddStudyPlanListViewModel();
                        addStudyPlanListViewModel.setAuthor(rsp.getInfo().getAuthor());
                        addStudyPlanListViewModel.setContent(rsp);
                        addStudyPlanListViewModel.setContentId(rsp.getContentId());
                        addStudyPlanListViewModel.setDynasty(rsp.getInfo().getDynasty());
                        addStudyPlanListViewModel.setId(rsp.getId());
                        addStudyPlanListViewModel.setIri(rsp.getInfo().getIri());
                        // Recommended items start with both memory and comprehend on, while
                        // searched items take their flags from the model.
                        addStudyPlanListViewModel.setMemory(true);
                        addStudyPlanListViewModel.setName(rsp.getInfo().getName());
                        addStudyPlanListViewModel.setPrefix(rsp.getInfo().getPrefix());
                        addStudyPlanListViewModel.setComprehend(true);
                        list.add(addStudyPlanListViewModel);
                    }
                    addStudyPlanListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    //列表项单击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stores the position so setIssue_submit knows which item to update, then fills the
        // panel's title and checkboxes from that item.
        AddStudyPlanListViewModel item = list.get(position);
        currentSelectPosition = position;
        // Example: prefix P and name N show as 《P• and N》; with no prefix the title reads 《 and
        // N》.
        if (item.getPrefix() != null) {
            poem_prefix.setText("《" + item.getPrefix() + "•");
        } else {
            poem_prefix.setText("《");
        }
        poem_title.setText(item.getName() + "》");
        memory_checkbox.setChecked(item.getMemory());
        comprehend_checkbox.setChecked(item.getComprehend());
        setIssue_container.setVisibility(View.VISIBLE);
    }

    //重写Activity返回事件
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the result code, not the request code, so any returned result carrying
        // 1001 is handled here.
        switch (resultCode) {
            case 1001:
                // The search screen returns its picks as a JSON array string in the content extra.
                // Gson needs the TypeToken because the generic list type is erased at runtime.
                String jsonResult = data.getStringExtra("content");
                Gson gson = new Gson();
                List<RandomStudyPlanModel> randomStudyPlanModel = gson.fromJson(jsonResult, new TypeToken<List<RandomStudyPlanModel>>() {
                }.getType());
                AddListItemContent(randomStudyPlanModel);
                break;
            default:
                break;
        }
    }

    //通过搜索添加列表
    private void AddListItemContent(List<RandomStudyPlanModel> rsp) {
        // Appends after the existing items without checking for duplicates, and copies each
        // model's existing memory and comprehend values as the item's flags.
        for (int i = 0; i < rsp.size(); i++) {
            AddStudyPlanListViewModel addStudyPlanListViewModel = new AddStudyPlanListViewModel();
            addStudyPlanListViewModel.setAuthor(rsp.get(i).getInfo().getAuthor());
            addStudyPlanListViewModel.setContent(rsp.get(i));
            addStudyPlanListViewModel.setContentId(rsp.get(i).getContentId());
            addStudyPlanListViewModel.setDynasty(rsp.get(i).getInfo().getDynasty());
            addStudyPlanListViewModel.setId(rsp.get(i).getId());
            addStudyPlanListViewModel.setIri(rsp.get(i).getInfo().getIri());
            addStudyPlanListViewModel.setMemory(rsp.get(i).getExistMemory());
            addStudyPlanListViewModel.setName(rsp.get(i).getInfo().getName());
            addStudyPlanListViewModel.setPrefix(rsp.get(i).getInfo().getPrefix());
            addStudyPlanListViewModel.setComprehend(rsp.get(i).getExistComprehend());
            list.add(addStudyPlanListViewModel);
        }
        // Points the selection at the last item, so setIssue_submit updates the newest item even
        // without a tap. If the list is still empty, this gives -1, which setIssue_submit skips.
        currentSelectPosition = list.size() - 1;
        addStudyPlanListAdapter.notifyDataSetChanged();
    }
}
