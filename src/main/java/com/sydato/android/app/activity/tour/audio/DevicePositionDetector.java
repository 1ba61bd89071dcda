/*
 * Watches the accelerometer and proximity sensor to tell whether the device is held upright and
 * whether something is close to its front, and reports changes to one Listener. The constructor
 * looks up both sensors and a proximity wake lock. registerListener starts sensor delivery and
 * acquires the lock, and unregisterListener stops both, so the two are called in pairs. Sensor
 * callbacks update the shared upright and near flags, with the tilt check throttled to once per
 * 300 ms, and call the listener only when one of the flags flips.
 */
package com.sydato.android.app.activity.tour.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;

import com.sydato.util.ApiLevel;

public class DevicePositionDetector {

    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private SensorManager senSensorManager;
    private Sensor senAccelerometer;
    private Sensor senProximity;

    private boolean accelerometerExists, proximityExists;
    /**
     * Last accelerometer reading; isDeviceFlat normalizes this array in place.
     */
    private float[] gravity;
    private boolean near = false;
    private boolean upright = false;
    private Listener devicePositionListener;
    /**
     * Wake lock level that turns the screen off while the proximity sensor reports something near.
     */
    private int proximityWakeLockLevel = PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK;
    private long lastUpdate = 0;

    /**
     * Minimum gap in milliseconds between two tilt checks.
     */
    private static final long UPDATE_FREQUENCY = 300;

    public DevicePositionDetector(Context context) {
        gravity = new float[3];
        accelerometerExists = proximityExists = true;

        senSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        if (senSensorManager != null) {
            senAccelerometer = senSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            senProximity = senSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
        accelerometerExists = senSensorManager != null && senAccelerometer != null;
        proximityExists = senSensorManager != null && senProximity != null;

        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        initializeProximityWakelock();
    }

    @SuppressLint("NewApi")
    private void initializeProximityWakelock() {
        // On this branch the lock is created only when the device supports the proximity level, so
        // wakeLock may stay null; registerListener and unregisterListener check for that.
        if (ApiLevel.aboveEq(21)) {
            if (powerManager.isWakeLockLevelSupported(proximityWakeLockLevel)) {
                wakeLock = powerManager.newWakeLock(proximityWakeLockLevel, DevicePositionDetector.class
                        .getCanonicalName());
            }
        } else {
            try {
                // Reads the level by reflection. If the lookup fails, the field keeps its initial
                // value and the lock is still created with it.
                proximityWakeLockLevel = PowerManager.class.getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK").getInt(null);
            } catch (Throwable neglect) {
                ;
            }
            wakeLock = powerManager.newWakeLock(proximityWakeLockLevel, DevicePositionDetector.class.getCanonicalName());
        }
    }


    private SensorEventListener sensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            Sensor mySensor = event.sensor;
            boolean uprightVal = false;
            boolean nearVal = false;
            boolean hasChanged = false;
            boolean nearChanged = false;

            if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER) {

                long curTime = System.currentTimeMillis();
                // lastUpdate starts at 0, so the first accelerometer event is checked. Later
                // events are checked only when more than 300 ms have passed since the last check.
                boolean checkNow = (curTime - lastUpdate > UPDATE_FREQUENCY);

                gravity = event.values.clone();

                if (checkNow) {
                    lastUpdate = curTime;
                    // Upright is the opposite of flat, so a device lying face up on a table
                    // reports false and one standing on its edge reports true.
                    uprightVal = !DevicePositionDetector.this.isDeviceFlat(gravity);
                    hasChanged = hasChanged(upright, uprightVal);
                    upright = uprightVal;
                }
            }

            if (mySensor.getType() == Sensor.TYPE_PROXIMITY) {
                // A distance of exactly 0 counts as near; any other reading counts as far.
                nearVal = (event.values[0] == 0);
                nearChanged = hasChanged(near, nearVal);
                near = nearVal;
            }
            // Both current flags are sent even when only one changed. Since both start false, the
            // first report comes when either becomes true.
            if (devicePositionListener != null && (hasChanged || nearChanged)) {
                devicePositionListener.onPositionUpdate(upright, near);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private boolean hasChanged(boolean oldValue, boolean newValue) {
        return oldValue != newValue;
    }

    /**
     * Tilt is the angle between gravity and the axis out of the screen. For (0, 0, 9.81), z
     * normalizes to 1, acos gives 0 degrees, and the device is flat. For (0, 9.81, 0), z is 0,
     * acos gives 90 degrees, and it is not flat. Angles under 25 or over 155 degrees, meaning face
     * up or face down, count as flat.
     */
    private boolean isDeviceFlat(float[] y) {
        normalizeData(y);
        int degrees = (int) Math.round(Math.toDegrees(Math.acos(y[2])));
        return (degrees < 25 || degrees > 155);
    }

    /**
     * Scales the vector to unit length in place, so the z value passed to acos is a cosine.
     */
    private void normalizeData(float[] vals) {
        double sqrt = Math.sqrt(vals[0] * vals[0] + vals[1] * vals[1] + vals[2] * vals[2]); // Normalizing

        vals[0] = (float) (vals[0] / sqrt);
        vals[1] = (float) (vals[1] / sqrt);
        vals[2] = (float) (vals[2] / sqrt);
    }

    public void registerListener() {
        if (accelerometerExists) {
            senSensorManager.registerListener(sensorEventListener, senAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }

        if (proximityExists) {
            senSensorManager.registerListener(sensorEventListener, senProximity, SensorManager.SENSOR_DELAY_NORMAL);
        }

        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public void setDevicePositionListener(Listener devicePositionListener) {
        this.devicePositionListener = devicePositionListener;
    }

    public void unregisterListener() {
        if (accelerometerExists) {
            senSensorManager.unregisterListener(sensorEventListener);
        }

        if (proximityExists) {
            senSensorManager.unregisterListener(sensorEventListener);
        }

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public interface Listener {
        void onPositionUpdate(boolean upright, boolean near);
    }

}
