package cn.nordalix.measure.domain.rxbus;

import android.view.View;

/**
 * Posted on RxBus when a value input gains or loses focus.
 */
public class EditTextFocusChangeEvent {

    private boolean focus;

    public EditTextFocusChangeEvent(View v, boolean hasFocus) {
        this.focus = hasFocus;
    }

    public boolean isFocus() {
        return focus;
    }
}
