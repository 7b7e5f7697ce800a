package cn.nordalix.measure.domain.rxbus;

import android.view.View;

/**
 * Posted on RxBus when a value input is tapped, so the screen can attach its keyboard to that view.
 */
public class EditTextClickEvent {

    private View view;

    public EditTextClickEvent(View v) {
        this.view = v;
    }

    public View getView() {
        return view;
    }
}
