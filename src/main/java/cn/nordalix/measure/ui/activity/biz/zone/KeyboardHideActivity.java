/*
 * Hides the soft keyboard when the user touches down outside the focused view. On each ACTION_DOWN
 * it asks shouldHideKeyboard about the focused view and, if the answer is yes, marks the session
 * state dirty, hides the keyboard and clears focus. It then hands the event to the window.
 */
package cn.nordalix.measure.ui.activity.biz.zone;

import android.view.MotionEvent;
import android.view.View;

import cn.nordalix.framework.util.SystemUtils;
import cn.nordalix.inspectionframework.ui.activity.base.BaseTitleActivity;
import cn.nordalix.measure.biz.area.SessionState;

public class KeyboardHideActivity extends BaseTitleActivity {

    @Override
    protected boolean isPageTrackingSkipped() {
        return false;
    }

    // 按下时若需要则收起软键盘并清除焦点
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (shouldHideKeyboard(v, ev)) {
                // Leaving an edited field counts as a change, so the shared SessionState is
                // flagged dirty before the keyboard is hidden.
                SessionState.getInstance().setDirty(true);
                SystemUtils.hideSoftInput(this, v);
                v.clearFocus();
            }
        }
        // The event goes straight to the window, so the activity's own touch handling does not run
        // for it.
        return getWindow().superDispatchTouchEvent(ev);
    }
}
