/*
 * An EditText that shows a clear icon at its right edge while it holds text; tapping the icon
 * empties the field. The view registers itself as its own TextWatcher, so every text change,
 * including the one caused by clearing, goes through afterTextChanged. That method shows or hides
 * the icon and then passes the new text to the optional listener.
 */
package cn.alrarel.baselibjy.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框，输入后回调AfterTextChangedListener
 */
public class ClearEditText extends EditText implements TextWatcher {
    /**
     * Icon drawn as the right compound drawable; kept here so it can be put back after being
     * hidden.
     */
    private Drawable mClearDrawable;
    private AfterTextChangedListener afterTextChangedListener;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getCompoundDrawables returns left, top, right, bottom, so index 2 picks up a right
        // drawable set in the layout XML.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so the icon needs bounds set
        // or it is drawn with zero size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        addTextChangedListener(this);
    }

    public void setAfterTextChangedListener(AfterTextChangedListener afterTextChangedListener) {
        this.afterTextChangedListener = afterTextChangedListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right total padding includes the drawable area, so with width 400 and
        // getTotalPaddingRight 60, a release at x above 340 counts as a tap on the icon; the null
        // check ignores taps while the icon is hidden.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            // Clearing fires afterTextChanged, which hides the icon and reports "" to the
            // listener.
            setText("");
        }
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot changes; the other three drawables are passed back unchanged.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        setClearIconVisible(s.length() > 0);
        if (afterTextChangedListener != null) {
            afterTextChangedListener.onAfterTextChanged(s.toString());
        }
    }

    public interface AfterTextChangedListener {
        void onAfterTextChanged(String text);
    }
}
