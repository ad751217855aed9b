/*
 * Shows each of an author's works as a single line in menu_list_item. The line joins up to three
 * optional parts, Gd, Cpm and Gsc, in that order, and wraps them in 《》. Rows are recycled through
 * a ViewHolder kept as the view's tag.
 */
package com.valvidor.kopapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvidor.kopapp.R;
import com.valvidor.kopapp.models.parameters.AuthorProductionListModel;
import com.valvidor.kopapp.tools.ImageLoader;

import java.util.List;

/**
 * 作者作品列表item的适配器
 *
 */
public class AuthorProductionAdapter extends BaseAdapter{
    /**
     * The adapter reads this list directly for its count and its items.
     */
    public List<AuthorProductionListModel.AuthorProduction> authorProductionList;
    public Context context;

    public ImageLoader imageLoader;

    public AuthorProductionAdapter(Context context, List<AuthorProductionListModel.AuthorProduction> authorProductionList) {
        this.context = context;
        this.authorProductionList = authorProductionList;
        imageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        return authorProductionList.size();
    }

    @Override
    public Object getItem(int position) {
        return authorProductionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AuthorProductionListModel.AuthorProduction authorProduction = (AuthorProductionListModel.AuthorProduction) getItem(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.menu_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.property = (TextView) convertView.findViewById(R.id.appreciate_property);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each present part is appended in turn, and the first two add " • " after their value.
        // With all three present as A, B, C the row reads 《A • B • C》. With only Gd it reads 《A •
        // 》, and with none it reads 《》.
        String title = "";
        if ( authorProduction.getGd() != null){
            title += authorProduction.getGd().getValue() +" • ";
        }
        if ( authorProduction.getCpm() != null){
            title += authorProduction.getCpm().getValue() +" • ";
        }
        if ( authorProduction.getGsc() != null){
            title += authorProduction.getGsc().getValue();
        }
        // The text is set on every bind, so a recycled row never keeps the previous work's title.
        viewHolder.property.setText("《"+title+"》");

        return convertView;
    }

    class ViewHolder{
        public TextView property;
    }

}
