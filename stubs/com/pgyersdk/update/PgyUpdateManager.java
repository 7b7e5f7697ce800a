// Stand-in for the Pgyer update SDK (com.pgyersdk), which no package registry serves.
// A plain stand-in so the app runs without the update service: no update is ever offered.
package com.pgyersdk.update;

import android.app.Activity;

/**
 * Checks for a newer version of the app. The stand-in knows of none: every check answers
 * onNoUpdateAvailable before register returns.
 */
public class PgyUpdateManager {

    private PgyUpdateManager() {
    }

    public static void register(Activity activity, UpdateManagerListener listener) {
        listener.onNoUpdateAvailable();
    }

    /** Ends the check; there is none pending. */
    public static void unregister() {
    }
}
