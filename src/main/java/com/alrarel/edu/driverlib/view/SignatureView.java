/*
 * A drawing view that collects finger strokes in one Path and repaints it after each handled
 * touch. The same Paint and Path draw both the screen and the image from getSignatureBitmap. An
 * optional listener hears each move, each finger lift and each clear(), so a caller can tell
 * whether anything has been drawn.
 */
package com.alrarel.edu.driverlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写签名板
 */
public class SignatureView extends View {
    /**
     * Shared by onDraw and getSignatureBitmap, so the exported image uses the same 8-pixel round
     * black stroke as the screen.
     */
    private Paint paint = new Paint();
    /**
     * Keeps every stroke since the last clear(); each ACTION_DOWN starts a new sub-path and leaves
     * earlier strokes in place.
     */
    private Path path = new Path();
    private OnSignedListener onSignedListener;

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnSignedListener(OnSignedListener onSignedListener) {
        this.onSignedListener = onSignedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN must return true, or the view gets no MOVE or UP for that gesture; any other action
        // returns false and skips the repaint.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                if (onSignedListener != null) {
                    onSignedListener.onMove();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (onSignedListener != null) {
                    onSignedListener.onSigned();
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    /**
     * 清除签名
     */
    public void clear() {
        path.reset();
        invalidate();
        if (onSignedListener != null) {
            onSignedListener.onClear();
        }
    }

    /**
     * 白底黑字的签名图片
     */
    public Bitmap getSignatureBitmap() {
        // Sized from the current width and height, which are 0 before layout, and
        // Bitmap.createBitmap throws on a zero size.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The new ARGB bitmap starts fully transparent, so it is filled white before the black
        // path is drawn.
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
        return bitmap;
    }

    public interface OnSignedListener {
        void onSigned();

        void onClear();

        void onMove();
    }
}
