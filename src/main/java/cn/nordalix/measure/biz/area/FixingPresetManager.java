/*
 * Stores repair presets for each project in the local greenDAO database and answers assignment
 * questions about them for an area and category key. Each preset carries a comma-separated list of
 * user ids. Those ids are matched against the repairers of a task to give the assignable users.
 * That list feeds both the default-user choice, which favours the user last logged for the same
 * area and category, and the yes/no availability check. The planned end time comes from the day
 * count of the first matching preset, counted from the end of the current server-adjusted day.
 */
package cn.nordalix.measure.biz.area;

import android.text.TextUtils;

import cn.nordalix.framework.util.DateUtils;
import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.inspectionframework.utils.ServerTimeUtils;
import cn.nordalix.measure.db.DatabaseManager;
import cn.nordalix.measure.db.model.AssignUserLog;
import cn.nordalix.measure.db.model.FixingPreset;
import cn.nordalix.measure.db.model.FixingPresetDao;
import cn.nordalix.measure.db.model.User;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FixingPresetManager {

    private static final Object instanceLock = new Object();
    private static FixingPresetManager instance = null;

    private FixingPresetManager() {
    }

    /**
     * Double-checked lazy creation. The unlocked check skips the lock once the instance exists,
     * and the second check inside the lock stops two racing threads from each building one.
     */
    public static FixingPresetManager getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new FixingPresetManager();
                }
            }
        }

        return instance;
    }

    public FixingPresetDao getFixingPresetDao() {
        return DatabaseManager.getInstance().getDaoSession().getFixingPresetDao();
    }

    /**
     * A null list leaves stored presets untouched; an empty list still runs the delete and
     * inserts nothing.
     */
    public void replacePresets(Long projectId, List<FixingPreset> presets) {
        if (presets != null) {
            QueryBuilder<FixingPreset> presetQueryBuilder = getFixingPresetDao().queryBuilder();
            presetQueryBuilder.where(FixingPresetDao.Properties.Project_id.eq(projectId));
            // The bulk delete removes every stored row of the project, so the incoming list fully
            // replaces the old presets rather than merging with them.
            presetQueryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
            // The bulk delete bypasses the DAO's identity scope. Detaching the cached entities
            // here stops later loads from handing back rows that were just deleted.
            getFixingPresetDao().detachAll();

            if (presets.size() > 0) {
                getFixingPresetDao().insertOrReplaceInTx(presets);
            }
        }
    }

    public List<FixingPreset> getPresetsByArea(Long areaId, String categoryKey) {
        QueryBuilder<FixingPreset> queryBuilder = getFixingPresetDao().queryBuilder()
                .where(FixingPresetDao.Properties.Area_id.eq(areaId))
                .where(FixingPresetDao.Properties.Category_key.eq(categoryKey));
        return queryBuilder.build().list();
    }

    /**
     * Returns null when the task has no repairers, and an empty list when no preset names one
     * of them; callers must handle both.
     */
    public List<User> getAssignableUsers(Long taskId, Long areaId, String categoryKey) {
        List<User> availableUsers = null;
        List<FixingPreset> presets = null;
        // Repairers are read first; if there are none, the method stops before any preset is
        // queried.
        List<User> repairers = UserManager.getInstance().listRepairers(taskId);
        if (ListUtils.isEmpty(repairers)) {
            return availableUsers;
        }
        availableUsers = new ArrayList<>();

        presets = getPresetsByArea(areaId, categoryKey);
        for (FixingPreset preset : presets) {
            // Ids are compared as strings against each repairer's id, so the result follows preset
            // order and then id order within a preset.
            List<String> userIds = Arrays.asList(preset.getUser_ids().split(","));
            for (int i = 0; i < userIds.size(); i++) {
                String userId = userIds.get(i);
                // An empty entry ends the scan of this preset's ids. For example, "7,,9" splits
                // into "7", "" and "9", and only 7 is considered.
                if (TextUtils.isEmpty(userId)) {
                    break;
                }
                for (int j = 0; j < repairers.size(); j++) {
                    User user = repairers.get(j);
                    // The contains check keeps a user named in several presets from being added
                    // twice.
                    if (!availableUsers.contains(user) && userId.equals(user.getId().toString())) {
                        availableUsers.add(user);
                    }
                }
            }
        }

        return availableUsers;
    }

    /**
     * Checks the raw id strings of all presets for the area and category, without consulting any
     * task's repairers.
     */
    public boolean containsUser(Long areaId, String categoryKey, Long userId) {
        List<FixingPreset> presets = null;
        presets = getPresetsByArea(areaId, categoryKey);
        for (FixingPreset preset : presets) {
            List<String> userIds = Arrays.asList(preset.getUser_ids().split(","));
            for (int i = 0; i < userIds.size(); i++) {
                String user_id = userIds.get(i);
                if (user_id.equals(userId.toString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Yields 0 when no user can be assigned, including when the task has no repairers.
     */
    public Long getDefaultUserId(Long taskId, Long areaId, String categoryKey) {
        Long result = 0L;
        List<User> availableUsers = getAssignableUsers(taskId, areaId, categoryKey);
        if (!ListUtils.isEmpty(availableUsers)) {
            // The log holds the user chosen last time for this area and category. If that user is
            // still assignable, moving them to the front makes them the default again. For
            // example, assignable [A, B, C] with C logged becomes [C, A, B], and C's id is
            // returned.
            AssignUserLog assignUserLog = AssignUserLogManager.getInstance().findByAreaAndCategory(areaId, categoryKey);
            if (assignUserLog != null) {
                Long lastUserId = assignUserLog.getUser_id();
                for (int i = 0; i < availableUsers.size(); i++) {
                    User user = availableUsers.get(i);
                    if (lastUserId.equals(user.getId())) {
                        availableUsers.add(0, availableUsers.remove(i));
                        break;
                    }
                }
            }

            // Without a log match this is simply the first assignable user in preset order.
            result = availableUsers.get(0).getId();
        }

        return result;
    }

    /**
     * Yields 0 when no preset matches or the first preset's day count is negative.
     */
    public Long getPlanEndTime(Long areaId, String categoryKey) {
        Long result = 0L;
        List<FixingPreset> presets = null;
        presets = getPresetsByArea(areaId, categoryKey);
        if (!ListUtils.isEmpty(presets)) {
            // Only the first matching preset's day count is used; any other presets are ignored.
            int durationInDays = presets.get(0).getDays();
            if (durationInDays > -1) {
                Date now = new Date(ServerTimeUtils.getServerAdjustedTime());
                long endOfToday = DateUtils.endOfDay(now.getTime());
                Calendar calendarEndOfToday = Calendar.getInstance();
                calendarEndOfToday.setTimeInMillis(endOfToday);
                // Adding days to the end of today keeps the deadline on a day boundary. For
                // example, 3 days from Monday 15:00 gives the end of Thursday, and 0 gives the end
                // of today.
                calendarEndOfToday.add(Calendar.DAY_OF_MONTH, durationInDays);

                result = calendarEndOfToday.getTimeInMillis();
            }
        }
        return result;
    }

    public boolean hasAssignableUser(Long taskId, Long areaId, String categoryKey) {
        List<User> availableUsers = getAssignableUsers(taskId, areaId, categoryKey);
        // getAssignableUsers returns null for a task without repairers, so both null and an empty
        // list mean no.
        return availableUsers != null && availableUsers.size() > 0;
    }
}
