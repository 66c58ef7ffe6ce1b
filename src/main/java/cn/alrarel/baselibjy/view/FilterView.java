/*
 * A filter header showing a label and a sort icon. Clicking it opens a side drawer.
 * setBaseActivity must run first: it stores the drawer and panel that onClick uses and the
 * activity whose context changeStatus uses for colors. It also reads the current item for the key
 * from the activity, shows it, and installs a select listener that restyles the header whenever a
 * new item is chosen.
 */
package cn.alrarel.baselibjy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.alrarel.baselibjy.activity.ConditionBaseActivity;
import cn.alrarel.baselibjy.bean.PopupWindowItem;
import cn.alrarel.baselibjy.listener.PopupWindowSelectListener;

import com.alrarel.edu.driverlib.R;

public class FilterView extends LinearLayout implements View.OnClickListener {

    private TextView tv;
    private ImageView iv;


    private PopupWindowSelectListener popupWindowSelectListener;


    private ConditionBaseActivity conditionBaseActivity;
    protected DrawerLayout drawer;
    protected View rightFilterView;

    private String key;

    private PopupWindowItem popupWindowItem;

    public FilterView(Context context, AttributeSet attrs) {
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
     * Sets the label to the item's name in the selected green; a value of "desc" shows the gray
     * icon, any other value the green one.
     */
    public void changeStatus(PopupWindowItem item){
        tv.setText(item.getName());
        tv.setTextColor(ContextCompat.getColor(conditionBaseActivity, R.color.jy_colorSelectGreen));
        if("desc".equals(item.getValue())){
            iv.setImageResource(R.drawable.jy_filter_sx_gray);
        }else {
            iv.setImageResource(R.drawable.jy_filter_sx_green);
        }

    }

    public void setBaseActivity(ConditionBaseActivity conditionBaseActivity, String key,View drawer,View rightFilterView){
        // The passed view must be a DrawerLayout, or this cast throws.
        this.drawer =(DrawerLayout) drawer;
        this.rightFilterView=rightFilterView;

        this.key=key;
        this.conditionBaseActivity=conditionBaseActivity;

        // Reads the initial selection for this key so the header matches the activity's state.
        popupWindowItem=conditionBaseActivity.getSelectMapValue(key).getItem();
        setOnClickListener(this);

        setPopupWindowSelectListener(new PopupWindowSelectListener() {
            @Override
            public void onSelect(PopupWindowItem item) {
                changeStatus(item);
            }
        });

        changeStatus(popupWindowItem);
    }

    public void setText(String text){
        tv.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Opens the drawer's filter panel; both were stored by setBaseActivity.
        drawer.openDrawer(rightFilterView);
    }
}
