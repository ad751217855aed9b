/*
 * Hosts a tab strip (a GridView sized to its items) above a container whose child fragments are
 * swapped in one hide-then-show transaction. Tab clicks and the adapter's callback both go to
 * appreciateSwitchFragment, which creates each child on first use and later only shows it. A
 * FiltrateFragment sits in a panel that the filter button toggles. Submitting it restarts paging
 * and passes the three filter values to the list child. Both submit and reset hide the panel.
 * initFragment at the end of onCreateView opens the "appreciate" tab.
 */
package com.valvidor.kopapp.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvidor.kopapp.R;
import com.valvidor.kopapp.adapter.HeadListAdapter;
import com.valvidor.kopapp.callbackinterface.IAdapertCallBack;
import com.valvidor.kopapp.callbackinterface.IFiltrateCallback;
import com.valvidor.kopapp.models.HeadViewModel;
import com.valvidor.kopapp.tools.KopDataBase;

import java.util.List;

public class AppreciateFragment extends Fragment implements View.OnClickListener ,View.OnTouchListener{

    private GridView gridViewHead;
    /**
     * One model per tab; its size also sets the strip's pixel width in setHeadView.
     */
    private List<HeadViewModel> headViewModelList;
    private AppreciateListFragment appreciateListFragment;
    private NewsFragment newsFragment;
    private LearnTestFragment learnTestFragment;
    /**
     * The activity's FragmentManager, so the child fragments are registered with the activity and
     * not nested in this fragment.
     */
    private FragmentManager fragmentManager;
    private ImageView filtrate_btn;
    private FrameLayout filtrate_fragment;
    private LinearLayout filtrate_linearLayout;
    private List<String> list;
    private FiltrateFragment filtrateFragment;
    private Boolean filtrate;
    /**
     * Set back to 0 on each filter submit and passed as the first page to fetch.
     */
    private int pageIndex = 0;//下拉刷新加载更多

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headViewModelList = KopDataBase.getHeadViewData();
        list = KopDataBase.getFiltrateTypeData();

        fragmentManager = getActivity().getFragmentManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.appreciate_fragment, container, false);

        gridViewHead = (GridView) view.findViewById(R.id.headList);
        filtrate_btn = (ImageView) view.findViewById(R.id.filtrate_btn);
        filtrate_linearLayout = (LinearLayout) view.findViewById(R.id.filtrate_linearLayout);
        filtrate_btn.setOnClickListener(this);
        filtrate_fragment = (FrameLayout) view.findViewById(R.id.filtrate_fragment);


        // Needs headViewModelList from onCreate and gridViewHead found above, so it must run after
        // the findViewById calls.
        setHeadView();

        // The adapter's callback goes through the same switch as an item click, so msg has to be
        // one of the switch ids.
        final HeadListAdapter headListAdapter = new HeadListAdapter(getActivity(), headViewModelList, new IAdapertCallBack() {
            @Override
            public void callback(String msg) {

                appreciateSwitchFragment(msg);
            }
        });
        // Highlights position 0 to start with, while initFragment opens the "appreciate" child.
        headListAdapter.setSelection(0);
        gridViewHead.setAdapter(headListAdapter);

        gridViewHead.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HeadViewModel headViewModel = (HeadViewModel) headListAdapter.getItem(position);
                // getType() must be one of the ids handled by appreciateSwitchFragment. Any other
                // value leaves every tab hidden.
                appreciateSwitchFragment(headViewModel.getType());

                // Moves the highlight to the tapped tab, then redraws so the old highlight clears.
                headListAdapter.setSelection(position);
                headListAdapter.notifyDataSetChanged();
            }
        });

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Added into the filter panel's frame; commit runs later, but the callback below is set on
        // the instance right away.
        filtrateFragment = new FiltrateFragment();
        fragmentTransaction.add(R.id.filtrate_fragment, filtrateFragment);
        fragmentTransaction.commit();
        filtrateFragment.filtrateSubmit(new IFiltrateCallback() {
            @Override
            public void callback(String typeIri, String dynastyIri, String shapeIri) {
                Log.i("IFiltrateCallback", "typeIri: "+ typeIri +"   "+dynastyIri + "  "+shapeIri);
                // A new filter always starts at page 0, which filtrateData stores as the list's
                // current page.
                pageIndex = 0;
                // initFragment, called before onCreateView returns, assigns
                // appreciateListFragment, so it is set before the user can submit from the panel.
                appreciateListFragment.filtrateData(pageIndex,typeIri,dynastyIri,shapeIri);
                filtrate = true;
                filtrate_linearLayout.setVisibility(View.GONE);
            }

            @Override
            public void reset() {
                filtrate = false;
                filtrate_linearLayout.setVisibility(View.GONE);
            }
        });
        initFragment();

        return view;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.filtrate_btn){
            // Any visibility other than GONE, INVISIBLE included, counts as shown and is hidden on
            // the next tap.
            if (filtrate_linearLayout.getVisibility() == View.GONE){
                filtrate_linearLayout.setVisibility(View.VISIBLE);
            }else {
                filtrate_linearLayout.setVisibility(View.GONE);
            }
        }
    }

    private void initFragment() {

        appreciateSwitchFragment("appreciate");
    }


    /**
     * 处理fragment的显示与隐藏 以及实例化
     */
    private void appreciateSwitchFragment(String id) {
        // Hiding every child and showing the target in one transaction applies the switch in a
        // single commit.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideSwitchFragment(fragmentTransaction);

        // A null id throws NullPointerException from the string switch.
        switch (id) {

            case "appreciate":

                // Created once and kept. Later selections only show the existing instance, so its
                // list and paging survive tab changes.
                if (appreciateListFragment == null) {
                    appreciateListFragment = new AppreciateListFragment();
                    fragmentTransaction.add(R.id.appreciate_fragment, appreciateListFragment);
                } else {
                    fragmentTransaction.show(appreciateListFragment);
                }
                break;

            case "news":

                if (newsFragment == null) {
                    newsFragment = new NewsFragment();
                    fragmentTransaction.add(R.id.appreciate_fragment, newsFragment);
                } else {
                    fragmentTransaction.show(newsFragment);
                }
                break;

            // These ids add or show nothing, so after the hide above no child is visible.
            case "netGreat":

                break;

            case "might":
                break;
        }
        fragmentTransaction.commit();

    }

    /**
     * 隐藏所有的fragment
     * @param fragmentTransaction
     */
    private void hideSwitchFragment(FragmentTransaction fragmentTransaction) {

        // Only children that have been created are hidden; null ones are skipped.
        if (appreciateListFragment != null) {
            fragmentTransaction.hide(appreciateListFragment);
        }

        if (newsFragment != null) {
            fragmentTransaction.hide(newsFragment);
        }

        if (learnTestFragment != null) {
            fragmentTransaction.hide(learnTestFragment);
        }
    }

    private void setHeadView() {

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Each tab gets 104 dp, converted to pixels. For example, 4 tabs at density 2.0 give 4 ×
        // 104 × 2 = 832 px.
        int gridViewWidth = (int) (headViewModelList.size() * 104 * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridViewWidth,
                LinearLayout.LayoutParams.FILL_PARENT);
        gridViewHead.setLayoutParams(params);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true, so any view this is set on consumes every touch event.
        return true;
    }
}
