/*
 * Builds the issue audit dialog and hands the chosen outcome to an AuditCallback. The user picks
 * pass or not-pass on a radio group. Not-pass shows a description field and a photo grid, where
 * the camera can be opened; onActivityResult imports the captured photo into the grid's adapter.
 * The OK button packs the taken photos and a description into a SaveDescInfo and calls onPassAudit
 * or onNotPassAudit. onResume calls onShown.
 */
package cn.nordalix.measure.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.nordalix.framework.util.SystemUtils;
import cn.nordalix.framework.util.ToastUtils;
import cn.nordalix.framework.widget.NoScrollGridView;
import cn.nordalix.inspectionframework.domain.file.BasePhotoAdapterConfig;
import cn.nordalix.inspectionframework.ui.adapter.PhotoAdapter;
import cn.nordalix.inspectionframework.ui.activity.CameraActivity;
import cn.nordalix.inspectionframework.ui.activity.PhotoGalleryActivity;
import cn.nordalix.inspectionframework.utils.PhotoUtils;
import cn.nordalix.inspectionframework.widget.ClearableEditText;
import cn.nordalix.measure.MeasureConstants;
import cn.nordalix.measure.R;
import cn.nordalix.measure.domain.issue.SaveDescInfo;
import cn.nordalix.measure.domain.login.LoginInfo;

import java.util.Collections;

/**
 * 问题审核对话框
 */
@SuppressLint("ValidFragment")
public class AuditIssueDialogFragment extends DialogFragment {
    public static final String TAG = AuditIssueDialogFragment.class.getSimpleName();

    private Activity activity;
    private AuditCallback callback;
    private View dialogView;
    private PhotoAdapter photoAdapter;
    /**
     * Set on each camera tap and read in onActivityResult, so only the most recent capture path is
     * imported.
     */
    private String photoFilePath;


    public AuditIssueDialogFragment() {
    }

    /**
     * This is the only way the callback is set. An instance made by the no-argument constructor
     * has a null callback, which is why every callback call is null-checked.
     */
    public AuditIssueDialogFragment(AuditCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();
        dialogView = getActivity().getLayoutInflater().inflate(R.layout
                .layout_audit_issue, null);
        TextView tvAuditDesc = (TextView) dialogView.findViewById(R.id.tv_audit_issue_info);
        tvAuditDesc.setText(getResources().getString(R.string.pass_issue_audit));
        final ClearableEditText etNotPassDesc = (ClearableEditText)
                dialogView.findViewById(R.id.et_not_pass_desc);
        // The field is prefilled, so an untouched not-pass description is this default text rather
        // than empty.
        etNotPassDesc.setText(getString(R.string.not_pass_audit));
        final NoScrollGridView gvNotPassPhoto = (NoScrollGridView) dialogView
                .findViewById(R.id.gv_not_pass_photo);
        BasePhotoAdapterConfig config = new BasePhotoAdapterConfig();
        config.setTakePhoto(true);
        config.setPhotoSize(50);
        // The grid starts empty; photos are added by PhotoUtils.importPhoto after a capture.
        photoAdapter = new PhotoAdapter(getActivity(), Collections.EMPTY_LIST, config);
        photoAdapter.setActionListener(new PhotoAdapter.PhotoActionListener() {
            @Override
            public void onCameraClick(PhotoAdapter adapter) {
                // A new temporary path is made on every tap, replacing any earlier one that has
                // not been imported.
                photoFilePath = PhotoUtils.getTempImagePath(activity, MeasureConstants.ISSUE_DIR);
                String displayName = LoginInfo.getInstance().getDisplayName();
                PhotoUtils.openCamera(activity, photoFilePath, displayName, false);
            }

            @Override
            public void onDeleteClick(PhotoAdapter adapter, int position) {

            }
        });
        photoAdapter.setClickListener(new PhotoAdapter.PhotoClickListener() {
            @Override
            public void onPhotoClick(PhotoAdapter adapter, int position) {
                // Opens the gallery on all of the adapter's photos, starting at the tapped one.
                PhotoGalleryActivity.startWithPaths(activity, adapter.getPhotoPaths(), position);
            }
        });
        gvNotPassPhoto.setAdapter(photoAdapter);
        final RadioGroup rgAudit = (RadioGroup) dialogView.findViewById(R.id.rg_audit);
        rgAudit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Pass hides the keyboard, makes the description unfocusable, and hides both the
                // description and the photo grid; not-pass undoes each step.
                if (group.getCheckedRadioButtonId() == R.id.radio_pass) {
                    SystemUtils.hideSoftInput(getActivity(), etNotPassDesc);
                    etNotPassDesc.setFocusableInTouchMode(false);
                    etNotPassDesc.setFocusable(false);
                    etNotPassDesc.setVisibility(View.GONE);
                    gvNotPassPhoto.setVisibility(View.GONE);
                } else {
                    etNotPassDesc.setFocusableInTouchMode(true);
                    etNotPassDesc.setFocusable(true);
                    etNotPassDesc.setVisibility(View.VISIBLE);
                    gvNotPassPhoto.setVisibility(View.VISIBLE);
                }
                // Runs for both choices, so switching resets the grid's delete icons and redraws
                // it.
                photoAdapter.hideDeleteIcon();
                photoAdapter.notifyDataSetChanged();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.audit_opinion));
        builder.setView(dialogView);
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SaveDescInfo saveDescInfo = new SaveDescInfo();
                // Taken photos are attached for both outcomes, including ones taken before
                // switching to pass.
                saveDescInfo.setPhotoInfoList(photoAdapter.getTakenPhotos());
                if (rgAudit.getCheckedRadioButtonId() == R.id.radio_pass) {
                    // Pass always sends a fixed resource string as the description.
                    saveDescInfo.setDesc(getString(R.string.pass_the_audit));
                    if (callback != null) {
                        callback.onPassAudit(saveDescInfo);
                    }
                } else {
                    // Trimmed user text is sent as entered and may be empty.
                    String desc = etNotPassDesc.getText().toString().trim();
                    saveDescInfo.setDesc(desc);
                    if (callback != null) {
                        callback.onNotPassAudit(saveDescInfo);
                    }
                }
                // Dismisses and shows the success toast even when no callback was set.
                dialog.dismiss();
                ToastUtils.showToastText(getActivity(), getString(R.string.oper_success));
            }
        });
        builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Hides any open keyboard before the dialog closes.
                SystemUtils.hideSoftInput(getActivity(), dialogView);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // A touch outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fires on every resume, so it can run again after returning from the camera or gallery.
        if (callback != null) {
            callback.onShown();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The photo is imported only for a successful capture, using the path saved when the
        // camera was opened.
        if (CameraActivity.isCaptureResultOk(requestCode, resultCode)) {
            String dir = MeasureConstants.ISSUE_DIR;
            PhotoUtils.importPhoto(activity, photoFilePath, dir, photoAdapter);
        }
    }

    /**
     * Receives the dialog's outcome: onShown on each resume, then one of the two audit results
     * when OK is pressed.
     */
    public interface AuditCallback {

        void onShown();

        void onPassAudit(SaveDescInfo saveDescInfo);

        void onNotPassAudit(SaveDescInfo saveDescInfo);
    }
}
