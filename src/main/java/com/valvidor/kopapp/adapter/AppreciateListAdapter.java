/*
 * Fills appreciate_list_item rows from AppreciateModel items and drives text-to-speech for each
 * row through one shared VoiceTools. Each model keeps its own play state, and a row's play and
 * stop buttons read and change that state. The icons are redrawn from it in getView, and the
 * speech callbacks reset it when reading ends. The study button serializes the model to JSON,
 * stores it, switches MainActivity's fragment and sends a broadcast. Author clicks go to this
 * adapter's own onClick, which opens the author page.
 */
package com.valvidor.kopapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.valvidor.kopapp.MainActivity;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.activity.AuthorDetailActivity;
import com.valvidor.kopapp.business.VoiceTools;
import com.valvidor.kopapp.models.AppreciateModel;
import com.valvidor.kopapp.tools.BaseSharedPref;

import java.util.List;

/**
 * Appreciate list item的适配器
 *
 */
public class AppreciateListAdapter extends BaseAdapter implements View.OnClickListener{
    private List<AppreciateModel> modelList;
    private Context context;

    /**
     * All rows share this one VoiceTools. Its pause, resume and stop calls take no row argument,
     * so they act on this shared instance and not on a given row's text.
     */
    private VoiceTools voiceTools;
    private BaseSharedPref baseSharedPref;

    public AppreciateListAdapter(List<AppreciateModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
        voiceTools = new VoiceTools(context);
        baseSharedPref = new BaseSharedPref(context);
    }

    @Override
    public int getCount() {
        return modelList.size();
    }

    @Override
    public Object getItem(int position) {
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AppreciateModel appreciateModel = (AppreciateModel) getItem(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.appreciate_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.appreciate_title);
            viewHolder.dynasty = (TextView) convertView.findViewById(R.id.appreciate_dynasty);
            viewHolder.author = (TextView) convertView.findViewById(R.id.appreciate_author);
            viewHolder.content = (TextView) convertView.findViewById(R.id.appreciate_content);
            viewHolder.appreciate_broadcast = (ImageView) convertView.findViewById(R.id.appreciate_broadcast);
            viewHolder.appreciate_stop = (ImageView) convertView.findViewById(R.id.appreciate_stop);
            viewHolder.study_button = (ImageView) convertView.findViewById(R.id.study_button);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The word name and the title are joined with no separator. The word name is shown here
        // but is left out of the spoken text below.
        viewHolder.title.setText(appreciateModel.getWordname()+appreciateModel.getTitle());
        viewHolder.dynasty.setText(appreciateModel.getDynasty());
        viewHolder.author.setText(appreciateModel.getAuthor());
        // The adapter itself is the listener; onClick below reads the author name back from the
        // clicked TextView.
        viewHolder.author.setOnClickListener(this);

        viewHolder.content.setText(appreciateModel.getContent());

        // 播放状态: 0 停止, 1 播放中, 2 暂停
        // A recycled row takes its controls from this model's state.
        viewHolder.appreciate_stop.setVisibility(appreciateModel.getPlayState() == 0 ? View.GONE : View.VISIBLE);
        viewHolder.appreciate_broadcast.setImageResource(appreciateModel.getPlayState() == 1 ? R.mipmap.suspend : R.mipmap.broadcast);
        // A new listener is set on each bind. It replaces the one from the row's previous item, so
        // a click always acts on the model now shown.
        viewHolder.appreciate_broadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap moves the model through the states: 0 starts synthesis and goes to 1, 2
                // resumes and goes to 1, and 1 pauses and goes to 2. Three taps from rest give
                // 0→1→2→1.
                if(appreciateModel.getPlayState() == 0){
                    appreciateModel.setPlayState(1);
                    viewHolder.appreciate_stop.setVisibility(View.VISIBLE);
                    viewHolder.appreciate_broadcast.setImageResource(R.mipmap.suspend);
                    // The spoken text is title "." dynasty "," author "." content. A title T,
                    // dynasty D, author A and content C give "T.D,A.C".
                    String text = appreciateModel.getTitle()+"."+ appreciateModel.getDynasty()+","+appreciateModel.getAuthor()+"."+ appreciateModel.getContent();
                    voiceTools.startSynthesis(text, new SynthesizerListener() {
                        @Override
                        public void onSpeakBegin() {

                        }

                        @Override
                        public void onBufferProgress(int i, int i1, int i2, String s) {

                        }

                        @Override
                        public void onSpeakPaused() {

                        }

                        @Override
                        public void onSpeakResumed() {

                        }

                        @Override
                        public void onSpeakProgress(int i, int i1, int i2) {

                        }

                        @Override
                        public void onCompleted(SpeechError speechError) {
                            // The state goes back to 0 whether or not speechError reports a
                            // failure, so the row always returns to its idle icons.
                            appreciateModel.setPlayState(0);
                            viewHolder.appreciate_stop.setVisibility(View.GONE);
                            viewHolder.appreciate_broadcast.setImageResource(R.mipmap.broadcast);
                            // The holder may show another item by now: redraw the rows from their models.
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onEvent(int i, int i1, int i2, Bundle bundle) {

                        }
                    });
                }else if (appreciateModel.getPlayState() == 2){

                    // Resuming sets state 1 and the pause icon, but leaves the stop button as it
                    // is. It became visible when playback started and is still showing.
                    voiceTools.resumeSpeaking();
                    appreciateModel.setPlayState(1);
                    viewHolder.appreciate_broadcast.setImageResource(R.mipmap.suspend);

                }else {
                    voiceTools.suspendSpeaking();
                    appreciateModel.setPlayState(2);
                    viewHolder.appreciate_broadcast.setImageResource(R.mipmap.broadcast);
                    viewHolder.appreciate_broadcast.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }
        });

        viewHolder.appreciate_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop works from either playing or paused. The button is shown only while the
                // state is not 0, and this resets the model to 0 and the row to its idle look.
                voiceTools.stopSpeaking();
                appreciateModel.setPlayState(0);
                viewHolder.appreciate_stop.setVisibility(View.GONE);
                viewHolder.appreciate_broadcast.setImageResource(R.mipmap.broadcast);
            }
        });

        // The context must be a MainActivity or the cast throws. The fragment is switched first.
        // The model's JSON is then stored under "learn" and in MainActivity.currentFollow, so both
        // are set before the "com.valvidor.follow" broadcast is sent.
        viewHolder.study_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)context).footSwitchFragment(R.id.index_item_2);
                Gson gson = new Gson();
                String learn = gson.toJson(appreciateModel);
                baseSharedPref.saveSharedPrefString("learn",learn);
                MainActivity.currentFollow = learn;
                Intent intent = new Intent();
                intent.setAction("com.valvidor.follow");
                context.sendBroadcast(intent);
            }
        });
        return convertView;
    }

    class ViewHolder{
        public TextView title;
        public TextView dynasty;
        public TextView author;
        public TextView content;
        public ImageView appreciate_broadcast;
        public ImageView appreciate_stop;
        public ImageView study_button;
    }

    /**
     * The only id handled is the author view; clicks from any other view do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.appreciate_author:
                TextView textAuthor = (TextView) view;
                Intent intent = new Intent(context, AuthorDetailActivity.class);
                // The author's shown name is appended after the '#' of a fixed IRI prefix to build
                // the "iri" extra. The same name is also passed unchanged as the "author" extra.
                intent.putExtra("iri", "http://www.valvidor.com/20171016141734/古诗词实例#"+textAuthor.getText());
                intent.putExtra("author", textAuthor.getText());
                context.startActivity(intent);
                break;
        }

    }

}
