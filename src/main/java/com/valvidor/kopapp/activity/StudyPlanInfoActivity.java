/*
 * Shows the contents of one study plan, or of today's plan when the intent carries no "planId"
 * extra, and lets the user study, test, edit, save or delete them. onCreate reads the "title" and
 * "planId" extras and wires the views to a single shared list. That list backs the adapter and is
 * filled either by the plan-detail fetch in onCreate or by the today fetch in onResume. Each
 * service call runs on a new thread and delivers its result on the main thread, where responses
 * are mapped into list rows and the adapter is notified. Content picked in the search screen is
 * appended to the list and sets the unsaved flag. While that flag is set, cancel and back are
 * refused until a save succeeds.
 */
package com.valvidor.kopapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvidor.kopapp.BaseActivity;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.adapter.StudyPlanContentAdapter;
import com.valvidor.kopapp.business.service.StudyPlanImpl;
import com.valvidor.kopapp.business.service.StudyPlanService;
import com.valvidor.kopapp.callbackinterface.IDeleteCallBack;
import com.valvidor.kopapp.models.AddStudyPlanListViewModel;
import com.valvidor.kopapp.models.NewStudyPanleResultModel;
import com.valvidor.kopapp.models.RandomStudyPlanModel;
import com.valvidor.kopapp.models.ResultDataModel;
import com.valvidor.kopapp.models.StudyPlanContentModel;
import com.valvidor.kopapp.models.TodayStudyPlanModel;
import com.valvidor.kopapp.models.parameters.DeleteStudyPlanPar;
import com.valvidor.kopapp.models.parameters.DeleteTodayStudyPlanPar;
import com.valvidor.kopapp.models.parameters.NewStudyPlanPar;
import com.valvidor.kopapp.models.parameters.StudyPlanContentPar;
import com.valvidor.kopapp.models.parameters.UpdateStudyPlanPar;
import com.valvidor.kopapp.tools.UserInfoTool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One onClick serves every clickable view and dispatches on the view id. Row taps go to
 * onItemClick, which opens the reading screen for that row.
 */
public class StudyPlanInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {


    /**
     * Holds the activity itself so anonymous Subscriber and dialog callbacks can build toasts and
     * dialogs without a qualified this.
     */
    private Context context;
    /**
     * Every call on this service returns an Observable. Each call site subscribes on a new thread
     * and observes on the Android main thread, so onNext and onError may touch views directly.
     */
    private StudyPlanImpl studyPlan;

