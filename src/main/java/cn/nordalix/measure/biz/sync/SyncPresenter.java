/*
 * Starts syncing through the MeasureSyncManager singleton and relays its progress to the view.
 * startSync builds a SyncProgress and hands it over only when the network check passes.
 * subscribeSyncProgress first shows the multi-task states of a sync already running. It then
 * listens to the manager's Bundle subject and turns each bundle's keys into view calls.
 */
package cn.nordalix.measure.biz.sync;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import cn.nordalix.inspectionframework.sync.entity.TaskSyncState;
import cn.nordalix.inspectionframework.sync.util.SyncException;
import cn.nordalix.measure.biz.sync.state.SyncProgress;
import cn.nordalix.measure.biz.sync.support.SyncErrorHandler;
import cn.nordalix.measure.biz.sync.task.MeasureSyncManager;
import cn.nordalix.measure.db.model.Task;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

public class SyncPresenter implements SyncContract.SyncModel {

    private final SyncContract.SyncView syncView;

    public SyncPresenter(@NonNull SyncContract.SyncView syncView) {
        this.syncView = syncView;
    }

    @Override
    public void startSync(Context context, @NonNull Long projectId, List<Task> taskList, int selectMode) {
        boolean networkAvailable = SyncErrorHandler.checkNetworkAvailable(context);
        if (networkAvailable) {
            SyncProgress progress = new SyncProgress();
            progress.setFinished(false);
            progress.setSelectMode(selectMode);
            // Each call makes a new SyncProgress that starts unfinished and carries the select
            // mode.
            MeasureSyncManager.getInstance().startSync(projectId, taskList, progress);
        }
    }

    @Override
    public Disposable subscribeSyncProgress() {
        final MeasureSyncManager syncManager = MeasureSyncManager.getInstance();
        // Showing the current states lets a view that subscribes mid-sync display progress before
        // the next bundle arrives.
        if (syncManager.isRunning()) {
            Map<Long, TaskSyncState> multipleTaskStates = syncManager.getTaskSyncStates();
            if (multipleTaskStates != null) {
                syncView.showMultiTaskProgress(multipleTaskStates);
            }
        }

        return syncManager.getBundleSubject().subscribe(new Consumer<Bundle>() {
            @Override
            public void accept(Bundle bundle) {
                // Read per bundle, so the finished flag is the manager's state at the moment that
                // bundle is handled.
                boolean isSuccess = syncManager.isFinished();
                // INIT_TASK_SYNC is checked independently of the keys below, so one bundle can
                // trigger it and a progress update.
                if (bundle.getBoolean("INIT_TASK_SYNC")) {
                    syncView.showInitTaskSync();
                }

                // A single-task state takes precedence: when present, the multi-task, hint, end
                // and error keys of the same bundle are not looked at.
                TaskSyncState singleTaskState = (TaskSyncState) bundle.getSerializable("SINGLE_TASK_PROGRESS");
                if (singleTaskState != null) {
                    syncView.showSingleTaskProgress(singleTaskState);
                    syncView.hideLoading();

                } else {
                    Map<Long, TaskSyncState> multipleTaskStates = (Map<Long, TaskSyncState>) bundle
                            .getSerializable("MULTIPLE_TASK_PROGRESS");
                    if (multipleTaskStates != null) {
                        syncView.showMultiTaskProgress(multipleTaskStates);
                        syncView.hideLoading();
                    }

                    // NETWORK_SLOW, LARGE_DATA_HINT, END and ERROR are checked in that order, and
                    // only the first present one is acted on. A slow-network flag is ignored once
                    // the manager reports finished.
                    if (bundle.getBoolean("NETWORK_SLOW")) {
                        if (!isSuccess) {
                            syncView.showNetworkSlow();
                        }

                    } else if (bundle.getBoolean("LARGE_DATA_HINT")) {
                        syncView.showLargeDataHint();

                    } else if (bundle.getBoolean("END")) {
                        syncView.hideLoading();
                        syncView.showSyncFinished(isSuccess);

                    } else {
                        // Reached only when no earlier flag matched; the cast throws
                        // ClassCastException if ERROR holds a Serializable that is not a
                        // SyncException.
                        SyncException syncException = (SyncException) bundle.getSerializable("ERROR");
                        if (syncException != null) {
                            syncView.hideLoading();
                            syncView.showSyncError(syncException);
                        }
                    }
                }
            }
        });
    }
}
