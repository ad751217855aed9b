/*
 * Four string identifiers for one pushed message; no field is checked or derived from another, and
 * each stays null until set.
 */
package com.valvidor.kopapp.models;

/**
 * 推送消息内容，messageId 为任务 id
 */
public class MessageDataModel {

    private String messageId;
    /**
     * The process and task instance ids are kept independently of messageId; nothing here ties
     * them together, so callers must pick the one their call expects.
     */
    private String processInstanceId;
    private String taskInstanceId;
    private String processName;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public String getTaskInstanceId() {
        return taskInstanceId;
    }

    public void setTaskInstanceId(String taskInstanceId) {
        this.taskInstanceId = taskInstanceId;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }
}
