/*
 * Hosts four child screens, keyed follow, recite, dictation and netGreat, inside
 * R.id.learn_fragment, and switches between them from a horizontal grid of header items. Each
 * child is created and added on first use, then only hidden and shown, so it keeps its state
 * across switches. Every switch first stops VoiceTools speech and dictation. For the first three
 * screens it shows an empty hint while MainActivity.currentFollow is null. onCreate loads the
 * header data that onCreateView needs for sizing and for the adapter, and the filter button opens
 * SearchActivity.
 */
package com.valvidor.kopapp.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvidor.kopapp.MainActivity;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.activity.SearchActivity;
import com.valvidor.kopapp.adapter.HeadListAdapter;
import com.valvidor.kopapp.business.VoiceTools;
import com.valvidor.kopapp.callbackinterface.IAdapertCallBack;
import com.valvidor.kopapp.models.HeadViewModel;
import com.valvidor.kopapp.tools.KopDataBase;

import java.util.List;

public class LearnFragment extends Fragment implements View.OnClickListener {

    private ImageView filtrate_btn;
    private VoiceTools voiceTools;
    private List<String> list;
    private FragmentManager manager;
    private TextView learn_empty_hint;
    /**
     * Each child stays null until it is first shown; learnSwitchFragment and hideSwitchFragment
     * use that null to decide between add and show, or whether to hide at all.
     */
    private FollowFragment followFragment;
    private ReciteFragment reciteFragment;
    private DictationFragment dictationFragment;
    private LearnTestFragment learnTestFragment;
    private List<HeadViewModel> headViewModelList;
    private GridView learnHeadList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded once here; its size sets the grid width in setHeadView, and the same list feeds
        // the adapter.
        headViewModelList= KopDataBase.getLearnHeadViewData();
        list= KopDataBase.getFiltrateTypeData();
        manager=getChildFragmentManager();   //fragment上嵌套fragment使用getChildFragmentManager

        //语音工具
        voiceTools = VoiceTools.getInstance(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_learn,container,false);
        learnHeadList=(GridView) view.findViewById(R.id.learnHeadList);
        filtrate_btn = (ImageView) view.findViewById(R.id.learnFiltrate_btn);
        filtrate_btn.setOnClickListener(this);
        learn_empty_hint= (TextView) view.findViewById(R.id.learn_empty_hint);
        // Must come after learnHeadList is found, since it replaces that view's layout params.
        setHeadView();
        // Both this callback and the item click below end in learnSwitchFragment; the callback's
        // message is used directly as the screen key.
        final HeadListAdapter headListAdapter=new HeadListAdapter(getActivity(), headViewModelList, new IAdapertCallBack() {
            @Override
            public void callback(String msg) {
                learnSwitchFragment(msg);
            }
        });
        // Item 0 starts highlighted while "follow" is opened below; the two match only when the
        // first header's type is follow.
        headListAdapter.setSelection(0);
        learnHeadList.setAdapter(headListAdapter);
        learnHeadList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               HeadViewModel headViewModel=(HeadViewModel)headListAdapter.getItem(position);
                learnSwitchFragment(headViewModel.getType());
                // The highlight moves after the switch, and notifyDataSetChanged redraws the items
                // so the previous item loses it.
                headListAdapter.setSelection(position);
                headListAdapter.notifyDataSetChanged();
            }
        });
        // On a recreated view followFragment already exists, so this shows it instead of adding a
        // second copy.
        learnSwitchFragment("follow");
        return view;
    }

    public void hideEmptyHint(){
        learn_empty_hint.setVisibility(View.GONE);
    }

    private void learnSwitchFragment(String id) {
        // All hides and the add or show for one switch go into a single transaction, committed
        // once at the end, so they take effect together.
        FragmentTransaction fragmentTransaction=manager.beginTransaction();
        hideSwitchFragment(fragmentTransaction);
        // Stopped before the screen changes, so speech or listening started on the previous screen
        // does not carry over.
        voiceTools.stopSpeaking();  //暂停讲话
        voiceTools.stopDictation();   //暂停听写
        // A key outside the four cases leaves every child hidden and the hint unchanged, and the
        // transaction is still committed.
        switch (id){
            case "follow":
                if (followFragment==null){
                    followFragment=new FollowFragment();
                    // Added only once; later switches use show, because adding a fragment that is
                    // already added throws.
                    fragmentTransaction.add(R.id.learn_fragment,followFragment);
                }else {
                    fragmentTransaction.show(followFragment);
                }

                MainActivity activity=(MainActivity) getActivity();
                // The cast assumes the host is MainActivity; a null currentFollow shows the hint
                // and any other value hides it.
                if (activity.currentFollow==null){
                    learn_empty_hint.setVisibility(View.VISIBLE);
                }else {
                    hideEmptyHint();
                }

                break;
            case "recite":
                if (reciteFragment==null){
                    reciteFragment=new ReciteFragment();
                    fragmentTransaction.add(R.id.learn_fragment,reciteFragment);
                }else {
                    fragmentTransaction.show(reciteFragment);
                }

                MainActivity activity1=(MainActivity) getActivity();
                if (activity1.currentFollow==null){
                    learn_empty_hint.setVisibility(View.VISIBLE);
                }else {
                    hideEmptyHint();
                }

                break;

            case "dictation":
                if (dictationFragment==null){
                    dictationFragment=new DictationFragment();
                    fragmentTransaction.add(R.id.learn_fragment,dictationFragment);
                }else {
                    fragmentTransaction.show(dictationFragment);
                }

                MainActivity activity2=(MainActivity) getActivity();
                if (activity2.currentFollow==null){
                    learn_empty_hint.setVisibility(View.VISIBLE);
                }else {
                    hideEmptyHint();
                }

                break;

            case "netGreat":
                if (learnTestFragment==null){
                    learnTestFragment=new LearnTestFragment();
                    fragmentTransaction.add(R.id.learn_fragment,learnTestFragment);
                }else {
                    fragmentTransaction.show(learnTestFragment);
                }
                // This screen always hides the hint, whatever currentFollow holds.
                hideEmptyHint();
                break;
        }
        fragmentTransaction.commit();
    }

    private void hideSwitchFragment(FragmentTransaction fragmentTransaction) {
        // Children that were never created are skipped; hiding one that is already hidden changes
        // nothing.
        if (followFragment!=null){
            fragmentTransaction.hide(followFragment);
        }
        if (reciteFragment!=null){
            fragmentTransaction.hide(reciteFragment);
        }
        if (learnTestFragment!=null){
            fragmentTransaction.hide(learnTestFragment);
        }
        if (dictationFragment!=null){
            fragmentTransaction.hide(dictationFragment);
        }
    }

    private void setHeadView(){
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Width in px is the header count × 104dp × density; for example, 4 headers at density 2.0
        // give 4 × 104 × 2 = 832.
        int gridViewWidth = (int) (headViewModelList.size()*104*density);
        // LinearLayout params expect the grid's parent to be a LinearLayout; the height fills that
        // parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridViewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        learnHeadList.setLayoutParams(params);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The filter button is the only view routed here.
            case R.id.learnFiltrate_btn:
                Intent intent=new Intent(getActivity(),SearchActivity.class);
                startActivity(intent);
                break;
        }
    }
}
