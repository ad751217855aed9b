/*
 * Describes a process-form response as a tree of inner classes rooted at info. InfoModel carries
 * status, success and a dataModel, which splits into a list of variable name/value pairs and one
 * component description. The component has two parallel branches, componentCfg and componentData.
 * Each branch reaches a head of variable names and a results list of bindings, but the row types
 * differ: BindingFormModel under the config branch and BindingDataModel under the data branch.
 * Nothing here fills or validates the tree.
 */
package com.valvidor.kopapp.models;

import java.util.List;

public class ProcessFormDataModel {

    /**
     * Every nested class in this file is a non-static inner class, so constructing one with new
     * needs an enclosing ProcessFormDataModel, e.g. outer.new InfoModel(). status and success are
     * independent primitives that default to 0 and false, and nothing ties one to the other.
     */
    public class InfoModel {
        private int status;
        private boolean success;
        private dataModel data;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public dataModel getData() {
            return data;
        }

        public void setData(dataModel data) {
            this.data = data;
        }
    }

    /**
     * Groups the variable list with the single component. useVars is null when unset and may be
     * empty, so readers must check it before iterating.
     */
    public class dataModel {
        private List<useVarsModel> useVars;
        private useComponentModel useComponent;

        public List<useVarsModel> getUseVars() {
            return useVars;
        }

        public void setUseVars(List<useVarsModel> useVars) {
            this.useVars = useVars;
        }

        public useComponentModel getUseComponent() {
            return useComponent;
        }

        public void setUseComponent(useComponentModel useComponent) {
            this.useComponent = useComponent;
        }
    }

    /**
     * One name/value pair, both plain strings. Nothing prevents duplicate varName entries, so a
     * list can hold the same name twice.
     */
    public class useVarsModel {
        private String varName;
        private String varValue;

        public String getVarName() {
            return varName;
        }

        public void setVarName(String varName) {
            this.varName = varName;
        }

        public String getVarValue() {
            return varValue;
        }

        public void setVarValue(String varValue) {
            this.varValue = varValue;
        }
    }

    /**
     * Ties a componentType string to its configuration and its data. The two branches are separate
     * objects and are never cross-checked.
     */
    public class useComponentModel {
        private String componentType;
        /**
         * handCommit is a Boolean wrapper, so it can be null as well as true or false. Unboxing a
         * null value into a boolean throws NullPointerException.
         */
        private Boolean handCommit;
        private componentCfgModel componentCfg;
        private componentDataModel componentData;

        public String getComponentType() {
            return componentType;
        }

        public void setComponentType(String componentType) {
            this.componentType = componentType;
        }

        public Boolean getHandCommit() {
            return handCommit;
        }

        public void setHandCommit(Boolean handCommit) {
            this.handCommit = handCommit;
        }

        public componentCfgModel getComponentCfg() {
            return componentCfg;
        }

        public void setComponentCfg(componentCfgModel componentCfg) {
            this.componentCfg = componentCfg;
        }

        public componentDataModel getComponentData() {
            return componentData;
        }

        public void setComponentData(componentDataModel componentData) {
            this.componentData = componentData;
        }
    }

    /**
     * Config branch: componentCfg.data.jsonResult leads to a jsonResultCfgModel. It mirrors the
     * data branch's componentData.data.jsonResult but ends in BindingFormModel rows.
     */
    public class componentCfgModel {
        private componentCgfDataModel data;

        public componentCgfDataModel getData() {
            return data;
        }

        public void setData(componentCgfDataModel data) {
            this.data = data;
        }
    }

    public class componentCgfDataModel {
        private jsonResultCfgModel jsonResult;

        public jsonResultCfgModel getJsonResult() {
            return jsonResult;
        }

        public void setJsonResult(jsonResultCfgModel jsonResult) {
            this.jsonResult = jsonResult;
        }
    }

    /**
     * Pairs the shared head type with config-specific results. Nothing in these classes links the
     * names in head to the fixed fields of each row.
     */
    public class jsonResultCfgModel {
        private jsonResultHeadModel head;
        private jsonResultDataCfgModel results;

        public jsonResultHeadModel getHead() {
            return head;
        }

