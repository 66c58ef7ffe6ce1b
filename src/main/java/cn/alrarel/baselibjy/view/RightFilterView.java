/*
 * A side filter panel that inflates a layout with a scrolling area and confirm and reset buttons,
 * and lets callers place their filter content inside the scroll area.
 */
package cn.alrarel.baselibjy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.alrarel.baselibjy.activity.ConditionBaseActivity;

import com.alrarel.edu.driverlib.R;

public class RightFilterView extends RelativeLayout implements View.OnClickListener {

    private ScrollView scrollView;
    protected View confirmTv;
    protected View resetTv;
    private ConditionBaseActivity conditionBaseActivity;

    public RightFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.jy_view_right_filter,this);
        scrollView = (ScrollView)findViewById(R.id.rightFilterScrollView);
        confirmTv = findViewById(R.id.confirmTv);
        resetTv = findViewById(R.id.resetTv);
        confirmTv.setOnClickListener(this);
        resetTv.setOnClickListener(this);
    }

    /**
     * A ScrollView accepts only one direct child, so this can be called once; pass a container to
     * hold several filters.
     */
    public void addFilterView(View v){
        scrollView.addView(v);
    }

    /**
     * Both buttons route here, and this class reacts to neither; the fields are protected so
     * subclasses can reach them.
     */
    @Override
    public void onClick(View v) {

    }
}
