/*
 * Reports download speed between successive calls, keeping the previous byte count and timestamp
 * in this instance.
 */
package com.alrarel.edu.driverlib.util;

import android.net.TrafficStats;

/**
 * 网速(两次调用之间的下载速度)
 */
public class NetSpeed {
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;

    public String getNetSpeed(int uid) {
        long rxBytes = TrafficStats.getUidRxBytes(uid);
        if (rxBytes == TrafficStats.UNSUPPORTED) {
            rxBytes = TrafficStats.getTotalRxBytes();
        }
        long now = System.currentTimeMillis();
        long speed = 0;
        if (lastTimeStamp > 0 && now > lastTimeStamp) {
            // Bytes times 1000, over 1024, over milliseconds gives KB per second; 204800 bytes in
            // 1000 ms gives 200, and the first call returns 0.
            speed = (rxBytes - lastTotalRxBytes) * 1000 / 1024 / (now - lastTimeStamp);
        }
        lastTotalRxBytes = rxBytes;
        lastTimeStamp = now;
        return Math.max(speed, 0) + " kb/s";
    }
}
