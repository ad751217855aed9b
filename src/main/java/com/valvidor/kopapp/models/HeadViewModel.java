/*
 * Entry pairing a title with a type string; both are free text and start null.
 */
package com.valvidor.kopapp.models;

/**
 * 顶部导航项
 */
public class HeadViewModel {

    private String title;
    private String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
