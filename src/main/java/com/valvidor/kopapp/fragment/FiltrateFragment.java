/*
 * Builds a filter panel where the user picks at most one type, one dynasty and one shape.
 * setShapData asks the process service for the options on a new thread. onNext then sorts them, on
 * the main thread, into three lists: type and dynasty feed ListView adapters, and shapes become
 * tappable chips in flowViewGroup. Each choice is kept as an IRI string, and setFiltrateResult
 * shows their names as a summary. The confirm button passes the three IRIs, null when unchosen, to
 * the callback set by filtrateSubmit, so that callback has to be set before confirm or reset is
 * tapped.
 */
package com.valvidor.kopapp.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvidor.kopapp.R;
import com.valvidor.kopapp.adapter.FiltrateDynastyAdapter;
import com.valvidor.kopapp.adapter.FiltrateTypeAdapter;
import com.valvidor.kopapp.business.service.IProcessService;
import com.valvidor.kopapp.business.service.ProcessService;
import com.valvidor.kopapp.callbackinterface.IFiltrateCallback;
import com.valvidor.kopapp.component.FlowViewGroup;
import com.valvidor.kopapp.models.FiltrateViewModel;
import com.valvidor.kopapp.models.parameters.FiltrateModel;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 说明:筛选页
 */

public class FiltrateFragment extends Fragment  implements View.OnTouchListener,View.OnClickListener,AdapterView.OnItemClickListener
{
    private final String TAG = "TAG";

    private FlowViewGroup flowViewGroup;
    private RelativeLayout typeLayout;
    private RelativeLayout dynastyLayout;
    private RelativeLayout shapeLayout;


    private LinearLayout linearDynasty;
    private LinearLayout linearType;
    private ListView listView_dynasty;
    private ListView listView_type;

    private ScrollView linearShap;


    private Button filtrate_confirm;
    private Button filtrate_reset;
    private TextView filtrate_result;

    /**
     * Created in onCreate from the host activity and used only for the options request.
     */
    private IProcessService processService;

    private FiltrateDynastyAdapter filtrateDynastyAdapter;
    private FiltrateTypeAdapter filtrateTypeAdapter;

    /**
     * These lists are created once in onCreate and handed to the adapters by reference. onNext
     * appends into them and only needs notifyDataSetChanged. The shapelist field holds the shape
     * entries, which are rendered as views in flowViewGroup rather than through an adapter.
     */
    private List<FiltrateViewModel> dynastylist;
    private List<FiltrateViewModel> typelist;
    private List<FiltrateViewModel> shapelist;


    /**
     * The current choices, where null means nothing is chosen in that group. setFiltrateResult
     * reads them and the confirm button sends them as they stand.
     */
    private String dynastyIri;
    private String typeIri;
    private String shapeIri;

    /**
     * Set only through filtrateSubmit; confirm and reset call it without a null check.
     */
    private IFiltrateCallback ifiltratecallback;
    /**
     * Kept so that onDestroyView can cancel the options request.
     */
    private Subscription subscription;

