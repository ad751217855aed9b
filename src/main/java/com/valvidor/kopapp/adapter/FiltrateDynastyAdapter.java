/*
 * Lists dynasty filter options in filtrate_list_item rows. Each FiltrateViewModel's selected flag
 * decides how its row is drawn: selected and pressed in the accent color, or plain black.
 * SelectedItem and ClearSelectedItem change only the models. The rows show the change after the
 * list is redrawn, since getView reads the flags on every bind.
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
 * 朝代筛选的适配器
 *
 */
public class FiltrateDynastyAdapter extends BaseAdapter{
    /**
     * Selection lives in these models, not in the views, so it survives row recycling.
     */
    private List<FiltrateViewModel> filtrateList;
    private Context context;

    public FiltrateDynastyAdapter(Context context, List<FiltrateViewModel> filtrateList) {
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
     * The position is marked first and every other item is then cleared, so exactly one item ends
     * up selected. With four items, SelectedItem(2) leaves only index 2 true. An out-of-range
     * position throws at get before any flag changes.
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
     * Clears the selection on every item; an empty list is left unchanged.
     */
    public void ClearSelectedItem(){
        for (int i=0; i< getCount(); i++){

            filtrateList.get(i).setSelected(false);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FiltrateViewModel filtrateDynasty = (FiltrateViewModel) getItem(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.filtrate_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.content = (TextView) convertView.findViewById(R.id.filtrate_list_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.content.setText(filtrateDynasty.getName());

        // Both branches set the selected, pressed and text-color states. A reused row may still
        // show another item's state, so each bind must overwrite all three.
        if ( filtrateDynasty.getSelected() == true){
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
