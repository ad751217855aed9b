/*
 * Nested holder for a query result: results wraps a list of bindings, and each binding carries an
 * iri and a name as ValueDataPar pairs. Reading a name means walking
 * getResults().getBindings().get(i).getName().getValue(), and any level may be null.
 */
package com.valvidor.kopapp.models;

import com.valvidor.kopapp.models.parameters.ValueDataPar;
import java.util.List;

/**
 * 流程类型列表（kelawx/classify 的 jsonResult）
 */
public class ProcessClassifyListModel {

    private ResultModel results;

    public ResultModel getResults() {
        return results;
    }

    public void setResults(ResultModel results) {
        this.results = results;
    }

    public static class ResultModel {

        private List<BindingModel> bindings;

        public List<BindingModel> getBindings() {
            return bindings;
        }

        public void setBindings(List<BindingModel> bindings) {
            this.bindings = bindings;
        }
    }

    public static class BindingModel {

        /**
         * Both fields wrap their string in ValueDataPar, so the text itself is in getValue().
         */
        private ValueDataPar iri;
        private ValueDataPar name;

        public ValueDataPar getIri() {
            return iri;
        }

        public void setIri(ValueDataPar iri) {
            this.iri = iri;
        }

        public ValueDataPar getName() {
            return name;
        }

        public void setName(ValueDataPar name) {
            this.name = name;
        }
    }
}
