/*
 * Holds per-session choices in one lazily created instance: task and filter ids sit in plain
 * fields, getTask resolves the task through TaskManager on each call, and every role check reads
 * the roles string set by setRoles.
 */
package cn.nordalix.measure.biz.area;

import android.support.annotation.Nullable;

import cn.nordalix.measure.db.model.Task;
import cn.nordalix.measure.domain.setting.UserSetting;

/**
 * Process-wide, in-memory state of the current session: task, task filter, squad, roles and the
 * dirty and ready flags. The project id is kept in UserSetting instead, so it outlives this
 * object.
 */
public class SessionState {

    private static SessionState instance = null;

    private Long taskId;
    private Long squadId;

    private String roles;

    private boolean dirty;
    private boolean ready;

    private Long taskFilterId;

    private SessionState() {
    }

    public static SessionState getInstance() {
        if (instance == null) {
            instance = new SessionState();
        }
        return instance;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    /**
     * Loads the task through TaskManager on each call instead of caching it; null when no task id
     * is set.
     */
    @Nullable
    public Task getTask() {
        Task task = null;
        if (taskId != null) {
            task = TaskManager.getInstance().getTask(taskId);
        }
        return task;
    }

    public Long getTaskFilterId() {
        return taskFilterId;
    }

    public void setTaskFilterId(Long taskFilterId) {
        this.taskFilterId = taskFilterId;
    }

    /**
     * Returns null unless the roles include role one, whatever squad was set.
     */
    public Long getSquadId() {
        Long squadId = null;
        if (hasRoleOne()) {
            squadId = this.squadId;
        }
        return squadId;
    }

    public void setSquadId(Long squadId) {
        this.squadId = squadId;
    }

    public Long getProjectId() {
        return UserSetting.getInstance().getProjectId();
    }

    public void setProjectId(Long projectId) {
        // A null id is ignored, so the stored project id cannot be cleared through this setter.
        if (projectId != null) {
            UserSetting.getInstance().setProjectId(projectId);
        }
    }

    /**
     * Must be called before any role check, as roles starts null and each check calls contains on
     * it.
     */
    public void setRoles(String roles) {
        this.roles = roles;
    }

    public boolean hasRoleOne() {
        // Matches the digit anywhere in the string, so roles "1,3" give true for roles one and
        // three; a value such as "12" counts as both role one and role two.
        return roles.contains(String.valueOf(1));
    }

    public boolean hasRoleTwo() {
        return roles.contains(String.valueOf(2));
    }

    public boolean hasRoleThree() {
        return roles.contains(String.valueOf(3));
    }

    /**
     * True for roles "3", false for "1,3" or "2,3".
     */
    public boolean isRoleThreeOnly() {
        return !hasRoleOne() && !hasRoleTwo() && hasRoleThree();
    }

    public boolean hasRoleOneOrTwo() {
        return hasRoleOne() || hasRoleTwo();
    }

    public boolean isRoleTwo() {
        return hasRoleTwo();
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
