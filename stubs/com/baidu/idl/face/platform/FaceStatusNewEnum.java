package com.baidu.idl.face.platform;

/**
 * 代替百度人脸活体检测 SDK（未在 Maven 上提供）的 FaceStatusNewEnum：只有代码用到的状态。
 */
public enum FaceStatusNewEnum {
    OK,
    DetectRemindCodeTimeout
}
