/*
 * Keeps the local squad and squad-membership tables in step with server lists and answers whether
 * a user belongs to a squad in a task. Both save methods split incoming rows by delete_at into
 * upserts and deletions by key. findSquadId joins squads to their member rows, and both
 * getRoleTypes and hasSquad build on it. getRoleTypes also reads repairer rows from
 * RepairerManager. Each call fetches a fresh DAO from DatabaseManager's session, so the only state
 * held here is the lazily created singleton.
 */
package cn.nordalix.measure.biz.area;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.measure.db.DatabaseManager;
import cn.nordalix.measure.db.model.MeasureRepairer;
import cn.nordalix.measure.db.model.MeasureSquad;
import cn.nordalix.measure.db.model.MeasureSquadDao;
import cn.nordalix.measure.db.model.MeasureSquadUser;
import cn.nordalix.measure.db.model.MeasureSquadUserDao;

import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

public class SquadManager {
    private static SquadManager instance;

    private SquadManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SquadManager getInstance() {
        if (instance == null) {
            instance = new SquadManager();
        }
        return instance;
    }

    public MeasureSquadDao getMeasureSquadDao() {
        return DatabaseManager.getInstance().getDaoSession().getMeasureSquadDao();
    }

    public MeasureSquadUserDao getMeasureSquadUserDao() {
        return DatabaseManager.getInstance().getDaoSession().getMeasureSquadUserDao();
    }

    public MeasureSquad getSquad(Long squadId) {
        return getMeasureSquadDao().load(squadId);
    }

    /**
     * A positive delete_at marks a squad as removed on the server. For example, squads 4
     * (delete_at 0) and 5 (delete_at 9) upsert 4 and delete 5. The upserts run before the deletes,
     * and each batch has its own transaction, so an id that appears both ways ends up deleted.
     */
    public void saveSquads(List<MeasureSquad> squadList) {
        if (squadList == null || squadList.isEmpty()) {
            return;
        }
        List<MeasureSquad> squadResultList = new ArrayList<>();
        List<Long> squadResultDeleteList = new ArrayList<>();
        for (MeasureSquad squad : squadList) {
            if (squad.getDelete_at() > 0L) {
                squadResultDeleteList.add(squad.getId());
            } else {
                squadResultList.add(squad);
            }
        }
        if (squadResultList.size() > 0) {
            getMeasureSquadDao().insertOrReplaceInTx(squadResultList);
        }
        if (squadResultDeleteList.size() > 0) {
            getMeasureSquadDao().deleteByKeyInTx(squadResultDeleteList);
        }
    }

    /**
     * Applies the same delete_at split as saveSquads to membership rows: the upsert batch runs
     * first, then the delete-by-id batch.
     */
    public void saveSquadUsers(List<MeasureSquadUser> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        List<MeasureSquadUser> squadUserList = new ArrayList<>();
        List<Long> squadUserDeleteList = new ArrayList<>();
        for (MeasureSquadUser squadUser : list) {
            if (squadUser.getDelete_at() > 0) {
                squadUserDeleteList.add(squadUser.getId());
            } else {
                squadUserList.add(squadUser);
            }
        }
        if (squadUserList.size() > 0) {
            getMeasureSquadUserDao().insertOrReplaceInTx(squadUserList);
        }
        if (squadUserDeleteList.size() > 0) {
            getMeasureSquadUserDao().deleteByKeyInTx(squadUserDeleteList);
        }
    }

    /**
     * The bulk SQL deletes bypass greenDAO's identity scope, so detachAll is needed to drop cached
     * entities. Without it, a later load() could still return a squad or membership that was
     * deleted here.
     */
    public void deleteByTaskIds(List<Long> taskIds) {
        QueryBuilder<MeasureSquad> queryBuilder = getMeasureSquadDao().queryBuilder();
        queryBuilder.where(MeasureSquadDao.Properties.Task_id.in(taskIds), new WhereCondition[0]).buildDelete().executeDeleteWithoutDetachingEntities();
        getMeasureSquadDao().detachAll();

        QueryBuilder<MeasureSquadUser> queryBuilderUser = getMeasureSquadUserDao().queryBuilder();
        queryBuilderUser.where(MeasureSquadUserDao.Properties.Task_id.in(taskIds), new WhereCondition[0]).buildDelete().executeDeleteWithoutDetachingEntities();
        getMeasureSquadUserDao().detachAll();
    }

    public List<MeasureSquad> listSquads(@NonNull Long taskId) {
        QueryBuilder<MeasureSquad> queryBuilder = getMeasureSquadDao().queryBuilder();
        queryBuilder.where(MeasureSquadDao.Properties.Task_id.eq(taskId), new WhereCondition[0]);
        return queryBuilder.build().list();
    }

    @Nullable
    public Long findSquadId(Long taskId, Long uId) {
        if (taskId == null || uId == null) {
            return null;
        }
        QueryBuilder<MeasureSquad> queryBuilder = getMeasureSquadDao().queryBuilder();
        queryBuilder.where(MeasureSquadDao.Properties.Task_id.eq(taskId), new WhereCondition[0]);
        // Joins each squad's Id to MeasureSquadUser.Squad_id, then keeps only membership rows for
        // this user in the same task.
        Join<MeasureSquad, MeasureSquadUser> join = queryBuilder.join(MeasureSquadDao.Properties.Id, MeasureSquadUser.class, MeasureSquadUserDao.Properties.Squad_id);
        join.where(MeasureSquadUserDao.Properties.User_id.eq(uId));
        join.where(MeasureSquadUserDao.Properties.Task_id.eq(taskId));
        // No ordering is set, so if the user sits in several squads of the task, the database
        // decides which squad id comes first.
        List<MeasureSquad> squadList = queryBuilder.list();
        if (!ListUtils.isEmpty(squadList)) {
            return squadList.get(0).getId();
        }
        return null;
    }

    // 查询用户在任务中的角色,可能有多个角色
    public String getRoleTypes(@NonNull Long taskId, @NonNull Long uId) {
        // Codes are added in the fixed order 1, 2, 3 whatever order the repairer rows come in, and
        // the flags collapse repeated roles. For example, a squad member with two role-3 repairer
        // rows yields "1,3". A user with no role yields an empty string.
        List<Integer> roleList = new ArrayList<>();

        Long squadId = findSquadId(taskId, uId);

        if (squadId != null) {
            roleList.add(1);
        }

        boolean hasChecker = false;
        boolean hasChief = false;

        List<MeasureRepairer> repairerList = RepairerManager.getInstance().getRepairersByTaskAndUser(taskId, uId);
        for (MeasureRepairer repairer : repairerList) {
            if (repairer.getRole_type().equals(2)) {
                hasChecker = true;
            }

            if (repairer.getRole_type().equals(3)) {
                hasChief = true;
            }
        }
        if (hasChecker) {
            roleList.add(2);
        }
        if (hasChief) {
            roleList.add(3);
        }

        return TextUtils.join(",", roleList);
    }

    /**
     * The null checks duplicate the ones in findSquadId, so a null argument returns false before
     * any query runs.
     */
    public boolean hasSquad(Long taskId, Long uId) {
        return taskId != null && uId != null && findSquadId(taskId, uId) != null;
    }

}
