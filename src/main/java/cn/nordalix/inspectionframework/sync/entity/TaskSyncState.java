/*
 * Serializable snapshot of one task's sync state. The task ID and stoppable flag are fixed when it
 * is constructed, and only progress can change afterwards, through setProgress.
 */
package cn.nordalix.inspectionframework.sync.entity;

import java.io.Serializable;

public class TaskSyncState implements Serializable {
    private Long taskId;
    private boolean isStoppable;
    private int progress;

    public TaskSyncState(Long taskId, boolean isStoppable, int progress) {
        this.taskId = taskId;
        this.isStoppable = isStoppable;
        this.progress = progress;
    }

    public Long getTaskId() {
        return taskId;
    }

    public boolean isStoppable() {
        return isStoppable;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        // String concatenation prints a null taskId as the text null rather than throwing.
        return "TaskSyncState{" +
                "taskId=" + taskId +
                ", isStoppable=" + isStoppable +
                ", progress=" + progress +
                '}';
    }
}
