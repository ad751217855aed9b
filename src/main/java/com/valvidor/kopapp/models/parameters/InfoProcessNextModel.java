/*
 * Eight string fields for advancing a process: process and task ids and names, two user ids, a
 * data string and a way string. Every field is a String, so any structured payload must be
 * serialized by the caller first.
 */
package com.valvidor.kopapp.models.parameters;

/**
 * 流程下一步参数
 */
public class InfoProcessNextModel {

    private String processId;
    private String processName;
    private String taskId;
    private String taskName;
    private String userId;
    private String hxuserId;
    /**
     * data is a String, not a JSON tree like JsFormBackDataModel's form, so a form must be turned
     * into text before it goes here.
     */
    private String data;
    /**
     * way is free text; nothing here limits its values.
     */
    private String way;

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHxuserId() {
        return hxuserId;
    }

    public void setHxuserId(String hxuserId) {
        this.hxuserId = hxuserId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getWay() {
        return way;
    }

    public void setWay(String way) {
        this.way = way;
    }
}
