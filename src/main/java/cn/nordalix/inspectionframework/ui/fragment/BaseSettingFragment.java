/*
 * Base fragment for settings screens, offering a change-password dialog, a logout confirmation and
 * an app-download QR code dialog. Subclasses supply the actual password change and logout. The
 * password dialog stays open through validation and the network request by reflectively clearing
 * the private mShowing flag of android.app.Dialog on OK. It caches that Field in
 * dialogShowingField so ModifyPasswordSuccessHandler can later set the flag back to true and
 * dismiss. The error handler shows the server's message, or a default text when the server gives
 * none.
 */
package cn.nordalix.inspectionframework.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.nordalix.framework.util.DialogHelper;
import cn.nordalix.framework.util.Logger;
import cn.nordalix.framework.util.NetworkUtils;
import cn.nordalix.framework.util.QrCodeUtils;
import cn.nordalix.framework.util.ToastUtils;
import cn.nordalix.framework.http.response.EmptyResponse;
import cn.nordalix.framework.http.util.HttpException;
import cn.nordalix.inspectionframework.R;
import cn.nordalix.inspectionframework.utils.NetworkSettingDialog;
import cn.nordalix.inspectionframework.widget.ClearableEditText;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public abstract class BaseSettingFragment extends BaseFragment {

    /**
     * Filled in by the first OK click in the password dialog. ModifyPasswordSuccessHandler relies
     * on it being set before a success arrives.
     */
    private Field dialogShowingField = null;

    protected void showChangePasswordDialog() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dialog_change_password, null);
        final ClearableEditText oldPasswordInput = (ClearableEditText) view.findViewById(R.id.acet_old_password_input);
        final ClearableEditText newPasswordInput = (ClearableEditText) view.findViewById(R.id.acet_new_password_input);
        final ClearableEditText newPasswordAgainInput = (ClearableEditText) view.findViewById(R.id.acet_new_password_again_input);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.title_activity_change_password);
        builder.setMessage(R.string.dialog_message_change_password);
        builder.setView(view);
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String oldPassword = oldPasswordInput.getText().toString();
                String newPassword = newPasswordInput.getText().toString();
                String newPasswordAgain = newPasswordAgainInput.getText().toString();

                // Clearing mShowing keeps the dialog open after the button click
                try {
                    // The two getSuperclass steps climb from the support AlertDialog through
                    // AppCompatDialog to android.app.Dialog, which declares mShowing.
                    dialogShowingField = dialog.getClass().getSuperclass().getSuperclass().getDeclaredField("mShowing");
                    dialogShowingField.setAccessible(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // With mShowing false, the dismiss that follows the button click returns
                    // without closing.
                    dialogShowingField.set(dialog, false);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Validation runs after the flag is cleared, so the dialog stays on screen whether
                // the input is rejected, the network is missing, or the request is still in
                // flight.
                if (validatePasswordInput(oldPassword, newPassword, newPasswordAgain)) {
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        // The dialog is handed to the subclass so a ModifyPasswordSuccessHandler
                        // built from it can close it later.
                        changePassword(oldPassword, newPassword, newPasswordAgain, dialog);
                    } else {
                        NetworkSettingDialog.showNoNetworkDialog(getActivity());
                    }
                }
            }
        });
        builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Restores mShowing to true, so the dismiss after this click closes the dialog
                // even when an earlier OK click had cleared the flag.
                try {
                    Field fld = dialog.getClass().getSuperclass().getSuperclass().getDeclaredField("mShowing");
                    fld.setAccessible(true);
                    fld.set(dialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back sets mShowing back to true so its dismiss closes the dialog.
                    DialogHelper.setCanClose((AlertDialog) dialog, true);
                }
                // Returning false lets the back key go on to its normal handling, which cancels
                // the dialog.
                return false;
            }
        });
        builder.show();
    }

    public abstract void changePassword(String oldPwd, String newPwd, String repeatPwd, DialogInterface di);

    /**
     * Checks run in order: any empty field shows the "input all" toast, then a mismatch between
     * the two new entries shows the not-equal toast. For example, "abc" and "abd" fail the second
     * check. The old password is only checked for being non-empty.
     */
    private boolean validatePasswordInput(String oldPassword, String newPassword, String newPasswordAgain) {
        boolean passed = false;
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(newPasswordAgain)) {
            ToastUtils.showToastResId(getActivity(), R.string.please_input_all_message);
        } else if (!newPassword.equals(newPasswordAgain)) {
            ToastUtils.showToastResId(getActivity(), R.string.new_password_input_do_not_equals);
        } else {
            passed = true;
        }
        return passed;
    }

    protected void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.hint);
        builder.setMessage(R.string.dialog_logout_hint_message);
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout();
            }
        });
        // A null listener means Cancel just closes the dialog.
        builder.setNegativeButton(R.string.common_cancel, null);
        builder.show();
    }

    public abstract void logout();

    public class ModifyPasswordErrorHandler implements Consumer<Throwable> {
        @Override
        public void accept(Throwable throwable) throws Exception {
            // Expects every error to be an HttpException, since it uses getServerMsg for the text
            // shown to the user.
            HttpException exception = (HttpException) throwable;
            Logger.error(exception.getMessage());
            String message = exception.getServerMsg();
            // Falls back to the local failure string when the server sends no message.
            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.modify_password_fail);
            }
            ToastUtils.showToastText(getActivity(), message);
        }
    }

    public class ModifyPasswordSuccessHandler implements Consumer<EmptyResponse> {
        private DialogInterface dialog;

        public ModifyPasswordSuccessHandler(DialogInterface dialog) {
            this.dialog = dialog;
        }

        @Override
        public void accept(EmptyResponse emptyResponse) throws Exception {
            try {
                // Sets mShowing back to true through the cached field, so the dismiss below really
                // closes the dialog.
                dialogShowingField.set(dialog, true);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            ToastUtils.showToastText(getActivity(), getString(R.string.modify_password_success));
            dialog.dismiss();
        }
    }

    protected void showAppDownloadDialog(final String downloadUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.menu_app_download);
        // Back has a null listener, so it only closes the dialog.
        builder.setPositiveButton(R.string.common_back, null);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dialog_app_download, null);
        ImageView ivQrCode = (ImageView) view.findViewById(R.id.iv_app_download_qr_code);
        // Held weakly so the background task does not keep the ImageView alive. If the view is
        // gone, the bitmap is dropped.
        final WeakReference<ImageView> ivQrCodeRef = new WeakReference<ImageView>(ivQrCode);
        builder.setView(view);
        // The dialog is shown right away, and the QR code fills in once the background task
        // finishes.
        builder.show();

        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... params) {
                return generateQrBitmap(params);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                showQrBitmap(bitmap);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            protected Bitmap generateQrBitmap(String... params) {
                // params[0] is the downloadUrl passed to execute.
                return QrCodeUtils.createQrBitmap(getActivity(), params[0]);
            }

            protected void showQrBitmap(Bitmap bitmap) {
                final ImageView ivQrCode = ivQrCodeRef.get();
                // Nothing is shown when QR generation returned null or the view has been
                // collected.
                if (bitmap != null && ivQrCode != null) {
                    ivQrCode.setImageBitmap(bitmap);
                }
            }
        }.execute(downloadUrl);
    }
}