    public FiltrateFragment(){ }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The lists are created here, before onCreateView, because the adapters built there take
        // them by reference.
        processService = new ProcessService(getActivity());
        dynastylist = new ArrayList<>();
        typelist = new ArrayList<>();
        shapelist = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_filtrate, container, false);

        flowViewGroup = (FlowViewGroup) view.findViewById(R.id.filtrate_shape);
        filtrate_confirm = (Button) view.findViewById(R.id.filtrate_confirm);
        filtrate_confirm.setOnClickListener(this);
        filtrate_reset= (Button) view.findViewById(R.id.filtrate_reset);
        filtrate_reset.setOnClickListener(this);
        linearShap= (ScrollView) view.findViewById(R.id.linearShap);

        typeLayout = (RelativeLayout) view.findViewById(R.id.filtrate_type_select);
        typeLayout.setOnClickListener(this);

        dynastyLayout = (RelativeLayout) view.findViewById(R.id.filtrate_dynasty_select);
        dynastyLayout.setOnClickListener(this);

        shapeLayout = (RelativeLayout) view.findViewById(R.id.filtrate_shape_select);
        shapeLayout.setOnClickListener(this);

        linearDynasty = (LinearLayout) view.findViewById(R.id.linearDynasty);
        linearType = (LinearLayout) view.findViewById(R.id.linearType);

        listView_dynasty = (ListView) view.findViewById(R.id.listView_dynasty);
        filtrateDynastyAdapter = new FiltrateDynastyAdapter(getActivity(), dynastylist);
        listView_dynasty.setAdapter(filtrateDynastyAdapter);
        listView_dynasty.setOnItemClickListener(this);

        listView_type = (ListView) view.findViewById(R.id.listView_type);
        filtrateTypeAdapter = new FiltrateTypeAdapter(getActivity(), typelist);
        listView_type.setAdapter(filtrateTypeAdapter);
        listView_type.setOnItemClickListener(this);

        filtrate_result=(TextView)view.findViewById(R.id.filtrate_result);

        // The options are requested on each view creation, and onDestroyView cancels the request.
        setShapData();

        return  view;
    }

    /**
     * 请求服务器获取数据
     */
    public void setShapData(){
        // Work runs on a new thread and results arrive on the main thread, so onNext can touch
        // adapters and views directly. An error is only logged and leaves the lists as they were.
        subscription = processService.getfiltrate().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<FiltrateModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.i(TAG, "onError: ");
            }

            @Override
            public void onNext(FiltrateModel filtrateModel) {
                if(filtrateModel!=null&&filtrateModel.getInfo()!=null) {
                    for (FiltrateModel.FiltrateDetailModel item : filtrateModel.getInfo()) {
                        FiltrateViewModel filtrate = new FiltrateViewModel();
                        // An item without a list is still added to its group, with iri and name
                        // left unset. The name is the segment after the first '#', so an IRI "x#A"
                        // gives the name "A".
                        if (item.getList() != null) {
                            filtrate.setIri(item.getList().getValue());
                            filtrate.setName(item.getList().getValue().split("#")[1]);
                            filtrate.setSelected(false);
                        }
                        // The group is chosen by the suffix of the type value. An item whose type
                        // ends in none of "type", "dynasty" or "shape" is dropped.
                        if(item.getType().getValue().endsWith("type")){
                            typelist.add(filtrate);
                        }else if(item.getType().getValue().endsWith("dynasty")){
                            dynastylist.add(filtrate);
                        } else if(item.getType().getValue().endsWith("shape")){
                            shapelist.add(filtrate);
                        }
                    }
                    filtrateTypeAdapter.notifyDataSetChanged();
                    filtrateDynastyAdapter.notifyDataSetChanged();
                    // Shapes have no adapter, so their chips are built from shapelist here once
                    // the lists are filled.
                    setFlowViewGroupData();
                }
            }
        });

    }

    @Override
    public void onClick(View v)
    {
        // Each of the three tabs shows exactly one panel and hides the other two.
        if(v.getId() == R.id.filtrate_type_select){
            linearType.setVisibility(View.VISIBLE);
            linearDynasty.setVisibility(View.GONE);
            linearShap.setVisibility(View.GONE);
        }else if(v.getId()== R.id.filtrate_dynasty_select){
            linearType.setVisibility(View.GONE);
            linearDynasty.setVisibility(View.VISIBLE);
            linearShap.setVisibility(View.GONE);
        }else if(v.getId()== R.id.filtrate_shape_select){
            linearType.setVisibility(View.GONE);
            linearDynasty.setVisibility(View.GONE);
            linearShap.setVisibility(View.VISIBLE);
        }else if(v.getId()== R.id.filtrate_confirm){
                ifiltratecallback.callback(typeIri,dynastyIri,shapeIri);
        }else if(v.getId()==R.id.filtrate_reset){
            // The IRIs are cleared before setFiltrateResult runs at the end, so the summary comes
            // out empty; the host is told through reset as well.
            typeIri=null;
            dynastyIri=null;
            shapeIri=null;
            filtrate_result.setText(null);
            clearFlowGroup();
            filtrateTypeAdapter.ClearSelectedItem();
            filtrateDynastyAdapter.ClearSelectedItem();
            filtrateDynastyAdapter.notifyDataSetChanged();
            filtrateTypeAdapter.notifyDataSetChanged();
            ifiltratecallback.reset();
            setFiltrateResult();
        }
    }

    /**
     * 说明：设置筛选回调
     */
    public void filtrateSubmit(IFiltrateCallback callback){
        ifiltratecallback = callback;
    }

    /**
     * 说明：绑定形状数据
     */
    private void setFlowViewGroupData(){
        // One TextView chip is added per shape, and the shape's model is stored as its tag so the
        // click handler can read its IRI.
        for(int i=0;i<shapelist.size();i++) {
            TextView text = new TextView(getActivity());
            text.setText(shapelist.get(i).getName());
            text.setPadding(20, 20, 20, 20);
            text.setTextSize(14);
            text.setBackgroundResource(R.drawable.flow_view_item_style);
            // The view is added before its layout params are read, because a new TextView has none
            // until its parent assigns them; the cast needs FlowViewGroup to hand out
            // MarginLayoutParams.
            flowViewGroup.addView(text);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) text.getLayoutParams();
            lp.bottomMargin = 20;
            lp.topMargin = 20;
            lp.rightMargin = 20;
            lp.leftMargin = 20;
            text.setLayoutParams(lp);
            text.setTag(shapelist.get(i));
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deselects every chip first so that at most one shape is selected at a time;
                    // a tap on the selected chip deselects it.
                    boolean selected = v.isSelected();
                    clearFlowGroup();
                    if (selected) {
                        v.setSelected(false);
                        shapeIri = null;
                    } else {
                        v.setSelected(true);
                        FiltrateViewModel shape = (FiltrateViewModel) v.getTag();
                        shapeIri = shape.getIri();
                    }
                    setFiltrateResult();
                }
            });
        }
    }

    /**
     * 说明：清空形状选择效果
     */
    public void clearFlowGroup(){
        // Only the selected state of the chips changes here; shapeIri is left for the caller to
        // set.
        for(int i=0;i<flowViewGroup.getChildCount();i++){
            flowViewGroup.getChildAt(i).setSelected(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A request still in flight must not touch the destroyed views; onCreateView asks again.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Returning false lets every touch pass on to the normal handlers.
        return false;
    }

    /**
     * 说明：朝代、类型单项选择
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The list is told apart by its id. The tapped row's IRI replaces the previous choice in
        // that group, and the adapter marks that row.
        if(parent.getId()==R.id.listView_dynasty){
            FiltrateViewModel filtrateItemDyn= dynastylist.get(position);
            dynastyIri = filtrateItemDyn.getIri();
            filtrateDynastyAdapter.SelectedItem(position);
            filtrateDynastyAdapter.notifyDataSetChanged();
        }else if(parent.getId()==R.id.listView_type){
            FiltrateViewModel filtrateItemType= typelist.get(position);
            typeIri = filtrateItemType.getIri();
            filtrateTypeAdapter.SelectedItem(position);
            filtrateTypeAdapter.notifyDataSetChanged();
        }
        setFiltrateResult();
    }

    /**
     * 说明：设置筛选结果
     */
    public void setFiltrateResult(){
        // Builds the summary from the chosen names in the fixed order dynasty, type, shape, each
        // followed by "、", then drops the last separator. With dynastyIri "x#A" and shapeIri "x#C"
        // it gives "A、C"; with nothing chosen the text stays empty.
        String result="";
        if(dynastyIri!=null){
            result+=dynastyIri.split("#")[1]+"、";
        }
        if(typeIri!=null){
            result+=typeIri.split("#")[1]+"、";
        }
        if(shapeIri!=null){
            result+=shapeIri.split("#")[1]+"、";
        }
        if(result.length()>0){
            result=result.substring(0,result.length()-1);
        }
        filtrate_result.setText(result);
    }
}
