/*
 * Returns a new bitmap with the chosen corners rounded. It paints an opaque rounded-rectangle
 * mask, squares off the corners that were not chosen, and then draws the source through that mask.
 */
package com.alrarel.edu.driverlib.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * 图片圆角
 */
public class BitmapFillet {
    /**
     * These are bit flags combined with OR; for example, TOP_LEFT|BOTTOM_RIGHT is 9, which rounds
     * those two corners only.
     */
    public static final int TOP_LEFT = 1;
    public static final int TOP_RIGHT = 2;
    public static final int BOTTOM_LEFT = 4;
    public static final int BOTTOM_RIGHT = 8;

    /**
     * @param roundPx 圆角半径(px)
     * @param corners 需要圆角的角，TOP_LEFT|TOP_RIGHT...(3为上面两个角)
     */
    public static Bitmap fillet(Bitmap bitmap, int roundPx, int corners) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0, 0, w, h), roundPx, roundPx, paint);
        //不需要圆角的角补成直角
        if ((corners & TOP_LEFT) == 0) canvas.drawRect(0, 0, roundPx, roundPx, paint);
        if ((corners & TOP_RIGHT) == 0) canvas.drawRect(w - roundPx, 0, w, roundPx, paint);
        if ((corners & BOTTOM_LEFT) == 0) canvas.drawRect(0, h - roundPx, roundPx, h, paint);
        if ((corners & BOTTOM_RIGHT) == 0) canvas.drawRect(w - roundPx, h - roundPx, w, h, paint);
        // SRC_IN keeps source pixels only where the mask is opaque, so everything outside the
        // shape becomes transparent while the input bitmap itself is only read.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }
}
