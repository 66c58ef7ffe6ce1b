/*
 * Declares the camera controls a preview widget offers: starting and stopping video recording with
 * a thumbnail, still capture through a callback and listener, lens switching, reading and setting
 * the flash mode, and getting, setting and bounding the zoom level.
 */
package com.alrarel.edu.driverlib.view;

import android.graphics.Bitmap;
import android.hardware.Camera;

public interface CameraOperation {

    /**
     * 启动录像
     */
    boolean startRecord();

    /**
     * 停止录像并获取录像视频缩略图
     */
    Bitmap stopRecord();

    /**
     * 拍照
     */
    void takePicture(Camera.PictureCallback pictureCallback, CameraContainer.TakePictureListener takePictureListener);

    /**
     * 切换前后镜头
     */
    void switchCamera();

    /**
     * 获取当前闪光灯模式
     * @return  闪光灯模式
     */
    CameraView.FlashMode getFlashMode();

    /**
     * 切换闪关灯模式
     */
    void setFlashMode(CameraView.FlashMode flashMode);

    void setZoom(int zoom);

    int getMaxZoom();

    int getZoom();

}
