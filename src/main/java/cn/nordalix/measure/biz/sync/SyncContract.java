/*
 * Declares the sync screen's progress, hint, finish and error callbacks, plus the presenter
 * operations that start a sync and subscribe to its progress.
 */
package cn.nordalix.measure.biz.sync;

import android.content.Context;

import cn.nordalix.inspectionframework.sync.entity.TaskSyncState;
import cn.nordalix.measure.db.model.Task;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

public interface SyncContract {

    interface SyncView {

        void showSingleTaskProgress(TaskSyncState state);

        void showMultiTaskProgress(Map<Long, TaskSyncState> stateMap);

        void showInitTaskSync();

        void showNetworkSlow();

        void showLargeDataHint();

        void showSyncFinished(boolean isSuccess);

        void showSyncError(Throwable throwable);

        void hideLoading();
    }

    interface SyncModel {

        /**
         * Nothing starts and no callback fires when the network check fails.
         */
        void startSync(Context context, Long projectId, List<Task> taskList, int selectMode);

        /**
         * The caller owns the returned Disposable; disposing it stops further progress callbacks
         * to the view.
         */
        Disposable subscribeSyncProgress();
    }
}
