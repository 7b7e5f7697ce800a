package cn.nordalix.framework.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Tells whether a touch falls on a view, to decide if the soft keyboard should close.
 */
public class KeyboardUtils {

    /**
     * True when the event's screen coordinates lie inside the view's rectangle on screen.
     */
    public static boolean isTouchInsideView(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }
}
