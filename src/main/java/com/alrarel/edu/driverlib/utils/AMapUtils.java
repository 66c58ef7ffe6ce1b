/*
 * Computes the straight-line distance in metres between two LngLat points with the AMap location
 * SDK.
 */
package com.alrarel.edu.driverlib.utils;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;

/**
 * 高德地图工具
 */
public class AMapUtils {

    /**
     * 两点间的直线距离(米)
     */
    public static float calculateLineDistance(LngLat start, LngLat end) {
        // LngLat stores longitude first, but each DPoint here is built latitude first.
        return CoordinateConverter.calculateLineDistance(new DPoint(start.getLatitude(), start.getLongitude()),
                new DPoint(end.getLatitude(), end.getLongitude()));
    }
}
