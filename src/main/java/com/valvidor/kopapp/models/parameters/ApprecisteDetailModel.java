/*
 * Holds a list of ApprecisteDetail entries under info. Each entry has three ValueDataPar cells:
 * property, content and source.
 */
package com.valvidor.kopapp.models.parameters;

import java.util.List;

public class ApprecisteDetailModel {

    /**
     * Non-static inner class, so new needs an ApprecisteDetailModel instance. Each cell starts
     * null and stays null if never set, so callers should check it before use.
     */
    public class ApprecisteDetail{
        private ValueDataPar property;
        private ValueDataPar  content;
        private ValueDataPar source;

        public ValueDataPar getProperty() {
            return property;
        }

        public void setProperty(ValueDataPar property) {
            this.property = property;
        }

        public ValueDataPar getContent() {
            return content;
        }

        public void setContent(ValueDataPar content) {
            this.content = content;
        }

        public ValueDataPar getSource() {
            return source;
        }

        public void setSource(ValueDataPar source) {
            this.source = source;
        }
    }

    private List<ApprecisteDetail> info;

    public List<ApprecisteDetail> getInfo() {
        return info;
    }

    public void setInfo(List<ApprecisteDetail> info) {
        this.info = info;
    }
}
