/*
 * Shows each StudyPlanModel of the given list as a row with its name and creation time, exactly as
 * the model returns them. Rows are recycled through a holder kept in each view's tag. The adapter
 * only displays the plans and offers no action on a row.
 */
package com.valvidor.kopapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvidor.kopapp.R;
import com.valvidor.kopapp.callbackinterface.IDeleteCallBack;
import com.valvidor.kopapp.models.StudyPlanListModel;

import java.util.List;

/**
 * 我的学习计划列表：计划名称和创建时间
 */
public class StudyPlanListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so an added or removed plan shows once notifyDataSetChanged is called.
     */
    private List<StudyPlanListModel.StudyPlanModel> planList;

    /**
     * The rows have no delete action (plans are deleted on the plan's own page), so the callback
     * is not kept.
     */
    public StudyPlanListAdapter(List<StudyPlanListModel.StudyPlanModel> planList, Context context, IDeleteCallBack iDeleteCallBack) {
        this.context = context;
        this.planList = planList;
    }

    @Override
    public int getCount() {
        return planList.size();
    }

    @Override
    public Object getItem(int position) {
        return planList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever plans move in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StudyPlanListModel.StudyPlanModel plan = (StudyPlanListModel.StudyPlanModel) getItem(position);
        ViewHolder viewHolder;
        // Both TextViews are looked up once per inflated row; recycled rows take them from the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_study_plan, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.item_study_plan_name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.item_study_plan_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(plan.getName());
        // The creation time is shown as the model's string, with no formatting.
        viewHolder.time.setText(plan.getCreateTime());
        return convertView;
    }

    class ViewHolder {
        public TextView name;
        public TextView time;
    }
}
