/*
 * Keeps one assignment record per area and category pair, storing which user that pair is assigned
 * to, in the local greenDAO database. A lazily created shared instance reads the DAO from the
 * database session on each call. assignUser looks for an existing record through
 * findByAreaAndCategory, then either updates that record's user or inserts a new record.
 */
package cn.nordalix.measure.biz.area;

import org.greenrobot.greendao.query.QueryBuilder;

import cn.nordalix.measure.db.DatabaseManager;
import cn.nordalix.measure.db.model.AssignUserLog;
import cn.nordalix.measure.db.model.AssignUserLogDao;

import java.util.List;

public class AssignUserLogManager {

    private static AssignUserLogManager instance;

    private static final Object lock = new Object();

    private AssignUserLogManager() {
    }

    /**
     * Checks for null twice, so threads racing on first use create only one instance under the
     * lock.
     */
    public static AssignUserLogManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AssignUserLogManager();
                }
            }
        }
        return instance;
    }

    public AssignUserLogDao getAssignUserLogDao() {
        return DatabaseManager.getInstance().getDaoSession().getAssignUserLogDao();
    }

    /**
     * Matches both area id and category key and returns the first row found, or null when none
     * matches.
     */
    public AssignUserLog findByAreaAndCategory(Long areaId, String categoryKey) {
        QueryBuilder<AssignUserLog> builder = getAssignUserLogDao().queryBuilder();
        builder.where(AssignUserLogDao.Properties.Area_id.eq(areaId));
        builder.where(AssignUserLogDao.Properties.Category_key.eq(categoryKey));
        builder.limit(1);

        List<AssignUserLog> list = builder.list();
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * 分配任务
     */
    public void assignUser(Long areaId, String categoryKey, Long userId) {
        AssignUserLog userLog = findByAreaAndCategory(areaId, categoryKey);
        AssignUserLogDao assignUserLogDao = getAssignUserLogDao();
        if (userLog != null) {
            //存在，更新
            userLog.setUser_id(userId);
            assignUserLogDao.update(userLog);
        } else {
            //保存分配结果
            userLog = new AssignUserLog();
            userLog.setArea_id(areaId);
            userLog.setCategory_key(categoryKey);
            userLog.setUser_id(userId);
            assignUserLogDao.insertOrReplace(userLog);
        }
    }
}