    private TextView studyPlanInfoTitle;
    private TextView startStudyBtn;
    private ListView study_plan_list;
    private StudyPlanContentAdapter studyPlanContentAdapter;
    /**
     * The adapter is constructed with this same list instance, so the list is only cleared and
     * refilled, never reassigned. Every change must be followed by notifyDataSetChanged, otherwise
     * the ListView shows stale rows.
     */
    private List<AddStudyPlanListViewModel> list;
    private ImageView add_studyplan_content;
    /**
     * Null means today mode. That choice selects which fetch runs, which delete call the adapter
     * callback makes, and whether "way" is sent to the study screen.
     */
    private String planId;
    private String title;
    private TextView editModel_btn;
    /**
     * Toggled only by the edit button and reset by a successful save. It decides which of the add,
     * delete, save and start-study controls are visible.
     */
    private Boolean isEditModel = false; //是否为编辑模式
    private LinearLayout startStudyLin;
    private TextView cancel_btn;
    private TextView deleteStudyPlanBtn; //删除学习计划
    private LinearLayout SaveStudyPlanLinear;
    private TextView poem_prefix;
    private TextView poem_title;
    private CheckBox memory_checkbox;
    private CheckBox comprehend_checkbox;
    /**
     * Written only by AddListItemContent, as the index of the last row. The setIssue submit branch
     * writes the checkbox values into that row.
     */
    private int currentSelectPosition; //当前选择的
    private LinearLayout setIssue_container;
    private Button setIssue_cancel;
    private Button setIssue_submit;
    private TextView SaveStudyPlanBtn;
    private UserInfoTool userInfoTool;
    private Gson gson;
    private int item_id;
    private TextView startTest;
    /**
     * Stays null until a today fetch succeeds with a non-null content list. It supplies the survey
     * id and plan id for the test and study screens and for today deletes.
     */
    private TodayStudyPlanModel todayStudyPlanModel;
    /**
     * Set true when search results are appended, and cleared only when updateStudyPlan gets status
     * 0 with data true. While true, both cancel and back show a toast instead of finishing.
     */
    private Boolean isedit =false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_plan_info);
        context = this;
        // The service is held through its StudyPlanImpl interface, so the rest of the class
        // depends only on that contract.
        studyPlan = new StudyPlanService(context);
        userInfoTool = new UserInfoTool(context);
        gson = new Gson();
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        planId = intent.getStringExtra("planId");
        studyPlanInfoTitle = (TextView) findViewById(R.id.studyPlanInfoTitle);
        studyPlanInfoTitle.setText(title);
        add_studyplan_content = (ImageView) findViewById(R.id.add_studyplan_content);
        add_studyplan_content.setOnClickListener(this);

        list = new ArrayList<>();

        // The adapter receives planId and a delete callback. The callback picks the endpoint by
        // mode: planId non-null deletes from the stored plan, and null deletes from today's plan.
        studyPlanContentAdapter = new StudyPlanContentAdapter(list, planId, this, new IDeleteCallBack() {
            @Override
            public void delete(String contentid, String id) {

                if(planId!=null){
                    // 学习计划界面删除
                    deleteStudyContent(contentid, id);
                }else{
                    // 今日学习计划界面删除
                    deleteStudyTodayContent(contentid,id);
                }

            }

        });
        study_plan_list = (ListView) findViewById(R.id.study_plan_list);

        study_plan_list.setAdapter(studyPlanContentAdapter);
        study_plan_list.setOnItemClickListener(this);

        registerForContextMenu(study_plan_list); //给listview注册上下文菜单

        startStudyBtn = (TextView) findViewById(R.id.startStudyBtn);
        startStudyBtn.setOnClickListener(this);
        editModel_btn = (TextView) findViewById(R.id.editModel_btn);
        editModel_btn.setOnClickListener(this);
        startStudyLin = (LinearLayout) findViewById(R.id.startStudyLin);
        startTest = (TextView) findViewById(R.id.startTest);
        startTest.setOnClickListener(this);
        cancel_btn = (TextView) findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(this);
        deleteStudyPlanBtn = (TextView) findViewById(R.id.deleteStudyPlanBtn);
        deleteStudyPlanBtn.setOnClickListener(this);
        SaveStudyPlanLinear = (LinearLayout) findViewById(R.id.SaveStudyPlanLinear);
        poem_prefix = (TextView) findViewById(R.id.poem_prefix);
        poem_title = (TextView) findViewById(R.id.poem_title);
        memory_checkbox = (CheckBox) findViewById(R.id.memory_checkbox);
        comprehend_checkbox = (CheckBox) findViewById(R.id.comprehend_checkbox);
        setIssue_container = (LinearLayout) findViewById(R.id.setIssue_container);
        setIssue_submit = (Button) findViewById(R.id.setIssue_submit);
        setIssue_submit.setOnClickListener(this);
        setIssue_cancel = (Button) findViewById(R.id.setIssue_cancel);
        setIssue_cancel.setOnClickListener(this);
        SaveStudyPlanBtn = (TextView) findViewById(R.id.SaveStudyPlanBtn);
        SaveStudyPlanBtn.setOnClickListener(this);
        // In today mode nothing is fetched here, because onResume runs right after onCreate and
        // fetches today's plan on every resume. In plan mode the detail is fetched once, at
        // creation.
        if (planId == null) {
            startTest.setVisibility(View.VISIBLE);
        } else {
            getStudyPlanById();
        }

    }

    /**
     * Loads the stored plan's contents by planId and rebuilds the list from the response. It runs
     * only when planId is non-null.
     */
    private void getStudyPlanById() {
        studyPlan.getStudyPlanDetail(planId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultDataModel<List<RandomStudyPlanModel>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network or parsing failure the list keeps whatever it showed
                        // before, and only a toast is shown.
                        Toast.makeText(context, "获取计划详细信息失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ResultDataModel<List<RandomStudyPlanModel>> studyPlanDetailModel) {
                        // A non-zero status is ignored silently, leaving the list unchanged. This
                        // differs from the today fetch, which toasts.
                        if (studyPlanDetailModel.getStatus() == 0) {
                            // Clearing first means a repeated call replaces the rows instead of
                            // appending duplicates.
                            list.clear();

                            Log.i("onNext", "getView: " + studyPlanDetailModel.getData().size());

                            // Each server item becomes one row that keeps the raw model as its
                            // content. The memory and comprehend flags come from the server's
                            // exist flags for this plan.
                            for (int i = 0; i < studyPlanDetailModel.getData().size(); i++) {
                                RandomStudyPlanModel rsp = studyPlanDetailModel.getData().get(i);
                                AddStudyPlanListViewModel addStudyPlanListViewModel = new AddStudyPlanListViewModel();
                                addStudyPlanListViewModel.setAuthor(rsp.getInfo().getAuthor());
                                addStudyPlanListViewModel.setContent(rsp);
                                addStudyPlanListViewModel.setContentId(rsp.getContentId());
                                addStudyPlanListViewModel.setDynasty(rsp.getInfo().getDynasty());
                                addStudyPlanListViewModel.setId(rsp.getId());
                                addStudyPlanListViewModel.setIri(rsp.getInfo().getIri());
                                addStudyPlanListViewModel.setMemory(rsp.getExistMemory());
                                addStudyPlanListViewModel.setName(rsp.getInfo().getName());
                                addStudyPlanListViewModel.setPrefix(rsp.getInfo().getPrefix());
                                addStudyPlanListViewModel.setComprehend(rsp.getExistComprehend());
                                list.add(addStudyPlanListViewModel);
                            }

                            studyPlanContentAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }


    /**
     * Builds the request from the static logged-in user model, so it needs a user login to have
     * been stored before this screen runs in today mode.
     */
    private void getTodayStudyPlan() {
        studyPlan.getStudyPlanListByToday(UserInfoTool.userLoginModel.getUserId().toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultDataModel<TodayStudyPlanModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(context, "获取计划详细信息失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ResultDataModel<TodayStudyPlanModel> listResultDataModel) {
                        // Three checks must all pass: status 0, non-null data and a non-null
                        // content list. If any fails, the previous list and todayStudyPlanModel
                        // stay as they were and only the empty-plan toast appears.
                        if (listResultDataModel.getStatus() == 0 && listResultDataModel.getData() != null && listResultDataModel.getData().getContentInfoList() != null) {
                            todayStudyPlanModel = listResultDataModel.getData();
                            list.clear();

                            for (int i = 0; i < listResultDataModel.getData().getContentInfoList().size(); i++) {
                                RandomStudyPlanModel rsp = listResultDataModel.getData().getContentInfoList().get(i);
                                AddStudyPlanListViewModel addStudyPlanListViewModel = new AddStudyPlanListViewModel();
                                addStudyPlanListViewModel.setAuthor(rsp.getInfo().getAuthor());
                                addStudyPlanListViewModel.setContent(rsp);
                                addStudyPlanListViewModel.setContentId(rsp.getContentId());
                                addStudyPlanListViewModel.setDynasty(rsp.getInfo().getDynasty());
                                addStudyPlanListViewModel.setId(rsp.getId());
                                addStudyPlanListViewModel.setIri(rsp.getInfo().getIri());
                                // Today rows always start with both flags false, whatever the
                                // server sent, unlike the plan-detail mapping.
                                addStudyPlanListViewModel.setMemory(false);
                                addStudyPlanListViewModel.setName(rsp.getInfo().getName());
                                addStudyPlanListViewModel.setPrefix(rsp.getInfo().getPrefix());
                                addStudyPlanListViewModel.setComprehend(false);
                                list.add(addStudyPlanListViewModel);
                            }

                            studyPlanContentAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(context, "今天学习计划为空", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }



    /**
     * 删除学习计划内容
     *
     * @param contentId
     * @param id
     */
    private void deleteStudyContent(final String contentId, String id) {

        // The delete request carries the row's contentId and id with this screen's planId. Both
        // flags are sent as true.
        StudyPlanContentPar delModel = new StudyPlanContentPar();
        delModel.setContentId(contentId);
        delModel.setId(id);
        delModel.setComprehend(true);
        delModel.setPlanId(planId);
        delModel.setMemory(true);
        // Logs the request body as JSON so the exact payload sent for a delete can be read in
        // logcat.
        Log.i("tag", new Gson().toJson(delModel));
        studyPlan.deleteStudyPlanContent(delModel)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StudyPlanContentModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(context, "删除失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(StudyPlanContentModel studyPlanContentModel) {
                        // Rows are removed only when status is 0 and data is true. Any other
                        // response leaves the list untouched and shows the failure toast.
                        if (studyPlanContentModel.getStatus() == 0 && studyPlanContentModel.getData()) {
                            if (list.size() > 0) {
                                // Removal goes through Iterator.remove so the list can shrink
                                // while it is walked. Calling list.remove inside the loop would
                                // throw ConcurrentModificationException. The walk continues past
                                // the first match.
                                Iterator<AddStudyPlanListViewModel> it = list.iterator();
                                while (it.hasNext()) {
                                    AddStudyPlanListViewModel studyPlanDetailContent = it.next();

                                    if (studyPlanDetailContent.getContentId() == contentId) {
                                        it.remove();
                                    }
                                }
                                studyPlanContentAdapter.notifyDataSetChanged();

                            }

                            Toast.makeText(context, "删除完成", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "删除失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

    }




    /**
     * 删除今日学习计划内容
     *
     * @param contentId
     * @param id
     */
    private void deleteStudyTodayContent(final String contentId, String id) {
        // Reads todayStudyPlanModel.getId(), so it depends on a successful today fetch having
        // stored the model. In today mode the list only has rows after such a fetch.
        DeleteTodayStudyPlanPar deleteTodayStudyPlanPar = new DeleteTodayStudyPlanPar();
        deleteTodayStudyPlanPar.setId(todayStudyPlanModel.getId());
        // The row's id, not its contentId, identifies the entry inside today's plan. contentId is
        // used only to find rows to remove locally.
        deleteTodayStudyPlanPar.setPlanContentId(id);
        deleteTodayStudyPlanPar.setExistComprehend(false);
        deleteTodayStudyPlanPar.setExistMemory(false);
        Log.i("dsf", "deleteStudyTodayContent: "+ gson.toJson(deleteTodayStudyPlanPar));
        studyPlan.deleteStudyPlanTodayContent(deleteTodayStudyPlanPar)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StudyPlanContentModel>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(context, "删除失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onNext(StudyPlanContentModel studyPlanContentModel) {
                        // Success handling is the same as for plan deletes: status 0 and data
                        // true, then iterator removal and an adapter refresh.
                        if (studyPlanContentModel.getStatus() == 0 && studyPlanContentModel.getData()) {
                            if (list.size() > 0) {
                                Iterator<AddStudyPlanListViewModel> it = list.iterator();
                                while (it.hasNext()) {
                                    AddStudyPlanListViewModel studyPlanDetailContent = it.next();
                                    if (studyPlanDetailContent.getContentId() == contentId) {
                                        it.remove();
                                    }
                                }
                                studyPlanContentAdapter.notifyDataSetChanged();
                            }
                            Toast.makeText(context, "删除完成", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "删除失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });








    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes list directly, which holds because the adapter was built on this same
        // list.
        AddStudyPlanListViewModel addStudyPlan = list.get(position);
        Intent intent = new Intent(context, AppreciteActivity.class);
        intent.putExtra("url", addStudyPlan.getIri());
        // The title is prefix, a dot, then the name when a prefix exists. For example, prefix "3"
        // and name "Ode" give "3.Ode". Otherwise the title is the name alone.
        if (addStudyPlan.getContent().getInfo().getPrefix() != null) {
            intent.putExtra("title", addStudyPlan.getContent().getInfo().getPrefix() + "." + addStudyPlan.getContent().getInfo().getName());
        } else {
            intent.putExtra("title", addStudyPlan.getContent().getInfo().getName());
        }
        intent.putExtra("author", addStudyPlan.getAuthor());
        intent.putExtra("dynasty", addStudyPlan.getDynasty());
        startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.startStudyBtn) {

            // The whole list is passed as a JSON string built with gson, so the study screen gets
            // each row's content model as well as its flags. An empty list is refused with a
            // toast.
            if (list.size() > 0) {
                Intent intent = new Intent(this, StudyActivity.class);
                intent.putExtra("studyPlanList", gson.toJson(list));
                // surveyId and id are added only after a today fetch returned a non-null surveyId.
                // In plan mode todayStudyPlanModel is normally null, so neither is sent.
                if (todayStudyPlanModel != null && todayStudyPlanModel.getSurveyId() != null) {
                    intent.putExtra("surveyId", todayStudyPlanModel.getSurveyId());
                    intent.putExtra("id", todayStudyPlanModel.getId());
                }
                intent.putExtra("title", title);
                if (planId == null) {
                    // "way" is set to "today" only in today mode. Its absence marks a stored plan.
                    intent.putExtra("way", "today");
                }
                startActivity(intent);
            } else {
                Toast.makeText(context, "学习计划内容为空，不能开始学习", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.add_studyplan_content) {
            Intent intent = new Intent(this, SearchStudyPlanContentActivity.class);
            // Request code 1001 is passed here, but onActivityResult switches on the result code.
            // The search screen must therefore finish with result code 1001 for its picks to be
            // added.
            startActivityForResult(intent, 1001);
        } else if (v.getId() == R.id.editModel_btn) {
            // The two branches are mirror images. Leaving edit mode hides add, delete and save and
            // shows the start row; entering does the reverse and turns the button into a cancel.
            if (isEditModel) {
                isEditModel = false;
                editModel_btn.setText("编辑");
                add_studyplan_content.setVisibility(View.GONE);
                deleteStudyPlanBtn.setVisibility(View.GONE);
                startStudyLin.setVisibility(View.VISIBLE);
                SaveStudyPlanLinear.setVisibility(View.GONE);

            } else {
                isEditModel = true;
                editModel_btn.setText("取消");
                add_studyplan_content.setVisibility(View.VISIBLE);
                deleteStudyPlanBtn.setVisibility(View.VISIBLE);
                startStudyLin.setVisibility(View.GONE);
                SaveStudyPlanLinear.setVisibility(View.VISIBLE);
            }
        }else if (v.getId() == R.id.cancel_btn) {
                // Cancel finishes only when there are no unsaved additions. The same rule applies
                // in onBackPressed.
                if(isedit){
                    Toast.makeText(context, "请先保存编辑的内容", Toast.LENGTH_SHORT).show();
                }else{
                    finish();
                }

        } else if (v.getId() == R.id.deleteStudyPlanBtn) {
            //删除学习计划
            if (planId != null) {
                new AlertDialog.Builder(context)
                        .setTitle("系统提示")
                        .setMessage("确定删除学习计划?")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteStudyPlan(planId);
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();

            }
        } else if (v.getId() == R.id.SaveStudyPlanBtn) {
            // The update body is built from the list as it stands when Save is tapped. It is
            // declared final so the dialog callback can capture it. Each row contributes only its
            // contentId and its two flags.
            final UpdateStudyPlanPar updateStudyPlanPar = new UpdateStudyPlanPar();
            updateStudyPlanPar.setPlanId(planId);
            updateStudyPlanPar.setName(title);
            // Uses the same static user model as the today fetch, so it needs a logged-in user.
            updateStudyPlanPar.setUserId(UserInfoTool.userLoginModel.getUserId().toString());
            List<NewStudyPlanPar.ContentModel> listContent = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                NewStudyPlanPar.ContentModel content = new NewStudyPlanPar.ContentModel();
                content.setContentId(list.get(i).getContentId());
                content.setComprehend(list.get(i).getComprehend());
                content.setMemory(list.get(i).getMemory());
                listContent.add(content);
            }
            updateStudyPlanPar.setContent(listContent);
            Log.i("", new Gson().toJson(updateStudyPlanPar));
            new AlertDialog.Builder(context)
                    .setTitle("系统提示")
                    .setMessage("确定保存学习计划")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    updateStudyPlan(updateStudyPlanPar);
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();

        } else if (v.getId() == R.id.setIssue_submit) {
            // Writes the checkbox states into the row at currentSelectPosition and hides the
            // panel. The adapter is not notified, so the row's drawn state refreshes on the next
            // redraw.
            list.get(currentSelectPosition).setMemory(memory_checkbox.isChecked());
            list.get(currentSelectPosition).setComprehend(comprehend_checkbox.isChecked());
            setIssue_container.setVisibility(View.GONE);
        } else if (v.getId() == R.id.setIssue_cancel) {
            setIssue_container.setVisibility(View.GONE);
        } else if (v.getId() == R.id.startTest) {
            Intent intent = new Intent(this, StudyPlanTestActivity.class);
            // Reads todayStudyPlanModel, which is set only by a successful today fetch; until then
            // the test is refused. The button is made visible only when planId is null.
            if (todayStudyPlanModel != null) {
                // The survey id and today plan id identify the test to open.
                intent.putExtra("surveyId", todayStudyPlanModel.getSurveyId());
                intent.putExtra("id", todayStudyPlanModel.getId());
                startActivity(intent);
            } else {
                Toast.makeText(context, "今天学习计划为空", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the edited plan. On success it returns the screen to view mode exactly like the edit
     * toggle's off branch and clears isedit. On failure or error, isedit stays as it was, so
     * leaving remains blocked.
     */
    private void updateStudyPlan(UpdateStudyPlanPar updateStudyPlanPar) {
        studyPlan.updateStudyPlanContent(updateStudyPlanPar)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StudyPlanContentModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(context, "修改学习计划失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(StudyPlanContentModel studyPlanContentModel) {
                        if (studyPlanContentModel.getStatus() == 0 && studyPlanContentModel.getData()) {
                            isEditModel = false;
                            editModel_btn.setText("编辑");
                            add_studyplan_content.setVisibility(View.GONE);
                            deleteStudyPlanBtn.setVisibility(View.GONE);
                            startStudyLin.setVisibility(View.VISIBLE);
                            SaveStudyPlanLinear.setVisibility(View.GONE);
                            Toast.makeText(context, "修改学习计划成功", Toast.LENGTH_SHORT).show();
                            isedit = false;
                        } else {
                            Toast.makeText(context, "修改学习计划失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode with the value 1001. A cancelled search returns a different
        // code, falls to default and changes nothing.
        switch (resultCode) {
            case 1001:
                // data is read without a null check, which relies on the search screen always
                // attaching an intent when it returns 1001.
                String jsonResult = data.getStringExtra("content");
                Gson gson = new Gson();
                // The "content" extra is a JSON array of content models. The TypeToken keeps the
                // element type so Gson builds RandomStudyPlanModel objects rather than maps.
                List<RandomStudyPlanModel> randomStudyPlanModel = gson.fromJson(jsonResult, new TypeToken<List<RandomStudyPlanModel>>() {
                }.getType());
                AddListItemContent(randomStudyPlanModel);
                // Marks unsaved changes only after the rows are appended. A later successful save
                // is what clears it.
                isedit = true;
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Today mode refetches on every resume, so returning from the study or test screen reloads
        // today's plan. The edit button is hidden because today's plan has no save path.
        if (planId == null) {
            getTodayStudyPlan();
            startTest.setVisibility(View.VISIBLE);
            editModel_btn.setVisibility(View.GONE);
        }
    }

    /**
     * Appends the picked contents to the end of the list without clearing or checking for rows
     * already present. Flags come from each model's exist flags.
     */
    private void AddListItemContent(List<RandomStudyPlanModel> rsp) {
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
        // Points at the last row after appending. For example, three existing rows plus two picks
        // gives size 5 and position 4.
        currentSelectPosition = list.size() - 1;
        studyPlanContentAdapter.notifyDataSetChanged();
    }

    /**
     * The parameter shadows the field of the same name; the caller passes the field's value. A
     * non-zero status is ignored with no toast and the screen stays open.
     */
    private void deleteStudyPlan(String planId) {
        DeleteStudyPlanPar deleteStudyPlanPar = new DeleteStudyPlanPar();
        deleteStudyPlanPar.setPlanId(planId);
        studyPlan.deleteStudyPlan(deleteStudyPlanPar)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NewStudyPanleResultModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(context, "删除学习计划失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(NewStudyPanleResultModel newStudyPanleResultModel) {
                        if (newStudyPanleResultModel.getStatus() == 0) {
                            Toast.makeText(context, "删除学习计划成功", Toast.LENGTH_SHORT).show();
                            // Qualified this is needed here because a plain this would be the
                            // anonymous Subscriber. The activity closes only after the server
                            // confirms the delete.
                            StudyPlanInfoActivity.this.finish();
                        }
                    }
                });
    }

    /**
     * super.onBackPressed is not called. The screen closes through finish only when isedit is
     * false.
     */
    @Override
    public void onBackPressed() {
        // unsaved edits keep the screen open
        if(isedit){
            Toast.makeText(context, "请先保存编辑的内容", Toast.LENGTH_SHORT).show();
        }else{
            finish();
        }

    }
}
