/*
 * Keeps the local queue of pending image uploads keyed by file MD5: records are inserted in bulk,
 * read per task, given a message with setLogMsg and deleted by MD5.
 */
package cn.nordalix.measure.biz.area;

import cn.nordalix.measure.db.DatabaseManager;
import cn.nordalix.measure.db.model.FileUploadLog;
import cn.nordalix.measure.db.model.FileUploadLogDao;
import cn.nordalix.measure.db.model.FileUploadLogDao.Properties;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.List;

public class UploadLogManager {
    private static UploadLogManager instance;

    private UploadLogManager() {
    }

    public static UploadLogManager getInstance() {
        if (instance == null) {
            instance = new UploadLogManager();
        }
        return instance;
    }

    private FileUploadLogDao getFileUploadLogDao() {
        return DatabaseManager.getInstance().getDaoSession().getFileUploadLogDao();
    }

    @SuppressWarnings("Duplicates")
    public void insertLogs(List<FileUploadLog> fileUploadLogs) {
        if (fileUploadLogs == null || fileUploadLogs.isEmpty()) {
            return;
        }
        getFileUploadLogDao().insertOrReplaceInTx(fileUploadLogs);
    }

    /**
     * 在指定任务查找待上传图片的日志记录
     */
    public List<FileUploadLog> getUploadLogs(Long taskId) {
        QueryBuilder<FileUploadLog> queryBuilder = getFileUploadLogDao().queryBuilder();
        // Returns only records that have a non-null Path and whose Param1 equals taskId.
        queryBuilder
                .where(Properties.Path.isNotNull(), new WhereCondition[0])
                .where(Properties.Param1.eq(taskId), new WhereCondition[0]);
        return queryBuilder.build().list();
    }

    public void deleteLog(String md5) {
        getFileUploadLogDao().deleteByKey(md5);
    }

    public void setLogMsg(String md5, String msg) {
        // Precondition: a record for md5 exists, since the loaded record is used directly.
        FileUploadLog fileUploadLog = getFileUploadLogDao().load(md5);
        fileUploadLog.setMsg(msg);
        getFileUploadLogDao().update(fileUploadLog);
    }
}
