/*
 * Carries one planId naming the plan to delete; it is null until set.
 */
package com.valvidor.kopapp.models.parameters;

/**
 * 删除学习计划参数
 */
public class DeleteStudyPlanPar {

    private String planId;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }
}
