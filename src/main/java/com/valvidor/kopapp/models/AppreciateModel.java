/*
 * Mutable list item: six strings describing a piece and its url, plus an int playState that
 * callers set; nothing here checks or changes it on its own.
 */
package com.valvidor.kopapp.models;

/**
 * 赏析列表项；playState：0 停止，1 播放，2 暂停
 */
public class AppreciateModel {

    private String title;
    private String dynasty;
    private String author;
    private String content;
    private String url;
    private String wordname;
    /**
     * An int rather than an enum, so any value is accepted; a new object starts at 0, the stopped
     * state.
     */
    private int playState;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDynasty() {
        return dynasty;
    }

    public void setDynasty(String dynasty) {
        this.dynasty = dynasty;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWordname() {
        return wordname;
    }

    public void setWordname(String wordname) {
        this.wordname = wordname;
    }

    public int getPlayState() {
        return playState;
    }

    /**
     * No range check: values outside 0 to 2 are stored as given.
     */
    public void setPlayState(int playState) {
        this.playState = playState;
    }
}
