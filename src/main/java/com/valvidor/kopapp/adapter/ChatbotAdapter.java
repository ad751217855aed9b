/*
 * Lists chat messages as process_task_item rows and moves one WebView, supplied by the caller,
 * into the row whose button was tapped last. Each message model has a selected flag. A tap clears
 * every flag, sets this one, re-parents the WebView into this row, and then redraws. When the
 * message carries form data, the moved WebView also receives the message as JSON through a
 * javascript: URL for process messages. For other form messages, a selection model is built from
 * its bindings. The row title and the form area depend on whether the message's process form data
 * has use variables or a use component.
 */
package com.valvidor.kopapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.models.MessageClientModel;
import com.valvidor.kopapp.models.ProcessFormDataModel;
import com.valvidor.kopapp.models.SelectFormDataModel;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天item的适配器
 *
 */
public class ChatbotAdapter extends BaseAdapter {
    private List<MessageClientModel> messageClientModels;
    /**
     * A single WebView is shared by the whole list. It is removed from its current parent and
     * added to the selected row's webView_content.
     */
    private WebView webView;

    private Context context;
    private Gson gson;

    public ChatbotAdapter(Context context, List<MessageClientModel> messageClientList, WebView webView){
        this.context = context;
        this.messageClientModels = messageClientList;
        this.webView = webView;
        gson = new Gson();
    }

    @Override
    public int getCount() {
        return messageClientModels.size();
    }

    @Override
    public MessageClientModel getItem(int position) {
        return messageClientModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MessageClientModel messageClient = messageClientModels.get(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.process_task_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.messageTitle);
            viewHolder.webViewContent = (LinearLayout) convertView.findViewById(R.id.webView_content);
            viewHolder.form_content = (LinearLayout) convertView.findViewById(R.id.form_content);
            viewHolder.btn = (Button) convertView.findViewById(R.id.btn);
            viewHolder.messageState = (ImageView) convertView.findViewById(R.id.message_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Selected rows hide message_state and others show it. The useVars branch below may hide
        // it again. Only the selected row shows webView_content, so a recycled row that still
        // holds the WebView does not show it under another message.
        if(getItem(position).isSelected()){
            viewHolder.messageState.setVisibility(View.GONE);
            viewHolder.webViewContent.setVisibility(View.VISIBLE);
        }else {
            viewHolder.messageState.setVisibility(View.VISIBLE);
            viewHolder.webViewContent.setVisibility(View.GONE);
        }

        viewHolder.btn.setTag(messageClient);
        // All selections are cleared before this one is marked, so at most one message is
        // selected. The WebView is then moved into this row, and the rows are redrawn for the new
        // selection.
        viewHolder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uncheckMessage();
                getItem(position).setSelected(true);
                addWebViewListItem(position, viewHolder);
                notifyDataSetChanged();
            }
        });

        // Once a process form model is present, getInfo() and getData() are dereferenced without a
        // null check. With use variables, the title is the first variable's value and
        // message_state is hidden.
        if (messageClient.getProcessFormModel() != null && messageClient.getProcessFormModel().getInfo().getData().getUseVars() != null && messageClient.getProcessFormModel().getInfo().getData().getUseVars().size() > 0){
            viewHolder.textView.setText(messageClient.getProcessFormModel().getInfo().getData().getUseVars().get(0).getVarValue());
            viewHolder.messageState.setVisibility(View.GONE);

        }else {
            viewHolder.form_content.setVisibility(View.GONE);
        }

        // This block runs after the one above and decides form_content in every case. When a use
        // component is present, its title also replaces the use-variable title. A message that has
        // both shows "请完成下列表单" with the form visible.
        if (messageClient.getProcessFormModel() != null && messageClient.getProcessFormModel().getInfo().getData().getUseComponent() != null){
            viewHolder.textView.setText("请完成下列表单");
            viewHolder.form_content.setVisibility(View.VISIBLE);
        }else {
            viewHolder.form_content.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder{
        public LinearLayout webViewContent;
        public LinearLayout form_content;
        public TextView textView;
        public Button btn;
        public ImageView messageState;
    }

    /**
     * Clears the selected flag on every message. A null or empty list is left as it is.
     */
    private void uncheckMessage(){
        if (messageClientModels != null && messageClientModels.size()>0){
            for (MessageClientModel model : messageClientModels){
                model.setSelected(false);
            }
        }
    }

    // 将共享的WebView移动到所选item中
    private void addWebViewListItem(int position, ViewHolder viewHolder){

        MessageClientModel message = getItem(position);
        // The move happens only when the WebView already sits in a parent with children, and that
        // parent must be a LinearLayout or the cast throws. With no parent nothing happens at all,
        // so the WebView must be attached somewhere before the first tap.
        if (webView.getParent() != null && ((LinearLayout)webView.getParent()).getChildCount()>0){
            ((LinearLayout)webView.getParent()).removeView(webView);
            webView.requestFocus();
            webView.requestFocusFromTouch();

            Log.i("addWebViewListItem","addWebViewListItem: "+ viewHolder.webViewContent.getChildCount());
            viewHolder.webViewContent.addView(webView);

            // A message whose form has not arrived yet gets the WebView but no call to the page.
            if (message.getProcessFormModel() != null && message.getProcessFormModel().getInfo().getData().getUseComponent() != null){
                // A control style ending in "process" sends the whole message to the page. It is
                // serialized to JSON and passed as the argument of processTaskData in a
                // javascript: URL, for example "javascript:processTaskData({...})".
                if (message.getControlStyle().endsWith("process")){
                    String data = gson.toJson(message);
                    webView.loadUrl("javascript:processTaskData("+data+")");
                }else{
                    // For other control styles, each binding's label is collected as a question.
                    // The control style and the message come from the first binding, so an empty
                    // bindings list throws at get(0).
                    List<ProcessFormDataModel.BindingDataModel> bindings = message.getProcessFormModel().getInfo().getData().getUseComponent().getComponentData().getData().getJsonResult().getResults().getBindings();
                    List<String> questions = new ArrayList<>();
                    for ( int i = 0; i < bindings.size(); i ++){
                        questions.add(bindings.get(i).getLabel().getValue());
                    }

                    SelectFormDataModel selectModel = new SelectFormDataModel();
                    selectModel.setControlStyle(bindings.get(0).getType().getValue());
                    selectModel.setQuestions(questions);
                    selectModel.setMessage(bindings.get(0).getTitle().getValue());

                }
            }

            // Scroll bar style and plugin state are applied again after every move, since this
            // code runs once per tap.
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            // The listener returns false, so the WebView still handles every touch itself.
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:
                            if (!view.hasFocus()) {
                            }

                            break;
                    }
                    return false;
                }

            });
        }


    }


}
