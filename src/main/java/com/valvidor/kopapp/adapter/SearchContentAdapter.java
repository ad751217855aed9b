/*
 * Lists study items for a search or plan screen. Each row is titled with the item name in
 * book-title brackets and shows its author, and the key set by setKey is highlighted in the title.
 * When the search type is "plan", each row shows a checkbox, and its changes go with the row
 * position to the ICheckedCallBack given at construction. The excerpt view is always hidden here.
 */
package com.valvidor.kopapp.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valvidor.kopapp.R;
import com.valvidor.kopapp.callbackinterface.ICheckedCallBack;
import com.valvidor.kopapp.models.RandomStudyPlanModel;

import java.util.List;

public class SearchContentAdapter extends BaseAdapter {

    private Context context;
    /**
     * Public, so code outside the adapter can reach the list directly.
     */
    public List<RandomStudyPlanModel> searchList;
    /**
     * Key to highlight. When it is null, titles are shown plain.
     */
    private String key;
    private String searchType;

    private ICheckedCallBack iCheckedCallBack;

    class ViewHolder {
        TextView title;
        TextView content_key;
        TextView dynasty_author;
        CheckBox select;
    }

    public SearchContentAdapter(Context context, List<RandomStudyPlanModel> list, ICheckedCallBack iCheckedCallBack) {

        this.context = context;
        this.searchList = list;
        this.iCheckedCallBack = iCheckedCallBack;

    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public int getCount() {
        return this.searchList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.searchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSearchType(String searchType){
        this.searchType = searchType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final RandomStudyPlanModel detailModel = (RandomStudyPlanModel) getItem(position);


        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.search_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.search_title);
            viewHolder.content_key = (TextView) convertView.findViewById(R.id.search_content);
            viewHolder.dynasty_author = (TextView) convertView.findViewById(R.id.dynasty_author);
            viewHolder.select = (CheckBox) convertView.findViewById(R.id.search_checkbox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The shared row layout includes an excerpt view that this adapter always hides.
        viewHolder.content_key.setVisibility(View.GONE);
        setSearchTitle(viewHolder.title,  "《" + detailModel.getName() + "》");
        Log.i("getView", "getView: "+ detailModel.getChecked());
        viewHolder.dynasty_author.setText(detailModel.getInfo().getAuthor());

        // The literal comes first, so a null search type just skips the checkbox setup.
        if("plan".equals(searchType))
        {
            viewHolder.select.setVisibility(View.VISIBLE);

            // The listener is replaced before setChecked, so on a recycled row the change caused
            // by binding is reported for this row's position, not for the row the view showed
            // last. The callback therefore also fires during binding whenever the stored flag
            // differs from the box.
            viewHolder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    iCheckedCallBack.check(position, isChecked);
                }
            });
            viewHolder.select.setChecked(detailModel.getChecked());
        }

        return convertView;
    }

    // Highlights the first occurrence of the search key in the title
    private void setSearchTitle(TextView view, String title) {
        if (key != null) {
            SpannableStringBuilder builder;
            ForegroundColorSpan colorSpan;

            // For title "《AB》" and key "B", keyIndex is 2 and the span covers index 2 to 3, so
            // only the first match is colored.
            int keyIndex = title.indexOf(key);

            if(keyIndex < 0){
                view.setText(title);
                return;
            }

            int keyEndIndex = keyIndex + key.length();

            builder = new SpannableStringBuilder(title);

            colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context,
                    R.color.colorBottom));

            builder.setSpan(colorSpan,
                    keyIndex,
                    keyEndIndex,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            view.setText(builder);

        } else {
            view.setText(title);
        }
    }

    // Shows the first sentence containing the key, highlighted, or else the first sentence
    private void setSearchContent(TextView view, String content) {
        // Content made only of full stops splits into no pieces, and the length check then leaves
        // the view unchanged. An empty content still yields one empty piece, so contents[0] exists
        // when the loop finds no match.
        String[] contents = content.split("。");
        boolean contain = false;
        if (contents.length > 0) {
            for (int i = 0; i < contents.length; i++) {
                int keyIndex = contents[i].indexOf(key);
                if(keyIndex < 0){
                    continue;
                }
                int keyEndIndex = keyIndex + key.length();

                SpannableStringBuilder builder = new SpannableStringBuilder(contents[i]);

                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context,
                        R.color.colorBottom));

                builder.setSpan(colorSpan,
                        keyIndex,
                        keyEndIndex,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                view.setText(builder);
                contain = true;
                break;
            }
            if (!contain) {
                view.setText(contents[0]);
            }
        }
    }


}
