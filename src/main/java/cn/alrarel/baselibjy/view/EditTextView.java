/*
 * Inflates a keyword-entry layout into this horizontal container and keeps its EditText, along
 * with a key and an activity that setBaseActivity records for later use.
 */
package cn.alrarel.baselibjy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.alrarel.baselibjy.activity.ConditionBaseActivity;
import cn.alrarel.baselibjy.bean.PopupWindowItem;

import com.alrarel.edu.driverlib.R;

public class EditTextView extends LinearLayout {
    private EditText edt;


    PopupWindowItem item;

    private String key;

    private ConditionBaseActivity conditionBaseActivity;

    public EditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.jy_edt_key_words,this);
        edt = (EditText)findViewById(R.id.edt);
    }

    /**
     * Only stores the pair; nothing in this class reads the text field or calls the activity.
     */
    public void setBaseActivity(ConditionBaseActivity conditionBaseActivity, String key){
        this.key=key;
        this.conditionBaseActivity=conditionBaseActivity;
    }

}
