package cn.nordalix.inspectionframework.sync.helper;

import cn.nordalix.inspectionframework.sync.download.DownloadFileSync;

/**
 * Stops the file work still under way when a sync run is cleaned up (uploads are stopped by
 * UploadManager).
 */
public class SyncCleaner {

    private SyncCleaner() {
    }

    /**
     * Cancels the downloads in progress; each download run then reports its end at once.
     */
    public static void clear() {
        DownloadFileSync.stopAll();
    }
}
