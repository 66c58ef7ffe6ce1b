/*
 * An AlertDialog with a small builder that collects a title, a message and one negative button
 * with its listener. create applies them to a new dialog without showing it; fields that were
 * never set are passed on as null.
 */
package com.alrarel.edu.driverlib.activity.renlian.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 人脸检测结果提示框
 */
public class DefaultDialog extends AlertDialog {

    public DefaultDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String negativeButtonText;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog from the current builder values, so one builder can create
         * several dialogs.
         */
        public DefaultDialog create() {
            DefaultDialog dialog = new DefaultDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setButton(BUTTON_NEGATIVE, negativeButtonText, negativeButtonClickListener);
            return dialog;
        }
    }
}
