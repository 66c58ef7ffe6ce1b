package com.baidu.idl.face.platform;

/**
 * 代替百度人脸活体检测 SDK（未在 Maven 上提供）的 LivenessTypeEnum：活体动作类型。
 */
public enum LivenessTypeEnum {
    Eye,
    Mouth,
    HeadLeft,
    HeadRight,
    HeadUp,
    HeadDown
}
