package cn.nordalix.framework.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

/**
 * Device facts the app needs: storage location and free space, a device id, and hiding the soft
 * keyboard.
 */
public class SystemUtils {

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isExternalStorageMounted(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The app's base directory for its files, without a trailing separator: its directory on
     * external storage when that is mounted, else its internal files directory.
     */
    public static String getStoragePath(Context context) {
        File dir = null;
        if (isExternalStorageMounted(context)) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Free space in MB at the storage path.
     */
    public static float getAvailableStorageMb(Context context) {
        StatFs statFs = new StatFs(getStoragePath(context));
        return statFs.getAvailableBytes() / 1024f / 1024f;
    }

    /**
     * The device's Android id, or "" when the system gives none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
