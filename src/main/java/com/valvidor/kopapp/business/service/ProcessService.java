/*
 * Implements the process-service interface by routing each call to one of two Retrofit proxies of
 * that same interface, both built in the constructor against different base addresses. Only
 * getNewsList goes through the proxy on the feed address; every other method uses the app API
 * proxy. Each method returns the proxy's Observable unchanged, so request timing, threading and
 * error handling are left to the subscriber.
 */
package com.valvidor.kopapp.business.service;

import android.content.Context;

import com.valvidor.kopapp.baserequest.RequestRetrofit;
import com.valvidor.kopapp.models.ProcessClassifyModel;
import com.valvidor.kopapp.models.ProcessFormDataModel;
import com.valvidor.kopapp.models.ProcessNextTaskModel;
import com.valvidor.kopapp.models.parameters.ApprecisteDetailModel;
import com.valvidor.kopapp.models.parameters.ApprecisteListMocel;
import com.valvidor.kopapp.models.parameters.AuthorProductionListModel;
import com.valvidor.kopapp.models.parameters.CircleNewModel;
import com.valvidor.kopapp.models.parameters.FiltrateModel;
import com.valvidor.kopapp.models.parameters.PushProcessPar;
import com.valvidor.kopapp.models.parameters.SearchModel;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 流程处理请求
 */

public class ProcessService implements IProcessService {
    /**
     * Proxy on the app API base address; every method except getNewsList uses it.
     */
    private IProcessService iProcessService;

    /**
     * Second proxy of the same interface, on the feed base address; only getNewsList calls it,
     * though it exposes every method.
     */
    private IProcessService iProcessNewsService;

    public ProcessService(Context context) {
        iProcessService = RequestRetrofit.RetrofitHttp(context, "http://app-api.example/api/").create(IProcessService.class);
        // Both proxies are created once here and never reassigned, so the instance is usable as
        // soon as it is constructed.
        iProcessNewsService = RequestRetrofit.RetrofitHttp(context, "http://feed-api.example/").create(IProcessService.class);

    }

    @Override
    public Observable<ProcessClassifyModel> getProcessClassify() {
        return iProcessService.getProcessClassify();
    }

    @Override
    public Observable<ProcessClassifyModel> processStart(@Query("processId") String processId, @Query("classiri") String classiri, @Query("userId") String userId, @Query("hxuserId") String hxuserId) {
        return iProcessService.processStart(processId, classiri, userId, hxuserId);
    }

    //获取对应的课程
    @Override
    public Observable<ProcessClassifyModel> getProcessList(@Query("iri") String iri) {
        return iProcessService.getProcessList(iri);
    }

    //获取表单数据
    @Override
    public Observable<ProcessFormDataModel> getProcessFormData(@Query("taskId") String taskId) {
        return iProcessService.getProcessFormData(taskId);
    }

    @Override
    public Observable<ProcessNextTaskModel> processNextTask(@Body RequestBody data) {
        // The body passes through untouched, so its content type comes from whoever built it.
        return iProcessService.processNextTask(data);
    }

    //获取去流程处理信息
    @Override
    public Observable<PushProcessPar> getPushProcess(@Query("processName") String processName) {
        return iProcessService.getPushProcess(processName);
    }

    @Override
    public Observable<ApprecisteListMocel> getAppreciateList(@Query("data") String data) {
        return iProcessService.getAppreciateList(data);
    }

    @Override
    public Observable<ApprecisteDetailModel> getAppreciateDetail(@Query("iri") String iri) {
        return iProcessService.getAppreciateDetail(iri);
    }

    @Override
    public Observable<CircleNewModel> getNewsList(@Path("start") int start, @Path("end") int end) {
        // Routed to the feed proxy, where the news path, which starts with a slash, resolves from
        // that host's root.
        return iProcessNewsService.getNewsList(start,end);
    }

    @Override
    public Observable<FiltrateModel> getfiltrate() {
        return iProcessService.getfiltrate();
    }

    @Override
    public Observable<ApprecisteListMocel> getfiltrateResult(@Query("page") int page, @Query("typeIri") String typeIri, @Query("dynastyIri") String dynastyIri, @Query("shapeIri") String shapeIri) {
        // Null iris pass through here, and Retrofit then leaves them out of the query.
        return iProcessService.getfiltrateResult(page, typeIri, dynastyIri, shapeIri);
    }

    @Override
    public Observable<SearchModel> searchResult(@Query("key") String key, @Query("page") int page, @Query("searchType") String searchType) {
        return iProcessService.searchResult(key, page, searchType);
    }

    @Override
    public Observable<ApprecisteDetailModel> getAuthorDetail(@Query("iri") String iri) {
        return iProcessService.getAuthorDetail(iri);
    }

    @Override
    public Observable<AuthorProductionListModel> getAuthorProductionList(@Query("iri") String iri) {
        return iProcessService.getAuthorProductionList(iri);
    }


}
