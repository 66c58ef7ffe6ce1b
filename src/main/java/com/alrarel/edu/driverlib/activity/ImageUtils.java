/*
 * Static helpers that rotate or mirror a Bitmap into a new Bitmap, and convert between a Bitmap
 * and a Base64 JPEG string.
 */
package com.alrarel.edu.driverlib.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图像工具类
 */
public class ImageUtils {
    /**
     * 按角度旋转图片
     */
    public static Bitmap getRotatedBitmap(Bitmap bitmap, int degrees) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        // The matrix is applied while copying, so for 90 or 270 degrees the new bitmap's width and
        // height are swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
    }

    /**
     * 水平翻转图片
     */
    public static Bitmap getFlipBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.setScale(-1, 1);
        // Scaling x by -1 mirrors the pixels into negative x, and shifting by the width moves them
        // back into view.
        matrix.postTranslate(bitmap.getWidth(), 0);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }
    /**
     * Bitmap转Base64
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // Quality 100 JPEG with no size cap, and a null bitmap gives null. Base64.DEFAULT
                // adds line breaks, unlike the NO_WRAP strings IDCardHeadActivity builds.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    /**
     * base64转bitmap
     */
    public static Bitmap base64ToBitmap(String base64) {
        byte[] bitmapArray;
        bitmapArray = Base64.decode(base64, Base64.DEFAULT);
        // Returns null when the decoded bytes are not an image BitmapFactory can read.
        return BitmapFactory.decodeByteArray(bitmapArray, 0,bitmapArray.length);
    }
}
