/*
 * A sort-order header that shows a label and an arrow and toggles its item's value between "desc"
 * and "asc" when clicked. setBaseActivity must be called before any click or changeStatus call,
 * because it supplies the activity, used for the color, and the item read by both. The item comes
 * from the activity's select map under the key and is changed in place, not copied. After each
 * toggle the view is redrawn in green, with the arrow chosen by the new value.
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

import cn.alrarel.baselibjy.activity.ConditionBaseActivity;
import cn.alrarel.baselibjy.bean.PopupWindowItem;
import cn.alrarel.baselibjy.listener.PopupWindowSelectListener;

import com.alrarel.edu.driverlib.R;

public class SortView extends LinearLayout implements View.OnClickListener {

    private TextView tv;
    private ImageView iv;

    private PopupWindowItem popupWindowItem;
    private PopupWindowSelectListener popupWindowSelectListener;
    private ConditionBaseActivity conditionBaseActivity;
    /**
     * Key into the activity's select map; it is stored for the lifetime of the view.
     */
    private String key;

    /**
     * 加载布局文件
     */
    public SortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.jy_view_popup_select, this);
        tv = (TextView) findViewById(R.id.tv);
        iv = (ImageView) findViewById(R.id.iv);
    }

    /**
     * 设置" popupWindowSelectListener"属性的 获取方法
     *
     * @return 返回 "popupWindowSelectListener"的属性值
     */
    public PopupWindowSelectListener getPopupWindowSelectListener() {
        return popupWindowSelectListener;
    }

    /**
     * 设置" popupWindowSelectListener"属性的 设置方法
     *
     * @param popupWindowSelectListener 要设置到 "popupWindowSelectListener"属性的值
     */
    public void setPopupWindowSelectListener(PopupWindowSelectListener popupWindowSelectListener) {
        this.popupWindowSelectListener = popupWindowSelectListener;
    }

    /**
     * 设置视图
     */
    public void changeStatus(PopupWindowItem item) {
        // The label comes from the passed item, but the arrow reflects the stored
        // popupWindowItem's value: "desc" gives the green2 icon and anything else gives green1.
        tv.setText(item.getName());
        tv.setTextColor(ContextCompat.getColor(conditionBaseActivity,R.color.jy_colorSelectGreen));
        if ("desc".equals(popupWindowItem.getValue())) {
            iv.setImageResource(R.drawable.jy_filter_sort_green2);
        } else {
            iv.setImageResource(R.drawable.jy_filter_sort_green1);
        }
    }

    /**
     * 加载base activity
     */
    public void setBaseActivity(ConditionBaseActivity baseActivity, String key) {
        this.key = key;
        conditionBaseActivity = baseActivity;
        // Whatever object getItem returns is toggled in place by later clicks.
        popupWindowItem = conditionBaseActivity.getSelectMapValue(key).getItem();
        setOnClickListener(this);
        // Selections delivered through this listener only repaint the view; they do not replace
        // popupWindowItem.
        setPopupWindowSelectListener(new PopupWindowSelectListener() {
            @Override
            public void onSelect(PopupWindowItem o) {
                changeStatus(o);
            }
        });
        // Draws the initial state right away, so the view shows green from the moment it is bound.
        changeStatus(popupWindowItem);
    }

    /**
     * Changes only the label; the color and arrow stay as they were.
     */
    public void setText(String text){
        tv.setText(text);
    }
    @Override
    public void onClick(View v) {
        // Any value other than "desc", including null, becomes "desc", so the first click on an
        // unset item sorts descending.
        if ("desc".equals(popupWindowItem.getValue())) {
            popupWindowItem.setValue("asc");
        } else {
            popupWindowItem.setValue("desc");
        }
        changeStatus(popupWindowItem);
    }
}
