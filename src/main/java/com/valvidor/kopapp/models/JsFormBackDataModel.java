/*
 * Pairs a MessageClientModel with the form as a Gson JsonElement, so the form's shape is not fixed
 * to a Java class and can be any JSON value.
 */
package com.valvidor.kopapp.models;

import com.google.gson.JsonElement;

/**
 * H5 表单提交的数据：消息与表单（表单原样转发）
 */
public class JsFormBackDataModel {

    private MessageClientModel task;
    private JsonElement form;

    public MessageClientModel getTask() {
        return task;
    }

    public void setTask(MessageClientModel task) {
        this.task = task;
    }

    public JsonElement getForm() {
        return form;
    }

    public void setForm(JsonElement form) {
        this.form = form;
    }
}
