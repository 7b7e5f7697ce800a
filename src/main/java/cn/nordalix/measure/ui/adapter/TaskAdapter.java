/*
 * Binds Task rows: name, a break-issue count loaded by IssueCountLoader, a nested
 * TaskFilterAdapter list, a sync button with progress, and a last-sync label. Sync progress lives
 * in taskSyncStates, a list parallel to the data and indexed by adapter position. setNewData
 * rebuilds that list, updateSyncState and updateSyncStates change it, and each change redraws the
 * matching row. While MeasureSyncManager is running, counts and filters are replaced by
 * placeholders, and opening a task is ignored. Clicks only take effect when the host passes child
 * clicks to handleItemChildClick.
 */
package cn.nordalix.measure.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import cn.nordalix.framework.util.DateUtils;
import cn.nordalix.framework.widget.AddListenerOnceRecyclerView;
import cn.nordalix.inspectionframework.sync.entity.TaskSyncState;
import cn.nordalix.inspectionframework.utils.ServerTimeUtils;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.TaskFilterManager;
import cn.nordalix.measure.biz.area.TaskManager;
import cn.nordalix.measure.biz.sync.task.MeasureSyncManager;
import cn.nordalix.measure.db.model.Task;
import cn.nordalix.measure.db.model.TaskFilter;
import cn.nordalix.measure.domain.issue.FilterIssueCondition;
import cn.nordalix.measure.domain.issue.IssueConditionBuilder;
import cn.nordalix.measure.domain.login.LoginInfo;
import cn.nordalix.measure.helper.IssueCountLoader;
import cn.nordalix.measure.ui.activity.biz.TaskActivity;
import cn.nordalix.measure.ui.activity.biz.TaskFilterActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TaskAdapter extends BaseQuickAdapter<Task, BaseViewHolder> {

    /**
     * Holds one entry per task, in the same order as getData(). Entries are created only in
     * setNewData, so rows can be bound only after data has been supplied through it.
     */
    private List<TaskSyncState> taskSyncStates = new ArrayList<>();
    private TaskAdapter.OnSyncClickListener listener;
    private Context context;

    private TaskAdapter(int layoutResId, List<Task> data) {
        super(layoutResId, data);

    }

    public TaskAdapter(Context context, List<Task> data, TaskAdapter.OnSyncClickListener listener) {
        this(R.layout.item_task_list, data);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void setNewData(List<Task> data) {
        // super runs first so getData() already returns the new list. Each task then starts not
        // stoppable with progress -1, which convert treats as not syncing.
        super.setNewData(data);
        taskSyncStates.clear();
        for (Task task : getData()) {
            TaskSyncState state = new TaskSyncState(task.getId(), false, -1);
            taskSyncStates.add(state);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Task task) {
        // The same position indexes taskSyncStates, tags the count view and is handed to
        // IssueCountLoader.
        int adapterPosition = helper.getAdapterPosition();

        helper.addOnClickListener(R.id.ll_task_info);
        helper.addOnClickListener(R.id.iv_task_filter_add);
        helper.addOnClickListener(R.id.rv_task_filter);

        helper.addOnClickListener(R.id.layout_sync_task);

        // 任务名称
        helper.setText(R.id.tv_task_name, task.getName());

        // 断点
        if (task.getHad_update() && !MeasureSyncManager.getInstance().isRunning()) {
            FilterIssueCondition condition = IssueConditionBuilder.buildBaseIssueFilterCondition(task.getId(),
                    LoginInfo.getInstance().getUserId());
            condition.setTaskId(task.getId());
            TextView tvBreakCount = (TextView) helper.getView(R.id.tv_task_break_issue_count);
            tvBreakCount.setTag(adapterPosition);
            IssueCountLoader.getInstance().startCount(adapterPosition, tvBreakCount, condition, R.string.break_issue_count);
        } else {
            helper.setText(R.id.tv_task_break_issue_count, context.getString(R.string.break_issue_count, "-"));
        }

        // 子项筛选的添加按钮
        helper.setGone(R.id.iv_task_filter_add, task.getHad_update());

        // 子项筛选
        AddListenerOnceRecyclerView rvTaskFilter = (AddListenerOnceRecyclerView) helper.getView(R.id.rv_task_filter);
        // A new layout manager and adapter are set on every bind. When counting is not allowed, an
        // empty list is used, so a recycled row shows no filters from another task.
        rvTaskFilter.setLayoutManager(new LinearLayoutManager(context));
        if (task.getHad_update() && !MeasureSyncManager.getInstance().isRunning()) {
            List<TaskFilter> taskFilters = TaskFilterManager.getInstance()
                    .listTaskFilters(task.getId());
            TaskFilterAdapter filterAdapter = new TaskFilterAdapter(context, taskFilters);
            rvTaskFilter.setAdapter(filterAdapter);
        } else {
            TaskFilterAdapter filterAdapter = new TaskFilterAdapter(context, Collections.<TaskFilter>emptyList());
            rvTaskFilter.setAdapter(filterAdapter);
        }

        // 同步按钮
        helper.setMax(R.id.pb_sync_task, 100000);
        TaskSyncState state = taskSyncStates.get(adapterPosition);
        boolean stoppable = state.isStoppable();
        int progress = state.getProgress();

        // 判断该同步状态的任务是否正在被同步
        if (MeasureSyncManager.getInstance().isRunning() && -1 < progress && progress < 100000) {
            helper.setProgress(R.id.pb_sync_task, progress);
            helper.setGone(R.id.iv_sync_hint, false);
            helper.setGone(R.id.pb_sync_task, true);
            helper.setText(R.id.tv_sync_msg, stoppable ? R.string.stop_sync : R.string.syncing);
            helper.setTextColor(R.id.tv_sync_msg, context.getResources().getColor(stoppable ?
                    R.color.theme_primary : R.color.theme_secondary_text));
        } else {
            // When idle, the hint icon appears only if TaskManager reports that the task needs an
            // update.
            helper.setGone(R.id.iv_sync_hint, TaskManager.getInstance().needsUpdate(task));
            helper.setGone(R.id.pb_sync_task, false);
            helper.setText(R.id.tv_sync_msg, R.string.sync);
            helper.setTextColor(R.id.tv_sync_msg, context.getResources().getColor(R.color.theme_primary));
        }
        // The label is "never" when there is no time or the time is 0 or less. Yesterday is
        // checked first, then today gives "HH:mm" (a sync at 09:15 today shows "09:15"), and
        // anything else uses the default date format. All comparisons use the server-adjusted
        // clock.
        String lastSync = context.getString(R.string.never);
        Long lastSyncTime = task.getLast_sync_time();
        if (lastSyncTime != null && lastSyncTime > 0) {
            Date now = new Date(ServerTimeUtils.getServerAdjustedTime());
            Date syncDate = new Date(lastSyncTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(ServerTimeUtils.getServerAdjustedTime());
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            Date yesterday = calendar.getTime();
            if (DateUtils.isSameDay(yesterday, syncDate)) {
                lastSync = context.getString(R.string.yesterday);
            } else if (DateUtils.isSameDay(now, syncDate)) {
                lastSync = DateUtils.formatDate(new Date(lastSyncTime), "HH:mm");
            } else {
                lastSync = DateUtils.formatDateDefault(syncDate);
            }
        }
        helper.setText(R.id.tv_last_sync_time, lastSync);
    }

    /**
     * Replaces the whole state object of the task with the same id. If no id matches, nothing is
     * replaced but row 0 is still notified.
     */
    public void updateSyncState(TaskSyncState taskSyncState) {
        int position = 0;
        for (int i = 0; i < taskSyncStates.size(); i++) {
            if (taskSyncStates.get(i).getTaskId().equals(taskSyncState.getTaskId())) {
                taskSyncStates.set(i, taskSyncState);
                position = i;
                break;
            }
        }
        notifyItemChanged(position);
    }

    /**
     * Copies only the progress into existing state objects, leaving stoppable unchanged. Ids in
     * the map that have no row are ignored, and each matched row is redrawn.
     */
    public void updateSyncStates(Map<Long, TaskSyncState> syncStates) {
        for (int i = 0; i < taskSyncStates.size(); i++) {
            TaskSyncState state = taskSyncStates.get(i);
            if (syncStates.containsKey(state.getTaskId())) {
                state.setProgress(syncStates.get(state.getTaskId()).getProgress());
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Expects the position and view of a child click from BaseQuickAdapter. The filter list view
     * falls to the default case. A sync click hands the listener the state object stored for that
     * position.
     */
    public void handleItemChildClick(int position, View v) {
        Task task = getItem(position);
        Long taskId = task.getId();

        switch (v.getId()) {
            case R.id.iv_task_filter_add:
                TaskFilterActivity.start(context, taskId);
                break;

            case R.id.ll_task_info:
                if (!MeasureSyncManager.getInstance().isRunning()) {
                    TaskActivity.startTask(context, taskId, null);
                }
                break;

            case R.id.layout_sync_task:
                if (listener != null) {
                    TaskSyncState taskSyncState = taskSyncStates.get(position);
                    listener.onSyncClick(taskSyncState, position);
                }
                break;

            default:
                break;
        }
    }

    public interface OnSyncClickListener {
        void onSyncClick(TaskSyncState taskSyncState, int position);
    }
}
