/*
 * Adds a planId to the name, userId and content inherited from NewStudyPlanPar.
 */
package com.valvidor.kopapp.models.parameters;

/**
 * 修改学习计划参数
 */
public class UpdateStudyPlanPar extends NewStudyPlanPar {

    private String planId;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }
}
