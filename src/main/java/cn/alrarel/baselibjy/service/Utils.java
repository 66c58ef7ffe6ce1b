/*
 * Shared constants: a five-entry default weight array, rising from 0.1 to 0.8 and not final, plus
 * string identifiers for three map coordinate systems.
 */
package cn.alrarel.baselibjy.service;

public class Utils {

    /**
     * 默认权重
     */
    public static  float[] EARTH_WEIGHT = {0.1f, 0.2f, 0.4f, 0.6f, 0.8f};

    /**
     * BD09经纬度坐标系，即百度LBS定位经纬度采用的坐标系。
     */
    public static final String CoorType_BD09LL = "bd09ll";

    /**
     * BD09墨卡托坐标系，即百度墨卡托坐标系。
     */
    public static final String CoorType_BD09MC = "bd09";

    /**
     * 国测局加密经纬度坐标系，即谷歌，高德坐标的加密算法
     */
    public static final String CoorType_GCJ02 = "gcj02";


}
