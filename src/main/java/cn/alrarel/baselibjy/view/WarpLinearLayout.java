/*
 * A ViewGroup that lays its children out left to right and starts a new row when the next child
 * would pass the right padding edge. Measuring and layout share one routine: onMeasure runs it
 * without placing anything to get the content height, and onLayout runs it again to position the
 * children. Children must already be measured before it runs, which onMeasure does first.
 */
package cn.alrarel.baselibjy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的流式布局
 */
public class WarpLinearLayout extends ViewGroup {

    public WarpLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // With no width limit every child fits on one row, because the available width becomes
        // Integer.MAX_VALUE.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int height = placeChildren(width, false) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs the same wrapping rule as onMeasure, so children land where the measured height
        // assumed.
        placeChildren(r - l, true);
    }

    // 逐行排列子view，返回总高度
    private int placeChildren(int width, boolean layout) {
        // Worked example with maxWidth 300 and children 120x40, 120x50, 120x30: the first two
        // share row one (x 0 and 120, row height 50), the third would reach 360 so it moves to y
        // 50, and the method returns 80.
        int maxWidth = width - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // The x greater than 0 test keeps a child wider than the row on a row of its own
            // instead of wrapping before anything is placed.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            if (layout) {
                child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            }
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
        return y + lineHeight;
    }
}
