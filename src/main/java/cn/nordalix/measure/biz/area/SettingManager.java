/*
 * Saves project and team settings from sync and reads one project setting value by key. Both save
 * methods split their input the same way, deleting rows flagged as deleted and upserting the rest.
 * getProjSettingValue supplies the value that RepairerManager's repairer-only check compares.
 */
package cn.nordalix.measure.biz.area;

import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.measure.db.DatabaseManager;
import cn.nordalix.measure.db.model.ProjSetting;
import cn.nordalix.measure.db.model.ProjSettingDao;
import cn.nordalix.measure.db.model.TeamSetting;
import cn.nordalix.measure.db.model.TeamSettingDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class SettingManager {
    private static SettingManager instance = null;

    private SettingManager() {
    }

    public static SettingManager getInstance() {
        if (instance == null) {
            instance = new SettingManager();
        }
        return instance;
    }
    
    public TeamSettingDao getTeamSettingDao() {
        return DatabaseManager.getInstance().getDaoSession().getTeamSettingDao();
    }

    public ProjSettingDao getProjSettingDao() {
        return DatabaseManager.getInstance().getDaoSession().getProjSettingDao();
    }

    /**
     * A deleted value greater than 0 marks a row for deletion by id, and every other row is
     * inserted or replaced. Deletions run before upserts, each in its own transaction, and null or
     * empty input does nothing.
     */
    public void saveProjSettings(List<ProjSetting> projSettingList) {
        List<ProjSetting> items = new ArrayList<>();
        List<Long> deleteIds = new ArrayList<>();
        if (!ListUtils.isEmpty(projSettingList)) {
            for (ProjSetting projSetting : projSettingList) {
                if (projSetting.getDeleted() > 0) {
                    deleteIds.add(projSetting.getId());
                } else {
                    items.add(projSetting);
                }
            }
        }
        if (deleteIds.size() > 0) {
            getProjSettingDao().deleteByKeyInTx(deleteIds);
        }
        if (items.size() > 0) {
            getProjSettingDao().insertOrReplaceInTx(items);
        }
    }

    /**
     * Same split and order as saveProjSettings, applied to the team settings table.
     */
    public void saveTeamSettings(List<TeamSetting> teamSettingList) {
        List<TeamSetting> items = new ArrayList<>();
        List<Long> deleteIds = new ArrayList<>();
        if (!ListUtils.isEmpty(teamSettingList)) {
            for (TeamSetting teamSetting : teamSettingList) {
                if (teamSetting.getDeleted() > 0) {
                    deleteIds.add(teamSetting.getId());
                } else {
                    items.add(teamSetting);
                }
            }
        }
        if (deleteIds.size() > 0) {
            getTeamSettingDao().deleteByKeyInTx(deleteIds);
        }
        if (items.size() > 0) {
            getTeamSettingDao().insertOrReplaceInTx(items);
        }
    }

    /**
     * When several rows share a project and key, the one with the latest Updated value wins; no
     * matching row gives null.
     */
    public String getProjSettingValue(Long projectId, String key) {
        QueryBuilder<ProjSetting> projSettingQueryBuilder = getProjSettingDao().queryBuilder();
        projSettingQueryBuilder.where(ProjSettingDao.Properties.Project_id.eq(projectId));
        projSettingQueryBuilder.where(ProjSettingDao.Properties.Key.eq(key));
        projSettingQueryBuilder.orderDesc(ProjSettingDao.Properties.Updated);

        List<ProjSetting> settings = projSettingQueryBuilder.build().list();

        return settings.isEmpty() ? null : settings.get(0).getValue();
    }
}
