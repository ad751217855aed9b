/*
 * Lists type filter options in filtrate_list_item rows and keeps the choice in each
 * FiltrateViewModel's selected flag. getView draws a selected item as selected and pressed in the
 * accent color, and any other item in black. SelectedItem picks one item and ClearSelectedItem
 * picks none. Both change only the models, so the list must be redrawn before the change is seen.
 */
package com.valvidor.kopapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvidor.kopapp.R;
import com.valvidor.kopapp.models.FiltrateViewModel;

import java.util.List;

/**
 * 类型筛选的适配器
 *
 */
public class FiltrateTypeAdapter extends BaseAdapter{
    /**
     * The selection state is kept in these models, so it is unaffected by which view a row reuses.
     */
    private List<FiltrateViewModel> filtrateList;
    private Context context;

    public FiltrateTypeAdapter(Context context, List<FiltrateViewModel> filtrateList) {
        this.filtrateList = filtrateList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return filtrateList.size();
    }

    @Override
    public Object getItem(int position) {
        return filtrateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * This item is marked first and then every other index is cleared, so a single item stays
     * selected. For three items, SelectedItem(0) leaves only index 0 true. A position outside the
     * list throws at get before anything changes.
     */
    public void SelectedItem(int position){
        filtrateList.get(position).setSelected(true);
        for (int i=0; i< getCount(); i++){

            if (i!=position){
               filtrateList.get(i).setSelected(false);
            }
        }
    }

    /**
     * Sets every item to unselected; nothing happens for an empty list.
     */
    public void ClearSelectedItem(){
        for (int i=0; i< getCount(); i++){

            filtrateList.get(i).setSelected(false);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FiltrateViewModel filtrateType = (FiltrateViewModel) getItem(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.filtrate_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.content = (TextView) convertView.findViewById(R.id.filtrate_list_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.content.setText(filtrateType.getName());
        // Every bind sets the selected, pressed and text-color states in both branches. A recycled
        // row would otherwise keep the look of the item it showed before.
        if ( filtrateType.getSelected() == true){
            viewHolder.content.setSelected(true);
            viewHolder.content.setPressed(true);
            viewHolder.content.setTextColor(context.getResources().getColor(R.color.colorAccent));

         }else {
            viewHolder.content.setSelected(false);
            viewHolder.content.setPressed(false);
            viewHolder.content.setTextColor(Color.BLACK);

        }

        return convertView;
    }

    class ViewHolder{
        public TextView content;
    }

}
