/*
 * Deletes stored image files and their resource records, either for every resource or for those
 * queued by MD5 in a delete-log table. Callers queue MD5s with recordDeleteLogs. processDeleteLogs
 * later turns each queued MD5 into a resource and hands the list to deleteResourceFiles, which
 * removes a file from disk only when the database no longer refers to it. For each resource
 * processed with a disk path, the queued log row and the resource record are both removed, whether
 * or not the file itself was deleted.
 */
package cn.nordalix.measure.biz.area;

import android.text.TextUtils;

import cn.nordalix.framework.util.Logger;
import cn.nordalix.inspectionframework.InspectionApplication;
import cn.nordalix.inspectionframework.utils.ServerTimeUtils;
import cn.nordalix.measure.db.DatabaseManager;
import cn.nordalix.measure.db.model.FileDeleteLog;
import cn.nordalix.measure.db.model.FileDeleteLogDao;
import cn.nordalix.measure.db.model.FileResource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 文件删除管理器
 */
public class FileDeleteManager {

    private static FileDeleteManager instance;

    private FileDeleteManager() {
    }

    public static FileDeleteManager getInstance() {
        if (instance == null) {
            instance = new FileDeleteManager();
        }
        return instance;
    }

    private FileDeleteLogDao getFileDeleteLogDao() {
        return DatabaseManager.getInstance().getDaoSession().getFileDeleteLogDao();
    }

    /**
     * 记录删除记录
     */
    public void recordDeleteLogs(List<String> fileMd5s) {
        // Null or empty input writes nothing. Each MD5 becomes one log row stamped with the
        // server-adjusted time, and insertOrReplace lets a repeated MD5 overwrite its earlier row.
        if (fileMd5s == null || fileMd5s.isEmpty()) return;

        List<FileDeleteLog> logs = new ArrayList<>();
        for (String md5 : fileMd5s) {
            FileDeleteLog log = new FileDeleteLog();
            log.setMd5(md5);
            log.setCreate_at(ServerTimeUtils.getServerAdjustedTime());
            logs.add(log);
        }
        getFileDeleteLogDao().insertOrReplaceInTx(logs);
    }

    /**
     * 处理删除记录，删除对应的图片资源
     */
    public void processDeleteLogs() {
        List<FileDeleteLog> deleteLogs = getFileDeleteLogDao().loadAll();
        if (deleteLogs == null || deleteLogs.isEmpty()) return;

        List<FileResource> resources = new ArrayList<>();
        for (FileDeleteLog deleteLog : deleteLogs) {
            String md5 = deleteLog.getMd5();
            FileResource resource = FileResourceManager.getInstance().getResource(md5);
            // A queued MD5 with no matching resource is dropped from the log at once, since there
            // is nothing left to delete for it.
            if (resource == null) {
                getFileDeleteLogDao().deleteByKey(md5);
                continue;
            }
            resources.add(resource);
        }
        deleteResourceFiles(resources);
    }

    /**
     * 删除所有图片资源
     */
    public void deleteAllResources() {
        List<FileResource> resources = FileResourceManager.getInstance().getAllResources();
        deleteResourceFiles(resources);
    }

    public void deleteResourceFiles(List<FileResource> resources) {
        if (resources == null || resources.isEmpty()) return;

        long now = System.currentTimeMillis();

        //查找数据库中仍被引用的图片资源
        HashSet<FileResource> resourcesMd5InDb = FileResourceManager.getInstance().getAllResourcesInDbs(InspectionApplication.getContext());
        boolean canDelete;
        int canDeleteFile = 0;
        int cannotDeleteFile = 0;
        //删除图片
        for (FileResource resource : resources) {
            // Resources with no disk path are skipped entirely, so their log and resource rows
            // stay in place.
            if (resource == null || TextUtils.isEmpty(resource.getDisk_path()))
                continue;
            canDelete = false;
            //该图片资源在数据库中不存在则允许删除
            if (!resourcesMd5InDb.contains(resource)) {
                // Membership is tested by FileResource equality against the set loaded once before
                // the loop. A resource found there keeps its file on disk, but it is still counted
                // and its rows are cleared below.
                canDelete = true;
            }
            //删除文件
            if (canDelete) {
                new File(resource.getDisk_path()).delete();
                canDeleteFile++;
            } else {
                cannotDeleteFile++;
            }
            //删除记录
            getFileDeleteLogDao().deleteByKey(resource.getFile_md5());
            //删除图片资源数据
            FileResourceManager.getInstance().deleteResource(resource);
        }
        Logger.debug("删除图片,能删除的:" + canDeleteFile + " 不能删除的:" + cannotDeleteFile + " 耗时:" + (System.currentTimeMillis() - now) + "ms");
    }
}
