/*
 * Detects shakes from accelerometer readings by comparing each sample that arrives at least 70 ms
 * after the last with the previous one, and calling the listener when the change per millisecond
 * is large enough. Listening starts in the constructor, stops when the listener is set to null,
 * and starts again when a listener is set.
 */
package com.alrarel.edu.driverlib.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 手机晃动监听(加速度传感器)，创建后即开始监听，监听器置空时停止
 */
public class ShakeListener implements SensorEventListener {
    private static final int SPEED_THRESHOLD = 3000;//晃动速度阈值
    private static final int UPDATE_INTERVAL = 70;//两次检测的时间间隔(毫秒)
    private SensorManager sensorManager;
    private Sensor sensor;
    private OnShakeListener onShakeListener;
    private float lastX, lastY, lastZ;
    private long lastUpdateTime;

    public ShakeListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // On a device without an accelerometer, sensor stays null and nothing is ever registered.
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        start();
    }

    private void start() {
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
        if (sensorManager == null) {
            return;
        }
        if (listener == null) {
            sensorManager.unregisterListener(this);
        } else {
            start();
        }
    }

    public boolean hasOnShakeListener() {
        return onShakeListener != null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        long interval = now - lastUpdateTime;
        // Early samples are skipped without updating the baseline, so the measured interval keeps
        // growing until it reaches 70 ms.
        if (interval < UPDATE_INTERVAL) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
        boolean first = lastUpdateTime == 0;
        lastUpdateTime = now;
        lastX = x;
        lastY = y;
        lastZ = z;
        // The first sample only sets the baseline, because there is no earlier reading to compare
        // with.
        if (first) {
            return;
        }
        // The change magnitude is divided by milliseconds and multiplied by 10000; a change of 21
        // over 70 ms gives 3000, exactly the threshold.
        float speed = (float) Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
        if (speed >= SPEED_THRESHOLD && onShakeListener != null) {
            onShakeListener.onShake(speed);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake(float force);
    }
}
