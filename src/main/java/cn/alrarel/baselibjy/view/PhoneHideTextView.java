/*
 * Shows a phone icon at the end of a TextView and places a call when it is tapped. setPhone stores
 * the number and picks one of two icons depending on whether the number is empty. onClick reads
 * that same field, so a tap before setPhone behaves as the empty case and only shows a toast.
 */
package cn.alrarel.baselibjy.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.alrarel.baselibjy.util.MyStringUtil;

import com.alrarel.edu.driverlib.R;

public class PhoneHideTextView extends TextView implements View.OnClickListener{

    private String phone;

    public PhoneHideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public PhoneHideTextView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public void setPhone(String phone) {
        this.phone = phone;
        if(MyStringUtil.isEmpty(phone)){
            Drawable Drawableleft = ContextCompat.getDrawable(getContext(),
                                                              R.drawable.jy_tel_gay);
            // setCompoundDrawables draws nothing without bounds, so the icon is sized to its own
            // minimum dimensions; it goes in the right-hand slot, not the left.
            Drawableleft.setBounds(0, 0, Drawableleft.getMinimumWidth(),
                                   Drawableleft.getMinimumHeight());

            setCompoundDrawablePadding(10);
            setCompoundDrawables(null, null, Drawableleft, null);
        }else{
            Drawable Drawableleft = ContextCompat.getDrawable(getContext(),
                    R.drawable.jy_tel);
            Drawableleft.setBounds(0, 0, Drawableleft.getMinimumWidth(),
                    Drawableleft.getMinimumHeight());

            setCompoundDrawablePadding(10);
            setCompoundDrawables(null, null, Drawableleft, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onClick(View v) {
        if(MyStringUtil.isEmpty(phone)){
            Toast.makeText(v.getContext(),"手机号码为空",Toast.LENGTH_SHORT).show();
        }else {
            // 用intent启动拨打电话
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                    + phone));
            // getContext() need not be an Activity, and starting an activity from another context
            // needs the new-task flag; ACTION_CALL dials at once instead of opening the dialer.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }
}
