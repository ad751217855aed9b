/*
 * Result envelope with an int status and a String data; status defaults to 0 and data to null when
 * unset.
 */
package com.valvidor.kopapp.models;

/**
 * 新建/删除学习计划结果，data 为计划 id
 */
public class NewStudyPanleResultModel {

    private int status;
    private String data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
