package cn.nordalix.framework.gesture;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Detects confirmed single taps and long presses from a view's touch events, like Android's
 * GestureDetector but with a tap-confirm timeout of the caller's choice: a tap is confirmed when
 * no second tap starts within that time (a double tap confirms neither tap). The callbacks run
 * from the main looper after the event, so onTouchEvent consumes nothing and the view goes on
 * handling every event itself (pan, zoom).
 */
public class GestureDetector {
    private final SimpleOnGestureListener listener;
    private final int tapConfirmTimeout;
    private final int longPressTimeout;
    private final int touchSlopSquare;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MotionEvent currentDown;
    private MotionEvent pendingTap;
    private boolean isTap;
    private boolean longPressed;

    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            listener.onLongPress(currentDown);
        }
    };

    private final Runnable tapConfirmRunnable = new Runnable() {
        @Override
        public void run() {
            MotionEvent tap = pendingTap;
            pendingTap = null;
            if (tap != null) {
                listener.onSingleTapConfirmed(tap);
                tap.recycle();
            }
        }
    };

    /**
     * @param tapConfirmTimeout ms to wait for a second tap before a tap is confirmed
     */
    public GestureDetector(Context context, SimpleOnGestureListener listener, int tapConfirmTimeout) {
        this.listener = listener;
        this.tapConfirmTimeout = tapConfirmTimeout;
        this.longPressTimeout = ViewConfiguration.getLongPressTimeout();
        int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.touchSlopSquare = touchSlop * touchSlop;
    }

    /**
     * Feeds one touch event to the detector. Always false: the callbacks come later from the main
     * looper, so no event is consumed here.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down while a tap waits for confirmation makes a double tap: neither counts.
                boolean secondTap = pendingTap != null;
                cancelPendingTap();
                if (currentDown != null) {
                    currentDown.recycle();
                }
                currentDown = MotionEvent.obtain(ev);
                isTap = !secondTap;
                longPressed = false;
                handler.removeCallbacks(longPressRunnable);
                handler.postAtTime(longPressRunnable, ev.getDownTime() + longPressTimeout);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a pinch.
                isTap = false;
                handler.removeCallbacks(longPressRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentDown != null && isTap) {
                    float dx = ev.getX() - currentDown.getX();
                    float dy = ev.getY() - currentDown.getY();
                    if (dx * dx + dy * dy > touchSlopSquare) {
                        isTap = false;
                        handler.removeCallbacks(longPressRunnable);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPressRunnable);
                if (isTap && !longPressed && currentDown != null) {
                    pendingTap = MotionEvent.obtain(currentDown);
                    handler.postDelayed(tapConfirmRunnable, tapConfirmTimeout);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressRunnable);
                cancelPendingTap();
                isTap = false;
                break;
            default:
                break;
        }
        return false;
    }

    private void cancelPendingTap() {
        handler.removeCallbacks(tapConfirmRunnable);
        if (pendingTap != null) {
            pendingTap.recycle();
            pendingTap = null;
        }
    }

    /**
     * The callbacks; override those needed.
     */
    public static class SimpleOnGestureListener {

        /**
         * A single tap that was not followed by a second one within the timeout.
         */
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        /**
         * The finger stayed down, without moving, for the system's long-press time.
         */
        public void onLongPress(MotionEvent e) {
        }
    }
}
