package com.valvidor.kopapp.adapter;

import android.content.Context;

import com.valvidor.kopapp.callbackinterface.IDeleteCallBack;
import com.valvidor.kopapp.models.AddStudyPlanListViewModel;

import java.util.List;

/**
 * 新建学习计划的内容列表：StudyPlanContentAdapter 的计划模式（不显示完成状态，删除时回传内容项 id）。
 * A new plan has no id yet; any non-null plan id selects that mode.
 */
public class AddStudyPlanListAdapter extends StudyPlanContentAdapter {

    public AddStudyPlanListAdapter(List<AddStudyPlanListViewModel> list, Context context, IDeleteCallBack iDeleteCallBack) {
        super(list, "", context, iDeleteCallBack);
    }
}
