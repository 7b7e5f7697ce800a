package cn.nordalix.framework.util;

import android.hardware.SensorEvent;

/**
 * Turns an accelerometer reading into the clockwise rotation (0, 90, 180 or 270) that makes a
 * back-camera picture taken in that position upright.
 */
public class OrientationUtils {

    /**
     * Held upright in portrait (gravity along +y) gives 90; turned left into landscape (+x) gives
     * 0; upside down gives 270; turned right gives 180.
     */
    public static int getOrientationFromSensor(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        if (Math.abs(x) > Math.abs(y)) {
            return x > 0 ? 0 : 180;
        }
        return y > 0 ? 90 : 270;
    }
}
