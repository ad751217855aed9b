/*
 * Lists news items, first from the copy KopDataBase returns, then from processService each time
 * the view is created or the user pulls to refresh. A fetched result is written as JSON to shared
 * preferences under "newsList". It then replaces the shown items in place, because the adapter
 * wraps the same list object. Tapping an item opens NewsActivity with its url and title, while
 * load-more only ends its indicator. The latest request's subscription is kept so onDestroyView
 * can cancel it.
 */
package com.valvidor.kopapp.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.activity.NewsActivity;
import com.valvidor.kopapp.adapter.NewsAdapter;
import com.valvidor.kopapp.business.service.IProcessService;
import com.valvidor.kopapp.business.service.ProcessService;
import com.valvidor.kopapp.models.parameters.CircleNewModel;
import com.valvidor.kopapp.tools.BaseSharedPref;
import com.valvidor.kopapp.tools.KopDataBase;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewsFragment extends Fragment implements View.OnTouchListener {
    private PullToRefreshLayout news_PullToRefreshLayout;
    private ListView news_listView;
    private BaseSharedPref baseSharedPref;
    private NewsAdapter adapter;
    /**
     * Created once in onCreate and handed to the adapter; it is only changed in place, so the
     * adapter always sees the current items.
     */
    private List<CircleNewModel.CircleNews> newsModelList;
    private IProcessService processService;
    private Subscription subscription;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newsModelList=new ArrayList<>();
        baseSharedPref=new BaseSharedPref(getActivity());
        List<CircleNewModel.CircleNews> list= KopDataBase.getNewsList(getActivity());
        // With no cached copy the list starts empty and stays so until the first fetch succeeds.
        if (list!=null){
            newsModelList.addAll(list);
        }
        processService=new ProcessService(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_news,container,false);
        news_listView=(ListView) view.findViewById(R.id.news_listView);
        adapter=new NewsAdapter(getActivity(),newsModelList);
        news_PullToRefreshLayout=(PullToRefreshLayout)view.findViewById(R.id.news_PullToRefreshLayout);
        news_listView.setAdapter(adapter);

        news_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CircleNewModel.CircleNews newsModel=(CircleNewModel.CircleNews)adapter.getItem(position);
                Intent intent=new Intent(getActivity(), NewsActivity.class);
                intent.putExtra("url",newsModel.getUrl());
                intent.putExtra("title",newsModel.getTitle());
                startActivity(intent);
            }
        });

        // Fetched on every view creation, so coming back to this screen also reloads.
        getNewList();

        news_PullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Each pull starts a new request and overwrites subscription, so only the latest
                // one can be cancelled in onDestroyView.
                getNewList();
            }

            @Override
            public void loadMore() {
                // Ends the indicator at once; nothing beyond the single request is loaded.
                news_PullToRefreshLayout.finishLoadMore();
            }
        });
        return view;
    }

    public void getNewList(){
        // The request runs on a new thread and the callbacks run on the main thread, where the
        // list and the refresh layout may be updated.
        subscription=processService.getNewsList(0,10)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CircleNewModel>() {
                    @Override
                    public void onCompleted() {
                        // The refresh indicator ends here, when the stream completes, or on an error.
                        news_PullToRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("onError","onError: ");
                        news_PullToRefreshLayout.finishRefresh();
                        // The old entries stay on screen; only a short toast reports the failure.
                        Toast toast=Toast.makeText(getActivity(),"刷新失败",Toast.LENGTH_SHORT);
                        toast.show();
                    }

                    @Override
                    public void onNext(CircleNewModel circleNewModel) {
                        Gson gson=new Gson();
                        // The list is cached before it is shown, so the stored JSON matches what
                        // the screen displays next.
                        baseSharedPref.saveSharedPrefString("newsList",gson.toJson(circleNewModel.getList()));
                        // The returned page replaces what is listed (the cached copy or an earlier
                        // fetch of the same page), so a refresh adds no duplicates.
                        newsModelList.clear();
                        // Since the list was just cleared, inserting at 0 is the same as
                        // appending: a result of 10 items fills positions 0 to 9.
                        newsModelList.addAll(0,circleNewModel.getList());
                        // Needed because the list was changed directly rather than through the
                        // adapter.
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A request still in flight must not touch the destroyed views; onCreateView asks again.
        if (subscription!=null){
            subscription.unsubscribe();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch event on any view this listener is attached to.
        return true;
    }
}
