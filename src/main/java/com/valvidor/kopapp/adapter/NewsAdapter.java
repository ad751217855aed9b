/*
 * Shows each CircleNews item of the given list as a row with its title and its time. Recycled rows
 * are reused through a holder kept in the view's tag.
 */
package com.valvidor.kopapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvidor.kopapp.R;
import com.valvidor.kopapp.models.parameters.CircleNewModel;

import java.util.List;

/**
 * 资讯列表的适配器：标题和时间
 */
public class NewsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference and read on every call, so a change to this list shows once
     * notifyDataSetChanged is called.
     */
    private List<CircleNewModel.CircleNews> newsList;

    public NewsAdapter(Context context, List<CircleNewModel.CircleNews> newsList) {
        this.context = context;
        this.newsList = newsList;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CircleNewModel.CircleNews news = (CircleNewModel.CircleNews) getItem(position);
        ViewHolder viewHolder;
        // Both TextViews are looked up once per inflated row; recycled rows take them from the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.item_news_title);
            viewHolder.time = (TextView) convertView.findViewById(R.id.item_news_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(news.getTitle());
        // The time is shown exactly as the model returns it, with no formatting.
        viewHolder.time.setText(news.getTime());
        return convertView;
    }

    class ViewHolder {
        public TextView title;
        public TextView time;
    }
}
