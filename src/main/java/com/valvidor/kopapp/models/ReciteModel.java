/*
 * One recited line: the source text, the recited text, and a flag marking the line in progress;
 * nothing here compares text with newText.
 */
package com.valvidor.kopapp.models;

/**
 * 背诵的一句：原文与背诵结果
 */
public class ReciteModel {

    private String text;
    private String newText;
    /**
     * Primitive boolean, so every new line starts as not current.
     */
    private boolean currentLine;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getNewText() {
        return newText;
    }

    public void setNewText(String newText) {
        this.newText = newText;
    }

    public boolean getCurrentLine() {
        return currentLine;
    }

    public void setCurrentLine(boolean currentLine) {
        this.currentLine = currentLine;
    }
}
