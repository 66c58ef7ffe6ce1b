/*
 * Application subclass holding process-wide liveness settings in static fields: action types and a
 * random-order flag.
 */
package com.alrarel.edu.people;

import cn.alrarel.baselib.config.App;

import com.baidu.idl.face.platform.LivenessTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class DuanApp extends App {

    public static List<LivenessTypeEnum> livenessList = new ArrayList<>();

    public static boolean isLivenessRandom = false;

}
