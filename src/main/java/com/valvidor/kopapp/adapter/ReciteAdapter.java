/*
 * Renders each recite record as two rows of single-character cells: a head row with the stored
 * text and a content row with the recited new text. getView puts the original text in the content
 * row's tag before filling that row. setContent reads the tag so that errorJudge can color any
 * cell whose character differs from the original at the same index. Characters are written only
 * for records marked as the current line, and other records show empty cells.
 */
package com.valvidor.kopapp.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvidor.kopapp.R;
import com.valvidor.kopapp.models.ReciteModel;

import java.util.List;

public class ReciteAdapter extends BaseAdapter {

    private List<ReciteModel> list;
    private Context context;

    public ReciteAdapter(Context context, List<ReciteModel> list) {

        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReciteModel recite = (ReciteModel) getItem(position);
        View v = convertView;
        ViewHolder viewHolder;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.recite_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.content = (LinearLayout) v.findViewById(R.id.recite_list_content);
            viewHolder.content_head = (LinearLayout) v.findViewById(R.id.recite_list_head);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The tag must be written before the content row is filled, because setContent reads it to
        // compare characters. The head row is filled first and never reads the tag.
        setContent(viewHolder.content_head, recite.getText(), recite);
        viewHolder.content.setTag(R.id.recite_tag, recite.getText());
        setContent(viewHolder.content, recite.getNewText(), recite);
        return v;
    }

    public void setContent(LinearLayout layout, String text, ReciteModel recite) {
        // Removing the old cells first keeps a recycled row from collecting cells of earlier
        // records. A null text leaves the row empty.
        layout.removeAllViews();
        if (text != null) {
            char[] texts = text.toCharArray();
            // Each cell is a 40dp square. The left margin of 10 is in raw pixels, unlike the size
            // and padding, which are converted from dp.
            LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(calculateDpToPx(40), calculateDpToPx(40));
            vlp.setMargins(10, 0, 0, 0);

            for (int i = 0; i < texts.length; i++) {
                TextView tView = new TextView(context);
                tView.setLayoutParams(vlp);
                tView.setGravity(Gravity.CENTER);
                if (layout.getId() == R.id.recite_list_head) {
                    tView.setBackgroundResource(R.drawable.recite_border_style);
                } else {
                    // Compare the recited text against the original stored in the tag
                    String original = (String) layout.getTag(R.id.recite_tag);
                    errorJudge(original, tView, String.valueOf(texts[i]), i);
                }
                // Head cells on the current line get the highlight color. Content cells keep any
                // error color that errorJudge set above.
                if (recite.getCurrentLine()) {
                    tView.setText(String.valueOf(texts[i]));
                    if (layout.getId() == R.id.recite_list_head) {
                        tView.setTextColor(ContextCompat.getColor(context, R.color.colorBottom));
                    }
                }
                tView.setTextSize(18);
                tView.setPadding(calculateDpToPx(10), calculateDpToPx(10), calculateDpToPx(10), calculateDpToPx(10));
                layout.addView(tView);
            }
        }
    }

    /**
     * Converts dp to pixels with rounding. At density 2.0, 40dp gives 40*2+0.5 = 80.5, truncated
     * to 80; at density 1.5, 10dp gives 15.5, truncated to 15.
     */
    private int calculateDpToPx(int padding_in_dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (padding_in_dp * scale + 0.5f);
    }

    // Highlights a character that differs from the original at the same index
    private void errorJudge(String original, TextView view, String text, int index) {
        if (original == null) return;
        char[] orig = original.toCharArray();
        if (index < orig.length) {
            // text is one character, so this test passes only when the characters match. Original
            // "ab" and recited "ax" at index 1 compare "b" with "x" and color the cell. Indexes
            // past the end of the original are left uncolored.
            if (!String.valueOf(orig[index]).endsWith(text)) {
                view.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            }
        }
    }

    class ViewHolder {
        LinearLayout content;
        LinearLayout content_head;
    }

}
