/*
 * Stores and queries task repairer records, each tying a user to a task with a role type. Sync
 * input is upserted or deleted according to delete_at. The query methods answer whether a user is
 * a leader (role type 2), a member (role type 3) or any repairer on a task. isOnlyFixByRepairer
 * combines a project setting from SettingManager with that repairer lookup.
 */
package cn.nordalix.measure.biz.area;

import android.support.annotation.NonNull;

import cn.nordalix.measure.MeasureConstants;
import cn.nordalix.measure.db.DatabaseManager;
import cn.nordalix.measure.db.model.MeasureRepairer;
import cn.nordalix.measure.db.model.MeasureRepairerDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RepairerManager {
    private static RepairerManager instance = null;

    private RepairerManager() {
    }

    public static RepairerManager getInstance() {
        if (instance == null) {
            instance = new RepairerManager();
        }
        return instance;
    }

    public MeasureRepairerDao getRepairerDao() {
        return DatabaseManager.getInstance().getDaoSession().getMeasureRepairerDao();
    }


    /**
     * Records with a positive delete_at are deleted by id and all others are inserted or replaced;
     * null or empty input changes nothing.
     */
    public void saveRepairers(List<MeasureRepairer> repairers) {
        if (repairers != null && !repairers.isEmpty()) {
            List<MeasureRepairer> planDeleteList = new ArrayList<>();
            List<Long> realDeleteIdList = new ArrayList<>();
            for (MeasureRepairer phaseRepairer : repairers) {
                if (phaseRepairer.getDelete_at() > 0) {
                    realDeleteIdList.add(phaseRepairer.getId());
                } else {
                    planDeleteList.add(phaseRepairer);
                }
            }
            if (planDeleteList.size() > 0) {
                getRepairerDao().insertOrReplaceInTx(planDeleteList);
            }
            if (realDeleteIdList.size() > 0) {
                getRepairerDao().deleteByKeyInTx(realDeleteIdList);
            }
        }
    }

    /**
     * Deletes in one statement without detaching the matching cached entities, then detaches all
     * of them so no stale repairer object is served from the identity scope.
     */
    public void deleteRepairersByTaskIds(List<Long> deleteTaskIds) {
        QueryBuilder<MeasureRepairer> queryBuilder = getRepairerDao().queryBuilder();
        queryBuilder.where(MeasureRepairerDao.Properties.Task_id.in(deleteTaskIds));
        queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
        getRepairerDao().detachAll();
    }

    /**
     * A limit of 1 is enough because only existence matters; a null task or user gives false
     * without a query.
     */
    public boolean isTaskLeader(Long taskId, Long userId) {
        if (taskId == null || userId == null) {
            return false;
        }
        QueryBuilder<MeasureRepairer> queryBuilder = getRepairerDao().queryBuilder();
        queryBuilder.where(MeasureRepairerDao.Properties.Task_id.eq(taskId));
        queryBuilder.where(MeasureRepairerDao.Properties.User_id.eq(userId));
        queryBuilder.where(MeasureRepairerDao.Properties.Role_type.eq(2));
        queryBuilder.limit(1);
        List<MeasureRepairer> repairerList = queryBuilder.list();
        return repairerList.size() > 0;
    }

    /**
     * Same existence check as isTaskLeader, but for role type 3.
     */
    public boolean isTaskMember(Long taskId, Long userId) {
        if (taskId == null || userId == null) {
            return false;
        }
        QueryBuilder<MeasureRepairer> queryBuilder = getRepairerDao().queryBuilder();
        queryBuilder.where(MeasureRepairerDao.Properties.Task_id.eq(taskId));
        queryBuilder.where(MeasureRepairerDao.Properties.User_id.eq(userId));
        queryBuilder.where(MeasureRepairerDao.Properties.Role_type.eq(3));
        queryBuilder.limit(1);
        List<MeasureRepairer> repairerList = queryBuilder.list();
        return repairerList.size() > 0;
    }

    /**
     * True for a repairer record of any role type.
     */
    public boolean hasRepairer(Long taskId, Long userId) {
        List<MeasureRepairer> currentRepairers = getRepairersByTaskAndUser(taskId, userId);
        return currentRepairers.size() > 0;
    }

    /**
     * Despite the annotations, a null id gives an empty immutable list instead of running a query.
     */
    public List<MeasureRepairer> getRepairersByTaskAndUser(@NonNull Long taskId, @NonNull Long userId) {
        List<MeasureRepairer> currentRepairers;
        if (taskId != null && userId != null) {
            QueryBuilder<MeasureRepairer> queryBuilder = getRepairerDao().queryBuilder();
            queryBuilder.where(MeasureRepairerDao.Properties.Task_id.eq(taskId));
            queryBuilder.where(MeasureRepairerDao.Properties.User_id.eq(userId));
            currentRepairers = queryBuilder.build().list();
        } else {
            currentRepairers = Collections.emptyList();
        }
        return currentRepairers;
    }

    /**
     * With onlyLeader, only role type 2 records are returned; otherwise every role on the task is
     * returned.
     */
    public List<MeasureRepairer> getTaskRepairers(@NonNull Long taskId, boolean onlyLeader) {
        QueryBuilder<MeasureRepairer> queryBuilder = getRepairerDao().queryBuilder();
        queryBuilder.where(MeasureRepairerDao.Properties.Task_id.eq(taskId));
        if (onlyLeader) {
            queryBuilder.where(MeasureRepairerDao.Properties.Role_type.eq(2));
        }
        return queryBuilder.build().list();
    }

    /**
     * 是否只能由权限为 “整改人” 的用户整改
     */
    public boolean isOnlyFixByRepairer(Long projectId, Long taskId, Long userId) {
        // A missing setting gives null and so false. Only when the value equals LABEL_POSITIVE
        // does the user's repairer record for the task decide.
        String settingValue = SettingManager.getInstance().getProjSettingValue(projectId, "MEASURE_ISSUE_ONLY_FIX_BY_REPAIRER");
        if (!MeasureConstants.LABEL_POSITIVE.equals(settingValue)) {
            return false;
        } else {
            List<MeasureRepairer> currentRepairers = getRepairersByTaskAndUser(taskId, userId);
            return currentRepairers.size() > 0;
        }
    }
}
