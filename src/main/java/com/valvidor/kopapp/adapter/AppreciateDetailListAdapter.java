/*
 * Binds a list of appreciation detail items to list_appreciate_detail rows for a ListView. getView
 * inflates a row only when no recycled view is given and keeps its child views in a ViewHolder
 * stored as the row's tag, so reused rows skip the lookups. The row label is the part of the
 * property value after its last '#'. When that label is 人物形象, the row hides its text and shows an
 * image that ImageLoader loads from the content value. Content and source are rendered as HTML in
 * every row.
 */
package com.valvidor.kopapp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvidor.kopapp.R;
import com.valvidor.kopapp.models.parameters.ApprecisteDetailModel;
import com.valvidor.kopapp.tools.ImageLoader;

import java.util.List;

/**
 * Appreciate detail list item的适配器
 *
 */
public class AppreciateDetailListAdapter extends BaseAdapter{
    /**
     * Held by reference, not copied: getCount and getItem read this list directly, so any change
     * to it shows once the list view redraws.
     */
    public List<ApprecisteDetailModel.ApprecisteDetail> apprecisteDetailList;
    public Context context;

    public ImageLoader imageLoader;

    public AppreciateDetailListAdapter(Context context, List<ApprecisteDetailModel.ApprecisteDetail> apprecisteDetailList) {
        this.context = context;
        this.apprecisteDetailList = apprecisteDetailList;
        // One ImageLoader serves every row of this adapter.
        imageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        return apprecisteDetailList.size();
    }

    @Override
    public Object getItem(int position) {
        return apprecisteDetailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the items
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ApprecisteDetailModel.ApprecisteDetail apprecisteDetail = (ApprecisteDetailModel.ApprecisteDetail) getItem(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_appreciate_detail, null);
            viewHolder = new ViewHolder();
            viewHolder.property = (TextView) convertView.findViewById(R.id.appreciate_property);
            viewHolder.content = (TextView) convertView.findViewById(R.id.appreciate_content);
            viewHolder.source = (TextView) convertView.findViewById(R.id.appreciate_source);
            viewHolder.author_photo = (ImageView) convertView.findViewById(R.id.author_photo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The label is whatever follows the last '#': "x#y#人物形象" gives "人物形象". With no '#',
        // lastIndexOf returns -1, so the start index is 0 and the whole value is shown.
        String propertyValue = apprecisteDetail.getProperty().getValue();
        viewHolder.property.setText(propertyValue.substring(propertyValue.lastIndexOf("#")+1, propertyValue.length()));
        // For the 人物形象 label, the content value is passed to DisplayImage as the image source. Its
        // text is still set below, but stays hidden.
        if (propertyValue.substring(propertyValue.lastIndexOf("#")+1, propertyValue.length()).equals("人物形象")){
            viewHolder.content.setVisibility(View.GONE);
            viewHolder.author_photo.setVisibility(View.VISIBLE);
            if (apprecisteDetail.getContent() != null){
                imageLoader.DisplayImage(apprecisteDetail.getContent().getValue(), viewHolder.author_photo);
            }
        } else {
            // Each branch sets both visibilities because a recycled row may still carry the other
            // branch's state.
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.author_photo.setVisibility(View.GONE);
        }
        // Content and source are HTML fragments. Each one is rendered only when it is present, and
        // left empty otherwise.
        if (apprecisteDetail.getContent() != null){
            viewHolder.content.setText(Html.fromHtml(apprecisteDetail.getContent().getValue()));

        } else {
            viewHolder.content.setText("");
        }
        if (apprecisteDetail.getSource() != null){
            viewHolder.source.setText(Html.fromHtml(apprecisteDetail.getSource().getValue()));

        } else {
            viewHolder.source.setText("");
        }

        return convertView;
    }

    class ViewHolder{
        public TextView property;
        public TextView content;
        public TextView source;
        public ImageView author_photo;
    }

}
