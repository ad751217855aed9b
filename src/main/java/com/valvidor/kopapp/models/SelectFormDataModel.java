/*
 * Data for a choice form: a controlStyle string, a list of question strings and a message. The
 * list is stored and returned by reference, so callers share it, and it is null until set.
 */
package com.valvidor.kopapp.models;

import java.util.List;

/**
 * 选择类表单数据
 */
public class SelectFormDataModel {

    private String controlStyle;
    private List<String> questions;
    private String message;

    public String getControlStyle() {
        return controlStyle;
    }

    public void setControlStyle(String controlStyle) {
        this.controlStyle = controlStyle;
    }

    public List<String> getQuestions() {
        return questions;
    }

    public void setQuestions(List<String> questions) {
        this.questions = questions;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
