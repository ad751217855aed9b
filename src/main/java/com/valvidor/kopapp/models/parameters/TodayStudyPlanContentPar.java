/*
 * Holds an id, a planContentId and two Boolean flags that can each be null; unboxing a null flag
 * throws. It shares its field layout with DeleteTodayStudyPlanPar but is a separate type, so
 * neither can stand in for the other.
 */
package com.valvidor.kopapp.models.parameters;

public class TodayStudyPlanContentPar {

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
