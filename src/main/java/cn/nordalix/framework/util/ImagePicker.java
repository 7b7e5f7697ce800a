package cn.nordalix.framework.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick one image from the gallery for an activity and hands it back as a local
 * file. Call pickImage, then forward the activity's onActivityResult.
 */
public class ImagePicker {
    /** Differs from the camera (102) and editor (101) request codes. */
    private static final int REQUEST_PICK_IMAGE = 0x1E01;

    private final Activity activity;
    private File[] pickedFiles = new File[0];

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens a chooser of gallery apps for a result; false when no app can pick an image.
     */
    public boolean pickImage(String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivityForResult(Intent.createChooser(intent, chooserTitle), REQUEST_PICK_IMAGE);
        return true;
    }

    /**
     * True when this is the result of pickImage, it succeeded and the image was copied to a local
     * file (see getPickedFiles).
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null) {
            return false;
        }
        File file = toLocalFile(data.getData());
        if (file == null) {
            return false;
        }
        pickedFiles = new File[]{file};
        return true;
    }

    public File[] getPickedFiles() {
        return pickedFiles;
    }

    /**
     * A file: URI is used as it is; any other URI is copied into the cache directory.
     */
    private File toLocalFile(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        File file = new File(activity.getCacheDir(), "picked_image");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            FileUtils.copy(in, out);
            return file;
        } catch (IOException e) {
            Logger.error("cannot read picked image " + uri + ": " + e);
            return null;
        } finally {
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(out);
        }
    }
}
