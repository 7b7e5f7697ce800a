/*
 * Non-instantiable holder of a static upload thread. Sync cleanup uses it to stop uploading.
 */
package cn.nordalix.inspectionframework.sync.helper;

import cn.nordalix.framework.util.Logger;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class UploadManager {
    private final static String tag = UploadManager.class.getSimpleName();
    private static Thread uploadThread;
    private final List<String> pendingFiles = new ArrayList<>();

    private UploadManager() {
    }

    /**
     * Only sets the thread's interrupt flag. The upload thread stops only if it checks for
     * interruption or is blocked in an interruptible call. Does nothing when no thread is set.
     */
    public static void stopUpload() {
        if (uploadThread != null) {
            Logger.debug(tag + ":停止上传");
            uploadThread.interrupt();
        }
    }
}
