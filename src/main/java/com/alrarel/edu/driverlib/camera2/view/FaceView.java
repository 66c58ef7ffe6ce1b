/*
 * Draws each given rectangle as a green outline 4 pixels wide; setFaces swaps in a new list and
 * schedules a redraw.
 */
package com.alrarel.edu.driverlib.camera2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 在预览界面上画出检测到的人脸框
 */
public class FaceView extends View {
    private Paint paint = new Paint();
    private List<RectF> faces = new ArrayList<>();

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    public void setFaces(List<RectF> faces) {
        // The list is stored as given, not copied, so later changes to it show up on the next
        // draw.
        this.faces = faces;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (RectF face : faces) {
            canvas.drawRect(face, paint);
        }
    }
}
