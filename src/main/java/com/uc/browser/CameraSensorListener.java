package com.uc.browser;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Accelerometer of the camera screen: a clear movement of the device is a camera event (the
 * preview refocuses).
 */
final class CameraSensorListener implements SensorEventListener {
    /** m/s^2 of change on any axis that counts as a movement. */
    private static final float MOVE_THRESHOLD = 1.5F;
    private final ActivityCamera camera;
    private float[] last;

    CameraSensorListener(ActivityCamera camera) {
        this.camera = camera;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        if (values == null || values.length < 3) {
            return;
        }
        if (this.last != null && this.camera.previewController != null
                && (Math.abs(values[0] - this.last[0]) > MOVE_THRESHOLD
                || Math.abs(values[1] - this.last[1]) > MOVE_THRESHOLD
                || Math.abs(values[2] - this.last[2]) > MOVE_THRESHOLD)) {
            this.camera.onCameraEvent();
        }
        this.last = new float[]{values[0], values[1], values[2]};
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
