/*
 * Holds two string ids and two Boolean flags. The flags are wrappers, so each can be null as well
 * as true or false, and unboxing a null one throws. The accessors are named getExistMemory and
 * setExistMemory, and likewise for Comprehend, while the fields keep the is prefix.
 */
package com.valvidor.kopapp.models.parameters;

public class DeleteTodayStudyPlanPar {

    private String id;
    private Boolean isExistMemory;
    private Boolean isExistComprehend;
    private String planContentId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getExistMemory() {
        return isExistMemory;
    }

    public void setExistMemory(Boolean existMemory) {
        isExistMemory = existMemory;
    }

    public Boolean getExistComprehend() {
        return isExistComprehend;
    }

    public void setExistComprehend(Boolean existComprehend) {
        isExistComprehend = existComprehend;
    }

    public String getPlanContentId() {
        return planContentId;
    }

    public void setPlanContentId(String planContentId) {
        this.planContentId = planContentId;
    }
}
