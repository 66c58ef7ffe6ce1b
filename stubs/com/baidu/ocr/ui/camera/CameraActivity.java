/*
 * Both paths end in onPictureTaken, which releases the camera, writes the bytes to the
 * outputFilePath extra and returns the contentType extra. A write failure, including a missing
 * path extra, gives RESULT_CANCELED. A camera that cannot be opened finishes the activity without
 * setting a result.
 */
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

/**
 * 代替百度 OCR 的拍照界面 com.baidu.ocr.ui.camera.CameraActivity（未在 Maven 上提供）。
 * 设备替身：后置摄像头预览，点“拍照”把 JPEG 写到 outputFilePath，返回 RESULT_OK 和 contentType；
 * 没有摄像头时（如在 Robolectric 中）画一张证件图代替，直接返回。不做证件裁剪和识别。
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback, Camera.PictureCallback {
    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String CONTENT_TYPE_ID_CARD_FRONT = "IDCardFront";
    public static final String CONTENT_TYPE_ID_CARD_BACK = "IDCardBack";
    private Camera mCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Camera.getNumberOfCameras() == 0) {
            Bitmap bitmap = Bitmap.createBitmap(856, 540, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawColor(Color.WHITE);
            paint.setTextSize(48);
            canvas.drawText(CONTENT_TYPE_ID_CARD_BACK.equals(getIntent().getStringExtra(KEY_CONTENT_TYPE))
                    ? "居民身份证 国徽面" : "居民身份证 人像面", 60, 120, paint);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            onPictureTaken(out.toByteArray(), null);
            return;
        }
        FrameLayout root = new FrameLayout(this);
        SurfaceView surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        root.addView(surfaceView);
        Button button = new Button(this);
        button.setText("拍照");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCamera != null) {
                    mCamera.takePicture(null, null, CameraActivity.this);
                }
            }
        });
        root.addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera = Camera.open(0);
            // Preview and saved picture are both turned a fixed 90 degrees, whatever the camera's
            // mounting.
            mCamera.setDisplayOrientation(90);
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setRotation(90);
            mCamera.setParameters(parameters);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            releaseCamera();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        releaseCamera();
        try {
            FileOutputStream out = new FileOutputStream(getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH));
            out.write(data);
            out.close();
            setResult(RESULT_OK, new Intent().putExtra(KEY_CONTENT_TYPE, getIntent().getStringExtra(KEY_CONTENT_TYPE)));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
