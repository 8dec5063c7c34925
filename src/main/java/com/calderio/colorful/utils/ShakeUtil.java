package com.calderio.colorful.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.calderio.colorful.SmartLedApplication;
import com.calderio.colorful.data.CommonControl;

/**
 * Shake the phone: while started, each shake sends the next colour of Utils.getMusicSingleColor to
 * the selected devices.
 */
public class ShakeUtil implements SensorEventListener {
    /**
     * Acceleration (m/s^2) on one axis that counts as a shake; gravity alone is 9.8.
     */
    private static final float SHAKE_THRESHOLD = 17f;
    /**
     * One shake moves the phone back and forth several times: readings closer than this to the
     * last shake belong to it.
     */
    private static final long SHAKE_INTERVAL = 1000;

    private static final ShakeUtil INSTANCE = new ShakeUtil();

    private long lastShakeTime;

    private ShakeUtil() {
    }

    public static ShakeUtil getInstance() {
        return INSTANCE;
    }

    public void startShake() {
        SensorManager sensorManager = getSensorManager();
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stopShake() {
        getSensorManager().unregisterListener(this);
    }

    private SensorManager getSensorManager() {
        return (SensorManager) SmartLedApplication.getContextObject().getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        if (Math.abs(values[0]) < SHAKE_THRESHOLD && Math.abs(values[1]) < SHAKE_THRESHOLD
                && Math.abs(values[2]) < SHAKE_THRESHOLD) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (now - lastShakeTime < SHAKE_INTERVAL) {
            return;
        }
        lastShakeTime = now;
        BluetoothUtil.getInstance().sendColor(SmartLedApplication.getContextObject(),
                CommonControl.getInstance().getSelectConnectedAddressList(), Utils.getMusicSingleColor(), true);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
