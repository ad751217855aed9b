/*
 * Shows the works linked to the "iri" extra of the starting intent as a list, and opens
 * AppreciteActivity for the tapped entry. onCreate starts the service request before it creates
 * the list and adapter. This order works because the result is delivered on the main thread, which
 * cannot run it until onCreate returns. Each result replaces the list's contents in place, so the
 * adapter keeps the same list object and only needs notifyDataSetChanged.
 */
package com.valvidor.kopapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valvidor.kopapp.R;
import com.valvidor.kopapp.adapter.AuthorProductionAdapter;
import com.valvidor.kopapp.business.service.IProcessService;
import com.valvidor.kopapp.business.service.ProcessService;
import com.valvidor.kopapp.models.parameters.AuthorProductionListModel;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AuthorProductionActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private ListView productionListView;
    /**
     * Backing list shared with the adapter. It is filled in place and never reassigned after
     * onCreate, so the adapter always reads the current rows.
     */
    private List<AuthorProductionListModel.AuthorProduction> authorProductionList;
    private AuthorProductionAdapter authorProductionAdapter;
    private IProcessService processService;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorproduction);
        processService = new ProcessService(this);
        Intent intent = getIntent();
        String iri = intent.getStringExtra("iri");
        getAuthorProductionList(iri);
        authorProductionList = new ArrayList<>();
        productionListView = (ListView) AuthorProductionActivity.this.findViewById(R.id.productionListView);
        productionListView.setOnItemClickListener(this);
        authorProductionAdapter = new AuthorProductionAdapter(this, authorProductionList);
        productionListView.setAdapter(authorProductionAdapter);
    }
    private void getAuthorProductionList(String iri){
        // The request runs on a new thread, and its result is observed on the main thread, where
        // changing the list and the adapter is allowed. On error nothing on screen changes.
        processService.getAuthorProductionList(iri).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AuthorProductionListModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {


                    }

                    @Override
                    public void onNext(AuthorProductionListModel authorProductionListModel) {
                        // A null model leaves the rows already shown. Otherwise clear then addAll
                        // swaps in the full new set, so a second result does not duplicate rows.
                        if (authorProductionListModel != null) {
                            authorProductionList.clear();
                            authorProductionList.addAll(authorProductionListModel.getInfo());
                            authorProductionAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast assumes the adapter's items are AuthorProduction rows. Each extra reads a
        // field's getValue, so a tapped item needs iri, gsc, author, dynasty and cpm all set; a
        // null item opens nothing.
        AuthorProductionListModel.AuthorProduction authorProduction = (AuthorProductionListModel.AuthorProduction) authorProductionAdapter.getItem(position);
        if (authorProduction != null) {
            Intent intent = new Intent(AuthorProductionActivity.this, AppreciteActivity.class);
            intent.putExtra("url",authorProduction.getIri().getValue());
            intent.putExtra("title",authorProduction.getGsc().getValue());
            intent.putExtra("author",authorProduction.getAuthor().getValue());
            intent.putExtra("dynasty",authorProduction.getDynasty().getValue());
            intent.putExtra("wordName",authorProduction.getCpm().getValue());

            startActivity(intent);
        }
    }
}
