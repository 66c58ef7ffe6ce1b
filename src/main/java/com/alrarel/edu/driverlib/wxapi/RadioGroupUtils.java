/*
 * Makes a RadioGroup work as one group for RadioButtons placed inside nested layouts. Each nested
 * button gets a listener that passes its checked state on to radioGroup.check with the button's
 * id.
 */
package com.alrarel.edu.driverlib.wxapi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 让RadioGroup支持嵌套在子布局中的RadioButton
 */
public class RadioGroupUtils {
    private RadioGroup radioGroup;

    public RadioGroupUtils(RadioGroup radioGroup) {
        this.radioGroup = radioGroup;
    }

    /**
     * Only ViewGroup children are walked, recursively. Direct RadioButton children are left to
     * RadioGroup's own handling. This must run after the layout exists, and it replaces any
     * checked-change listener already set on a nested button.
     */
    public void supportNest() {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            View child = radioGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                nest((ViewGroup) child);
            }
        }
    }

    private void nest(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only the newly checked button passes its state on. RadioGroup.check then
                        // unchecks the previous button by id, so nested buttons need distinct ids.
                        if (isChecked) {
                            radioGroup.check(buttonView.getId());
                        }
                    }
                });
            } else if (child instanceof ViewGroup) {
                nest((ViewGroup) child);
            }
        }
    }
}
