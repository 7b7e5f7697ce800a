/*
 * Stores user records and answers user lookups. saveUsers replaces the whole user table with the
 * server's live users. clearAllData deletes resources, resets the session's task id and empties
 * every DAO in the session. listRepairers takes role-type-3 entries from RepairerManager and loads
 * their users with a single IN query.
 */
package cn.nordalix.measure.biz.area;

import android.support.annotation.NonNull;

import cn.nordalix.measure.MeasureConstants;
import cn.nordalix.measure.db.DatabaseManager;
import cn.nordalix.measure.db.model.MeasureRepairer;
import cn.nordalix.measure.db.model.User;
import cn.nordalix.measure.db.model.UserDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserManager {
    private static UserManager instance;

    private UserManager() {

    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public UserDao getUserDao() {
        return DatabaseManager.getInstance().getDaoSession().getUserDao();
    }

    public User getUser(Long userId) {
        return getUserDao().load(userId);
    }

    /**
     * Files are removed first and the session's task is reset before every table in the DAO
     * session is emptied.
     */
    public void clearAllData() {
        FileDeleteManager.getInstance().deleteAllResources();
        SessionState.getInstance().setTaskId(MeasureConstants.INVALID_ID);
        Collection<AbstractDao<?, ?>> daoList = DatabaseManager.getInstance().getDaoSession().getAllDaos();
        for (AbstractDao<?, ?> dao : daoList) {
            dao.deleteAll();
        }
    }

    public List<User> listRepairers(@NonNull Long taskId) {
        List<MeasureRepairer> repairList = RepairerManager.getInstance().getTaskRepairers(taskId, false);
        // The set removes duplicate user ids. When it is empty the IN query is skipped and an
        // empty list is returned.
        Set<Long> uIdSet = new HashSet<>();
        for (MeasureRepairer repairer : repairList) {
            if (repairer.getRole_type().equals(3)) {
                uIdSet.add(repairer.getUser_id());
            }
        }

        List<User> users = new ArrayList<>();
        if (!uIdSet.isEmpty()) {
            QueryBuilder<User> queryBuilder = UserManager.getInstance().getUserDao().queryBuilder();
            queryBuilder.where(UserDao.Properties.Id.in(uIdSet), new WhereCondition[0]);
            // Users missing from the local table are simply absent from the result.
            users = queryBuilder.list();
        }
        return users;
    }

    public void saveUsers(List<User> userList) {
        // The table is cleared before the null check, so a null or empty list leaves no users
        // stored. Users with a positive delete_at are not re-inserted.
        getUserDao().deleteAll();
        if (userList == null || userList.isEmpty()) {
            return;
        }
        List<User> userResultList = new ArrayList<>();
        for (User user : userList) {
            if (user.getDelete_at() > 0L) {
                continue;
            }
            userResultList.add(user);
        }
        if (userResultList.size() > 0) {
            UserManager.getInstance().getUserDao().insertOrReplaceInTx(userResultList);
        }
    }

    /**
     * Returns an empty string when no user is stored under the id.
     */
    public String getRealName(Long userId) {
        User user = getUser(userId);
        if (user != null) {
            return user.getReal_name();
        }
        return "";
    }

}
