/*
 * Runs face detection through Camera2 and reports face boxes in view pixels. The helper waits for
 * the texture surface, then opens one camera on a private handler thread, preferring a front lens.
 * initFaceDetect chooses the strongest supported detect mode, a preview size and a matrix from
 * sensor to unit view space. createSession then starts a repeating preview, and each capture that
 * has faces is posted to the UI thread, scaled and passed to the listener. When the surface is
 * destroyed, closeCamera is posted to the camera thread, and the opening flag lets a close that
 * arrives mid-open finish after onOpened.
 */
package com.alrarel.edu.driverlib.camera2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.Face;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import androidx.core.content.ContextCompat;

import com.alrarel.edu.driverlib.camera2.view.AutoFitTextureView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Camera2前置摄像头人脸检测：预览显示在textureView上，每帧的人脸及其在textureView上的位置在主线程回调；
 * 预览界面销毁时自动释放相机
 */
public class Camera2HelperFace {
    private Activity activity;
    private AutoFitTextureView textureView;
    private FaceDetectListener faceDetectListener;
    private HandlerThread handlerThread;
    private Handler handler;
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    private SurfaceTexture surfaceTexture;
    private Size previewSize;
    private int faceDetectMode = CaptureRequest.STATISTICS_FACE_DETECT_MODE_OFF;
    private Matrix faceMatrix = new Matrix();//传感器坐标转为预览界面比例坐标(0~1)
    /**
     * These are volatile because the camera thread writes them while the UI thread reads released.
     * released is never reset, so a helper is not reused after it closes.
     */
    private volatile boolean opening, released;

