/*
 * A dropdown filter control: a label and arrow icon that open a popup list of items when tapped,
 * and report the chosen item to the owning activity under a key. setBaseActivity must run first,
 * since it builds the list, adapter and click handling that onClick, changeStatus and
 * addPopupWindowItemList rely on. A selection flows from the listener into changeStatus, which
 * recolors the label and calls updateSelect on the activity.
 */
package cn.alrarel.baselibjy.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrarel.baselibjy.activity.ConditionBaseActivity;
import cn.alrarel.baselibjy.adapter.PopupWindowAdapter;
import cn.alrarel.baselibjy.bean.PopupWindowItem;
import cn.alrarel.baselibjy.listener.PopupWindowSelectListener;

import com.alrarel.edu.driverlib.R;

import java.util.List;

public class PopupSelectView extends LinearLayout implements View.OnClickListener{

    private TextView tv;
    private ImageView iv;

    private PopupWindow popupWindow;

    private RecyclerView recyclerView;

    private PopupWindowAdapter adapter;

    private List<PopupWindowItem> popupWindowItemList;

    private PopupWindowSelectListener popupWindowSelectListener;


    private ConditionBaseActivity conditionBaseActivity;

    private String key;

    public PopupSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.jy_view_popup_select,this);
        tv = (TextView)findViewById(R.id.tv);
        iv = (ImageView)findViewById(R.id.iv);
    }

    public PopupWindowSelectListener getPopupWindowSelectListener() {
        return popupWindowSelectListener;
    }

    public void setPopupWindowSelectListener(PopupWindowSelectListener popupWindowSelectListener) {
        this.popupWindowSelectListener = popupWindowSelectListener;
    }

    /**
     * Shows the item's name in green with the selected icon and reports the item under this view's
     * key; it needs conditionBaseActivity, so calling it before setBaseActivity fails on a null
     * context.
     */
    public void changeStatus(PopupWindowItem item){
        tv.setText(item.getName());
        tv.setTextColor(ContextCompat.getColor(conditionBaseActivity, R.color.jy_colorSelectGreen));
        iv.setImageResource(R.drawable.jy_filter_sel_green);

        conditionBaseActivity.updateSelect(key,item);

    }

    public void setBaseActivity(ConditionBaseActivity conditionBaseActivity, String key){
        this.key=key;
        this.conditionBaseActivity=conditionBaseActivity;
        // The adapter and addPopupWindowItemList share this one list reference, so appended items
        // appear in the popup.
        popupWindowItemList = conditionBaseActivity.getSelectMapValue(key).getItemList();

        recyclerView = new RecyclerView(conditionBaseActivity);
        recyclerView.setBackgroundColor(ContextCompat.getColor(conditionBaseActivity, R.color.jy_gray_popup));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(conditionBaseActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RvDecoration(conditionBaseActivity,
                                                        0));
        adapter = new PopupWindowAdapter(conditionBaseActivity,popupWindowItemList,this);
        recyclerView.setAdapter(adapter);

        setOnClickListener(this);


        // Routes every onSelect to changeStatus, so whatever fires the listener also updates the
        // label and the activity.
        setPopupWindowSelectListener(new PopupWindowSelectListener() {
            @Override
            public void onSelect(PopupWindowItem item) {
                changeStatus(item);
            }
        });

        // Restores preselected state; if several items are flagged, each is reported to the
        // activity and the last one's name stays on the label.
        for(PopupWindowItem item : popupWindowItemList){
            if(item.isSelect()){
                changeStatus(item);
            }
        }


    }

    public void setText(String text){
        tv.setText(text);
    }

    public void addPopupWindowItemList(List<PopupWindowItem> list){
        popupWindowItemList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The popup is built once on the first tap and then reused; outside touches dismiss it,
        // and the transparent background drawable lets that work on older platform versions.
        if(popupWindow==null){
            popupWindow = new PopupWindow(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        }

        // v is this view, so the list drops down directly beneath the control.
        popupWindow.showAsDropDown(v);

    }

    /**
     * Null until the first tap.
     */
    public PopupWindow getPopupWindow() {
        return popupWindow;
    }
}
