/*
 * A text view that paints its own rounded, bordered background under its text. Colors, corner
 * radius and border width come from XML attributes at construction, and setBg changes them later
 * and requests a redraw. Each draw fills the whole bounds with the border color, then fills an
 * inset rectangle with the fill color, then lets the text draw on top.
 */
package com.alrarel.edu.driverlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alrarel.edu.driverlib.R;

public class NormalSubmitView extends TextView {
    private Context mContext;
    private int mBgLineColor;
    private int mBgColor=0;
    private int mCornerSize=10;
    /**
     * Border width in pixels, which is how far the fill rectangle is inset on every side.
     */
    private int mBgLinesize;

    public NormalSubmitView(Context context,
                            AttributeSet attrs) {
        super(context, attrs);
        getAttrs(context, attrs);
        mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Painting before super.onDraw puts the text on top of the shape.
        setBackgroundRounded(canvas, getMeasuredWidth(), getMeasuredHeight(), this);
        super.onDraw(canvas);

    }

    private void getAttrs(Context context,
                          AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.jy_NormalSubmitView);
        mBgColor = typedArray.getColor(
                R.styleable.jy_NormalSubmitView_jy_mBgColor, 0xFF25C189);
        mBgLineColor = typedArray.getColor(
                R.styleable.jy_NormalSubmitView_jy_mBgLineColor, mBgColor);
        // Corner and border sizes are read as plain integers, so they are raw pixels and not
        // dimension resources.
        mCornerSize = typedArray.getInteger(
                R.styleable.jy_NormalSubmitView_jy_mCornerSize, 10);
        mBgLinesize = typedArray.getInteger(
                R.styleable.jy_NormalSubmitView_jy_mBgLinesize, 2);
        typedArray.recycle();
    }

    public void setBackgroundRounded(Canvas canvas, int w, int h, View view) {
        // Nothing is drawn until layout has given the view a non-zero size.
        if (w > 0 && h > 0) {
            Paint paint2 = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint2.setAntiAlias(true);
            paint2.setColor(mBgLineColor);
            RectF rect2 = new RectF(0, 0, w,h);
            canvas.drawRoundRect(rect2, mCornerSize, mCornerSize, paint2);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setAntiAlias(true);
            paint.setColor(mBgColor);
            // For w=100, h=40 and border 2, the inner rect runs from (2,2) to (98,38), which
            // leaves a 2-pixel ring of border color. Both shapes use the same corner radius.
            RectF rect = new RectF(mBgLinesize, mBgLinesize, w - mBgLinesize, h - mBgLinesize);
            canvas.drawRoundRect(rect, mCornerSize, mCornerSize, paint);
        }
    }

    public void setBg(int bgColor,int bgLineColor,int cornerSize) {
        mBgColor=bgColor;
        mBgLineColor=bgLineColor;
        mCornerSize=cornerSize;
        invalidate();
    }
    /**
     * Keeps the current corner size.
     */
    public void setBg(int bgColor,int bgLineColor) {
        mBgColor=bgColor;
        mBgLineColor=bgLineColor;
        invalidate();
    }
}
