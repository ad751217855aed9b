/*
 * Lists processes from ProcessListModel.BindingModel items as one text row each. Each row shows
 * the value held by the item's pname field, and recycled rows reuse a holder kept in the view's
 * tag.
 */
package com.valvidor.kopapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvidor.kopapp.R;
import com.valvidor.kopapp.models.ProcessListModel;

import java.util.List;

/**
 * 流程列表的适配器
 */
public class ProcessListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so callers change this list and then call notifyDataSetChanged to
     * refresh.
     */
    private List<ProcessListModel.BindingModel> processList;

    public ProcessListAdapter(Context context, List<ProcessListModel.BindingModel> processList) {
        this.context = context;
        this.processList = processList;
    }

    @Override
    public int getCount() {
        return processList.size();
    }

    @Override
    public Object getItem(int position) {
        return processList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProcessListModel.BindingModel process = (ProcessListModel.BindingModel) getItem(position);
        ViewHolder viewHolder;
        // Inflation and the lookup happen only for a new row; a recycled row brings its holder in
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_process_list, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.item_process_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // pname is a wrapper object, and the row shows the result of its getValue.
        viewHolder.name.setText(process.getPname().getValue());
        return convertView;
    }

    class ViewHolder {
        public TextView name;
    }
}
