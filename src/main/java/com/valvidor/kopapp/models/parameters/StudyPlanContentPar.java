/*
 * Names one content item in one plan by contentId, id and planId, with the comprehend and memory
 * flags. All three ids are independent strings and both flags default to false.
 */
package com.valvidor.kopapp.models.parameters;

/**
 * 删除学习计划内容参数
 */
public class StudyPlanContentPar {

    private String contentId;
    /**
     * id and contentId are separate fields, matching the id and contentId kept by
     * RandomStudyPlanModel.
     */
    private String id;
    private boolean comprehend;
    private String planId;
    private boolean memory;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean getComprehend() {
        return comprehend;
    }

    public void setComprehend(boolean comprehend) {
        this.comprehend = comprehend;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public boolean getMemory() {
        return memory;
    }

    public void setMemory(boolean memory) {
        this.memory = memory;
    }
}