    public Camera2HelperFace(Activity activity, AutoFitTextureView textureView) {
        this.activity = activity;
        this.textureView = textureView;
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                surfaceTexture = surface;
                openCamera();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Closing is posted to the camera thread so it runs in order with camera
                // callbacks; a null handler means no open was ever started.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeCamera();
                        }
                    });
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        // The listener only reports future availability, so a surface that already exists has to
        // be picked up here.
        if (textureView.isAvailable()) {
            surfaceTexture = textureView.getSurfaceTexture();
            openCamera();
        }
    }

    public void setFaceDetectListener(FaceDetectListener faceDetectListener) {
        this.faceDetectListener = faceDetectListener;
    }

    private void openCamera() {
        // Returns at once if a thread already exists, so each helper opens the camera at most
        // once, and silently if CAMERA permission is missing.
        if (handlerThread != null || ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            String cameraId = null;
            CameraCharacteristics characteristics = null;
            for (String id : manager.getCameraIdList()) {//优先前置摄像头
                CameraCharacteristics c = manager.getCameraCharacteristics(id);
                Integer facing = c.get(CameraCharacteristics.LENS_FACING);
                // The first id is kept as a fallback and each front-facing id replaces it, so the
                // last front camera in the list wins.
                if (cameraId == null || (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT)) {
                    cameraId = id;
                    characteristics = c;
                }
            }
            if (cameraId == null) {
                return;
            }
            initFaceDetect(characteristics);
            handlerThread = new HandlerThread("Camera2HelperFace");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
            // Set before the asynchronous open, so a close that arrives first leaves the thread
            // alive for onOpened.
            opening = true;
            manager.openCamera(cameraId, stateCallback, handler);
        } catch (CameraAccessException | SecurityException e) {
            e.printStackTrace();
            // Cleared before closing so that closeCamera quits any thread started for this
            // attempt.
            opening = false;
            closeCamera();
        }
    }

    /**
     * 人脸检测模式、预览尺寸、人脸坐标转换
     */
    private void initFaceDetect(CameraCharacteristics c) {
        int[] modes = c.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES);
        if (modes != null) {
            for (int mode : modes) {
                // Detect-mode constants rise from OFF through SIMPLE to FULL, so the maximum is
                // the most capable supported mode; if no list is reported, detection stays OFF.
                faceDetectMode = Math.max(faceDetectMode, mode);
            }
        }
        StreamConfigurationMap map = c.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] sizes = map == null ? null : map.getOutputSizes(SurfaceTexture.class);
        previewSize = new Size(640, 480);
        if (sizes != null) {
            // Picks the size whose pixel count is closest to 307200, the pixel count of 640x480.
            // For example, 720x480 (diff 38400) beats 800x600 (diff 172800), and on a tie the
            // earlier size is kept.
            int best = Integer.MAX_VALUE;
            for (Size s : sizes) {//最接近640*480的尺寸
                int diff = Math.abs(s.getWidth() * s.getHeight() - 640 * 480);
                if (diff < best) {
                    best = diff;
                    previewSize = s;
                }
            }
        }
        Rect active = c.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        Integer orientation = c.get(CameraCharacteristics.SENSOR_ORIENTATION);
        Integer facing = c.get(CameraCharacteristics.LENS_FACING);
        boolean front = facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
        // getRotation returns 0 to 3 quarter turns, so multiplying by 90 gives degrees.
        int display = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        int sensor = orientation == null ? 0 : orientation;
        // Front lenses add the display rotation and back lenses subtract it; a front sensor at 270
        // with the display at 90 gives (270+90)%360 = 0.
        int rotate = front ? (sensor + display) % 360 : (sensor - display + 360) % 360;
        if (active != null) {
            // Moves the active array origin to 0,0 and scales the array to the unit square, so
            // face bounds become fractions that the callback later multiplies by the view size.
            faceMatrix.setTranslate(-active.left, -active.top);
            faceMatrix.postScale(1f / active.width(), 1f / active.height());
        }
        // Rotation and mirroring both pivot on 0.5,0.5, the centre of the unit square, so boxes
        // stay inside 0..1.
        faceMatrix.postRotate(rotate, 0.5f, 0.5f);
        if (front) {//前置摄像头预览为镜像
            faceMatrix.postScale(-1, 1, 0.5f, 0.5f);
        }
    }

    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            opening = false;
            cameraDevice = camera;
            // If a close was requested while the open was in flight, the device is closed now;
            // opening is already false, so the thread is quit too.
            if (released) {
                closeCamera();
            } else {
                createSession();
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            opening = false;
            cameraDevice = camera;
            closeCamera();
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            onDisconnected(camera);
        }
    };

    private void createSession() {
        // The buffer size is set before the Surface is created so that the preview stream uses the
        // chosen size.
        surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        Surface surface = new Surface(surfaceTexture);
        try {
            final CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(surface);
            builder.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, faceDetectMode);
            cameraDevice.createCaptureSession(Arrays.asList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    captureSession = session;
                    try {
                        session.setRepeatingRequest(builder.build(), captureCallback, handler);
                    } catch (CameraAccessException | IllegalStateException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    closeCamera();
                }
            }, handler);
        } catch (CameraAccessException | IllegalStateException e) {
            e.printStackTrace();
            closeCamera();
        }
    }

    private final CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            final Face[] faces = result.get(CaptureResult.STATISTICS_FACES);
            // Frames without face data, or frames taken with detection OFF, are dropped before any
            // UI work is posted.
            if (faces == null || faceDetectMode == CaptureRequest.STATISTICS_FACE_DETECT_MODE_OFF) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This is checked on the UI thread because the camera may have closed, or the
                    // listener may still be unset, after the frame was posted.
                    if (released || faceDetectListener == null) {
                        return;
                    }
                    // Copies the shared matrix so that scaling to the current view size does not
                    // pile up across frames; a face centred at 0.5,0.5 in a 1080x1440 view maps to
                    // 540,720.
                    Matrix matrix = new Matrix(faceMatrix);
                    matrix.postScale(textureView.getWidth(), textureView.getHeight());
                    ArrayList<RectF> facesRect = new ArrayList<>();
                    for (Face face : faces) {
                        RectF rect = new RectF(face.getBounds());
                        matrix.mapRect(rect);
                        facesRect.add(rect);
                    }
                    faceDetectListener.onFaceDetect(faces, facesRect);
                }
            });
        }
    };

    /**
     * 释放相机(在相机线程执行)；相机正在打开时，打开后再释放
     */
    private void closeCamera() {
        // Set first so that any frame already posted to the UI thread is ignored once closing
        // starts.
        released = true;
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        // While an open is pending, the thread stays alive so that onOpened can still run;
        // quitSafely lets already queued messages finish first.
        if (!opening && handlerThread != null) {
            handlerThread.quitSafely();
        }
    }

    /**
     * Called on the UI thread with the raw Face array and, in the same order, each face's bounds
     * mapped into TextureView pixels.
     */
    public interface FaceDetectListener {
        void onFaceDetect(Face[] faces, ArrayList<RectF> facesRect);
    }
}
