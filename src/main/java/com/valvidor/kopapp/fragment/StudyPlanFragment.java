/*
 * Shows the logged-in user's profile and study plans, and lets the user record age, education and
 * poetry level. onCreate builds the helpers from the hosting activity. onCreateView wires the
 * views and fills in the name and portrait from the static UserInfoTool.userLoginModel. The plan
 * list for that user's id is fetched both when the view is created and on every onResume. A
 * first-time panel asks for profile data: its level comes back from StudyPlanTestActivity under
 * request code 1011, and a successful update hides the panel and stores a preference that keeps it
 * hidden afterwards.
 */
package com.valvidor.kopapp.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valvidor.kopapp.R;
import com.valvidor.kopapp.activity.AddStudyPlanActivity;
import com.valvidor.kopapp.activity.StudyPlanInfoActivity;
import com.valvidor.kopapp.activity.StudyPlanTestActivity;
import com.valvidor.kopapp.adapter.StudyPlanListAdapter;
import com.valvidor.kopapp.business.service.StudyPlanImpl;
import com.valvidor.kopapp.business.service.StudyPlanService;
import com.valvidor.kopapp.callbackinterface.IDeleteCallBack;
import com.valvidor.kopapp.models.StudyPlanContentModel;
import com.valvidor.kopapp.models.StudyPlanListModel;
import com.valvidor.kopapp.models.parameters.UpdateUserModelPar;
import com.valvidor.kopapp.tools.BaseSharedPref;
import com.valvidor.kopapp.tools.ImageLoader;
import com.valvidor.kopapp.tools.RoundImageView;
import com.valvidor.kopapp.tools.UserInfoTool;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A simple {@link Fragment} subclass.
 */
