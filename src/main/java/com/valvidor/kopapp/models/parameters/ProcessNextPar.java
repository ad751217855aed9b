/*
 * Holds one InfoProcessNextModel in its info field, null until setInfo is called.
 */
package com.valvidor.kopapp.models.parameters;

public class ProcessNextPar {

    private InfoProcessNextModel info;

    public InfoProcessNextModel getInfo() {
        return info;
    }

    public void setInfo(InfoProcessNextModel info) {
        this.info = info;
    }
}
