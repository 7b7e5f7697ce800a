/*
 * Base screen for login pages. It inflates a shared login layout through data binding and exposes
 * it to subclasses in the protected binding field. On every layout pass it compares the window's
 * root height with the content's height to guess whether the soft keyboard is open, and hides the
 * app icon and name while it is.
 */
package cn.nordalix.inspectionframework.ui.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.nordalix.framework.util.DensityUtils;
import cn.nordalix.inspectionframework.R;
import cn.nordalix.inspectionframework.databinding.ActivityBaseLoginBinding;
import cn.nordalix.inspectionframework.ui.activity.base.BaseAnalyticsActivity;

public abstract class BaseLoginActivity extends BaseAnalyticsActivity {

    protected ActivityBaseLoginBinding binding;

    @Override
    protected boolean isPageTrackingSkipped() {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) { // 直接交给窗口分发，不经过 onTouchEvent
        // Returning the window's result directly skips Activity's own dispatch, so touches no view
        // consumes never reach onTouchEvent and onUserInteraction is not called.
        return getWindow().superDispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.activity_base_login, null, false);
        setContentView(binding.getRoot());

        // Despite its name, this only registers the keyboard listener; it must follow
        // setContentView because it reads binding.
        trackResume();
    }

    private void trackResume() {
        final View rootView = binding.getRoot();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // With a 1920 px window and content shrunk to 1200 px the gap is 720 px, above 200
                // dp (600 px at density 3), so the header views are hidden.
                int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                if (heightDiff > DensityUtils.dp2px(getBaseContext(), 200.0F)) { // 表示键盘弹起了
                    binding.appIconView.setVisibility(View.GONE);
                    binding.appNameView.setVisibility(View.GONE);
                } else {
                    binding.appIconView.setVisibility(View.VISIBLE);
                    binding.appNameView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
