/*
 * Loads a task and either a stored filter or a new one for it. The screen then edits, saves or
 * deletes that filter, or counts a task's filters, through TaskFilterManager. loadTaskAndFilter
 * must run first, because the getters, deleteFilter and updateFilter use the task and filter
 * fields it sets.
 */
package cn.nordalix.measure.biz.filter;

import android.support.annotation.NonNull;

import cn.nordalix.measure.MeasureConstants;
import cn.nordalix.measure.biz.area.TaskFilterManager;
import cn.nordalix.measure.biz.area.TaskManager;
import cn.nordalix.measure.db.model.Task;
import cn.nordalix.measure.db.model.TaskFilter;

public class FilterPresenter {

    private final FilterContract.FilterView view;
    private Task task;
    private TaskFilter filter;

    public FilterPresenter(@NonNull FilterContract.FilterView view) {
        this.view = view;
    }

    public void loadTaskAndFilter(long taskFilterId, long taskId) {
        this.task = TaskManager.getInstance().getTask(taskId);

        // INVALID_ID means there is no stored filter, so a new TaskFilter bound to the task id is
        // made; it is stored only once updateFilter saves it.
        if (taskFilterId != MeasureConstants.INVALID_ID) {
            this.filter = TaskFilterManager.getInstance().getTaskFilter(taskFilterId);
        } else {
            this.filter = new TaskFilter();
            this.filter.setTask_id(taskId);
        }
    }

    public TaskFilter getFilter() {
        return this.filter;
    }

    public Task getTask() {
        return this.task;
    }

    /**
     * Counts the filters stored for the given task id, independent of the filter loaded here.
     */
    public long countFilterTasks(@NonNull Long taskId) {
        return TaskFilterManager.getInstance().countTaskFilters(taskId);
    }

    public void deleteFilter() {
        TaskFilterManager.getInstance().deleteTaskFilter(this.filter.getId());
    }

    public void updateFilter(String name,
                      Boolean keepAllArea, String keepAreaIds,
                      Boolean keepAllCategory, String keepCategoryKeys) {

        this.filter.setName(name);
        this.filter.setKeepAllArea(keepAllArea);
        this.filter.setKeepAllCategory(keepAllCategory);
        this.filter.setKeepAreaIds(keepAreaIds);
        this.filter.setKeepCategoryKeys(keepCategoryKeys);
        // All five fields are set in memory first and then written in a single save call.
        TaskFilterManager.getInstance().saveTaskFilter(this.filter);
    }
}
