/*
 * Keeps the local task table in step with the server's task list and persists per-task sync flags.
 * syncTasks first copies the locally held sync fields onto the incoming tasks. It then collects
 * server-deleted tasks and stored tasks that the server no longer lists, and passes them to
 * deleteTasks before upserting the rest. deleteTasks clears each task's dependent data through the
 * other managers, removes the task rows and starts file cleanup on a background thread.
 * needsUpdate reads the had_update and need_update flags, which the setters write back with a
 * full-row update.
 */
package cn.nordalix.measure.biz.area;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.nordalix.framework.util.Logger;
import cn.nordalix.measure.db.DatabaseManager;
import cn.nordalix.measure.db.model.Area;
import cn.nordalix.measure.db.model.Category;
import cn.nordalix.measure.db.model.Task;
import cn.nordalix.measure.db.model.TaskDao;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TaskManager {
    private static TaskManager instance;

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public TaskDao getTaskDao() {
        return DatabaseManager.getInstance().getDaoSession().getTaskDao();
    }

    public Task getTask(Long taskId) {
        return getTaskDao().load(taskId);
    }

    public List<Task> listTasksByProject(@NonNull Long projectId) {
        QueryBuilder<Task> queryBuilder = getTaskDao().queryBuilder();
        queryBuilder.where(TaskDao.Properties.Project_id.eq(projectId), new WhereCondition[0]);
        queryBuilder.orderAsc(TaskDao.Properties.Name);
        return queryBuilder.list();
    }

    public Category getRootCategory(long taskId) {
        Task task = getTask(taskId);
        return CategoryManager.getInstance().loadCategory(task.getRoot_category_key());
    }

    /**
     * A HashSet removes duplicate areas, so the result is not in the order of the stored ids. Ids
     * whose area cannot be found are skipped, and an empty area_ids gives an empty list.
     */
    public List<Area> getAreas(long taskId) {
        Task task = getTask(taskId);
        List<Area> areaList;
        Set<Area> areaSet = new HashSet<>();
        if (TextUtils.isEmpty(task.getArea_ids())) {
            areaList = new ArrayList<>(areaSet);
        } else {
            List<String> areaIds = Arrays.asList(task.getArea_ids().split(","));
            for (String areaId : areaIds) {
                Area area = AreaService.getInstance().getArea(Long.parseLong(areaId));
                if (area != null) {
                    areaSet.add(area);
                }
            }
            areaList = new ArrayList<>(areaSet);
        }
        return areaList;
    }

    /**
     * A task that has never been updated always needs an update; otherwise the stored need_update
     * flag decides.
     */
    public boolean needsUpdate(Task task) {
        if (!task.getHad_update()) {
            return true;
        } else {
            return task.getNeed_update();
        }
    }

    /**
     * Each id-based setter loads the task and delegates to the Task overload, which writes the
     * whole row back.
     */
    public void setLastSyncTime(Long taskId, long sync_time) {
        Task task = getTask(taskId);
        setLastSyncTime(task, sync_time);
    }

    public void setLastSyncTime(Task task, long sync_time) {
        task.setLast_sync_time(sync_time);
        getTaskDao().update(task);
    }

    public void setNeedUpdate(Long taskId, boolean needUpdate) {
        Task task = getTask(taskId);
        setNeedUpdate(task, needUpdate);
    }

    public void setNeedUpdate(Task task, boolean needUpdate) {
        task.setNeed_update(needUpdate);
        getTaskDao().update(task);
    }

    public void setHadUpdate(Long taskId, boolean hadUpdate) {
        Task task = getTask(taskId);
        setHadUpdate(task, hadUpdate);
    }

    public void setHadUpdate(Task task, boolean hadUpdate) {
        task.setHad_update(hadUpdate);
        getTaskDao().update(task);
    }

    /**
     * Any stored task of the project that is missing from the live server list is deleted. A null
     * or empty list therefore removes all of the project's tasks. Deletes run before upserts.
     */
    public void syncTasks(@NonNull Long projectId, List<Task> taskList) {
        // 同步服务端中的task
        if (taskList == null) {
            taskList = new ArrayList<>();
        }

        List<Task> taskResultList = new ArrayList<>();
        List<Long> taskResultDeleteList = new ArrayList<>();

        for (Task task : taskList) {
            if (task.getDelete_at() > 0L) {
                taskResultDeleteList.add(task.getId());
            } else {
                // insertOrReplace overwrites the entire row, so the locally kept sync fields must
                // be copied onto the incoming task first or they would be reset.
                preserveSyncState(task);
                taskResultList.add(task);
            }
        }
        // 和db比对
        List<Task> dbTasks = listTasksByProject(projectId);
        // A stored task is kept only if an active server task has the same id. For example, with
        // stored tasks 1, 2, 3 and a server list of 1 (active) and 2 (delete_at set), the delete
        // list becomes [2, 2, 3]; the repeated key is harmless for deleteByKeyInTx.
        for (Task dbTask : dbTasks) {
            boolean inSync = false;
            for (Task task : taskResultList) {
                if (dbTask.getId().equals(task.getId())) {
                    inSync = true;
                    break;
                }
            }
            if (!inSync) {
                taskResultDeleteList.add(dbTask.getId());
            }
        }
        if (taskResultDeleteList.size() > 0) {
            deleteTasks(taskResultDeleteList);
        }
        if (taskResultList.size() > 0) {
            getTaskDao().insertOrReplaceInTx(taskResultList);
        }
    }

    /**
     * Tasks not yet stored keep whatever sync values arrived from the server.
     */
    private void preserveSyncState(Task task) {
        Long taskId = task.getId();
        Task orig = getTask(taskId);
        if (orig == null) {
            return;
        }
        task.setNeed_update(orig.getNeed_update());
        task.setHad_update(orig.getHad_update());
        task.setLast_sync_time(orig.getLast_sync_time());
    }

    private void deleteTasks(List<Long> taskResultDeleteList) {
        // Dependent data is cleared through the other managers before the task rows themselves are
        // deleted.
        IssueManager2.getInstance().deleteIssuesByTaskIds(taskResultDeleteList);
        MeasureZoneResultManager.getInstance().reloadByTaskIds(taskResultDeleteList);
        SquadManager.getInstance().deleteByTaskIds(taskResultDeleteList);
        RepairerManager.getInstance().deleteRepairersByTaskIds(taskResultDeleteList);
        ZoneService.getInstance().deleteZonesByTaskIds(taskResultDeleteList);

        for (Long taskId : taskResultDeleteList) {
            String taskIdStr = String.valueOf(taskId);
            // For every deleted task, the port info entries under codes 23, 24, 8, 9 and 7 are
            // reset to 0 for that task's id string.
            HttpPortInfoManager.getInstance().savePortInfo(23, 0L, taskIdStr);
            HttpPortInfoManager.getInstance().savePortInfo(24, 0L, taskIdStr);

            HttpPortInfoManager.getInstance().savePortInfo(8, 0L, taskIdStr);
            HttpPortInfoManager.getInstance().savePortInfo(9, 0L, taskIdStr);
            HttpPortInfoManager.getInstance().savePortInfo(7, 0L, taskIdStr);
        }
        getTaskDao().deleteByKeyInTx(taskResultDeleteList);

        // 异步删除任务相关图片
        new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                FileDeleteManager.getInstance().processDeleteLogs();
                Logger.debug("新线程删除CheckTask相关图片成功,耗时:" + (System.currentTimeMillis() - startTime) + "ms");
            }
        }).start();
    }
}
