/*
 * Shows the sync-failure dialog and routes its buttons. A failure is first normalised to a
 * SyncException, and its code picks the buttons: code E209 gets OK and cancel, where OK clears the
 * stored user info and sends the user to the login screen, while every other code gets retry,
 * detail and cancel. One static AlertDialog is shared by both entry points, and each does nothing
 * while that dialog is still showing, so only one is up at a time. handleSyncError opens the
 * dialog only for E209 and E210; it logs other failures and dismisses the progress dialog.
 */
package cn.nordalix.measure.biz.sync.support;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

import cn.nordalix.framework.util.DialogHelper;
import cn.nordalix.framework.util.Logger;
import cn.nordalix.inspectionframework.dialog.callback.DialogListener;
import cn.nordalix.inspectionframework.sync.util.SyncErrors;
import cn.nordalix.inspectionframework.sync.util.SyncException;
import cn.nordalix.inspectionframework.utils.ProgressDialogManager;
import cn.nordalix.measure.R;
import cn.nordalix.measure.domain.login.LoginInfo;
import cn.nordalix.measure.ui.activity.biz.LoginActivity;

public class SyncErrorHandler extends SyncErrors {

    /**
     * The most recently created dialog. Both entry points test isShowing on it to avoid stacking,
     * and the button and key handlers toggle its closable flag through DialogHelper.
     */
    private static AlertDialog alertDialog;

    public static void showSyncErrorDialog(final Activity activity, Throwable throwable, final DialogListener listener) {

        if (alertDialog == null || !alertDialog.isShowing()) {
            final Throwable finalThrowable = throwable;
            SyncException exception = SyncErrors.toSyncException(null, null, throwable);
            final String code = exception.getCode();
            String detail = SyncErrors.getErrorMessage(activity, exception);

            // The positive button reads OK for E209, whose click logs out instead of retrying;
            // every other code shows a retry label and calls listener.onConfirm.
            int titleId = R.string.try_again;
            if (code.equals("E209")) {
                titleId = R.string.common_ok;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.hint);
            builder.setMessage(detail);
            builder.setPositiveButton(titleId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The closable flag is set back before acting, since the detail button may
                    // have cleared it.
                    DialogHelper.setCanClose(alertDialog, true);
                    if (code.equals("E209")) {
                        logoutAndOpenLogin(activity);
                    } else {
                        listener.onConfirm(dialog);
                    }
                }
            });
            // E209 gets no detail button, leaving only OK and cancel.
            if (!code.equals("E209")) {
                builder.setNeutralButton(R.string.detail, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the closable flag before the full error dialog opens for the
                        // original throwable; cancel, retry or the back key sets it again.
                        DialogHelper.setCanClose(alertDialog, false);
                        SyncErrors.showErrorDialog(activity, finalThrowable);
                    }
                });
            }
            builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DialogHelper.setCanClose(alertDialog, true);
                    listener.onCancel(dialog);
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back closes the dialog even after the detail button cleared the flag.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        DialogHelper.setCanClose(alertDialog, true);
                    }
                    // Returning false leaves the back key to the dialog's default handling after
                    // the flag is reset.
                    return false;
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    public static void handleSyncError(Activity activity, Throwable throwable,
                                       DialogListener listener) {


        if (alertDialog == null || !alertDialog.isShowing()) {
            // The conversion here only reads the code; showSyncErrorDialog converts the original
            // throwable again.
            SyncException exception = SyncErrors.toSyncException(null, null, throwable);
            final String code = exception.getCode();

            if (code.equals("E210") || code.equals("E209")) {
                showSyncErrorDialog(activity, throwable, listener);
            } else {
                // Other codes show nothing: the message is logged and any progress dialog is
                // dismissed, and the listener is never called for them.
                Logger.error(throwable.getMessage());
                ProgressDialogManager.getInstance().dismiss();
            }
        }
    }


    /**
     * Clears the stored user info first, then starts LoginActivity with CLEAR_TOP and SINGLE_TOP,
     * which reuse an existing instance on the back stack and finish the activities above it; the
     * calling activity is finished as well.
     */
    private static void logoutAndOpenLogin(Activity activity) {
        LoginInfo.getInstance().clearUserInfo();
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
