/*
 * Builds the Learn-tab test page: onCreateView inflates the layout and wires its one button so
 * that each tap starts StudyPlanTestActivity from the host activity.
 */
package com.valvidor.kopapp.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvidor.kopapp.R;
import com.valvidor.kopapp.activity.StudyPlanTestActivity;

/**
 * 学习测试 page of the Learn tab: its button opens the level test (StudyPlanTestActivity with no
 * extras).
 */
public class LearnTestFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_learn_test, container, false);
        view.findViewById(R.id.learn_test_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() supplies the context for this explicit intent.
                startActivity(new Intent(getActivity(), StudyPlanTestActivity.class));
            }
        });
        return view;
    }
}
