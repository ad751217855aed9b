/*
 * A plan with its id, a surveyId and the list of RandomStudyPlanModel entries it contains. The
 * list is held by reference and is null until set, so callers check it before iterating.
 */
package com.valvidor.kopapp.models;

import java.util.List;

/**
 * 今日学习计划
 */
public class TodayStudyPlanModel {

    private String id;
    private String surveyId;
    private List<RandomStudyPlanModel> contentInfoList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    public List<RandomStudyPlanModel> getContentInfoList() {
        return contentInfoList;
    }

    public void setContentInfoList(List<RandomStudyPlanModel> contentInfoList) {
        this.contentInfoList = contentInfoList;
    }
}
