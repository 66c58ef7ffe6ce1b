/*
 * Wraps a caller-supplied view in a dialog built on a fixed theme and places its window at a
 * chosen gravity. Both constructors only store their arguments. The view, the cancel flags and the
 * gravity are applied in onCreate, which runs when the dialog is first shown.
 */
package com.alrarel.edu.driverlib.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alrarel.edu.driverlib.R;

public class BottomStyleDialog extends Dialog {
    private View view;
    private boolean iscancelable;
    private boolean isBackCancelable;
    private Context context;
    int gravity;
    /**
     * Defaults the gravity to bottom, while the other constructor takes it explicitly.
     */
    public BottomStyleDialog(Context context, View view, boolean iscancelable, boolean isBackCancelable) {
        super(context, R.style.jy_MyDialog);
        this.context = context;
        this.view = view;
        this.iscancelable = iscancelable;
        this.isBackCancelable = isBackCancelable;
        this.gravity = Gravity.BOTTOM;
    }
    public BottomStyleDialog(Context context, View view, int gravity, boolean iscancelable, boolean isBackCancelable) {
        super(context, R.style.jy_MyDialog);
        this.context = context;
        this.view = view;
        this.iscancelable = iscancelable;
        this.isBackCancelable = isBackCancelable;
        this.gravity = gravity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        setCancelable(iscancelable);
        // The first flag governs the back key and general cancelling, while this one governs only
        // taps outside the window.
        setCanceledOnTouchOutside(isBackCancelable);
        Window window = getWindow();
        window.setGravity(gravity);
        WindowManager.LayoutParams params = window.getAttributes();
        // Bottom and center both stretch the window to full width and wrap its height, and any
        // other gravity keeps the size the theme gives.
        if (gravity==Gravity.BOTTOM){
            params.width =WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }else if(gravity==Gravity.CENTER){
            params.width =WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        window.setAttributes(params);
    }
}
