/*
 * Backs a list view with one row per detail entry from the supplied list, and each row shows only
 * the tail of the entry's property value. Rows reuse recycled views through a ViewHolder kept in
 * the view's tag, so inflation and view lookup happen only for fresh rows.
 */
package com.valvidor.kopapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvidor.kopapp.R;
import com.valvidor.kopapp.models.parameters.ApprecisteDetailModel;
import com.valvidor.kopapp.tools.ImageLoader;

import java.util.List;

public class MenuListAdapter extends BaseAdapter {

    public Context context;
    public ImageLoader imageLoader;
    public List<ApprecisteDetailModel.ApprecisteDetail> apprecisteDetailList;

    /**
     * The list is stored as given, not copied, so getCount and getItem read the caller's list
     * directly.
     */
    public MenuListAdapter(Context context, List<ApprecisteDetailModel.ApprecisteDetail> apprecisteDetailList) {
        this.context = context;
        this.apprecisteDetailList = apprecisteDetailList;
        imageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        return this.apprecisteDetailList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.apprecisteDetailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ApprecisteDetailModel.ApprecisteDetail detail = (ApprecisteDetailModel.ApprecisteDetail) getItem(position);

        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.menu_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.property = (TextView)convertView.findViewById(R.id.appreciate_property);
            // The tag links this view to its holder, so the else branch can skip findViewById when
            // the view is reused.
            convertView.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Show only the part after the last '#'
        String property = detail.getProperty().getValue();
        // For "a#b#c", lastIndexOf gives 3 and the row shows "c". With no '#', lastIndexOf is -1,
        // so the substring starts at 0 and the whole value is shown.
        viewHolder.property.setText(property.substring(property.lastIndexOf("#") + 1, property.length()));

        return convertView;
    }

    class ViewHolder {
        public TextView property;
    }
}
