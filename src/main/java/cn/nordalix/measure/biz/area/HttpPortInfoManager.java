/*
 * Records the server time, in seconds, of the last update for each port id and up to two string
 * parameters, stored as milliseconds in the local database. Saving also pushes that time to the
 * application as the current server time. Reading converts the value back to seconds and returns 0
 * when no single record matches.
 */
package cn.nordalix.measure.biz.area;

import cn.nordalix.measure.MeasureApplication;
import cn.nordalix.measure.db.DatabaseManager;
import cn.nordalix.measure.db.model.HttpPortInfo;
import cn.nordalix.measure.db.model.HttpPortInfoDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class HttpPortInfoManager {

    private static HttpPortInfoManager instance = null;

    private HttpPortInfoManager() {

    }

    public static HttpPortInfoManager getInstance() {
        if (instance == null) {
            instance = new HttpPortInfoManager();
        }
        return instance;
    }

    private HttpPortInfoDao getDao() {
        return DatabaseManager.getInstance().getDaoSession().getHttpPortInfoDao();
    }

    /**
     * Only the first two params become filters; further ones are ignored, and a missing one leaves
     * that column unfiltered.
     */
    private HttpPortInfo queryPortInfo(Integer portId, String... params) {
        QueryBuilder<HttpPortInfo> qb = getDao().queryBuilder();
        qb.where(HttpPortInfoDao.Properties.Port_id.eq(portId));
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                if (i == 0) {
                    qb.where(HttpPortInfoDao.Properties.Param1.eq(params[i]));
                }
                if (i == 1) {
                    qb.where(HttpPortInfoDao.Properties.Param2.eq(params[i]));
                }
            }
        }

        List<HttpPortInfo> list = qb.list();
        if (list == null) {
            return null;
        } else {
            // Exactly one match counts as found. Any duplicates are all deleted, so the next save
            // writes a single fresh row.
            if (list.size() == 1) {
                return list.get(0);
            } else {
                getDao().deleteInTx(list);
                // 删除两条以上的相同记录后，数据库查询到的是null
                return null;
            }
        }
    }

    public void savePortInfo(Integer portId, Long seconds, String... params) {
        // When duplicates were found, the lookup has already removed them, so a new record is
        // built here.
        HttpPortInfo info = queryPortInfo(portId, params);
        if (info == null) {
            info = new HttpPortInfo();
            info.setPort_id(portId);
            if (params != null) {
                for (int i = 0; i < params.length; i++) {
                    if (i == 0) {
                        info.setParam1(params[i]);
                    }
                    if (i == 1) {
                        info.setParam2(params[i]);
                    }
                }
            }
        }
        // Seconds become milliseconds here and are divided back in getUpdatedSeconds, so the
        // stored value never holds a sub-second part.
        info.setUpdated(seconds * 1000);
        getDao().insertOrReplaceInTx(info);

        MeasureApplication.setServerTime(seconds * 1000);
    }

    public long getUpdatedSeconds(Integer portId, String... params) {
        // Reading goes through the same lookup, so it can also delete duplicate rows as a side
        // effect.
        HttpPortInfo info = queryPortInfo(portId, params);
        if (info == null) {
            return 0;
        } else {
            return info.getUpdated()/1000;
        }
    }
}
