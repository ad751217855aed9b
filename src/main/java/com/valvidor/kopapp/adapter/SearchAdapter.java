/*
 * Shows search results as rows with a title, a dynasty-and-author line and a matching excerpt, and
 * the search type set through setSearchType decides which views appear. setSearchTitle highlights
 * the key from setKey in the title, and setSearchContent highlights it in the first content
 * sentence that contains it. getView calls equals on searchType, so setSearchType must be called
 * before any row is drawn.
 */
package com.valvidor.kopapp.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvidor.kopapp.R;
import com.valvidor.kopapp.models.parameters.SearchModel;

import java.util.List;

public class SearchAdapter extends BaseAdapter {

    private Context context;
    private List<SearchModel.SearchDetailModel> searchList;
    /**
     * Text to highlight. When it is null, titles are shown plain.
     */
    private String key;
    private String searchType;

    public SearchAdapter(Context context, List<SearchModel.SearchDetailModel> searchList) {

        this.context = context;
        this.searchList = searchList;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        SearchModel.SearchDetailModel detailModel = (SearchModel.SearchDetailModel) getItem(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.search_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.search_title);
            viewHolder.content_key = (TextView) convertView.findViewById(R.id.search_content);
            viewHolder.dynasty_author = (TextView) convertView.findViewById(R.id.dynasty_author);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each absent field becomes an empty string, and a present word name or author carries its
        // own separator, so the parts can be joined directly: word name "W" and poem name "P" give
        // the title "W·P".
        String wordName = detailModel.getWordname() == null ? "" :
                detailModel.getWordname().getValue() + "·";
        String poemName = detailModel.getPoemname() == null ? "" :
                detailModel.getPoemname().getValue();
        String author = detailModel.getAuthor() == null ? "" :
                detailModel.getAuthor().getValue() + "  ";
        // The dynasty keeps only its second '#'-separated segment, so "x#y" shows "y".
        String dynasty = detailModel.getDynasty() == null ? "" :
                detailModel.getDynasty().getValue().split("#")[1];

        // With dynasty "D" and author "A" this reads "(D·A  )", and the two spaces come from the
        // author suffix.
        viewHolder.dynasty_author.setText("(" + dynasty + "·" + author + ")");

        // The first literal type titles the row by author alone and hides the other two views. The
        // second wraps word and poem name in book-title brackets and shows the dynasty line. Any
        // other type shows all three views. Visibility is set in every branch because recycled
        // rows keep the previous row's settings.
        if (searchType.equals("诗词作者")) {

            setSearchTitle(viewHolder.title, author);
            viewHolder.dynasty_author.setVisibility(View.GONE);
            viewHolder.content_key.setVisibility(View.GONE);
        } else if (searchType.equals("诗词名称")) {

            setSearchTitle(viewHolder.title, "《" + wordName + poemName + "》");
            viewHolder.dynasty_author.setVisibility(View.VISIBLE);
            viewHolder.content_key.setVisibility(View.GONE);
        } else {
            setSearchTitle(viewHolder.title, wordName + poemName);
            viewHolder.dynasty_author.setVisibility(View.VISIBLE);
            viewHolder.content_key.setVisibility(View.VISIBLE);
        }


        // The excerpt is refreshed even when hidden, and cleared when absent, so a recycled row
        // never shows an old excerpt.
        if (detailModel.getContent() != null) {
            setSearchContent(viewHolder.content_key, detailModel.getContent().getValue());
        } else {
            viewHolder.content_key.setText("");
        }

        return convertView;
    }

    // Highlights the first occurrence of the search key in the title
    private void setSearchTitle(TextView view, String title) {
        if (key != null) {
            SpannableStringBuilder builder;
            ForegroundColorSpan colorSpan;

            // Only the first occurrence is highlighted: title "ABAB" with key "B" gives keyIndex
            // 1, and the span covers index 1 to 2.
            int keyIndex = title.indexOf(key);

            if(keyIndex < 0){
                view.setText(title);
                return;
            }

            int keyEndIndex = keyIndex + key.length();

            builder = new SpannableStringBuilder(title);

            colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context,
                    R.color.colorBottom));

            // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at the span's end take the color. The
            // builder is not edited after this, so that has no effect here.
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
        // Splits on the full-width full stop so sentences are checked one by one. For "A。B key。C"
        // with key "key", the second piece is shown with the key colored. With no match, the first
        // piece is shown uncolored.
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

    class ViewHolder {
        TextView title;
        TextView content_key;
        TextView dynasty_author;
    }
}
