/*
 * Uploads a task's pending image files and reports progress through a PublishSubject.
 * createSubject must be called first; it resets the round to 1 and creates the subject that
 * uploadImages pushes Counter progress, completion or an error into. uploadImages blocks: it hands
 * uploads to SyncExecutor, waits on a latch, then re-reads the pending logs and calls itself again
 * while some remain. After three rounds with leftovers it errors. Successful uploads delete their
 * log row, and failed ones keep it with the error message.
 */
package cn.nordalix.measure.biz.sync.upload;

import android.text.TextUtils;

import cn.nordalix.framework.http.util.HttpException;
import cn.nordalix.framework.util.Logger;
import cn.nordalix.inspectionframework.sync.BaseSyncTask;
import cn.nordalix.inspectionframework.sync.entity.Counter;
import cn.nordalix.inspectionframework.sync.util.SyncErrors;
import cn.nordalix.inspectionframework.sync.util.SyncException;
import cn.nordalix.inspectionframework.sync.util.SyncExecutor;
import cn.nordalix.measure.biz.area.CustomLogManager;
import cn.nordalix.measure.biz.area.UploadLogManager;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.db.model.FileUploadLog;

import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class ImageUploader {
    private BaseSyncTask syncTask;
    /**
     * Static, so the round count and the md5 lists are shared by every ImageUploader instance.
     */
    private static int uploadRound = 0;
    private static List<String> successMd5s = new ArrayList<>();
    private static List<String> failMd5s = new ArrayList<>();
    private PublishSubject subject;

    public ImageUploader(BaseSyncTask syncTask) {
        this.syncTask = syncTask;
    }

    /**
     * Resets the round counter to 1. It must run before uploadImages, which uses the subject
     * directly.
     */
    public PublishSubject createSubject() {
        uploadRound = 1;
        subject = PublishSubject.create();
        return subject;
    }

    public void uploadImages(Long taskId) {
        if (!syncTask.isRunning()) {
            subject.onComplete();
            return;
        }
        final List<FileUploadLog> logs = UploadLogManager.getInstance().getUploadLogs(taskId);
        final Counter counter = new Counter();
        counter.setTotal(logs.size());
        counter.setCount(0);
        Logger.debug("开始上传图片," + "第" + uploadRound + "次," + "实际数量:" + logs.size());
        // No pending logs: emits a Counter with total 0 and completes.
        if (logs.isEmpty()) {
            subject.onNext(counter);
            subject.onComplete();
            return;
        }
        successMd5s.clear();
        failMd5s.clear();
        // One count per log. The worker counts down after each upload, or drains the latch on
        // cancellation, so the await below always returns.
        final CountDownLatch latch = new CountDownLatch(logs.size());

        // Uploads run on the executor while this thread blocks in latch.await.
        SyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (FileUploadLog log : logs) {
                    if (!syncTask.isRunning()) {
                        subject.onComplete();
                        while (latch.getCount() > 0) {
                            latch.countDown();
                        }
                        break;
                    }
                    String md5 = log.getMd5();
                    String path = log.getPath();
                    File file = new File(path);
                    try {
                        MeasureApiClient.uploadPhoto(md5, file);
                        UploadLogManager.getInstance().deleteLog(md5);
                        counter.increment();
                        subject.onNext(counter);
                        successMd5s.add(md5);
                        Logger.debug(path + "上传成功");
                    } catch (HttpException e) {
                        UploadLogManager.getInstance().setLogMsg(md5,
                                e.getMessage());
                        failMd5s.add(md5);
                        Logger.debug(path + "上传失败:" + e.getMessage());
                    }
                    syncTask.touchActivity();
                    latch.countDown();
                }
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (!syncTask.isRunning()) {
            subject.onComplete();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("success", TextUtils.join(",", successMd5s));
        params.put("fail", TextUtils.join(",", failMd5s));
        Logger.warn("第" + uploadRound + "次图片上传成功:" + successMd5s.size()
                + " 失败:" + failMd5s.size());
        // Re-reads pending logs. Successful uploads were deleted, so what remains is the failures.
        List<FileUploadLog> newLogs = UploadLogManager.getInstance()
                .getUploadLogs(taskId);
        if (!newLogs.isEmpty()) {
            uploadRound++;
            // The round starts at 1, so passes 1, 2 and 3 may retry. A fourth set of leftovers,
            // with the round now 4, reports the first remaining log as an E200/901 SyncException
            // and ends the subject with onError.
            if (uploadRound > 3) {
                FileUploadLog log = newLogs.get(0);
                String message = log.getMd5() + "," + log.getPath() + "," + log.getMsg();
                Logger.warn(message);
                SyncException exception = SyncErrors.toSyncException("E200", 901,
                        new Exception(message));
                CustomLogManager.getInstance().logUploadError(exception);
                subject.onError(exception);
            } else {
                Logger.debug("有" + newLogs.size() + "张图片需要重新上传");
                // Recursive retry on the same thread. It resets the md5 lists and builds a new
                // latch.
                uploadImages(taskId);
            }
        } else {
            Logger.debug("上传图片完成");
            subject.onComplete();
        }
    }
}
