/*
 * Keeps a table of pending image downloads keyed by file MD5 and moves them through two stages.
 * insertLogs records MD5s not yet known to FileResourceManager with a project, directory and area;
 * updateUrls then fills up to three URLs per record, which moves it from getMd5List's set (Url1
 * null) to getDownloadLogs's set (Url1 set). deleteLog and setLogMsg act on one record by MD5.
 * downloadImage is a separate path that asks MeasureApiClient for one MD5's URL, downloads the
 * file and records it through FileResourceManager.
 */
package cn.nordalix.measure.biz.area;

import android.text.TextUtils;

import cn.nordalix.framework.http.util.HttpException;
import cn.nordalix.framework.util.Logger;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.db.DatabaseManager;
import cn.nordalix.measure.db.model.FileDownloadLog;
import cn.nordalix.measure.db.model.FileDownloadLogDao;
import cn.nordalix.measure.db.model.FileDownloadLogDao.Properties;
import cn.nordalix.measure.db.model.FileResource;
import cn.nordalix.measure.domain.response.DownloadFileInfoResponse;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadLogManager {
    private static DownloadLogManager instance;

    private DownloadLogManager() {
    }

    public static DownloadLogManager getInstance() {
        if (instance == null) {
            instance = new DownloadLogManager();
        }
        return instance;
    }

    private FileDownloadLogDao getFileDownloadLogDao() {
        return DatabaseManager.getInstance().getDaoSession().getFileDownloadLogDao();
    }

    @SuppressWarnings("Duplicates")
    public void insertLogs(Set<String> md5s, Long projectId, String dirPath, Long areaId) {
        if (md5s == null || md5s.isEmpty()) {
            return;
        }
        /**
         * 过滤要下载的图片
         */
        List<String> existingMd5s = FileResourceManager.getInstance().filterExistingMd5s(new ArrayList<>(md5s));
        md5s.removeAll(existingMd5s);

        List<FileDownloadLog> fileDownloadLogList = new ArrayList<>();
        for (String md5 : md5s) {
            FileDownloadLog fileDownloadLog = new FileDownloadLog();
            fileDownloadLog.setProject_id(projectId);
            fileDownloadLog.setMd5(md5);
            fileDownloadLog.setPath(dirPath);
            fileDownloadLog.setParam1(areaId);
            fileDownloadLogList.add(fileDownloadLog);
        }

        getFileDownloadLogDao().insertOrReplaceInTx(fileDownloadLogList);
    }

    /**
     * 在待下载图片的日志中获取 md5 列表
     */
    public List<String> getMd5List(Long areaId) {
        QueryBuilder<FileDownloadLog> queryBuilder = getFileDownloadLogDao().queryBuilder();
        // A null Url1 marks a record that has no download link yet; a null areaId drops the area
        // filter and returns all such records.
        queryBuilder.where(Properties.Url1.isNull(), new WhereCondition[0]);
        if (areaId != null) {
            queryBuilder.where(Properties.Param1.eq(areaId), new WhereCondition[0]);
        }
        List<FileDownloadLog> downloadLogList = queryBuilder.build().list();

        List<String> stringList = new ArrayList<>();
        for (FileDownloadLog downloadLog : downloadLogList) {
            stringList.add(downloadLog.getMd5());
        }
        return stringList;
    }

    /**
     * 在待下载图片的日志中获取 log 列表
     */
    public List<FileDownloadLog> getDownloadLogs(Long areaId) {
        QueryBuilder<FileDownloadLog> queryBuilder = getFileDownloadLogDao().queryBuilder();
        // Records with Url1 set are ready to download; areaId works as in getMd5List.
        queryBuilder.where(Properties.Url1.isNotNull(), new WhereCondition[0]);
        if (areaId != null) {
            queryBuilder.where(Properties.Param1.eq(areaId), new WhereCondition[0]);
        }

        return queryBuilder.build().list();
    }

    /**
     * 批量更新图片的下载链接
     *
     * @param map 保存图片的md5对应下载链接的一个map，一个图片md5可能对应多个url
     */
    public void updateUrls(Map<String, List<String>> map) {
        if (map == null || map.isEmpty()) {
            return;
        }

        // 根据 md5 获取下载日志
        List<String> md5s = new ArrayList<>();
        for (Map.Entry<String, List<String>> stringListEntry : map.entrySet()) {
            md5s.add(stringListEntry.getKey());
        }
        QueryBuilder<FileDownloadLog> queryBuilder = getFileDownloadLogDao().queryBuilder();
        queryBuilder.where(Properties.Md5.in(md5s), new WhereCondition[0]);
        List<FileDownloadLog> downloadLogList = queryBuilder.build().list();

        if (downloadLogList == null || downloadLogList.isEmpty()) {
            return;
        }

        List<FileDownloadLog> downloadLogs = new ArrayList<>();
        for (FileDownloadLog downloadLog : downloadLogList) {
            List<String> urls = map.get(downloadLog.getMd5());
            if (urls != null && !urls.isEmpty()) {
                for (int i = 0; i < urls.size(); i++) {
                    switch (i) {
                        case 0:
                            downloadLog.setUrl1(urls.get(i));
                            break;
                        case 1:
                            downloadLog.setUrl2(urls.get(i));
                            break;
                        case 2:
                            downloadLog.setUrl3(urls.get(i));
                            break;
                    }
                }
                // The check reads the record after assignment, so it is written when any of its
                // three URL fields, new or already stored, is non-empty; e.g. a list holding one
                // empty string still writes if Url2 was set before.
                if (TextUtils.isEmpty(downloadLog.getUrl1())
                        && TextUtils.isEmpty(downloadLog.getUrl2())
                        && TextUtils.isEmpty(downloadLog.getUrl3())) {
                    continue;
                }
                downloadLogs.add(downloadLog);
            }
        }

        if (!downloadLogs.isEmpty()) {
            getFileDownloadLogDao().updateInTx(downloadLogs);
        }
    }

    public void deleteLog(String md5) {
        // The MD5 is the primary key of this table.
        getFileDownloadLogDao().deleteByKey(md5);
    }

    public void setLogMsg(String md5, String msg) {
        // Precondition: a record for md5 exists, since the loaded record is used directly.
        FileDownloadLog fileDownloadLog = getFileDownloadLogDao().load(md5);
        fileDownloadLog.setMsg(msg);
        getFileDownloadLogDao().update(fileDownloadLog);
    }

    /**
     * Returns the saved disk path, or an empty string when no usable URL comes back, when the
     * download throws HttpException, or when any other exception occurs; errors are only logged.
     * On success the MD5, URL and disk path are merged into FileResource through upsertResources.
     */
    public String downloadImage(String photoMd5, String logFileName) {
        Logger.debug("下载图片MD5:" + photoMd5);
        StringBuilder savePath = new StringBuilder("");
        String url = "";
        try {
            List<String> md5List = new ArrayList<>();
            md5List.add(photoMd5);
            /**
             * 获取下载链接
             */
            DownloadFileInfoResponse downloadFileInfoResponse = MeasureApiClient.getFileUrls(md5List);
            List<DownloadFileInfoResponse.DownloadUrlInfo> urlInfoList = downloadFileInfoResponse.getUrl_list();
            if (urlInfoList != null && !urlInfoList.isEmpty()) {
                // Though one MD5 is requested, every entry is walked and url ends as the last
                // non-empty first path; an entry whose first path is empty keeps the previous url.
                // An entry with an empty path list throws from get(0), and the outer catch turns
                // that into an empty result.
                for (DownloadFileInfoResponse.DownloadUrlInfo urlInfo : urlInfoList) {
                    String downloadMd5 = urlInfo.getMd5();

                    // 获取完整的下载链接
                    List<String> urlList = urlInfo.getPath();
                    String path = urlList.get(0);
                    if (TextUtils.isEmpty(path)) {
                        Logger.warn("图片md5:" + downloadMd5 + "对应的url为空");
                        path = url;
                    }
                    url = path;
                }
            }
            if (TextUtils.isEmpty(url)) {
                return savePath.toString();
            }
            /**
             * 下载图片
             */
            try {
                // The stored disk path is whatever the downloadFile result reports for
                // logFileName.
                savePath.append(MeasureApiClient.downloadFile(url, logFileName).getDiskPath());

                /**
                 * 将图片下载记录插入到数据库中
                 */
                List<FileResource> fileResourceList = new ArrayList<>();
                FileResource fileResource = new FileResource();
                fileResource.setDisk_path(savePath.toString());
                fileResource.setUrl(url);
                fileResource.setFile_md5(photoMd5);
                fileResourceList.add(fileResource);
                FileResourceManager.getInstance().upsertResources(fileResourceList);
                Logger.debug("图片" + url + "下载成功,路径:" + savePath);

            } catch (HttpException e) {
                Logger.warn("图片" + url + "下载失败:" + e.getMessage());
            }

        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return savePath.toString();
    }
}
