/*
 * Delegating implementation of the study-plan interface: the constructor creates a single Retrofit
 * proxy on the study service base address, and each method forwards its argument to the matching
 * proxy method and returns that Observable unchanged. It uses the same base address as
 * LoginService but builds its own proxy. Nothing is cached or transformed, so all request and
 * error behaviour comes from the proxy and the subscriber.
 */
package com.valvidor.kopapp.business.service;

import android.content.Context;

import com.valvidor.kopapp.baserequest.RequestRetrofit;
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

import rx.Observable;

public class StudyPlanService implements StudyPlanImpl {
    /**
     * Retrofit proxy set once in the constructor; every method depends on it.
     */
    private StudyPlanImpl studyPlan;

    public StudyPlanService(Context context) {
        studyPlan = RequestRetrofit.RetrofitHttp(context, "https://study-api.example").create(StudyPlanImpl.class);
    }

    @Override
    public Observable<StudyPlanContentModel> updateUser(UpdateUserModelPar updateUserModelPar) {
        return studyPlan.updateUser(updateUserModelPar);
    }

    @Override
    public Observable<StudyPlanListModel> getStudyPlanList(String userId) {
        return studyPlan.getStudyPlanList(userId);
    }

    @Override
    public Observable<NewStudyPanleResultModel> newStudyPlan(NewStudyPlanPar newStudyPlanPar) {
        return studyPlan.newStudyPlan(newStudyPlanPar);
    }

    @Override
    public Observable<NewStudyPanleResultModel> deleteStudyPlan(DeleteStudyPlanPar deleteStudyPlanPar) {
        // Sent as a DELETE that carries the parameter object as its body, as the interface's @HTTP
        // declaration sets out.
        return studyPlan.deleteStudyPlan(deleteStudyPlanPar);
    }

    @Override
    public Observable<ResultDataModel<List<RandomStudyPlanModel>>> getStudyPlanByRandom(String userId) {
        // userId goes into the path, so a null userId makes Retrofit reject the request.
        return studyPlan.getStudyPlanByRandom(userId);
    }

    @Override
    public Observable<ResultDataModel<List<RandomStudyPlanModel>>> getStudyPlanDetail(String planId) {
        // A null planId is left out of the query rather than sent empty.
        return studyPlan.getStudyPlanDetail(planId);
    }

    @Override
    public Observable<StudyPlanContentModel> updateStudyPlanContent(UpdateStudyPlanPar updateStudyPlanPar) {
        return studyPlan.updateStudyPlanContent(updateStudyPlanPar);
    }

    @Override
    public Observable<StudyPlanContentModel> deleteStudyPlanContent(StudyPlanContentPar studyPlanContentPar) {
        return studyPlan.deleteStudyPlanContent(studyPlanContentPar);
    }

    @Override
    public Observable<StudyPlanContentModel> deleteStudyPlanTodayContent(DeleteTodayStudyPlanPar deleteTodayStudyPlanPar) {
        // This method and deleteStudyPlanContentByToday both send DELETE to the same task path;
        // they differ only in the body type.
        return studyPlan.deleteStudyPlanTodayContent(deleteTodayStudyPlanPar);
    }

    @Override
    public Observable<ResultDataModel<List<RandomStudyPlanModel>>> searchStudyPlanContent(String text) {
        // The search text is URL-encoded into a single path segment.
        return studyPlan.searchStudyPlanContent(text);
    }

    @Override
    public Observable<ResultDataModel<TodayStudyPlanModel>> getStudyPlanListByToday(String userId) {
        return studyPlan.getStudyPlanListByToday(userId);
    }

    @Override
    public Observable<StudyPlanContentModel> deleteStudyPlanContentByToday(TodayStudyPlanContentPar planContentPar) {
        // Uses the form of the task path that starts with a slash, which resolves from the host
        // root.
        return studyPlan.deleteStudyPlanContentByToday(planContentPar);
    }
}
