/*
 * Wraps a list of ProcessListModel.BindingModel items; the list is held by reference and null
 * until set.
 */
package com.valvidor.kopapp.models.parameters;

import com.valvidor.kopapp.models.ProcessListModel;
import java.util.List;

/**
 * 推送流程，info 中的 piri 为流程 id
 */
public class PushProcessPar {

    private List<ProcessListModel.BindingModel> info;

    public List<ProcessListModel.BindingModel> getInfo() {
        return info;
    }

    public void setInfo(List<ProcessListModel.BindingModel> info) {
        this.info = info;
    }
}
