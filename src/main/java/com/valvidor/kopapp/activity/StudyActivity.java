/*
 * Walks the learner through a list of poems received as JSON in the launching intent, one poem at
 * a time, across up to four study steps (follow-reading, reciting, dictation, appreciation), each
 * shown as a fragment in the same container. For each poem, getContentDetail fetches its details
 * in the background and chooses which steps apply. SendContent then stores the result in shared
 * preferences and sends a broadcast. The two buttons move between steps and poems; onClick decides
 * what to do by comparing their current label text, so the labels set in startStudyAndFragment act
 * as the navigation state. After the last poem it either finishes or opens StudyPlanTestActivity.
 */
package com.valvidor.kopapp.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvidor.kopapp.BaseActivity;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.business.VoiceTools;
import com.valvidor.kopapp.business.service.IProcessService;
import com.valvidor.kopapp.business.service.ProcessService;
import com.valvidor.kopapp.fragment.AppreciateStudyFragment;
import com.valvidor.kopapp.fragment.DictationFragment;
import com.valvidor.kopapp.fragment.FollowFragment;
import com.valvidor.kopapp.fragment.ReciteFragment;
import com.valvidor.kopapp.models.AddStudyPlanListViewModel;
import com.valvidor.kopapp.models.AppreciateModel;
import com.valvidor.kopapp.models.parameters.ApprecisteListMocel;
import com.valvidor.kopapp.tools.BaseSharedPref;