        public void setHead(jsonResultHeadModel head) {
            this.head = head;
        }

        public jsonResultDataCfgModel getResults() {
            return results;
        }

        public void setResults(jsonResultDataCfgModel results) {
            this.results = results;
        }
    }

    /**
     * Rows of the config branch. The list is null until set, and its order is whatever the caller
     * supplied.
     */
    public class jsonResultDataCfgModel {
        private List<BindingFormModel> bindings;

        public List<BindingFormModel> getBindings() {
            return bindings;
        }

        public void setBindings(List<BindingFormModel> bindings) {
            this.bindings = bindings;
        }
    }

    /**
     * Data branch: componentData.data.jsonResult leads to a jsonResultModel whose rows are
     * BindingDataModel.
     */
    public class componentDataModel {
        private componentModel data;

        public componentModel getData() {
            return data;
        }

        public void setData(componentModel data) {
            this.data = data;
        }
    }

    public class componentModel {
        private jsonResultModel jsonResult;

        public jsonResultModel getJsonResult() {
            return jsonResult;
        }

        public void setJsonResult(jsonResultModel jsonResult) {
            this.jsonResult = jsonResult;
        }
    }

    /**
     * Same head/results layout as jsonResultCfgModel, but results is a jsonResultDataModel, so the
     * two result types cannot be swapped.
     */
    public class jsonResultModel {
        private jsonResultHeadModel head;
        private jsonResultDataModel results;

        public jsonResultHeadModel getHead() {
            return head;
        }

        public void setHead(jsonResultHeadModel head) {
            this.head = head;
        }

        public jsonResultDataModel getResults() {
            return results;
        }

        public void setResults(jsonResultDataModel results) {
            this.results = results;
        }

    }

    /**
     * Both branches use this class, so a change here affects config and data results alike. vars
     * is a plain list of strings with no checks on duplicates or order.
     */
    public class jsonResultHeadModel {

        private List<String> vars;

        public List<String> getVars() {
            return vars;
        }

        public void setVars(List<String> vars) {
            this.vars = vars;
        }
    }

    public class jsonResultDataModel {

        private List<BindingDataModel> bindings;

        public List<BindingDataModel> getBindings() {
            return bindings;
        }

        public void setBindings(List<BindingDataModel> bindings) {
            this.bindings = bindings;
        }

    }

    /**
     * One data row with four cells, each a bindModel. Any cell can be null when absent, and date
     * arrives as strings rather than a parsed date.
     */
    public class BindingDataModel {

        private bindModel title;
        private bindModel date;
        private bindModel label;
        private bindModel type;

        public bindModel getTitle() {
            return title;
        }

        public void setTitle(bindModel title) {
            this.title = title;
        }

        public bindModel getDate() {
            return date;
        }

        public void setDate(bindModel date) {
            this.date = date;
        }

        public bindModel getLabel() {
            return label;
        }

        public void setLabel(bindModel label) {
            this.label = label;
        }

        public bindModel getType() {
            return type;
        }

        public void setType(bindModel type) {
            this.type = type;
        }
    }

    /**
     * Cell type shared by both row kinds: a type string and a value string, both stored as given
     * with no parsing. A date cell, for example, keeps its value as text.
     */
    public class bindModel {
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

    //配置实体
    public class BindingFormModel {

        /**
         * Each of s, p and v is a bindModel, so reading a cell's text goes through getValue on it.
         * For example, row.getS().getValue() throws if that cell is null.
         */
        private bindModel s;
        private bindModel p;
        private bindModel v;

        public bindModel getP() {
            return p;
        }

        public void setP(bindModel p) {
            this.p = p;
        }

        public bindModel getS() {
            return s;
        }

        public void setS(bindModel s) {
            this.s = s;
        }

        public bindModel getV() {
            return v;
        }

        public void setV(bindModel v) {
            this.v = v;
        }
    }

    /**
     * Root of the tree, null on a fresh instance. Every path into the data starts at getInfo(), so
     * code reading deep fields must null-check each step, as in
     * getInfo().getData().getUseComponent().
     */
    private InfoModel info;

    public InfoModel getInfo() {
        return info;
    }

    public void setInfo(InfoModel info) {
        this.info = info;
    }
}
