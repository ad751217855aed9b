/*
 * Holds a list of FiltrateDetailModel entries under info, each pairing a type cell with a list
 * cell, both ValueDataPar.
 */
package com.valvidor.kopapp.models.parameters;

import java.util.List;

public class FiltrateModel {

    /**
     * Non-static inner class, so new needs a FiltrateModel instance. list is a single
     * ValueDataPar, not a collection.
     */
    public class FiltrateDetailModel{
        private ValueDataPar type;
        private ValueDataPar list;

        public ValueDataPar getType() {
            return type;
        }

        public void setType(ValueDataPar type) {
            this.type = type;
        }

        public ValueDataPar getList() {
            return list;
        }

        public void setList(ValueDataPar list) {
            this.list = list;
        }
    }

    private List<FiltrateDetailModel> info;

    public List<FiltrateDetailModel> getInfo() {
        return info;
    }

    public void setInfo(List<FiltrateDetailModel> info) {
        this.info = info;
    }
}
