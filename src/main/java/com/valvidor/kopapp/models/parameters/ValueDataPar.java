/*
 * A type and value string pair; value holds the text, and type is stored as given with no check on
 * its allowed words.
 */
package com.valvidor.kopapp.models.parameters;

/**
 * 查询结果的值 {"type":"literal|uri","value":"..."}
 */
public class ValueDataPar {

    private String type;
    private String value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
