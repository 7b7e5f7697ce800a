package cn.nordalix.framework.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short toasts from text or a string resource, a toast at a given screen position, and one kept
 * up for a given time.
 */
public class ToastUtils {
    /** Re-show interval for long toasts, below the system's long duration of 3.5 s. */
    private static final int RESHOW_INTERVAL_MS = 3000;

    public static void showToastText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToastResId(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the text with its top-left corner at x, y on the screen.
     */
    public static void showToastAt(Context context, String text, int duration, int x, int y) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.TOP | Gravity.START, x, y);
        toast.show();
    }

    /**
     * Keeps the text on screen for about {@code durationMs}, even beyond the system's long
     * duration, by showing it again until the time is up.
     */
    public static void showToastWithDuration(Context context, String text, final int durationMs) {
        final Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        final Handler handler = new Handler(Looper.getMainLooper());
        toast.show();
        for (int at = RESHOW_INTERVAL_MS; at < durationMs; at += RESHOW_INTERVAL_MS) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.show();
                }
            }, at);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, durationMs);
    }
}
