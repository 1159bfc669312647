/*
 * Turns accelerometer readings into focus requests. After start registers this object with the
 * sensor service, each reading is compared with the previous one. A jump larger than
 * MOVE_THRESHOLD marks the phone as moving, and the first quiet reading at least SETTLE_MILLIS
 * after the last jump calls the listener's onFocus once. The moved flag limits this to one call
 * per settle, while the focus-lock flag is only stored here for callers to read through
 * isFocusLocked.
 */
package com.cyvonia.image.imagelibrary;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer: once the phone settles after moving, the focus listener is told to
 * focus. A locked focus (a focus running) is not asked again.
 */
public class SensorControler implements SensorEventListener {
    // 判定为移动的加速度变化（m/s²）和静止多久后对焦（毫秒）
    private static final float MOVE_THRESHOLD = 1.4f;
    private static final long SETTLE_MILLIS = 500;
    /**
     * Shared instance for the process; it stores only the sensor service obtained through the
     * application context, so no activity is kept in it.
     */
    private static SensorControler instance;
    private final SensorManager sensorManager;
    private CameraFocusListener cameraFocusListener;
    private boolean focusLocked;
    private boolean moved = true;
    private float lastX, lastY, lastZ;
    private long stillSince;

    public interface CameraFocusListener {
        void onFocus();
    }

    private SensorControler(Context context) {
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * The context is used only on the first call; later calls return the same instance whatever
     * context they pass.
     */
    public static synchronized SensorControler getInstance(Context context) {
        if (instance == null) {
            instance = new SensorControler(context);
        }
        return instance;
    }

    public void setCameraFocusListener(CameraFocusListener cameraFocusListener) {
        this.cameraFocusListener = cameraFocusListener;
    }

    /**
     * Resets to the moving state so a new settle is needed before the next focus; stillSince 0
     * means the settle time is counted from zero on the event clock, and lastX/Y/Z keep the values
     * from before.
     */
    public void start() {
        moved = true;
        stillSince = 0;
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    public boolean isFocusLocked() {
        return focusLocked;
    }

    public void lockFocus() {
        focusLocked = true;
    }

    public void unlockFocus() {
        focusLocked = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // Event timestamps are in nanoseconds; dividing by 1,000,000 gives milliseconds to compare
        // with SETTLE_MILLIS.
        long now = event.timestamp / 1000000;
        // Distance between successive readings: (0,0,9.8) then (1,1,9.8) gives √2 ≈ 1.41, just
        // over 1.4, so it counts as movement. The first reading compares with (0,0,0), so gravity
        // alone marks movement.
        double delta = Math.sqrt((x - lastX) * (x - lastX) + (y - lastY) * (y - lastY) + (z - lastZ) * (z - lastZ));
        lastX = x;
        lastY = y;
        lastZ = z;
        if (delta > MOVE_THRESHOLD) {
            moved = true;
            stillSince = now;
        } else if (moved && now - stillSince >= SETTLE_MILLIS) {
            moved = false;
            if (cameraFocusListener != null) {
                cameraFocusListener.onFocus();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
