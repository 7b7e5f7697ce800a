/*
 * Helpers for the photo workflow: finding a scratch file path under a project directory, launching
 * the camera screen once a save path exists, and copying a chosen image into a folder before
 * adding it to a PhotoAdapter. Failures are reported to the user with a toast rather than thrown.
 */
package cn.nordalix.inspectionframework.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.nordalix.framework.util.FileUtils;
import cn.nordalix.framework.util.Md5Utils;
import cn.nordalix.framework.util.SystemUtils;
import cn.nordalix.framework.util.ToastUtils;
import cn.nordalix.inspectionframework.domain.biz.PhotoInfo;
import cn.nordalix.inspectionframework.ui.activity.CameraActivity;
import cn.nordalix.inspectionframework.ui.adapter.PhotoAdapter;

import java.io.File;
import java.util.UUID;

public class PhotoUtils {

    /**
     * Returns "<projectInfoDirectory>/temp_img" and creates the directory if needed. When external
     * storage is not mounted, it returns an empty string instead.
     */
    public static String getTempImagePath(Context context, String projectInfoDirectory) {
        String tempImagePath = "";
        if (SystemUtils.isExternalStorageMounted(context)) {
            File tempDirectory = new File(projectInfoDirectory);
            if (!tempDirectory.exists()) {
                tempDirectory.mkdirs();
            }
            File tempImageFile = new File(tempDirectory, "temp_img");
            tempImagePath = tempImageFile.toString();
        } else {
            ToastUtils.showToastText(context, "没有存储空间");
        }
        return tempImagePath;
    }

    public static void openCamera(Activity activity, String photoSavePath, String photoNamePattern, boolean useWebpFormat) {
        // A null or empty path aborts with a toast before the camera screen starts.
        if (TextUtils.isEmpty(photoSavePath)) {
            ToastUtils.showToastText(activity, "没有保存路径");
            return;
        }

        CameraActivity.start(activity, photoSavePath, photoNamePattern, false, useWebpFormat);
    }

    public static void importPhoto(Context context, String inputFilePath, String destFileParentFolder, PhotoAdapter photoAdapter) {
        File inputFile = new File(inputFilePath);

        String md5 = Md5Utils.getFileMd5(inputFile);
        // Naming the copy after the file's MD5 makes the same source image always map to the same
        // name. A random UUID is used only when no hash could be computed.
        String fileName = TextUtils.isEmpty(md5) ? UUID.randomUUID().toString() : md5;

        File photoFile = new File(destFileParentFolder, fileName);
        boolean isSuccess = FileUtils.copyFile(inputFilePath, photoFile.getAbsolutePath());

        if (!isSuccess) {
            // When the copy fails, nothing is added to the adapter.
            ToastUtils.showToastText(context, "复制图片失败");
            return;
        }

        PhotoInfo photoInfo = new PhotoInfo();
        // The hash is taken again from the copy, so the stored MD5 describes the file at the
        // recorded path.
        photoInfo.setMd5(Md5Utils.getFileMd5(photoFile));
        photoInfo.setShowType(2);
        photoInfo.setPath(photoFile.toString());
        photoAdapter.addPhoto(photoInfo);
    }
}
