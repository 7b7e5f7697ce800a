/*
 * Stores diagnostic log records in the local CustomLog table as the ErrorLogger implementation and
 * tracks which have been sent. log writes each record unsynced with a JSON detail; getUnsyncedLogs
 * returns them oldest first, markSynced flags one as sent, and deleteOldSyncedLogs purges synced
 * records older than 30 days. The download and upload helpers route through the inherited
 * logError.
 */
package cn.nordalix.measure.biz.area;

import android.os.Build;

import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.inspectionframework.log.ErrorLogger;
import cn.nordalix.inspectionframework.sync.download.DownloadFileSync;
import cn.nordalix.inspectionframework.sync.util.SyncException;
import cn.nordalix.inspectionframework.utils.ServerTimeUtils;
import cn.nordalix.measure.db.DatabaseManager;
import cn.nordalix.measure.db.model.CustomLog;
import cn.nordalix.measure.db.model.CustomLogDao;
import cn.nordalix.measure.db.model.CustomLogDao.Properties;

import com.google.gson.GsonBuilder;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CustomLogManager extends ErrorLogger {
    private static CustomLogManager instance;

    private CustomLogManager() {
    }

    public static CustomLogManager getInstance() {
        if (instance == null) {
            instance = new CustomLogManager();
        }
        return instance;
    }

    private CustomLogDao getCustomLogDao() {
        return DatabaseManager.getInstance().getDaoSession().getCustomLogDao();
    }

    public List<CustomLog> getUnsyncedLogs() {
        QueryBuilder<CustomLog> queryBuilder = getCustomLogDao().queryBuilder();
        queryBuilder
                .where(Properties.Sync_flag.eq(false))
                .orderAsc(Properties.Create_at);
        return queryBuilder.build().list();
    }

    @Override
    public void log(String primaryKey, String secondaryKey, Object obj, String path) {
        CustomLog customLog = new CustomLog();
        customLog.setApp_version("2.3.9");
        customLog.setSystem_version(Build.VERSION.RELEASE);
        customLog.setPrimary_key(primaryKey);
        customLog.setSecondary_key(secondaryKey);
        customLog.setDetail(new GsonBuilder().disableHtmlEscaping().create().toJson(obj));
        customLog.setCreate_at(ServerTimeUtils.getServerAdjustedTime());
        customLog.setSync_flag(false);
        customLog.setPath(path);
        getCustomLogDao().insert(customLog);
    }

    /**
     * Sends messages in batches of ten per logError call. With 25 errors the check fires at i = 10
     * and i = 20 for items 0–9 and 10–19, and the call after the loop logs items 20–24; the
     * emptiness check stops a call at i = 0.
     */
    public void logSyncErrors(List<DownloadFileSync.SystemDebug> syncErrors) {
        if (syncErrors == null || syncErrors.isEmpty()) {
            return;
        }

        List<Object> errors = new ArrayList<>();
        for (int i = 0; i < syncErrors.size(); i++) {
            //每10条错误日志打印一次
            if (!ListUtils.isEmpty(errors) && i % 10 == 0) {
                logError("错误", "下载", errors);
                errors.clear();
            }
            errors.add(syncErrors.get(i).getMessage());
        }
        //打印最后未记录的日志
        logError("错误", "下载", errors);
    }

    public void logUploadError(SyncException exception) {
        logError("错误", "上传", exception);
    }

    public void markSynced(Long id) {
        // Precondition: id names an existing log, since the loaded record is used directly.
        CustomLog customLog = getCustomLogDao().load(id);
        customLog.setSync_flag(true);
        getCustomLogDao().update(customLog);
    }

    public void deleteOldSyncedLogs() {
        Calendar c = Calendar.getInstance();
        // The cutoff is 30 days before the device clock's current time.
        c.add(Calendar.DATE, -30);
        QueryBuilder<CustomLog> queryBuilder = getCustomLogDao().queryBuilder();
        // Unsynced logs are kept whatever their age. The delete runs in SQL without detaching
        // entities, so CustomLog objects already in greenDAO's identity scope stay in memory.
        queryBuilder
                .where(Properties.Sync_flag.eq(true))
                .where(Properties.Create_at.lt(c.getTimeInMillis()))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }
}
