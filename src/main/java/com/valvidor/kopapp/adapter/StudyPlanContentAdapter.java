/*
 * Lists the items of a study plan. Each row shows the bracketed title with an optional prefix, the
 * dynasty, the author and a delete control. Clicking delete opens a confirmation dialog, and only
 * its positive button passes the item's content id and a second id to the IDeleteCallBack. Whether
 * the adapter was built with a plan id decides which second id is sent and whether a completion
 * label is shown.
 */
package com.valvidor.kopapp.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvidor.kopapp.R;
import com.valvidor.kopapp.callbackinterface.IDeleteCallBack;
import com.valvidor.kopapp.models.AddStudyPlanListViewModel;

import java.util.List;

public class StudyPlanContentAdapter extends BaseAdapter {

    private Context context;
    private List<AddStudyPlanListViewModel> contentList;
    private IDeleteCallBack iDeleteCallBack;
    /**
     * Null selects the mode where rows show completion state and deletion passes the content's
     * plan-content id. Otherwise deletion passes the item's own id.
     */
    private String planId;

    class ViewHolder {
        public TextView title;
        public TextView delete;
        public TextView prefix;
        public TextView dynasty;
        public TextView author;
        public TextView state;
    }

    public StudyPlanContentAdapter(List<AddStudyPlanListViewModel> list, String planid, Context context, IDeleteCallBack iDeleteCallBack) {

        this.context = context;
        this.contentList = list;
        this.iDeleteCallBack = iDeleteCallBack;
        this.planId = planid;

    }

    @Override
    public int getCount() {
        return this.contentList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.contentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final AddStudyPlanListViewModel detailContent = (AddStudyPlanListViewModel) getItem(position);


        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.list_addstudyplan, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.study_plan_title);
            viewHolder.delete = (TextView) convertView.findViewById(R.id.study_plan_delete);
            viewHolder.prefix = (TextView) convertView.findViewById(R.id.study_plan_prefix);
            viewHolder.dynasty = (TextView) convertView.findViewById(R.id.study_plan_dynasty);
            viewHolder.author = (TextView) convertView.findViewById(R.id.study_plan_author);
            viewHolder.state = (TextView) convertView.findViewById(R.id.study_plan_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Log.i("getView", "getView: "+detailContent.getName());
        // The title and prefix views together form the bracketed name: prefix "X" and name "N"
        // read "《X•N》", and with no prefix the row reads "《N》".
        viewHolder.title.setText(detailContent.getName() + "》");

        // The content id travels on the delete view's tag and is read at click time, so a recycled
        // view deletes the item it currently shows.
        viewHolder.delete.setTag(detailContent.getContentId());
        if (detailContent.getPrefix() != null) {
            viewHolder.prefix.setText("《" + detailContent.getPrefix() + "•");
            viewHolder.prefix.setVisibility(View.VISIBLE);
        } else {
            viewHolder.prefix.setText("《");
            viewHolder.prefix.setVisibility(View.VISIBLE);
        }
        // Completion state is shown only when no plan id is given
        if(planId == null){
            viewHolder.state.setVisibility(View.VISIBLE);
            // Any status other than the literal UNFINISHED gets the second label.
            if(detailContent.getContent().getStatus().equals("UNFINISHED")){
                viewHolder.state.setText("未完成");
            }else{
                viewHolder.state.setText("已完成");
            }
        }

        viewHolder.dynasty.setText("(" + detailContent.getDynasty() + ")");
        viewHolder.author.setText(detailContent.getAuthor());

        // A new listener is attached on every bind, so the dialog's closure holds this row's model
        // and not one from an earlier bind of the recycled view.
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String id = v.getTag().toString();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("系统提示").setMessage("确认删除[当前学习计划]内容")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // planId is checked again at confirmation to choose which second
                                // id goes to the callback with the content id.
                                if(planId == null){
                                    iDeleteCallBack.delete(id, detailContent.getContent().getPlanContentId());
                                }else{
                                    iDeleteCallBack.delete(id, detailContent.getId());
                                }

                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            // The negative button only closes the dialog, and no deletion is
                            // reported.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        });
        return convertView;
    }
}
