/*
 * Base fragment that keeps its host as a FragmentActivity, passes activity results down to its
 * child fragments, and reports page start and end to MobclickAgent under the class's simple name
 * on resume and pause. It also declares two callback interfaces, one for back presses and one for
 * page resume.
 */
package cn.nordalix.inspectionframework.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BaseFragment extends Fragment {

    public interface OnBackPressedListener {
        boolean onBackPressed();
    }

    public interface OnPageResumeListener {
        void onPageResume();
    }

    protected FragmentActivity activity;

    protected boolean trackingEnabled = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws a ClassCastException if the host activity is not a FragmentActivity.
        this.activity = (FragmentActivity) activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forward the result to the child fragments
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        // getFragments may return null when there are no children. Every child receives the same
        // request code, result code and data.
        if (fragmentList != null) {
            for (Fragment f : fragmentList) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPageName());
    }

    private String getPageName() {
        return getClass().getSimpleName();
    }

    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }
}
