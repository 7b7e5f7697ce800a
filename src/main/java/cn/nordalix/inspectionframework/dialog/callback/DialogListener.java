package cn.nordalix.inspectionframework.dialog.callback;

import android.content.DialogInterface;

/**
 * Callback for the two buttons of a confirm dialog: confirm (positive, e.g. retry) and cancel
 * (negative).
 */
public interface DialogListener {

    void onConfirm(DialogInterface dialog);

    void onCancel(DialogInterface dialog);
}
