/*
 * Retrofit declaration of the study-plan requests: user update, plan listing, creation and
 * deletion, recommended and detail content, content edits and deletions, search, and today's
 * tasks, each returning an RxJava Observable. Each deletion uses @HTTP with hasBody set, because
 * Retrofit refuses a @Body on a plain @DELETE and these deletes send a parameter object as their
 * body.
 */
package com.valvidor.kopapp.business.service;

import com.valvidor.kopapp.models.NewStudyPanleResultModel;
import com.valvidor.kopapp.models.RandomStudyPlanModel;
import com.valvidor.kopapp.models.ResultDataModel;
import com.valvidor.kopapp.models.StudyPlanContentModel;
import com.valvidor.kopapp.models.StudyPlanListModel;
import com.valvidor.kopapp.models.TodayStudyPlanModel;
import com.valvidor.kopapp.models.parameters.DeleteStudyPlanPar;
import com.valvidor.kopapp.models.parameters.DeleteTodayStudyPlanPar;
import com.valvidor.kopapp.models.parameters.NewStudyPlanPar;
import com.valvidor.kopapp.models.parameters.StudyPlanContentPar;
import com.valvidor.kopapp.models.parameters.TodayStudyPlanContentPar;
import com.valvidor.kopapp.models.parameters.UpdateStudyPlanPar;
import com.valvidor.kopapp.models.parameters.UpdateUserModelPar;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Two deletes, deleteStudyPlanTodayContent and deleteStudyPlanContentByToday, target the same task
 * path with different body types; the latter's path starts with a slash and so resolves from the
 * host root. Path values such as userId and the search text are URL-encoded, and a null one makes
 * Retrofit reject the request, while a null planId query is simply left out. The user update and
 * the content edits and deletes share StudyPlanContentModel as their response type.
 */
public interface StudyPlanImpl {
    //更新用户信息
    @PUT("study/user")
    Observable<StudyPlanContentModel>updateUser(@Body UpdateUserModelPar updateUserModelPar);
    //获取用户学习列表
    @GET("study/plan/list/{userId}")
    Observable<StudyPlanListModel> getStudyPlanList(@Path("userId") String userId);
    //新建学习计划
    @POST("study/plan")
    Observable<NewStudyPanleResultModel> newStudyPlan(@Body NewStudyPlanPar newStudyPlanPar);

    //删除学习计划
    @HTTP(method = "DELETE", path = "study/plan", hasBody = true)
    Observable<NewStudyPanleResultModel> deleteStudyPlan(@Body DeleteStudyPlanPar deleteStudyPlanPar);
    //根据随机id获取对应的题目
    @GET("study/plan/content/recommend/{userId}")
    Observable<ResultDataModel<List<RandomStudyPlanModel>>> getStudyPlanByRandom(@Path("userId")String userId);
    //获取学习计划相关的内容
    @GET("study/plan/details")
    Observable<ResultDataModel<List<RandomStudyPlanModel>>> getStudyPlanDetail(@Query("planId") String planId);
    //修改学习计划内容
    @POST("study/plan/content")
    Observable<StudyPlanContentModel> updateStudyPlanContent(@Body UpdateStudyPlanPar updateStudyPlanPar);

    //删除学习计划内容
    @HTTP(method = "DELETE", path = "study/plan/content", hasBody = true)
    Observable<StudyPlanContentModel> deleteStudyPlanContent(@Body StudyPlanContentPar studyPlanContentPar);

    //删除学习计划今日内容
    @HTTP(method = "DELETE", path = "study/plan/task", hasBody = true)
    Observable<StudyPlanContentModel> deleteStudyPlanTodayContent(@Body DeleteTodayStudyPlanPar deleteTodayStudyPlanPar);


    //搜索对应的学习计划内容
    @GET("study/content/search/{text}")
    Observable<ResultDataModel<List<RandomStudyPlanModel>>> searchStudyPlanContent(@Path("text") String text);
    //获取学习计划今日课程列表
    @GET("study/plan/tasks/{userId}")
    Observable<ResultDataModel<TodayStudyPlanModel>> getStudyPlanListByToday(@Path("userId") String userId);

    //删除学习计划中的任务信息
    @HTTP(method = "DELETE", path = "/study/plan/task", hasBody = true)
    Observable<StudyPlanContentModel> deleteStudyPlanContentByToday(@Body TodayStudyPlanContentPar planContentPar);
}
