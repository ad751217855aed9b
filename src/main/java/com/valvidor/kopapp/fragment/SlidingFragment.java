/*
 * Shows a list of classification entries fetched through ProcessService and opens ChatbotActivity
 * for the entry that is tapped. onCreateView inflates the list and starts the request on a new
 * thread right away. The result arrives on the main thread, where a nested JSON string is parsed
 * and its bindings become the adapter's rows. The parsed model is kept in a field because
 * onItemClick reads the tapped row's IRI from the same bindings list by position.
 */
package com.valvidor.kopapp.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.activity.ChatbotActivity;
import com.valvidor.kopapp.adapter.ProcessClassifyAdapter;
import com.valvidor.kopapp.business.service.ProcessService;
import com.valvidor.kopapp.models.ProcessClassifyListModel;
import com.valvidor.kopapp.models.ProcessClassifyModel;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A simple {@link Fragment} subclass.
 */
public class SlidingFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnTouchListener {


    private ListView process_classify_list;
    /**
     * Set only in onNext. It holds the bindings the adapter was built from, so list positions line
     * up with its entries.
     */
    private ProcessClassifyListModel processClassifyListModel;


    /**
     * The framework recreates fragments through this no-argument constructor, so any state must
     * come from lifecycle methods rather than from constructor arguments.
     */
    public SlidingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sliding_list, container, false);
        process_classify_list = (ListView) view.findViewById(R.id.process_classify_list);
        process_classify_list.setOnItemClickListener(this);
        getProcessClassify();
        return view;
    }

    private void getProcessClassify() {
        ProcessService processService = new ProcessService(getActivity());
        processService.getProcessClassify()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProcessClassifyModel>() {

                    @Override
                    public void onCompleted() {

                    }

                    // Failures are dropped, so the list stays without an adapter and shows no
                    // rows.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ProcessClassifyModel processClassifyModel) {

                        // The service response carries the actual result as a JSON string inside
                        // info.data.jsonResult, so Gson parses it a second time. A null string
                        // leaves the list unchanged.
                        if (processClassifyModel.getInfo().getData().getJsonResult() != null) {
                            Gson gson = new Gson();
                            processClassifyListModel = gson.fromJson(processClassifyModel.getInfo().getData().getJsonResult(), ProcessClassifyListModel.class);
                            ProcessClassifyAdapter classifyAdapter = new ProcessClassifyAdapter(getActivity(), processClassifyListModel.getResults().getBindings());
                            process_classify_list.setAdapter(classifyAdapter);
                        }
                    }
                });
    }


    /**
     * RequiresApi is a lint annotation only: it marks this override as needing API 23 but does not
     * change how it runs.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes the same bindings list the adapter shows, and that binding's IRI value
        // is passed on as classify_iri.
        String url = processClassifyListModel.getResults().getBindings().get(position).getIri().getValue();
        Intent intent = new Intent(getActivity(), ChatbotActivity.class);
        intent.putExtra("classify_iri", url);
        startActivity(intent);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true reports every touch as handled, so a view using this listener gets no
        // further touch processing.
        return true;
    }
}
