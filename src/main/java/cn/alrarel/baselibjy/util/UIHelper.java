/*
 * Static helpers for screens: setting one visibility on any number of views, and showing toasts,
 * also from worker threads by posting to the activity's UI thread. They also start an activity
 * with optional extras, set text after MyStringUtil.isEmptyToStr, and colour every occurrence of
 * up to two keywords red in a TextView.
 */
package cn.alrarel.baselibjy.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 界面工具
 */
public class UIHelper {

    public static void showViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hideViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    public static void invisibleViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void toastMessage(Context context, String message) {
        toastMessage(context, message, Toast.LENGTH_SHORT);
    }

    public static void toastMessage(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /**
     * runOnUiThread runs the toast at once when already on the UI thread and posts it otherwise,
     * so worker threads may call this.
     */
    public static void toastMessageOnUiThread(final Activity activity, final String message, final int duration) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toastMessage(activity, message, duration);
            }
        });
    }

    public static void startActivity(Activity activity, Class<?> cls) {
        startActivity(activity, cls, null);
    }

    public static void startActivity(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    public static void setText(TextView textView, String text) {
        textView.setText(MyStringUtil.isEmptyToStr(text));
    }

    /**
     * 关键字标红
     */
    public static void stringInterceptionChangeRed(TextView textView, String text, String keyword, String keyword2) {
        // The normalised string is used both for finding matches and as the displayed text, so the
        // span offsets always line up with what is shown.
        text = MyStringUtil.isEmptyToStr(text);
        SpannableString ss = new SpannableString(text);
        for (String key : new String[]{keyword, keyword2}) {
            if (MyStringUtil.isEmpty(key)) {
                continue;
            }
            // Each search resumes after the previous match, so matches never overlap: in "aaaa"
            // the key "aa" is coloured at 0 and 2. Where keyword and keyword2 overlap, both red
            // spans simply stack.
            for (int i = text.indexOf(key); i >= 0; i = text.indexOf(key, i + key.length())) {
                ss.setSpan(new ForegroundColorSpan(Color.RED), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(ss);
    }
}
