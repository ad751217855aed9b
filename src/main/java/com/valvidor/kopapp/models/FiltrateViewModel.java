/*
 * One filter choice: an iri and a display name with a selected flag that callers flip; a new item
 * starts unselected because the boolean defaults to false.
 */
package com.valvidor.kopapp.models;

/**
 * 筛选项
 */
public class FiltrateViewModel {

    private String iri;
    private String name;
    private boolean selected;

    public String getIri() {
        return iri;
    }

    public void setIri(String iri) {
        this.iri = iri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
