/*
 * Builds a full-screen translucent dialog whose frame holds a cancel button and an OK text button,
 * with the subclass's own layout appended inside it. onCreateDialog inflates the frame, wires
 * cancel to dismiss, inflates getContentLayoutId() into the frame, and then hands the whole frame
 * to initContentView. The subclass can then find its own views and hook up okButton through the
 * protected fields.
 */
package cn.nordalix.inspectionframework.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.nordalix.inspectionframework.R;

public abstract class BaseFullScreenDialogFragment extends DialogFragment {

    protected TextView cancelButton;
    protected TextView okButton;
    protected Dialog dialog;

    /**
     * Created when the fragment is constructed, so it handles messages on that thread's looper. A
     * message whose what is 4 dismisses the dialog once it exists.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 关闭对话框
                case 4:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 布局
        LayoutInflater inflater = LayoutInflater.from(getContext());
        ViewGroup dialogView = (ViewGroup) inflater.inflate(R.layout.dialog_full_screen, null);
        cancelButton = (TextView) dialogView.findViewById(R.id.tv_dialog_cancel);
        okButton = (TextView) dialogView.findViewById(R.id.tv_dialog_ok);
        // Runs before dialog is assigned below. That works because the listener reads the dialog
        // field only when clicked, after onCreateDialog has returned.
        setCancelClickListener();

        View contentView = LayoutInflater.from(getContext()).inflate(getContentLayoutId(), null);
        dialogView.addView(contentView);

        // Called after the content view is added, so lookups from dialogView reach both the frame
        // buttons and the subclass content.
        initContentView(dialogView, savedInstanceState);

        int style = android.R.style.Theme_Translucent_NoTitleBar;
        dialog = new Dialog(getContext(), style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);

        return dialog;
    }

    private void setCancelClickListener() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    protected abstract int getContentLayoutId();

    protected abstract void initContentView(ViewGroup dialogView, Bundle savedInstanceState);

}