public class StudyPlanFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private StudyPlanListAdapter studyPlanListAdapter;

    private ListView study_plan_list;
    private TextView nickName;
    private TextView testButton;
    private RoundImageView userPhoto;
    private LinearLayout todayPlanBtn;
    private Spinner education;
    private ImageView addstudy_btn;
    private Button cancel_btn;
    private Button saveUserInfoSubmit;
    private TextView level_poem;
    private EditText age_text;
    private UserInfoTool userInfoTool;
    public ImageLoader imageLoader;
    private LinearLayout firstTestInfo_container;
    private StudyPlanImpl studyPlan;
    /**
     * Holds the "studyPlan" flag that decides whether the first-time panel appears.
     */
    private BaseSharedPref baseSharedPref;

    /**
     * Backing list shared with studyPlanListAdapter. It is refreshed in place, so the adapter's
     * reference stays valid.
     */
    private List<StudyPlanListModel.StudyPlanModel> list;

    public StudyPlanFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfoTool = new UserInfoTool(getActivity());
        imageLoader = new ImageLoader(getActivity());
        studyPlan = new StudyPlanService(getActivity());
        baseSharedPref = new BaseSharedPref(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_studyplan, container, false);
        nickName = (TextView) view.findViewById(R.id.nickName);
        userPhoto = (RoundImageView) view.findViewById(R.id.user_photo);
        testButton = (TextView) view.findViewById(R.id.test_btn);
        testButton.setOnClickListener(this);
        education = (Spinner) view.findViewById(R.id.education);
        firstTestInfo_container = (LinearLayout) view.findViewById(R.id.firstTestInfo_container);
        firstTestInfo_container.setOnClickListener(this);
        // The panel shows only when no "studyPlan" flag is stored and the user lacks a level or an
        // education. For example, a stored flag hides it even if both fields are still null, and a
        // user with both fields set never sees it.
        if (baseSharedPref.getSharedPrefString("studyPlan") == null && (UserInfoTool.userLoginModel.getUserInfo().getLevel() == null || UserInfoTool.userLoginModel.getUserInfo().getEducation() == null)) {
            firstTestInfo_container.setVisibility(View.VISIBLE);
        }
        level_poem = (TextView) view.findViewById(R.id.level_poem);
        addstudy_btn = (ImageView) view.findViewById(R.id.addstudy_btn);
        addstudy_btn.setOnClickListener(this);
        todayPlanBtn = (LinearLayout) view.findViewById(R.id.todayPlanBtn);
        todayPlanBtn.setOnClickListener(this);
        list = new ArrayList<>();

        saveUserInfoSubmit = (Button) view.findViewById(R.id.saveUserInfoSubmit);
        saveUserInfoSubmit.setOnClickListener(this);

        age_text = (EditText) view.findViewById(R.id.age_text);
        // Age is later read with Integer.parseInt, so the number class keeps it to plain decimal
        // digits (the phone class would also let + * # and spaces in).
        age_text.setInputType(InputType.TYPE_CLASS_NUMBER);

        studyPlanListAdapter = new StudyPlanListAdapter(list, getActivity(), new IDeleteCallBack() {
            @Override
            public void delete(final String contentid, String id) {

            }
        });


        study_plan_list = (ListView) view.findViewById(R.id.study_plan_list);
        study_plan_list.setOnItemClickListener(this);
        study_plan_list.setAdapter(studyPlanListAdapter);
        // Both calls run after the adapter is attached, since getStudyPlanList fills the list that
        // adapter shows.
        setUserInfo();
        getStudyPlanList();

        return view;
    }

    /**
     * Requests the plans for the current user id on a new thread and applies them on the main
     * thread. Only a non-null response with status 0 replaces the list. Any other status keeps the
     * rows already shown, and an error only shows a toast.
     */
    private void getStudyPlanList() {
        studyPlan.getStudyPlanList(UserInfoTool.userLoginModel.getUserId().toString()).
                subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<StudyPlanListModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getActivity(), "获取学习计划数据失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(StudyPlanListModel studyPlanListModel) {
                        if (studyPlanListModel != null && studyPlanListModel.getStatus() == 0) {
                            list.clear();
                            list.addAll(studyPlanListModel.getData());
                            studyPlanListAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Each block is skipped when no login model is set, leaving the views as inflated.
     */
    private void setUserInfo() {
        if (UserInfoTool.userLoginModel != null) {
            nickName.setText(UserInfoTool.userLoginModel.getUserInfo().getNickName());
        }

        if (UserInfoTool.userLoginModel != null) {
            Log.i("setUserInfo", "setUserInfo: " + UserInfoTool.userLoginModel.getUserInfo().getPortrait());
            imageLoader.DisplayImage(UserInfoTool.userLoginModel.getUserInfo().getPortrait(), userPhoto);
        }
    }


    @Override
    public void onClick(View v) {
        // Request code 1011 is matched in onActivityResult, which copies the test's result into
        // level_poem.
        if (v.getId() == R.id.test_btn) {
            Intent intent = new Intent(getActivity(), StudyPlanTestActivity.class);
            startActivityForResult(intent, 1011);
        } else if (v.getId() == R.id.addstudy_btn) {
            Intent intent = new Intent(getActivity(), AddStudyPlanActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.todayPlanBtn) {
            Intent intent = new Intent(getActivity(), StudyPlanInfoActivity.class);
            intent.putExtra("title", "今日学习计划");
            getActivity().startActivity(intent);
        } else if (v.getId() == R.id.saveUserInfoSubmit) {
            // Both fields must be non-empty. In this class level_poem is filled only by
            // onActivityResult, so the test has to be taken before submitting.
            if (level_poem.getText() != null && level_poem.getText().length() > 0
                    && age_text.getText() != null && age_text.getText().length() > 0) {
                updateUserInfo();
            } else {
                Toast.makeText(getActivity(), "年龄或诗词水平不能为空", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the user id, the spinner's education, the level text and the parsed age to updateUser.
     * A response whose getData() is true counts as success: it hides the panel and saves the
     * "studyPlan" flag as "first", so the first-time check in onCreateView no longer shows the
     * panel.
     */
    private void updateUserInfo() {

        UpdateUserModelPar updateUserModelPar = new UpdateUserModelPar();
        updateUserModelPar.setUserId(UserInfoTool.userLoginModel.getUserId().toString());
        updateUserModelPar.setEducation((String) education.getSelectedItem());
        updateUserModelPar.setLevel(level_poem.getText().toString());
        updateUserModelPar.setAge(Integer.parseInt(age_text.getText().toString()));
        studyPlan.updateUser(updateUserModelPar).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StudyPlanContentModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getActivity(), "提交信息失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(StudyPlanContentModel studyPlanContentModel) {
                        if (studyPlanContentModel != null && studyPlanContentModel.getData()) {
                            firstTestInfo_container.setVisibility(View.GONE);
                            baseSharedPref.saveSharedPrefString("studyPlan", "first");
                            Toast.makeText(getActivity(), "提交信息成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "提交信息失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position maps into list because the adapter renders that same list. The plan's name
        // becomes the screen title and its id the planId extra, whereas todayPlanBtn opens the
        // same screen with a title only.
        Log.i("onItemClick", "onItemClick: " + String.valueOf(list.get(position)));
        Intent intent = new Intent(getActivity(), StudyPlanInfoActivity.class);
        intent.putExtra("title", list.get(position).getName());
        intent.putExtra("planId", list.get(position).getId());
        getActivity().startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("onResume", "onResume: 输出");
        // Refreshing here picks up plans added in AddStudyPlanActivity once this fragment resumes.
        // On first display this runs in addition to the call in onCreateView.
        getStudyPlanList();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1011:
                // Only request 1011 is handled, and the text is set whenever a content extra is
                // present, regardless of resultCode.
                if (data != null && data.getStringExtra("content") != null)
                    level_poem.setText(data.getStringExtra("content"));
                break;

        }
    }

}
