/*
 * Edit text that never raises the soft keyboard on focus and takes focus on every touch. It keeps
 * weak links to a previous and a next view, so a caller can move focus back and forth between
 * inputs. focusPrevView and focusNextView hand focus to the linked view and return it.
 */
package cn.nordalix.measure.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * 输入控制文本框（上一项-下一项）
 */
public class InputControlEditText extends EditText {

    private String categoryKey;
    /**
     * Weak references let the linked views be collected. Once a reference is cleared, or was never
     * set, the focus methods return null.
     */
    private WeakReference<View> prevFocusView;
    private WeakReference<View> nextFocusView;

    public InputControlEditText(Context context) {
        this(context, null);
    }

    public InputControlEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableSoftInputOnFocus();
    }

    private void disableSoftInputOnFocus() {
        String method = null;
        // The setter that suppresses the keyboard has a different name on API 14-15. Below 14 the
        // name stays null, so getMethod throws and the catch only prints the trace.
        if (Build.VERSION.SDK_INT >= 16) {
            method = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= 14) {
            method = "setSoftInputShownOnFocus";
        }

        try {
            Method setShowSoftInputOnFocus = EditText.class.getMethod(method, boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The result of the default handler is ignored. Returning true consumes every touch, and a
        // focusable view requests focus on each event.
        super.onTouchEvent(event);
        if (isFocusable()) {
            requestFocus();
            requestFocusFromTouch();
        }
        return true;
    }

    public View focusPrevView() {
        WeakReference<View> view = prevFocusView;
        if (view != null && view.get() != null) {
            View prevView = view.get();
            prevView.requestFocus();
            return prevView;
        }
        return null;
    }

    public View focusNextView() {
        WeakReference<View> view = nextFocusView;
        if (view != null && view.get() != null) {
            View nextView = view.get();
            nextView.requestFocus();
            return nextView;
        }
        return null;
    }

    public void setPrevFocusView(View prevFocusView) {
        this.prevFocusView = new WeakReference<>(prevFocusView);
    }

    public void setNextFocusView(View nextFocusView) {
        this.nextFocusView = new WeakReference<>(nextFocusView);
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }
}
