/*
 * An immutable location point holding a longitude, a latitude and an address, all set only in the
 * constructor.
 */
package com.alrarel.edu.driverlib.utils;

/**
 * 定位点：经度、纬度、地址
 */
public class LngLat {
    private double longitude;
    private double latitude;
    private String address;

    /**
     * Longitude comes first here, the reverse of the DPoint order used in AMapUtils.
     */
    public LngLat(double longitude, double latitude, String address) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getAddress() {
        return address;
    }
}
