/*
 * A TextureView subclass with only the attribute-set constructor; Camera2HelperFace attaches its
 * surface listener to it.
 */
package com.alrarel.edu.driverlib.camera2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 人脸检测的相机预览界面(Camera2HelperFace在其上显示预览)
 */
public class AutoFitTextureView extends TextureView {

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
