/*
 * Sync task base that uploads locally recorded custom logs when a sync finishes, whether it
 * succeeded or failed. On error, it first reports the exception and records it through
 * CustomLogManager, then uploads, then hands over to the base class. uploadCustomLogs reads the
 * unsynced logs, deletes old synced ones and uploads the rest on a new thread without waiting. The
 * success and error callbacks therefore return before the upload ends.
 */
package cn.nordalix.measure.biz.sync.task;

import cn.nordalix.framework.util.Logger;
import cn.nordalix.inspectionframework.sync.BaseSyncTask;
import cn.nordalix.inspectionframework.sync.util.SyncException;
import cn.nordalix.inspectionframework.utils.ErrorReporter;
import cn.nordalix.measure.biz.area.CustomLogManager;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.db.model.CustomLog;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public abstract class CustomLogSyncTask extends BaseSyncTask {

    @Override
    protected void onSyncSuccess() {
        // Starts the background upload before the base class handles success. The upload is not
        // awaited.
        uploadCustomLogs();
        super.onSyncSuccess();
    }

    @Override
    protected void onSyncError(SyncException e) {
        // 上报错误并上传自定义log
        ErrorReporter.reportError(context, e.getException());
        // Runs before uploadCustomLogs, so whatever it records is written before the unsynced logs
        // are read.
        CustomLogManager.getInstance().logUploadError(e);
        uploadCustomLogs();
        super.onSyncError(e);
    }

    protected void uploadCustomLogs() {
        // The list is read before old synced rows are deleted.
        final List<CustomLog> logs = CustomLogManager.getInstance().getUnsyncedLogs();
        Logger.debug("需要上传自定义log的数量:" + logs.size());
        CustomLogManager.getInstance().deleteOldSyncedLogs();
        if (logs == null || logs.isEmpty()) {
            return;
        }
        // Fire and forget on a new thread. An exception in the loop stops at that log and goes to
        // the error consumer.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                for (CustomLog log : logs) {
                    MeasureApiClient.uploadCustomLog(log);
                    // Marked right after each successful upload. If a later upload throws, the
                    // earlier logs stay synced and the rest remain unsynced for the next run.
                    CustomLogManager.getInstance().markSynced(log.getId());
                }
                emitter.onNext("log上传成功");
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String message) {
                Logger.debug(message);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                e.printStackTrace();
                ErrorReporter.reportError(context, e);
            }
        });
    }
}
