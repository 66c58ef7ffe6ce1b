package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * 代替 Android-PickerView（com.contrarywind:Android-PickerView，未在 Maven 上提供）的 OnTimeSelectListener。
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
