/*
 * Keeps at most one indeterminate progress dialog through a lazily created single instance. The
 * show methods do nothing while a dialog is held. The held dialog is released by dismiss() or when
 * the user cancels it, and after that the next show opens a new one.
 */
package cn.nordalix.inspectionframework.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.nordalix.inspectionframework.R;

public class ProgressDialogManager {

    public static ProgressDialogManager getInstance() {
        if (instance == null) {
            instance = new ProgressDialogManager();
        }

        return instance;
    }

    private static ProgressDialogManager instance;
    private ProgressDialog progressDialog;

    private ProgressDialogManager() {

    }

    /**
     * Any exception raised while dismissing is swallowed. The finally block clears the field in
     * every case, so later show calls work again.
     */
    public void dismiss() {
        try {
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
        } finally {
            progressDialog = null;
        }
    }

    public void show(Context context) {
        if (progressDialog == null) {
            // Uses the loading string and makes the dialog non-cancelable.
            showWithResId(context, R.string.loading, false);
        }
    }

    public void show(Context context, int resId, boolean cancelable) {
        if (progressDialog == null) {
            showWithResId(context, resId, cancelable);
        }
    }

    private void showWithResId(Context context, int resId, boolean cancelable) {
        String message = context.getResources().getString(resId);
        showWithMessage(context, message, cancelable);
    }

    private void showWithMessage(Context context, String message, boolean cancelable) {
        showProgressDialog(context, "", message, cancelable);
    }

    private void showProgressDialog(Context context, String title, String message, boolean cancelable) {
        // The title is empty, progress is indeterminate (true), and the cancelable flag is passed
        // through as given.
        progressDialog = ProgressDialog.show(context,
                title, message, true, cancelable);

        // Clearing the field on cancel lets a later show open a new dialog. Without it, show would
        // keep seeing the cancelled dialog and do nothing.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                progressDialog = null;
            }
        });
    }
}
