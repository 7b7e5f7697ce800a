/*
 * A dialog that collects a text description and photos taken with the camera, then passes both to
 * an OnDescAndPhotoListener when OK is pressed. Title, initial description, photo directory and
 * file name come from the constructor. They are written to the instance-state bundle together with
 * the path of the photo being captured, so they survive re-creation. The camera action picks a
 * temporary path and opens the camera. onActivityResult imports the captured file from that same
 * path into the PhotoAdapter. On OK, the trimmed text and the adapter's taken photos are reported,
 * and the dialog closes with a success toast.
 */
package cn.nordalix.inspectionframework.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import cn.nordalix.framework.util.SystemUtils;
import cn.nordalix.framework.util.ToastUtils;
import cn.nordalix.framework.widget.NoScrollGridView;
import cn.nordalix.inspectionframework.R;
import cn.nordalix.inspectionframework.domain.biz.PhotoInfo;
import cn.nordalix.inspectionframework.domain.file.BasePhotoAdapterConfig;
import cn.nordalix.inspectionframework.ui.activity.CameraActivity;
import cn.nordalix.inspectionframework.ui.activity.PhotoGalleryActivity;
import cn.nordalix.inspectionframework.ui.adapter.PhotoAdapter;
import cn.nordalix.inspectionframework.utils.PhotoUtils;
import cn.nordalix.inspectionframework.widget.ClearableEditText;

import java.util.Collections;
import java.util.List;

@SuppressLint("ValidFragment")
public class AddDescAndPhotoDialogFragment extends DialogFragment {

    public static final String TAG = AddDescAndPhotoDialogFragment.class.getSimpleName();

    /**
     * onDialogShown is called from onResume, so it fires on every resume, not only the first
     * display.
     */
    public interface OnDescAndPhotoListener {
        void onDialogShown();
        void onConfirm(String desc, List<PhotoInfo> takenPhotos);
    }

    private String title;
    private String description;
    private String photoDir;
    private String fileName;
    /**
     * Set when the camera opens and read in onActivityResult. It is saved in the bundle so the
     * path survives if the host is re-created while the camera is in front.
     */
    private String photoPath;
    private OnDescAndPhotoListener listener;
    private View dialogView;
    private PhotoAdapter photoAdapter;

    private static final String KEY_TITLE = "title";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_PHOTO_DIR = "photoDir";
    private static final String KEY_FILE_NAME = "fileName";
    private static final String KEY_PHOTO_PATH = "photoPath";

    /**
     * Used when the system re-creates the fragment. Values then come from savedInstanceState in
     * onCreate, and listener stays null.
     */
    public AddDescAndPhotoDialogFragment() {
    }

    public AddDescAndPhotoDialogFragment(String title, String description, String photoDir, String fileName, OnDescAndPhotoListener listener) {
        this.title = title;
        this.description = description;
        this.photoDir = photoDir;
        this.fileName = fileName;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is only present on re-creation. On first creation the constructor's values
        // are kept.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(KEY_TITLE);
            description = savedInstanceState.getString(KEY_DESCRIPTION);
            photoDir = savedInstanceState.getString(KEY_PHOTO_DIR);
            fileName = savedInstanceState.getString(KEY_FILE_NAME);
            photoPath = savedInstanceState.getString(KEY_PHOTO_PATH);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_TITLE, title);
        outState.putString(KEY_DESCRIPTION, description);
        outState.putString(KEY_PHOTO_DIR, photoDir);
        outState.putString(KEY_FILE_NAME, fileName);
        outState.putString(KEY_PHOTO_PATH, photoPath);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();
        // A null root is passed because the AlertDialog builder supplies the parent when setView
        // is called.
        dialogView = inflater.inflate(R.layout.layout_dialog_add_desc_and_photo, null);
        final ClearableEditText descEditText = (ClearableEditText) dialogView.findViewById(R.id.et_desc);
        descEditText.setText(this.description);
        descEditText.setFocusableInTouchMode(true);
        descEditText.setFocusable(true);
        NoScrollGridView photoGridView = (NoScrollGridView) dialogView.findViewById(R.id.gv_photo);

        BasePhotoAdapterConfig config = new BasePhotoAdapterConfig();
        config.setTakePhoto(true);
        config.setPhotoSize(50);
        // The adapter starts with no photos. Captured photos are added through importPhoto in
        // onActivityResult.
        photoAdapter = new PhotoAdapter(getActivity(), Collections.EMPTY_LIST, config);

        photoAdapter.setClickListener(new PhotoAdapter.PhotoClickListener() {

            @Override
            public void onPhotoClick(PhotoAdapter adapter, int pos) {
                // Opens the gallery on all of the adapter's photo paths, starting at the tapped
                // one.
                PhotoGalleryActivity.startWithPaths(getActivity(), adapter.getPhotoPaths(), pos);
            }
        });
        photoAdapter.setActionListener(new PhotoAdapter.PhotoActionListener() {
            @Override
            public void onCameraClick(PhotoAdapter adapter) {
                // Each camera press computes a new temporary path and keeps it in the field, so
                // the result handler imports the same file.
                photoPath = PhotoUtils.getTempImagePath(getActivity(), photoDir);
                PhotoUtils.openCamera(getActivity(), photoPath, fileName, false);
            }

            @Override
            public void onDeleteClick(PhotoAdapter adapter, int pos) {
                // do nothing
            }
        });

        photoGridView.setAdapter(photoAdapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The title is set only when it is non-empty, so a dialog without a title has no title
        // area.
        if (!TextUtils.isEmpty(this.title)) {
            builder.setTitle(this.title);
        }
        builder.setView(dialogView);

        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Leading and trailing whitespace is removed, so a description of only spaces is
                // reported as an empty string.
                String desc = descEditText.getText().toString().trim();
                List<PhotoInfo> takenPhotos = photoAdapter.getTakenPhotos();

                if (listener != null) {
                    listener.onConfirm(desc, takenPhotos);
                }

                // Dismissal and the success toast happen even when no listener is set.
                dialog.dismiss();
                ToastUtils.showToastResId(getActivity(), R.string.oper_success);
            }
        });

        builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The keyboard is hidden before dismissing, so it does not stay open over the host
                // screen.
                SystemUtils.hideSoftInput(getActivity(), dialogView);
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        // Only outside taps are blocked. The buttons and the back key can still close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listener != null) {
            listener.onDialogShown();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than a successful capture are ignored, so photoPath is only imported when
        // the camera reports success.
        if (CameraActivity.isCaptureResultOk(requestCode, resultCode)) {
            PhotoUtils.importPhoto(getActivity(), photoPath, photoDir, photoAdapter);
        }
    }
}
