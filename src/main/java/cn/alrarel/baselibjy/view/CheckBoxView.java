/*
 * A toggleable option chip that is bound to one selectable item held by a ConditionBaseActivity.
 * setBaseActivity must run first: it looks up the item by key, sets the label and registers the
 * click listener. Each click then flips the item's select flag together with the TextView's look.
 */
package cn.alrarel.baselibjy.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.alrarel.baselibjy.activity.ConditionBaseActivity;
import cn.alrarel.baselibjy.bean.PopupWindowItem;

import com.alrarel.edu.driverlib.R;

public class CheckBoxView extends LinearLayout implements View.OnClickListener {

    private TextView tv;
    private ConditionBaseActivity conditionBaseActivity;
    PopupWindowItem item;
    private String key;

    /**
     * The inflated layout is attached to this view itself, so tv is found among its own children.
     */
    public CheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.jy_tv_check_box, this);
        tv = findViewById(R.id.tv);
    }

    public void setText(String text){
        tv.setText(text);
    }

    /**
     * Clicks do nothing before this call, because the listener is registered only here. This
     * guards changeStatus against a null item or activity.
     */
    public void setBaseActivity(ConditionBaseActivity conditionBaseActivity, String key){
        this.key = key;
        this.conditionBaseActivity = conditionBaseActivity;
        item = conditionBaseActivity.getSelectMapValue(key).getItem();
        setText(item.getName());
        setOnClickListener(this);
    }

    /**
     * Branches on the TextView's selected state, not on the item's flag, so the two stay in step
     * only through this method.
     */
    public void changeStatus(){
        if(tv.isSelected()){
            item.setSelect(false);
            tv.setSelected(false);

            tv.setTextColor(ContextCompat.getColor(conditionBaseActivity,R.color.jy_colorOptionGray));
            tv.setBackgroundResource(R.drawable.jy_shape_option_bg_gray);
            // Removes the check icon that the selected branch adds.
            tv.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }else {
            item.setSelect(true);
            tv.setSelected(true);
            tv.setTextColor(ContextCompat.getColor(conditionBaseActivity,R.color.jy_colorOptionGreen));
            tv.setBackgroundResource(R.drawable.jy_shape_option_bg_green_white);
            Drawable drawable1= ContextCompat.getDrawable(conditionBaseActivity, R.drawable.jy_right_hook);
            tv.setCompoundDrawablesWithIntrinsicBounds(drawable1,null,null,null);
            // The padding value is in pixels, as setCompoundDrawablePadding expects.
            tv.setCompoundDrawablePadding(3);
        }
    }

    @Override
    public void onClick(View view) {
        changeStatus();
    }
}
