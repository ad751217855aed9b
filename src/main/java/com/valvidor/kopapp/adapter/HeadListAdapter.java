/*
 * Fills a grid of navigation titles from HeadViewModel items. The item at the selected position is
 * tinted with the accent color and every other item is dark gray. Row views are recycled through a
 * holder kept in each view's tag.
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
import com.valvidor.kopapp.callbackinterface.IAdapertCallBack;
import com.valvidor.kopapp.models.HeadViewModel;

import java.util.List;

/**
 * 顶部导航的适配器，选中项高亮
 */
public class HeadListAdapter extends BaseAdapter {
    private Context context;
    private List<HeadViewModel> headList;
    /**
     * -1 matches no position, so nothing is highlighted until setSelection is given an index.
     */
    private int selection = -1;

    /**
     * The callers switch pages and move the highlight from the GridView's item click, so rows take
     * no click of their own and the callback is not kept.
     */
    public HeadListAdapter(Context context, List<HeadViewModel> headList, IAdapertCallBack iAdapertCallBack) {
        this.context = context;
        this.headList = headList;
    }

    /**
     * Highlights the item at position (-1 for none). Redraw with notifyDataSetChanged.
     */
    public void setSelection(int position) {
        selection = position;
    }

    @Override
    public int getCount() {
        return headList.size();
    }

    @Override
    public Object getItem(int position) {
        return headList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever items move in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HeadViewModel head = (HeadViewModel) getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflation and the TextView lookup happen only for a new row; a recycled row brings
            // its holder in the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_head_list, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.item_head_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(head.getTitle());
        // Dark gray is set on every other row because a recycled view may keep the accent from an
        // earlier position.
        if (position == selection) {
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            viewHolder.title.setTextColor(Color.DKGRAY);
        }
        return convertView;
    }

    class ViewHolder {
        public TextView title;
    }
}
