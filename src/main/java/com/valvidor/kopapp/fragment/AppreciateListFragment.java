/*
 * Shows a list of appreciation entries, seeded from the KopDataBase cache and grown from two
 * asynchronous sources. Pull-to-refresh only starts a server process. Its result arrives as a
 * "com.valvidor.ApprecitePushProcess" broadcast, and the handler fetches the list and adds it.
 * Filter queries come through filtrateData, and load-more repeats the stored filter with the next
 * page. The shared loadMore flag decides in addListData whether a batch is prepended or appended.
 * Each batch is also stored as JSON in shared preferences. The receiver is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.valvidor.kopapp.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.valvidor.kopapp.KopApplication;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.activity.AppreciteActivity;
import com.valvidor.kopapp.adapter.AppreciateListAdapter;
import com.valvidor.kopapp.broadcast.MessageReceiver;
import com.valvidor.kopapp.business.AppreciateService;
import com.valvidor.kopapp.business.service.IProcessService;
import com.valvidor.kopapp.business.service.ProcessService;
import com.valvidor.kopapp.callbackinterface.IMessageCallBack;
import com.valvidor.kopapp.models.AppreciateModel;
import com.valvidor.kopapp.models.MessageClientModel;
import com.valvidor.kopapp.models.parameters.ApprecisteListMocel;
import com.valvidor.kopapp.tools.BaseSharedPref;
import com.valvidor.kopapp.tools.KopDataBase;
import com.valvidor.kopapp.tools.UserInfoTool;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppreciateListFragment extends Fragment implements View.OnTouchListener {

    /**
     * The same list instance backs the adapter; addListData changes it in place and then notifies
     * the adapter.
     */
    private List<AppreciateModel> appreciateModelList;
    private AppreciateListAdapter appreciateListAdapter;
    private ListView listView;
    public PullToRefreshLayout appreciate_pulltorefreshLayout;
    private String TAG = "AppreciateListFragment";
    private AppreciateService appreciateService;
    private BaseSharedPref baseSharedPref;
    private Gson gson;
    /**
     * The last filter values, kept after filtrateData so loadMore can repeat the query with the
     * next page.
     */
    private String typeIri;
    private String dynastyIri;
    private String shapeIri;
    /**
     * Becomes true on the first filtrateData call and gates load-more.
     */
    private Boolean isFiltrate = false;
    /**
     * Loading indicator shown while a filter request is in flight.
     */
    private LinearLayout search_loading;//筛选


    private MessageReceiver messageReceiver;
    private IProcessService processService;

    /**
     * Zero-based page of the current filter; it is advanced before each load-more request and set
     * back when that page fails or comes back empty.
     */
    private int page = 0;
    private UserInfoTool userInfoTool;
    /**
     * True after a load-more gesture and false after a refresh. addListData reads it when a batch
     * arrives, not when the request starts, so the batch is placed by the latest gesture.
     */
    private Boolean loadMore = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        appreciateModelList = new ArrayList<>();
        // The cached list may be null; it is copied into a new list so the adapter owns a list
        // that can grow.
        List<AppreciateModel> modelList = KopDataBase.getAppreciateModelList(getActivity());
        if (modelList != null){  
            appreciateModelList.addAll(modelList);
        }
        userInfoTool = new UserInfoTool(getActivity());
        // processService must exist before ProcessMessageReceiver, whose callback uses it.
        processService = new ProcessService(getActivity());
        baseSharedPref = new BaseSharedPref(getActivity());
        ProcessMessageReceiver();
        appreciateService = new AppreciateService(getActivity());
        gson = new Gson();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appreciate_list, container, false);

        listView = (ListView) view.findViewById(R.id.appreciate_listView);
        appreciate_pulltorefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.appreciate_pulltorefreshLayout);
        search_loading = (LinearLayout) view.findViewById(R.id.search_loading);


         // Wraps appreciateModelList itself, so inserts made in addListData show after
         // notifyDataSetChanged.
         appreciateListAdapter = new AppreciateListAdapter(appreciateModelList, getActivity());
        listView.setAdapter(appreciateListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Copies the tapped entry's fields into extras for the detail activity. wordName
                // is either "" or ends with "•", as built in addListData.
                AppreciateModel appreciateModel = (AppreciateModel) appreciateListAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), AppreciteActivity.class);
                intent.putExtra("url",appreciateModel.getUrl());
                intent.putExtra("title",appreciateModel.getTitle());
                intent.putExtra("content",appreciateModel.getContent());
                intent.putExtra("author",appreciateModel.getAuthor());
                intent.putExtra("dynasty",appreciateModel.getDynasty());
                intent.putExtra("wordName",appreciateModel.getWordname());
                startActivity(intent);
            }
        });

        appreciate_pulltorefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                Log.i(TAG, "refresh: ");
                // A refresh result is prepended in addListData. The observable only starts the
                // push process, so onNext just logs, and the rows come later through the broadcast
                // handler.
                loadMore = false;
                //刷新 发起赏析推送流程
                appreciateService.getApprecitePushProcess("shicishangxi_tuijian_Refresh",
                        UserInfoTool.userLoginModel.getUserId().toString(),
                        UserInfoTool.userLoginHx.getUsername())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Object>() {
                            @Override
                            public void onCompleted() {
                                // The spinner is ended on both completion and error, so it never
                                // stays stuck.
                                appreciate_pulltorefreshLayout.finishRefresh();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.i("onError", "onError: ");
                                appreciate_pulltorefreshLayout.finishRefresh();
                                Toast toast = Toast.makeText(getActivity(), "刷新失败", Toast.LENGTH_SHORT);
                                toast.show();
                            }

                            @Override
                            public void onNext(Object o) {
                                Log.i("onNext", "赏析刷新发起流程成功");
                            }
                        });
            }

            @Override
            public void loadMore() {
                Log.i(TAG, "loadMore: ");
                loadMore = true;
                // The parentheses make this isFiltrate AND at least one non-empty value. For
                // example, type "" and dynasty "x" still load more. With no active filter, the
                // footer is just closed.
                if (isFiltrate && (typeIri != null && !typeIri.equals("")
                        || dynastyIri != null && !dynastyIri.equals("")
                        || shapeIri != null && !shapeIri.equals(""))) {

                    // Advanced before the request. If page 2 becomes 3 and that request fails or
                    // comes back empty, filtrateData sets page back to 2.
                    page++;
                    filtrateData(page, typeIri, dynastyIri, shapeIri);
                }else {
                    appreciate_pulltorefreshLayout.finishLoadMore();
                }
            }
        });

        return view;
    }

    /**
     * 推送流程
     */
    private void ProcessMessageReceiver() {
        // Registered on the activity; the unregister in onDestroy is its pair.
        messageReceiver = new MessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valvidor.ApprecitePushProcess");
        getActivity().registerReceiver(messageReceiver, intentFilter);

        messageReceiver.setCallback(new IMessageCallBack() {
            @Override
            public void onReceive(Intent intent) {
                // Takes the last element of the application-wide list and does not read the
                // intent. The list must be non-empty, or get(size - 1) throws
                // IndexOutOfBoundsException.
                MessageClientModel messageClientModel = KopApplication.appreciteClientModelList.get(KopApplication.appreciteClientModelList.size() - 1);

                // get(0) needs at least one var; the check only skips a null first element. That
                // var's value is the argument for getAppreciateList.
                if (messageClientModel.getProcessFormModel().getInfo().getData().getUseVars().get(0) != null) {
                    //赏析推送结果
                    processService.getAppreciateList(messageClientModel.getProcessFormModel()
                            .getInfo().getData().getUseVars().get(0).getVarValue()).subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<ApprecisteListMocel>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    Toast toast = Toast.makeText(getActivity(), "刷新失败", Toast.LENGTH_SHORT);
                                    toast.show();
                                }

                                @Override
                                public void onNext(ApprecisteListMocel apprecisteListMocel) {
                                    // Placed at the top or bottom depending on the current
                                    // loadMore flag.
                                    addListData(apprecisteListMocel);
                                }
                            });
                }
            }
        });
    }

    /**
     * 筛选过滤
     */
    public void filtrateData(int pageIndex, String typeIri, String dynastyIri, String shapeIri) {
        // Stores the query so loadMore can repeat it. Setting page from pageIndex means a new
        // filter from the tab host (page 0) restarts paging. The existing rows and the loadMore
        // flag are left as they are.
        isFiltrate = true;
        this.typeIri = typeIri;
        this.dynastyIri = dynastyIri;
        this.shapeIri = shapeIri;
        this.page = pageIndex;
        search_loading.setVisibility(View.VISIBLE);

        // Work runs on a new thread and results come back on the main thread, because every
        // handler below touches views.
        processService.getfiltrateResult(pageIndex, typeIri, dynastyIri, shapeIri).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApprecisteListMocel>() {
                    @Override
                    public void onCompleted() {
                        search_loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "onError: ");
                        search_loading.setVisibility(View.GONE);
                        appreciate_pulltorefreshLayout.finishLoadMore();
                        // Uses the requested pageIndex, not the field. A failed request for page 0
                        // leaves page at -1, so the next load-more asks for page 0 again.
                        page = pageIndex - 1;
                        Toast toast = Toast.makeText(getActivity(), "筛选失败", Toast.LENGTH_SHORT);
                        toast.show();
                    }

                    @Override
                    public void onNext(ApprecisteListMocel apprecisteListMocel) {
                        search_loading.setVisibility(View.GONE);
                        // A null or empty result adds nothing to the list; it ends the load-more
                        // footer, sets the page back and shows a toast.
                        if (apprecisteListMocel != null && apprecisteListMocel.getInfo() != null && apprecisteListMocel.getInfo().size() > 0){

                            addListData(apprecisteListMocel);
                            // isFiltrate is true here, since filtrateData sets it before the
                            // request.
                            if(isFiltrate){

                                appreciate_pulltorefreshLayout.finishLoadMore();
                            }
                        }else {
                            appreciate_pulltorefreshLayout.finishLoadMore();
                            page = pageIndex - 1;
                            Toast toast = Toast.makeText(getActivity(), "筛选结果为空", Toast.LENGTH_SHORT);
                            toast.show();
                        }


                    }
                });
    }

    /**
     * Turns each server item into an AppreciateModel and adds the batch to the shared list.
     * getInfo() must be non-null; the filter path checks this, the push path does not.
     */
    private void addListData(ApprecisteListMocel apprecisteListMocel) {

        List<AppreciateModel> appreciateList = new ArrayList<>();
        for (ApprecisteListMocel.ApprecisteMocel item : apprecisteListMocel.getInfo()) {
            AppreciateModel appreciate = new AppreciateModel();
            appreciate.setTitle(item.getPoemname().getValue());
            // Keeps the text after the last '#'. "a#b#Tang" gives "Tang", and a value with no '#'
            // gives lastIndexOf -1, so the whole string is kept.
            appreciate.setDynasty(item.getDynasty().getValue().substring(item.getDynasty().getValue().lastIndexOf("#") + 1, item.getDynasty().getValue().length()));
            // A missing author gets a fixed placeholder name.
            if (item.getAuthorname() != null) {
                appreciate.setAuthor(item.getAuthorname().getValue());
            } else {
                appreciate.setAuthor("佚名");
            }

            appreciate.setContent(item.getOriginal().getValue());
            appreciate.setUrl(item.getLocalname().getValue());
            // A null wordname becomes "", otherwise the value plus a "•" separator, e.g. "X"
            // becomes "X•".
            appreciate.setWordname(item.getWordname() == null?"":item.getWordname().getValue()+"•");
            appreciateList.add(appreciate);
        }

        //保存至sharepreference
        baseSharedPref.saveSharedPrefString("appreciateList", gson.toJson(appreciateList));
        // The JSON saved above holds only this batch, not the merged list. After a load-more the
        // batch goes at the end; otherwise it goes in at index 0, so refresh and filter results
        // show first.
        if (loadMore) {
            appreciateModelList.addAll(appreciateModelList.size(), appreciateList);
        } else {
            appreciateModelList.addAll(0, appreciateList);
        }

        // Must run on the main thread; every caller reaches it from a subscriber observed on
        // AndroidSchedulers.mainThread().
        appreciateListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in ProcessMessageReceiver, made from onCreate.
        getActivity().unregisterReceiver(messageReceiver);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true, so any view this is set on consumes every touch event.
        return true;
    }
}
