/*
 * Maps file MD5s to their remote URL and local disk path in the FileResource table, which the
 * download code consults to learn which files are already on the device. Photo lists arrive as
 * PhotoInfo, are turned into FileResource rows and merged by upsertResources, so a partial record
 * does not blank fields already stored. Lookups convert back to PhotoInfo or return single paths
 * and records. The last helpers read FileResource tables from other users' databases through
 * DaoMasterProvider.
 */
package cn.nordalix.measure.biz.area;

import android.content.Context;
import android.text.TextUtils;

import cn.nordalix.framework.util.UuidUtils;
import cn.nordalix.inspectionframework.util.SqlUtils;
import cn.nordalix.inspectionframework.domain.biz.PhotoInfo;
import cn.nordalix.measure.db.DaoMasterProvider;
import cn.nordalix.measure.db.DatabaseManager;
import cn.nordalix.measure.db.model.FileResource;
import cn.nordalix.measure.db.model.FileResourceDao;
import cn.nordalix.measure.db.model.FileResourceDao.Properties;
import cn.nordalix.measure.domain.issue.SaveDescInfo;

import com.google.gson.Gson;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FileResourceManager {

    private static FileResourceManager instance;

    private FileResourceManager() {
    }

    public static FileResourceManager getInstance() {
        if (instance == null) {
            instance = new FileResourceManager();
        }
        return instance;
    }

    private FileResourceDao getFileResourceDao() {
        return DatabaseManager.getInstance().getDaoSession().getFileResourceDao();
    }

    /**
     * Copies MD5, URL and path from each PhotoInfo and merges them via upsertResources; the input
     * list must not be null.
     */
    public void saveResources(List<PhotoInfo> photoInfoList) {
        List<FileResource> fileResources = new ArrayList<>();
        for (PhotoInfo photoInfo : photoInfoList) {
            FileResource fileResource = new FileResource();
            fileResource.setFile_md5(photoInfo.getMd5());
            fileResource.setUrl(photoInfo.getUrl());
            fileResource.setDisk_path(photoInfo.getPath());
            fileResources.add(fileResource);
        }
        upsertResources(fileResources);
    }

    /**
     * Returns a two-element array: index 0 holds the MD5s joined by commas, index 1 the whole list
     * as Gson JSON. Both are empty strings when the list is null; otherwise the photos are also
     * saved as resources as a side effect.
     */
    public String[] serializePhotos(SaveDescInfo saveDescInfo) {
        String photoMd5s = "";
        String photoInfos = "";
        List<PhotoInfo> photoInfoList = saveDescInfo.getPhotoInfoList();
        if (photoInfoList != null) {
            List<String> md5s = new ArrayList<>();
            for (PhotoInfo photoInfo : photoInfoList) {
                md5s.add(photoInfo.getMd5());
            }
            photoMd5s = TextUtils.join(",", md5s);

            Gson gson = new Gson();
            photoInfos = gson.toJson(photoInfoList);

            getInstance().saveResources(photoInfoList);
        }
        return new String[]{photoMd5s, photoInfos};
    }

    /**
     * Returns one PhotoInfo per stored record whose MD5 is in photoKeys, in query order; MD5s
     * without a record are absent, so the result can be shorter than the input. Every entry gets
     * show type 2.
     */
    public List<PhotoInfo> getPhotoInfos(List<String> photoKeys) {
        QueryBuilder<FileResource> queryBuilder = getFileResourceDao().queryBuilder();
        queryBuilder.where(Properties.File_md5.in(photoKeys));
        List<FileResource> diskPathDaoList = queryBuilder.build().list();

        List<PhotoInfo> photoInfoList = new ArrayList<>();
        for (FileResource fileResource : diskPathDaoList) {
            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.setMd5(fileResource.getFile_md5());
            photoInfo.setShowType(2);
            photoInfo.setUrl(fileResource.getUrl());
            photoInfo.setPath(fileResource.getDisk_path());
            photoInfoList.add(photoInfo);
        }
        return photoInfoList;
    }

    /**
     * Merges by MD5: for a stored record, only fields the new value gives (not empty by
     * UuidUtils.isEmpty) overwrite it, e.g. a new record carrying only a URL updates the URL and
     * keeps the stored disk path. Unknown MD5s are inserted as given. Each lookup is its own load,
     * and all writes go in one transaction after the loop.
     */
    public void upsertResources(List<FileResource> fileResources) {
        List<FileResource> updated = new ArrayList<>();
        if (fileResources != null && !fileResources.isEmpty()) {
            for (FileResource fileResource : fileResources) {
                FileResource old = getFileResourceDao().load(fileResource.getFile_md5());
                if (old != null) {
                    if (!UuidUtils.isEmpty(fileResource.getUrl())) {
                        old.setUrl(fileResource.getUrl());
                    }
                    if (!UuidUtils.isEmpty(fileResource.getDisk_path())) {
                        old.setDisk_path(fileResource.getDisk_path());
                    }
                    if (!UuidUtils.isEmpty(fileResource.getFile_name())) {
                        old.setFile_name(fileResource.getFile_name());
                    }
                    // keep the merged record so existing fields are not wiped
                    updated.add(old);
                } else {
                    updated.add(fileResource);
                }
            }
        }

        if (!updated.isEmpty()) {
            getFileResourceDao().insertOrReplaceInTx(updated);
        }
    }

    public List<String> filterExistingMd5s(List<String> md5s) {
        List<FileResource> fileResources = new ArrayList<>();
        // Queries in chunks from SqlUtils.partition rather than one IN clause, and returns only
        // the input MD5s that have a record, in query order.
        for (List<String> md5subs : SqlUtils.partition(md5s)) {
            QueryBuilder<FileResource> queryBuilder = getFileResourceDao().queryBuilder();
            queryBuilder.where(Properties.File_md5.in(md5subs));
            fileResources.addAll(queryBuilder.build().list());
        }
        List<String> existedMd5s = new ArrayList<>();
        for (FileResource fileResource : fileResources) {
            existedMd5s.add(fileResource.getFile_md5());
        }
        return existedMd5s;
    }

    /**
     * Empty string both for an empty MD5 and for an unknown one; a stored record may still hold a
     * null path.
     */
    public String getDiskPath(String md5) {
        if (UuidUtils.isEmpty(md5)) {
            return "";
        }
        FileResource fileResource = getFileResourceDao().load(md5);
        if (fileResource != null) {
            return fileResource.getDisk_path();
        }
        return "";
    }

    public FileResource getResource(String md5) {
        if (UuidUtils.isEmpty(md5)) {
            return null;
        }
        return getFileResourceDao().load(md5);
    }

    public List<FileResource> getAllResources() {
        return getFileResourceDao().loadAll();
    }

    public List<FileResource> getResourcesFromDb(Context context, String dbName) {
        // Opens the named database's session through DaoMasterProvider, independent of
        // DatabaseManager's current session.
        return DaoMasterProvider.getDaoSession(context, dbName).getFileResourceDao().loadAll();
    }

    /**
     * Collects resources from each database DaoMasterProvider lists as another user's; the HashSet
     * drops entries equal by FileResource.equals.
     */
    public HashSet<FileResource> getAllResourcesInDbs(Context context) {
        HashSet<FileResource> set = new HashSet<>();
        for (String databaseName : DaoMasterProvider.getOtherUserDatabaseNames(context)) {
            set.addAll(getResourcesFromDb(context, databaseName));
        }
        return set;
    }

    public void deleteResource(FileResource fileResource) {
        getFileResourceDao().delete(fileResource);
    }
}
