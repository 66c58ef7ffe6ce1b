/*
 * Scans a QR code from the camera preview. onResume opens the camera and onPause releases it.
 * hasSurface and the camera field decide whether onResume or surfaceCreated starts the preview,
 * since either can happen first. Each preview frame is decoded with ZXing's QRCodeReader, and the
 * first success returns a result and finishes.
 */
package com.alrarel.edu.driverlib.zxing.android;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.alrarel.edu.driverlib.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫描二维码：相机预览帧交给zxing解码，成功后返回codedContent(连同启动时传入的参数)
 */
public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    Camera camera;
    SurfaceView surfaceView;
    private boolean hasSurface;
    private QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_capture);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceView.getHolder().addCallback(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open() opens the first back-facing camera. The 90-degree rotation changes only
        // the displayed preview, not the frame bytes given to onPreviewFrame.
        camera = Camera.open();
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        // If the surface already exists, for example when resuming after onPause, the preview
        // starts here. Otherwise surfaceCreated starts it.
        if (hasSurface) {
            startPreview(surfaceView.getHolder());
        }
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The source covers the full frame and uses only the Y plane of the default NV21 data. For
        // example, a 640x480 preview uses the first 307200 bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            setResult(RESULT_OK, getIntent().putExtra("codedContent", result.getText()));
            finish();
        } catch (ReaderException e) {
            //本帧未识别到二维码，继续下一帧
        } finally {
            // The reader is reset after every attempt, successful or not, so each frame is decoded
            // independently.
            reader.reset();
        }
    }

    @Override
    protected void onPause() {
        // The callback is cleared before release so no frame reaches onPreviewFrame on a released
        // camera. Setting the field to null tells surfaceCreated not to start a preview.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // A later onResume then waits for surfaceCreated instead of starting the preview on a
        // destroyed surface.
        hasSurface = false;
    }
}
