/*
 * A single-choice dropdown for a filter screen. init loads the options for a key from the
 * activity, shows the first one as the default and prepares a popup list that opens on tap. The
 * current choice lives in selectItem, which changeStatus replaces and getSelectItem exposes.
 * changeStatus only updates the label and icon, so callers read the choice back when they need it.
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

import cn.alrarel.baselibjy.activity.FilterBaseActivity;
import cn.alrarel.baselibjy.adapter.RadioSelectAdapter;
import cn.alrarel.baselibjy.bean.RadioSelectItem;

import com.alrarel.edu.driverlib.R;

import java.util.List;

public class RadioSelectView extends LinearLayout implements View.OnClickListener{

    private TextView tv;
    private ImageView iv;

    private PopupWindow popupWindow;

    private RecyclerView recyclerView;

    private RadioSelectAdapter adapter;

    private List<RadioSelectItem> radioSelectItemList;


    private FilterBaseActivity filterBaseActivity;

    private String key;

    private RadioSelectItem selectItem;

    public RadioSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.jy_view_radio_select,this);
        tv = (TextView)findViewById(R.id.tv);
        iv = (ImageView)findViewById(R.id.iv);
    }


    /**
     * Holds the first option after init until changeStatus replaces it; null before init.
     */
    public RadioSelectItem getSelectItem() {
        return selectItem;
    }

    /**
     * Records the choice and turns the label green with the selected icon; the activity is used
     * for the color lookup, so init must come first.
     */
    public void changeStatus(RadioSelectItem item){
        this.selectItem=item;
        tv.setText(item.getName());
        tv.setTextColor(ContextCompat.getColor(filterBaseActivity, R.color.jy_colorSelectGreen));
        iv.setImageResource(R.drawable.jy_filter_sel_green);


    }

    public void init(FilterBaseActivity filterBaseActivity, String key){
        this.key=key;
        this.filterBaseActivity=filterBaseActivity;
        radioSelectItemList = filterBaseActivity.getRadioValueList(key);
        // The first option is the default, so an empty list from the activity throws here; the
        // label keeps its normal color until changeStatus runs.
        selectItem = radioSelectItemList.get(0);
        tv.setText(selectItem.getName());

        recyclerView = new RecyclerView(filterBaseActivity);
        recyclerView.setBackgroundColor(ContextCompat.getColor(filterBaseActivity, R.color.jy_gray_popup));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(filterBaseActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RvDecoration(filterBaseActivity, 0));
        adapter = new RadioSelectAdapter(filterBaseActivity,radioSelectItemList,this);
        recyclerView.setAdapter(adapter);

        setOnClickListener(this);


    }

    public void setText(String text){
        tv.setText(text);
    }



    @Override
    public void onClick(View v) {
        // Built once on the first tap, dismissed by outside touches through the transparent
        // background, then reused.
        if(popupWindow==null){
            popupWindow = new PopupWindow(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        }

        popupWindow.showAsDropDown(v);

    }

    /**
     * Returns null before the first tap.
     */
    public PopupWindow getPopupWindow() {
        return popupWindow;
    }
}
