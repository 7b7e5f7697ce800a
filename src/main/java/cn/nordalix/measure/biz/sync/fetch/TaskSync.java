/*
 * Downloads every task of a project in one request and hands the list, with the project id, to
 * TaskManager.syncTasks. Unlike the other fetchers it emits no item: it logs the count and
 * completes.
 */
package cn.nordalix.measure.biz.sync.fetch;

import cn.nordalix.framework.util.Logger;
import cn.nordalix.inspectionframework.sync.BaseSyncTask;
import cn.nordalix.measure.biz.area.TaskManager;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.biz.sync.support.TimestampConverter;
import cn.nordalix.measure.db.model.Task;

import java.util.List;

/**
 * 下载任务
 */
public class TaskSync implements io.reactivex.ObservableOnSubscribe<String> {

    private BaseSyncTask syncHelper;
    private Long projectId;

    public TaskSync(BaseSyncTask syncHelper, Long projectId) {
        this.syncHelper = syncHelper;
        this.projectId = projectId;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter<String> e) throws Exception {
        List<Task> taskList = MeasureApiClient.getTaskList(projectId).getMeasure_list();
        TimestampConverter.convertTasks(taskList);
        // A null syncHelper skips the stop check, so this class can run without a sync task. If a
        // sync task is given and has stopped, nothing is saved.
        if (syncHelper != null && !syncHelper.isRunning()) {
            e.onComplete();
            return;
        }
        TaskManager.getInstance().syncTasks(projectId, taskList);
        int taskListSize = taskList == null ? 0 : taskList.size();
        Logger.debug("projectId:" + projectId + " 数量：" + "taskList_" + taskListSize);
        e.onComplete();
    }
}