import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StudyActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private TextView studyPlanInfoTitle;
    private IProcessService iProcessService;
    /**
     * Poems of the plan, parsed from the "studyPlanList" extra; getContentDetail reads
     * list.get(currentIndexPoem), so onCreate needs the list to hold at least one poem.
     */
    private List<AddStudyPlanListViewModel> list;
    private Gson gson;
    private int indexFragment = 0;//(0.跟读   1.背诵    2.听写    3.赏析)
    private int currentIndexPoem = 0;
    /**
     * Number of steps in the current poem's sequence: 4 when both memory and comprehension content
     * exist, 3 for memory only, 1 for comprehension only; set per poem in onNext, and also used as
     * a step index once the last step is passed.
     */
    private int currentIndexSize = 2;
    private String surveyId;
    private String id;
    private FollowFragment followFragment;
    private DictationFragment dictationFragment;
    private AppreciateStudyFragment appreciateStudyFragment;
    private ReciteFragment reciteFragment;
    private BaseSharedPref baseSharedPref;
    private TextView next_way_btn;
    private TextView up_way_btn;
    /**
     * Non-null when the intent carries a "way" extra; it decides whether the final button reads
     * "下一步 测试" (next: test, which opens the test screen) or "完成" (done, which just finishes).
     */
    private String studyWay=null;
    private FragmentManager fragmentManager;
    private Map<String, Fragment> studyCourseFragments;
    /**
     * Shared speech helper; every step switch stops any ongoing speech through it.
     */
    private VoiceTools voiceTools;
    /**
     * Holds the latest detail request so onDestroy can unsubscribe; each new poem request replaces
     * it.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study);
        this.context = this;
        iProcessService = new ProcessService(this);
        voiceTools=new VoiceTools(context);
        Intent intent = getIntent();
        String studyPlanList = intent.getStringExtra("studyPlanList");
        String title = intent.getStringExtra("title");
        surveyId = intent.getStringExtra("surveyId");
        id = intent.getStringExtra("id");
        studyWay = intent.getStringExtra("way");
        gson = new Gson();
        baseSharedPref = new BaseSharedPref(context);
        // Gson needs a TypeToken to keep the generic element type; with a plain List.class the
        // elements would come back as maps instead of AddStudyPlanListViewModel objects.
        list = gson.fromJson(studyPlanList, new TypeToken<List<AddStudyPlanListViewModel>>() {
        }.getType());
        fragmentManager = getFragmentManager();
        next_way_btn = (TextView) findViewById(R.id.next_way_btn);
        next_way_btn.setOnClickListener(this);
        up_way_btn = (TextView) findViewById(R.id.up_way_btn);
        up_way_btn.setOnClickListener(this);
        studyPlanInfoTitle = (TextView) findViewById(R.id.studyPlanInfoTitle);
        studyPlanInfoTitle.setText(title);
        // Starts with the first poem, since currentIndexPoem is 0; the step fragments appear only
        // once its details arrive.
        getContentDetail(currentIndexPoem);
    }

    private void getContentDetail(int index) {
        final AddStudyPlanListViewModel studyPlan = list.get(index);
        // The poem's IRI is wrapped as "[<iri>]" before the call, e.g. iri abc becomes "[<abc>]".
        // Work runs on a new thread and results are delivered on the main thread, so the toasts
        // and fragment transactions in the callbacks run on the UI thread.
        subscription = iProcessService.getAppreciateList
                ("[<" + studyPlan.getIri() + ">]")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApprecisteListMocel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure only shows a toast; nothing is reset, so currentIndexPoem keeps
                        // any value onClick already moved it to.
                        Toast.makeText(context, "获取数据失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ApprecisteListMocel apprecisteListMocel) {
                        if (apprecisteListMocel.getInfo() != null) {
                            // Only the first entry of the result is used; an empty info list would
                            // throw here rather than reach the else branch.
                            ApprecisteListMocel.ApprecisteMocel apprecisteMocel = apprecisteListMocel.getInfo().get(0);
                            AppreciateModel appreciateModel = new AppreciateModel();
                            appreciateModel.setTitle(apprecisteMocel.getPoemname().getValue());
                            // Keeps the text after the last '#', e.g. "a#b#Tang" gives "Tang";
                            // with no '#', lastIndexOf gives -1, so the substring starts at 0 and
                            // the whole value is kept.
                            appreciateModel.setDynasty(apprecisteMocel.getDynasty().getValue().substring
                                    (apprecisteMocel.getDynasty().getValue().lastIndexOf("#") + 1, apprecisteMocel.getDynasty().getValue().length()));
                            if (apprecisteMocel.getAuthorname() != null) {
                                appreciateModel.setAuthor(apprecisteMocel.getAuthorname().getValue());
                            } else {
                                // A missing author name is shown as 佚名 (anonymous).
                                appreciateModel.setAuthor("佚名");
                            }
                            appreciateModel.setContent(apprecisteMocel.getOriginal().getValue());
                            appreciateModel.setUrl(apprecisteMocel.getLocalname().getValue());
                            // When present, the word name gets a trailing "·" separator, e.g. X
                            // becomes "X·"; when absent, the value is an empty string.
                            appreciateModel.setWordname((apprecisteMocel.getWordname() == null ? "" : apprecisteMocel.getWordname().getValue() + "·"));
                            // Chooses the step range. Both flags give steps 0 to 3 starting at
                            // follow-reading, and memory only gives steps 0 to 2. Comprehension
                            // only jumps straight to appreciation (step 3) with size 1. With
                            // neither flag set, size and starting step keep the previous poem's
                            // values.
                            if (studyPlan.getContent().getExistMemory() && studyPlan.getContent().getExistComprehend()) {
                                currentIndexSize = 4;
                                indexFragment = 0;
                            } else if (studyPlan.getContent().getExistMemory()) {
                                currentIndexSize = 3;
                                indexFragment = 0;
                            } else if (studyPlan.getContent().getExistComprehend()) {
                                currentIndexSize = 1;
                                indexFragment = 3;
                            }
                            // indexFragment must be set above before this call, because
                            // SendContent shows that step first.
                            SendContent(appreciateModel);
                        } else {
                            Toast.makeText(context, "获取数据失败,请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscription.unsubscribe();
    }

    private void SendContent(AppreciateModel appreciateModel) {
        startStudyAndFragment(indexFragment);
        // The broadcast below carries no extras, so the poem data is available only from the saved
        // "learn" shared preference.
        String learn = gson.toJson(appreciateModel);
        baseSharedPref.saveSharedPrefString("learn", learn);
        currentFollow = learn;
        Intent intent = new Intent();
        intent.setAction("com.valvidor.follow");
        context.sendBroadcast(intent);
    }

    private void startStudyAndFragment(int fragmentId) {
        // One transaction hides every fragment created so far, then adds or shows the requested
        // one, so at most one step is visible after commit.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragment(transaction);
        // Stops speech from the previous step before switching.
        voiceTools.stopSpeaking();
        switch (fragmentId) {
            case 0:
                // Each fragment is created once and kept in a field; later visits only show it
                // again, so a step keeps its state as the learner moves back and forth, including
                // across poems.
                if (followFragment == null) {
                    followFragment = new FollowFragment();
                    transaction.add(R.id.learn_fragment, followFragment);
                } else {
                    transaction.show(followFragment);
                }
                // onClick compares against the labels set here, so any change to this text must be
                // mirrored there.
                next_way_btn.setText("下一步 背诵");
                up_way_btn.setText("返回");
                break;
            case 1:
                if (reciteFragment == null) {
                    reciteFragment = new ReciteFragment();
                    transaction.add(R.id.learn_fragment, reciteFragment);
                } else {
                    transaction.show(reciteFragment);
                }
                up_way_btn.setText("返回 跟读");
                next_way_btn.setText("下一步 听写");
                break;
            case 2:
                if (dictationFragment == null) {
                    dictationFragment = new DictationFragment();
                    transaction.add(R.id.learn_fragment, dictationFragment);
                } else {
                    transaction.show(dictationFragment);
                }
                // Dictation is the last step unless the sequence has four steps. As the last step,
                // the next label becomes "下一首" (next poem) while poems remain, else "下一步 测试" when
                // a way was given, else "完成".
                if(currentIndexSize==4){
                    up_way_btn.setText("返回 背诵");
                    next_way_btn.setText("下一步 赏析");
                }else{
                    up_way_btn.setText("返回 听写");
                    if (currentIndexPoem<list.size()-1){
                        next_way_btn.setText("下一首");
                    }else{
                        if(studyWay!=null){
                            next_way_btn.setText("下一步 测试");
                        }else{
                            next_way_btn.setText("完成");
                        }
                    }
                }
                break;
            case 3:
                if (appreciateStudyFragment == null) {
                    appreciateStudyFragment = new AppreciateStudyFragment();
                    transaction.add(R.id.learn_fragment, appreciateStudyFragment);
                } else {
                    transaction.show(appreciateStudyFragment);
                }
                up_way_btn.setText("返回 听写");
                if (currentIndexPoem<list.size()-1){
                    next_way_btn.setText("下一首");
                }else{
                    if(studyWay!=null){
                        next_way_btn.setText("下一步 测试");
                    }else{
                        next_way_btn.setText("完成");
                    }
                }
                break;
        }
        transaction.commit();
    }

    private void hideFragment(FragmentTransaction transaction) {
        if (followFragment != null) {
            transaction.hide(followFragment);
        }
        if (reciteFragment != null) {
            transaction.hide(reciteFragment);
        }
        if (dictationFragment != null) {
            transaction.hide(dictationFragment);
        }
        if (appreciateStudyFragment != null) {
            transaction.hide(appreciateStudyFragment);
        }
    }

    @Override
    public void onClick(View view) {
        // Both "下一首" and "下一步 测试" advance to the next poem; only moving past the last poem opens
        // the test screen.
        if (view.getId() == R.id.next_way_btn) {
            if (next_way_btn.getText().equals("下一首")||next_way_btn.getText().equals("下一步 测试")) {
                Log.i("asd","onClick: 下一首");
                currentIndexPoem++;
                // Example: with 3 poems, from index 2 the increment gives 3, which fails 3 <= 2,
                // so the test screen is started with surveyId and id and this activity finishes.
                if (currentIndexPoem<=list.size()-1){
                    indexFragment=0;
                    getContentDetail(currentIndexPoem);
                }else{
                    Log.i("asd","学习完成");
                    startStudyAndFragment(currentIndexSize);
                    Intent intent=new Intent(this,StudyPlanTestActivity.class);
                    intent.putExtra("surveyId",surveyId);
                    intent.putExtra("id",id);
                    startActivity(intent );
                    finish();
                }
            }else if (next_way_btn.getText().equals("完成")){
                finish();
            }else {
                // Steps forward inside the sequence, e.g. size 4 at step 1 becomes 2; at the last
                // index it jumps to currentIndexSize itself.
                if (indexFragment < currentIndexSize - 1) {
                    indexFragment++;
                } else {
                    indexFragment = currentIndexSize;
                }
                startStudyAndFragment(indexFragment);
            }
        } else if (view.getId() == R.id.up_way_btn) {
            // "返回" (back) on the first step closes the activity; any other label that is not "上一首"
            // means stepping back one step.
            if (up_way_btn.getText().equals("返回")) {
                finish();
            } else if (up_way_btn.getText().equals("上一首")) {
                currentIndexPoem--;
                    if (currentIndexPoem>=0){
                        indexFragment=0;
                        getContentDetail(currentIndexPoem);
                }else{
                    finish();
                }
            } else {
                    // Steps back but never below 0; e.g. step 2 goes to 1 and shows recite, with
                    // the button labels reset for that step.
                    if (indexFragment > 0) {
                        indexFragment--;
                    } else {
                        indexFragment = 0;
                    }
                    startStudyAndFragment(indexFragment);
            }
        }
    }
}
