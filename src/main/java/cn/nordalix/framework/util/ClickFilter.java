package cn.nordalix.framework.util;

import android.os.SystemClock;

/**
 * App-wide click debounce: a click within 500 ms of the last accepted one counts as a fast click.
 */
public class ClickFilter {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime;

    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
