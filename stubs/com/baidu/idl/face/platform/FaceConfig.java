/*
 * Setters only store their values; there is no getter, so nothing reads these settings back.
 */
package com.baidu.idl.face.platform;

import java.util.List;

/**
 * 代替百度人脸活体检测 SDK（未在 Maven 上提供）的 FaceConfig：活体动作配置。
 */
public class FaceConfig {
    private List<LivenessTypeEnum> livenessTypeList;
    private boolean livenessRandom;

    public void setLivenessTypeList(List<LivenessTypeEnum> livenessTypeList) {
        this.livenessTypeList = livenessTypeList;
    }

    public void setLivenessRandom(boolean livenessRandom) {
        this.livenessRandom = livenessRandom;
    }
}
