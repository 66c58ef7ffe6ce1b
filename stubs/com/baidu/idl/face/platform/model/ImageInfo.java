package com.baidu.idl.face.platform.model;

/**
 * 代替百度人脸活体检测 SDK（未在 Maven 上提供）的 ImageInfo：一张 JPEG 图片的 base64。
 */
public class ImageInfo {
    private String base64;

    public ImageInfo(String base64) {
        this.base64 = base64;
    }

    public String getBase64() {
        return base64;
    }
}
