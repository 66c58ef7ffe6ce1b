/*
 * Camera work runs through two main-thread runnables: mGrab asks for one preview frame 1.5 s after
 * the preview starts, and mTimeout reports failure with empty maps and a count of 0. onPause
 * cancels both. Both success paths, the camera frame and the drawn face, end in onFaceImage. Once
 * an OK result sets mIsCompletion, any later frame or drawn face is ignored.
 */
package com.baidu.idl.face.platform.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import cn.alrarel.baselibjy.activity.RequestActivity;

import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.utils.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * 代替百度人脸活体检测 SDK（本项目定制的 faceplatform-ui，未在 Maven 上提供）的 FaceLivenessActivity。
 * 设备替身：不做动作活体判断；打开前置摄像头，预览稳定后取一帧作为人脸照片
 * （没有摄像头时，如在 Robolectric 中，画一张人脸图代替），
 * 在 UI 线程回调一次 onLivenessCompletion(OK, …)；摄像头打不开或 15 秒取不到照片时回调 DetectRemindCodeTimeout。
 */
public class FaceLivenessActivity extends RequestActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    protected View mRootView;
    protected TextView tips_tv;
    protected boolean mIsCompletion = false;
    private Camera mCamera;
    private int mRotation;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mGrab = new Runnable() {
        @Override
        public void run() {
            if (mCamera != null) {
                mCamera.setOneShotPreviewCallback(FaceLivenessActivity.this);
            }
        }
    };

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            releaseCamera();
            onLivenessCompletion(FaceStatusNewEnum.DetectRemindCodeTimeout, "采集超时",
                    new HashMap<String, ImageInfo>(), new HashMap<String, ImageInfo>(), 0);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = View.inflate(this, R.layout.activity_face_liveness_v3100, null);
        setContentView(mRootView);
        tips_tv = (TextView) mRootView.findViewById(R.id.tips_tv);
        ((SurfaceView) mRootView.findViewById(R.id.liveness_surface)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mIsCompletion && Camera.getNumberOfCameras() == 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFaceImage(drawFace());
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacksAndMessages(null);
        releaseCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mIsCompletion || Camera.getNumberOfCameras() == 0) {
            return;
        }
        mHandler.postDelayed(mTimeout, 15000);
        try {
            int id = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Scans from the highest camera id down to 1 for a front camera; if none is found,
            // camera 0 is used as it is.
            for (int i = Camera.getNumberOfCameras() - 1; i > 0; i--) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    id = i;
                    break;
                }
            }
            Camera.getCameraInfo(id, info);
            mRotation = info.orientation;
            mCamera = Camera.open(id);
            mCamera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - info.orientation) % 360 : info.orientation);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            mHandler.postDelayed(mGrab, 1500);// 等曝光稳定后取一帧
        } catch (Exception e) {
            releaseCamera();
            mHandler.removeCallbacks(mTimeout);
            mHandler.post(mTimeout);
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
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new YuvImage(data, ImageFormat.NV21, size.width, size.height, null)
                .compressToJpeg(new Rect(0, 0, size.width, size.height), 90, out);
        Bitmap frame = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
        Matrix matrix = new Matrix();
        matrix.postRotate(mRotation);
        releaseCamera();
        onFaceImage(Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true));
    }

    private void onFaceImage(Bitmap bitmap) {
        if (mIsCompletion) {
            return;
        }
        mHandler.removeCallbacks(mTimeout);
        HashMap<String, ImageInfo> cropMap = new HashMap<>();
        HashMap<String, ImageInfo> srcMap = new HashMap<>();
        // Both entries hold the whole frame, only downscaled: a 300-pixel long edge for the crop
        // map and 1280 for the source map, both at JPEG quality 80. A conversion error stores a
        // null base64.
        cropMap.put("bestCropImage_0", new ImageInfo(BitmapUtils.bitmapToJpegBase64(bitmap, 80, 300)));
        srcMap.put("bestSrcImage_0", new ImageInfo(BitmapUtils.bitmapToJpegBase64(bitmap, 80, 1280)));
        DuanAppLib.base64Image = bitmap;// 最新人脸照片（身份证页面 thanType=4 时读取）
        onLivenessCompletion(FaceStatusNewEnum.OK, "活体检测成功", cropMap, srcMap, 1);
    }

    /**
     * 活体检测完成回调，每个页面只回调一次 OK
     */
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageCropMap,
                                     HashMap<String, ImageInfo> base64ImageSrcMap, int currentLivenessCount) {
        if (status == FaceStatusNewEnum.OK) {
            mIsCompletion = true;
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /** 没有摄像头时画一张简单的人脸图 */
    private Bitmap drawFace() {
        Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawColor(Color.LTGRAY);
        paint.setColor(0xFFF1C27D);
        canvas.drawOval(new RectF(120, 140, 360, 460), paint);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(190, 270, 16, paint);
        canvas.drawCircle(290, 270, 16, paint);
        canvas.drawRect(200, 380, 280, 392, paint);
        return bitmap;
    }
}
