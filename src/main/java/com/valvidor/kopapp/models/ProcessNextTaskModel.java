/*
 * Wraps an inner NextTaskModel, which declares no members, in a single info field that starts
 * null.
 */
package com.valvidor.kopapp.models;

public class ProcessNextTaskModel {

    public class NextTaskModel{

    }

    private NextTaskModel info;

    public NextTaskModel getInfo() {
        return info;
    }

    public void setInfo(NextTaskModel info) {
        this.info = info;
    }
}
