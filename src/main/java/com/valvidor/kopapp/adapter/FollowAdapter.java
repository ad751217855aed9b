/*
 * Backs a list of text lines in which at most one position is tinted with the accent color. A
 * holder stored in each row's tag caches its TextView, so recycled rows skip findViewById.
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

import java.util.List;

/**
 * 跟读、听写的逐句列表，正在朗读的一句高亮
 */
public class FollowAdapter extends BaseAdapter {
    private Context context;
    private List<String> contentList;
    /**
     * -1 matches no position, so no row is tinted until setSelection is given an index.
     */
    private int selection = -1;

    public FollowAdapter(Context context, List<String> contentList) {
        this.context = context;
        this.contentList = contentList;
    }

    /**
     * Highlights the line at position (-1 for none). Redraw with notifyDataSetChanged.
     */
    public void setSelection(int position) {
        selection = position;
    }

    @Override
    public int getCount() {
        return contentList.size();
    }

    @Override
    public Object getItem(int position) {
        return contentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when the list has none to recycle, and its holder is stored as
        // the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_follow, null);
            viewHolder = new ViewHolder();
            viewHolder.content = (TextView) convertView.findViewById(R.id.item_follow_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.content.setText((String) getItem(position));
        // Both branches set a color because a recycled row may still carry the accent from the
        // position it showed before.
        if (position == selection) {
            viewHolder.content.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            viewHolder.content.setTextColor(Color.BLACK);
        }
        return convertView;
    }

    class ViewHolder {
        public TextView content;
    }
}
