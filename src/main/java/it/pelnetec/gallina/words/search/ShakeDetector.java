/*
 * Turns accelerometer readings into a running shake count for a single listener, and counts
 * nothing until a listener is set. The count and the time of the last shake are kept between
 * events.
 */
package it.pelnetec.gallina.words.search;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Counts shakes from accelerometer events; other sensors' events are ignored. A shake is an
 * acceleration over 2.7 g; another within 0.5 s is the same shake, and after 3 s of calm the
 * count starts again.
 */
public class ShakeDetector implements SensorEventListener {

    private static final double SHAKE_G = 2.7;
    private static final long SAME_SHAKE_MS = 500;
    private static final long NEW_COUNT_MS = 3000;

    private OnShakeListener listener;
    private long lastShake;
    private int count;

    public interface OnShakeListener {
        void onShake(int count);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener == null || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
            return;
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // The length of the acceleration vector is compared in units of g: {30, 0, 0} m/s² gives
        // about 3.06 g and counts, while a phone at rest reads about 1 g.
        if (Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH <= SHAKE_G)
            return;
        long now = System.currentTimeMillis();
        // lastShake starts at 0, so the first shake always falls more than 3 s after it and starts
        // the count at 1.
        if (now - lastShake < SAME_SHAKE_MS)
            return;
        // Gaps between 0.5 s and 3 s keep counting: shakes at 0, 1 and 2 s report 1, 2 and 3.
        if (now - lastShake > NEW_COUNT_MS)
            count = 0;
        lastShake = now;
        listener.onShake(++count);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
