/*
 * Base class for one sync run, driven by startSync and ended by finishSuccess, finishWithError or
 * abortSync. Progress goes to subscribers as Bundles on a PublishSubject, keyed BEGIN, END, ERROR
 * or NETWORK_SLOW. A daemon Timer watchdog polls every 3 seconds. It fails the run after
 * inactivity and reports slow progress, and subclasses reset it through touchActivity. Retryable
 * task errors are counted per task id, and subclasses redo the work in retryTask. The running flag
 * is volatile because the timer thread, retry threads and callers all read it.
 */
package cn.nordalix.inspectionframework.sync;

import android.content.Context;
import android.os.Bundle;

import cn.nordalix.framework.util.Logger;
import cn.nordalix.framework.util.UuidUtils;
import cn.nordalix.inspectionframework.InspectionApplication;
import cn.nordalix.inspectionframework.sync.helper.SyncCleaner;
import cn.nordalix.inspectionframework.sync.helper.UploadManager;
import cn.nordalix.inspectionframework.sync.util.SyncErrors;
import cn.nordalix.inspectionframework.sync.util.SyncException;
import cn.nordalix.inspectionframework.sync.util.SyncExecutor;

import io.reactivex.subjects.PublishSubject;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

public abstract class BaseSyncTask {
    /**
     * Static, so every instance shares the context set by the latest startSync.
     */
    protected static Context context;
    protected long startTime;
    protected long endTime;
    private ExecutorService executor;
    private volatile boolean running = false;
    /**
     * Recreated on each startSync, so retry counts never carry over between runs.
     */
    private ConcurrentMap<Integer, Integer> retryCounts;
    private Timer timer;
    private long lastActiveTime;
    private long lastSlowNoticeTime;
    protected String syncDate;

    protected PublishSubject<Bundle> bundleSubject = PublishSubject.create();
    protected boolean finished = false;

    protected void markRunning() {
        running = true;
    }

    protected void markStopped() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public void startSync() {
        Logger.debug("开始同步................................");
        startTime = System.currentTimeMillis();
        // Keeps the first 10 characters of a fresh UUID.
        syncDate = UuidUtils.getUuid().substring(0, 10);
        // Must come before startWatchdog: the first timer tick runs at once and stops the watchdog
        // if the task is not marked running.
        markRunning();
        startWatchdog();
        context = InspectionApplication.getContext();
        executor = SyncExecutor.getExecutor();
        retryCounts = new ConcurrentHashMap<>();

        Bundle bundle = new Bundle();
        bundle.putBoolean("BEGIN", true);
        publish(bundle);
    }

    /**
     * Calls made while not running are ignored. The first three failures of a task id each start a
     * new thread that calls retryTask with count 1, 2, then 3. The fourth failure (count 4 > 3)
     * ends the whole sync with an error built from that throwable.
     */
    public void onRetryableError(final int taskId, Throwable throwable) {
        if (isRunning()) {
            Integer count;
            Integer retryCount = retryCounts.get(taskId);
            if (retryCount == null) {
                count = 1;
                retryCounts.put(taskId, count);
            } else {
                count = retryCount + 1;
                retryCounts.put(taskId, count);
            }
            if (count > 3) {
                finishWithError(SyncErrors.toSyncException(null, taskId, throwable));
            } else {
                final Integer finalCount = count;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        retryTask(taskId, finalCount);
                    }
                }).start();
            }
        }
    }

    protected abstract void retryTask(int taskId, int retryCount);

    /**
     * Stops the watchdog and marks the task stopped first, so later timer ticks and retryable
     * errors become no-ops. It then clears sync state, interrupts uploading, shuts down the shared
     * executor and records endTime.
     */
    public void cleanup() {
        stopWatchdog();
        markStopped();
        SyncCleaner.clear();
        UploadManager.stopUpload();
        SyncExecutor.shutdown();
        endTime = System.currentTimeMillis();
    }

    protected void onSyncSuccess() {
    }

    protected void onSyncError(SyncException ex) {
    }

    /**
     * onSyncSuccess runs before cleanup, while the task still counts as running. END is published
     * only after cleanup.
     */
    public final void finishSuccess() {
        Logger.debug("同步成功");
        onSyncSuccess();
        cleanup();
        Bundle bundle = new Bundle();
        bundle.putBoolean("END", true);
        publish(bundle);
    }

    /**
     * Unlike abortSync and the watchdog timeout, this does not check isRunning itself. A direct
     * second call would repeat cleanup and publish a second ERROR bundle.
     */
    public final void finishWithError(SyncException ex) {
        onSyncError(ex);
        cleanup();
        Logger.error("同步失败,原因：" + ex.toString());
        if (ex.getException() != null) {
            ex.getException().printStackTrace();
        }
        publishError(ex);
    }

    protected void publish(Bundle bundle) {
        bundleSubject.onNext(bundle);
    }

    protected void publishError(SyncException ex) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ERROR", ex);
        publish(bundle);
    }

    // Fails the sync after 5 minutes without activity, reports a slow network after 20 seconds (at most once a minute)
    protected void startWatchdog() {
        touchActivity();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (!isRunning()) {
                    stopWatchdog();
                } else {
                    long now = System.currentTimeMillis();
                    long delta = now - lastActiveTime;
                    long slowDelta = now - lastSlowNoticeTime;
                    // Example: if the last touchActivity was 301 seconds ago, delta is 301000 >
                    // 300000 and the sync fails with E202. The lock on this instance is shared
                    // with abortSync, and isRunning is checked again inside it, so only one of
                    // them finishes the run.
                    if (delta > 300000L) {
                        SyncException ex = SyncErrors.createSyncException("E202");
                        synchronized (BaseSyncTask.this) {
                            if (isRunning()) {
                                finishWithError(ex);
                            }
                        }
                    } else if (delta > 20000L && slowDelta > 60000L) {
                        lastSlowNoticeTime = System.currentTimeMillis();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("NETWORK_SLOW", true);
                        publish(bundle);
                    }
                }
            }
        };
        // A daemon timer does not keep the JVM alive. Period 3000 ms with no initial delay.
        timer = new Timer(true);
        timer.schedule(task, 0, 3000L);
    }

    public void touchActivity() {
        lastActiveTime = System.currentTimeMillis();
    }

    /**
     * Also called from the timer task itself, and cancel lets the running tick finish.
     */
    protected void stopWatchdog() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public PublishSubject<Bundle> getBundleSubject() {
        return bundleSubject;
    }

    /**
     * Synchronized with the watchdog timeout so a sync is not failed twice. Does nothing if the
     * sync has already stopped.
     */
    public void abortSync() {
        synchronized (this) {
            if (!isRunning()) {
                return;
            }
            SyncException ex = SyncErrors.createSyncException("E208");
            finishWithError(ex);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public String getSyncDate() { return syncDate; }

    protected CountDownLatch syncLatch;
}
