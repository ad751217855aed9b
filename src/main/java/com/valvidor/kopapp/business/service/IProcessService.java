/*
 * Retrofit declaration of the process-flow, appreciation, filter, search, author and news
 * requests, each returning an RxJava Observable of a response model. All paths but one are
 * relative to the base address of the client that creates the interface; the news path starts with
 * a slash, so it resolves from that client's host root.
 */
package com.valvidor.kopapp.business.service;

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
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface IProcessService {
    //流程类别接口
    @GET("kelawx/classify")
    Observable<ProcessClassifyModel> getProcessClassify();

    //开始走流程
    @GET("kelawx/start")
    Observable<ProcessClassifyModel> processStart(@Query("processId") String processId, @Query("classiri") String classiri, @Query("userId") String userId, @Query("hxuserId") String hxuserId);

    @GET("kelawx/classifybyiri")
    Observable<ProcessClassifyModel> getProcessList(@Query("iri") String iri);

    @GET("kelawx/gettaskdata")
    Observable<ProcessFormDataModel> getProcessFormData(@Query("taskId") String taskId);

    /**
     * Takes a prebuilt okhttp RequestBody, so the caller sets its content type and encoding, and
     * Retrofit sends it unchanged.
     */
    @POST("kelawx/nexttask")
    Observable<ProcessNextTaskModel> processNextTask(@Body RequestBody data);

    //获取推送消息处理流程实体
    @GET("kopapp/getpushprocess")
    Observable<PushProcessPar> getPushProcess(@Query("processName") String processName);

    @GET("kopapp/getapprecaitelist")
    Observable<ApprecisteListMocel> getAppreciateList(@Query("data") String data);

    @GET("kopapp/getapprecaitedetail")
    Observable<ApprecisteDetailModel> getAppreciateDetail(@Query("iri") String iri);
    /**
     * The page window fills two path segments, and because there is no body parameter this POST
     * goes out with an empty body.
     */
    @POST("/news/page/{start}/{end}")
    Observable<CircleNewModel> getNewsList(@Path("start") int start,@Path("end")int end);

    @GET("kopapp/getfiltrate")
    Observable<FiltrateModel> getfiltrate();

    /**
     * Retrofit leaves out any query value passed as null, so an unset iri is absent from the
     * address, while the int page is always sent.
     */
    @GET("kopapp/getfiltrateresult")
    Observable<ApprecisteListMocel> getfiltrateResult(@Query("page") int page, @Query("typeIri") String typeIri, @Query("dynastyIri") String dynastyIri, @Query("shapeIri") String shapeIri);
    // 搜索接口
    @GET("kopapp/searchresult")
    Observable<SearchModel> searchResult(@Query("key") String key, @Query("page") int page, @Query("searchType") String searchType);

    @GET("kopapp/getauthordetail")
    Observable<ApprecisteDetailModel> getAuthorDetail(@Query("iri") String iri);

    @GET("kopapp/getauthorproductionlist")
    Observable<AuthorProductionListModel> getAuthorProductionList(@Query("iri") String iri);
}
