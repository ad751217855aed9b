/*
 * Envelope whose data is a primitive boolean; an unset object reads status 0 and data false.
 */
package com.valvidor.kopapp.models;

/**
 * 学习计划操作结果
 */
public class StudyPlanContentModel {

    private int status;
    private boolean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean getData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
