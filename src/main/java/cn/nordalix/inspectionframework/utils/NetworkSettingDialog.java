/*
 * Shows an alert saying there is no network, with one button that opens the system settings and
 * one that only closes the alert.
 */
package cn.nordalix.inspectionframework.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import cn.nordalix.inspectionframework.R;

/**
 * 提醒设置网络的AlertDialog
 */
public class NetworkSettingDialog {

    public static void showNoNetworkDialog(final Context context) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(R.string.hint);
        alertDialog.setMessage(R.string.dialog_no_network_hint_message);
        alertDialog.setPositiveButton(R.string.network_setting, new AlertDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // API level 11 and above opens the general settings screen, while older releases
                // open the wireless settings screen directly.
                if (Build.VERSION.SDK_INT > 10) {
                    context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                } else {
                    context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
            }
        });
        // A null listener still closes the alert, because AlertDialog buttons dismiss it by
        // default.
        alertDialog.setNegativeButton(R.string.common_cancel, null);
        alertDialog.show();
    }
}
