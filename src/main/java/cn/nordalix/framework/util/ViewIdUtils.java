package cn.nordalix.framework.util;

import android.view.View;

/**
 * Ids for views created in code.
 */
public class ViewIdUtils {

    public static int generateViewId() {
        return View.generateViewId();
    }
}
