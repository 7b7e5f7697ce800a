package cn.nordalix.framework.util.compat;

import android.app.Activity;

/**
 * Holds the activity whose version-dependent behaviour is chosen here. CameraActivity creates one
 * and does not call it yet.
 */
public class CompatSelector {
    private final Activity activity;

    public CompatSelector(Activity activity) {
        this.activity = activity;
    }
}
