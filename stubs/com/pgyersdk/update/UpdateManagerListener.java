// Stand-in for the Pgyer update SDK (com.pgyersdk), which no package registry serves.
// A plain stand-in so the app runs without the update service: no update is ever offered.
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Told the result of an update check, with helpers to read an offered version and fetch it.
 */
public abstract class UpdateManagerListener {

    public abstract void onNoUpdateAvailable();

    /** result describes the offered version as JSON with versionName, releaseNote and downloadURL. */
    public abstract void onUpdateAvailable(String result);

    public static AppBean getAppBeanFromString(String result) {
        try {
            JSONObject json = new JSONObject(result);
            return new AppBean(json.optString("versionName"), json.optString("releaseNote"),
                    json.optString("downloadURL"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Opens the download address in the browser. */
    public static void startDownloadTask(Activity activity, String downloadURL) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadURL)));
    }
}
