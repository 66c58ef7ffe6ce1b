/*
 * Each show() builds a fresh dialog with one NumberPicker per enabled field. On confirm, hidden
 * fields keep the stored date's values, and the day is clamped to the chosen month's length (Jan
 * 31 moved to February gives Feb 28 or 29). The result also becomes the stored date for the next
 * show().
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * 代替 Android-PickerView（com.contrarywind:Android-PickerView，未在 Maven 上提供）的 TimePickerView：
 * 用对话框里的 NumberPicker 代替滚轮，点“确定”回调选中的时间。
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private Calendar date = Calendar.getInstance();

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type) {
        this.context = context;
        this.listener = listener;
        this.type = type;
    }

    public void setDate(Calendar date) {
        this.date = (Calendar) date.clone();
    }

    public void show() {
        final LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            if (!type[i]) {
                continue;
            }
            int offset = i == 1 ? 1 : 0;// 月份显示 1-12
            pickers[i] = new NumberPicker(context);
            pickers[i].setMinValue(i == 0 ? 1900 : date.getActualMinimum(FIELDS[i]) + offset);
            pickers[i].setMaxValue(i == 0 ? 2100 : date.getActualMaximum(FIELDS[i]) + offset);
            pickers[i].setValue(date.get(FIELDS[i]) + offset);
            layout.addView(pickers[i]);
            TextView label = new TextView(context);
            label.setText(LABELS[i]);
            layout.addView(label);
        }
        new AlertDialog.Builder(context).setView(layout).setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int[] v = new int[FIELDS.length];
                        for (int i = 0; i < FIELDS.length; i++) {
                            v[i] = pickers[i] == null ? date.get(FIELDS[i]) : pickers[i].getValue() - (i == 1 ? 1 : 0);
                        }
                        Calendar c = Calendar.getInstance();
                        c.clear();
                        c.set(v[0], v[1], 1, v[3], v[4], v[5]);
                        c.set(Calendar.DAY_OF_MONTH, Math.min(v[2], c.getActualMaximum(Calendar.DAY_OF_MONTH)));
                        date = c;
                        listener.onTimeSelect(c.getTime(), layout);
                    }
                }).show();
    }
}
