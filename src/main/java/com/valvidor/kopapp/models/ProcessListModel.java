/*
 * Holds a process list as a head of variable names plus a results object whose bindings list has
 * one BindingModel row per entry. Each row exposes three cells, piri, pname and pid, each a
 * type/value pair of strings. The nested classes are non-static, so creating them with new needs a
 * ProcessListModel instance.
 */
package com.valvidor.kopapp.models;

import java.util.List;

/**
 * 流程模型结构
 */

public class ProcessListModel {
    private HeadModel head;
    private ResultModel results;

    public HeadModel getHead() {
        return head;
    }

    public void setHead(HeadModel head) {
        this.head = head;
    }

    public ResultModel getResults() {
        return results;
    }

    public void setResults(ResultModel results) {
        this.results = results;
    }

    public class HeadModel {
        private List<String> vars;

        public List<String> getVars() {
            return vars;
        }

        public void setVars(List<String> vars) {
            this.vars = vars;
        }

    }

    public class ResultModel {
        private List<BindingModel> bindings;

        public List<BindingModel> getBindings() {
            return bindings;
        }

        public void setBindings(List<BindingModel> bindings) {
            this.bindings = bindings;
        }

    }

    /**
     * A row's cells are fixed fields and nothing checks them against head.vars. Any cell can be
     * null, so getPid().getValue() needs a null check on the cell first.
     */
    public class BindingModel {
        private BindingDataModel piri;
        private BindingDataModel pname;
        private BindingDataModel pid;

        public BindingDataModel getPiri() {
            return piri;
        }

        public void setPiri(BindingDataModel piri) {
            this.piri = piri;
        }

        public BindingDataModel getPname() {
            return pname;
        }

        public void setPname(BindingDataModel pname) {
            this.pname = pname;
        }

        public BindingDataModel getPid() {
            return pid;
        }

        public void setPid(BindingDataModel pid) {
            this.pid = pid;
        }
    }

    /**
     * Both type and value are kept as raw strings. A pid value, for instance, stays text and is
     * not converted to a number here.
     */
    public class BindingDataModel {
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
}
