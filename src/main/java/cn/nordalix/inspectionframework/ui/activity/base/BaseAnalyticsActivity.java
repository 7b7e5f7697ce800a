/*
 * Reports each subclass activity's lifecycle to the Umeng MobclickAgent analytics SDK and calls
 * PushManager's onAppStart on every create. Subclasses choose through isPageTrackingSkipped
 * whether page start and end events, named by getPageName, are sent around the session resume and
 * pause calls. dispatchTouchEvent hides the soft keyboard when a tap lands outside the focused
 * EditText.
 */
package cn.nordalix.inspectionframework.ui.activity.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.nordalix.framework.util.KeyboardUtils;
import cn.nordalix.framework.util.SystemUtils;
import cn.nordalix.inspectionframework.utils.push.PushManager;

import com.umeng.analytics.MobclickAgent;

@SuppressLint("Registered")
public abstract class BaseAnalyticsActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        trackResume();
    }

    /**
     * The session resume call runs in both branches, so it always pairs with the pause call in
     * trackPause. The page start event is only added when tracking is not skipped.
     */
    private void trackResume() {
        if (isPageTrackingSkipped()) {
            MobclickAgent.onResume(this);
        } else {
            MobclickAgent.onPageStart(getPageName());
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        trackPause();
    }

    /**
     * Mirrors trackResume. onPageEnd uses the same getPageName value that onPageStart used, so
     * start and end events match.
     */
    private void trackPause() {
        if (isPageTrackingSkipped()) {
            MobclickAgent.onPause(this);
        } else {
            MobclickAgent.onPageEnd(getPageName());
            MobclickAgent.onPause(this);
        }
    }

    /**
     * Defaults to the runtime class's simple name, so each concrete subclass is reported under its
     * own name.
     */
    protected String getPageName() {
        return this.getClass().getSimpleName();
    }

    /**
     * Return true to record only the activity session, with no per-page start and end events.
     */
    protected abstract boolean isPageTrackingSkipped();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation of every subclass activity, not only the first one.
        PushManager.getInstance(this).onAppStart();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the down event is checked, so the keyboard is hidden at most once per gesture. The
        // event is always passed on to super, so the tap still reaches its target.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (shouldHideKeyboard(view, event)) {
                SystemUtils.hideSoftInput(this, view);
                view.clearFocus();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside it. A
     * null view or any other view type gives false.
     */
    public boolean shouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            return !KeyboardUtils.isTouchInsideView(v, event);

        }
        return false;
    }
}
