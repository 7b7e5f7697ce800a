/*
 * Checks for a newer build through the Pgyer update SDK and, when one exists, asks the user in a
 * dialog whether to download it. checkUpdate registers a listener and resets the unregistered
 * flag. unregister sets the flag and releases the SDK, after which late callbacks are ignored. The
 * flag and the activity are static, so a later checkUpdate replaces the state left by an earlier
 * one.
 */
package cn.nordalix.inspectionframework.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import cn.nordalix.framework.util.ToastUtils;
import cn.nordalix.inspectionframework.R;

import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

public class UpdateChecker {

    private static Activity currentActivity;
    private static boolean unregistered = false;

    public static void checkUpdate(final Activity activity, final boolean silent) {
        currentActivity = activity;
        unregistered = false;
        PgyUpdateManager.register(activity,
                new UpdateManagerListener() {

                    @Override
                    public void onNoUpdateAvailable() {
                        // Silent mode suppresses only this no-update toast; an available update
                        // still shows the dialog.
                        if (unregistered || silent) {
                            return;
                        }
                        ToastUtils.showToastText(activity, activity.getString(R.string.no_new_version));
                    }

                    @Override
                    public void onUpdateAvailable(final String result) {
                        if (unregistered) {
                            return;
                        }
                        // getAppBeanFromString and startDownloadTask are helpers inherited from
                        // UpdateManagerListener. The bean supplies the version name, the release
                        // note and the download URL.
                        final AppBean appBean = getAppBeanFromString(result);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        // The title is the update label followed by the version name in
                        // parentheses.
                        builder.setTitle(activity.getString(R.string.menu_version_update)+"("+appBean.getVersionName()+")");
                        builder.setMessage(appBean.getReleaseNote());
                        builder.setPositiveButton(R.string.common_ok, new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startDownloadTask(
                                        activity,
                                        appBean.getDownloadURL());
                            }

                        });
                        builder.setNegativeButton(R.string.common_cancel, new AlertDialog.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }

                });
    }

    public static void unregister() {
        // Set before the SDK unregisters, so a callback delivered afterward returns early instead
        // of showing UI on the activity.
        unregistered = true;
        currentActivity = null;
        PgyUpdateManager.unregister();
    }
}
