/*
 * Keeps measurement zones in the local greenDAO database: it creates a zone for a task, region and
 * category, filters zones, deletes them together with their results, prepares pending zones for
 * upload, and reconciles zones named in dropped-report responses. Most read paths go through
 * queryZones, which turns an IssueFilter into where clauses that are AND-ed together. Upload_flag
 * carries the sync state: createZone sets 1, queryUnuploadedZones picks 1 or 2, resetUploadFlag
 * sets 0, and findZoneByCategoryAndRegion matches only 0. Conflicts take two calls:
 * handleDroppedZones flags zones and their results, then resolveConflicts merges each type-13 zone
 * into a matching zone with Upload_flag 0, or just clears its flag.
 */
package cn.nordalix.measure.biz.area;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.framework.util.UuidUtils;
import cn.nordalix.inspectionframework.util.SqlUtils;
import cn.nordalix.inspectionframework.utils.ServerTimeUtils;
import cn.nordalix.measure.biz.info.IssueFilter;
import cn.nordalix.measure.db.DatabaseManager;
import cn.nordalix.measure.db.model.Area;
import cn.nordalix.measure.db.model.Category;
import cn.nordalix.measure.db.model.Issue;
import cn.nordalix.measure.db.model.MeasureRegion;
import cn.nordalix.measure.db.model.MeasureZone;
import cn.nordalix.measure.db.model.MeasureZoneDao;
import cn.nordalix.measure.db.model.MeasureZoneResult;
import cn.nordalix.measure.db.model.MeasureZoneResultDao;
import cn.nordalix.measure.db.model.Task;
import cn.nordalix.measure.domain.db.DbIndexBO;
import cn.nordalix.measure.domain.issue.FilterIssueCondition;
import cn.nordalix.measure.domain.issue.IssueConditionBuilder;
import cn.nordalix.measure.domain.login.LoginInfo;
import cn.nordalix.measure.domain.region.RegionFilterCondition;
import cn.nordalix.measure.domain.response.ReportDroppedResponse;
import cn.nordalix.measure.domain.upload.UploadZone;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZoneService {
    private static ZoneService instance;

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static ZoneService getInstance() {
        if (instance == null) {
            instance = new ZoneService();
        }
        return instance;
    }

    private ZoneService() {

    }

    /**
     * Looks the DAO up through DatabaseManager on every call instead of holding it in a field.
     */
    public MeasureZoneDao getZoneDao() {
        return DatabaseManager.getInstance().getDaoSession().getMeasureZoneDao();
    }

    public MeasureZone findZone(String uuid) {
        return getZoneDao().load(uuid);
    }

    /**
     * Describes one MEASURE_ZONE index for each column that the queries below filter or join on:
     * task id, region uuid, area id and category key.
     */
    public List<DbIndexBO> getIndexList() {
        List<DbIndexBO> resultList = new ArrayList<>();
        resultList.add(new DbIndexBO("MEASURE_ZONE", "index_zone_task_id", MeasureZoneDao.Properties.Task_id.columnName));
        resultList.add(new DbIndexBO("MEASURE_ZONE", "index_zone_region_uuid", MeasureZoneDao.Properties.Region_uuid.columnName));
        resultList.add(new DbIndexBO("MEASURE_ZONE", "index_zone_area_id", MeasureZoneDao.Properties.Area_id.columnName));
        resultList.add(new DbIndexBO("MEASURE_ZONE", "index_zone_category_key", MeasureZoneDao.Properties.Category_key.columnName));
        return resultList;
    }

    /**
     * Builds a new zone with a fresh UUID, inserts it, and marks the task as needing an update.
     * Each "path and id" field appends the id plus a slash to the parent's path. For example, area
     * path "1/5/" with area id 9 is stored as "1/5/9/", and category paths follow the same rule.
     */
    public MeasureZone createZone(Task task, MeasureRegion region, Category category) {
        MeasureZone zone = new MeasureZone();
        zone.setUuid(UuidUtils.getUuid());
        zone.setProject_id(task.getProject_id());
        zone.setTask_id(task.getId());
        zone.setRegion_uuid(region.getUuid());
        zone.setArea_id(region.getArea_id());
        zone.setArea_path_and_id(region.getArea().getPath() + region.getArea_id() + "/");
        zone.setCategory_key(category.getKey());
        zone.setCategory_path_and_key(category.getPath() + category.getKey() + "/");

        // Upload_flag 1 puts the new zone in the set returned by queryUnuploadedZones. Delete_at 0
        // keeps it on the insert side when saveZones processes zones.
        zone.setSrc_type(2);
        zone.setUpdate_at(ServerTimeUtils.getServerAdjustedTime());
        zone.setDelete_at(0L);
        zone.setUpload_flag(1);

        // The task is flagged only after the insert succeeds, so a failing insert leaves the task
        // untouched.
        getZoneDao().insert(zone);
        TaskManager.getInstance().setNeedUpdate(task, true);
        return zone;
    }

    /**
     * Each filter field that is set adds one clause, and greenDAO ANDs the clauses together. Null
     * or empty fields are skipped, so an empty IssueFilter returns every zone.
     */
    public List<MeasureZone> queryZones(IssueFilter filter) {
        QueryBuilder<MeasureZone> qb = getZoneDao().queryBuilder();

        if (filter.getTaskId() != null) {
            qb.where(MeasureZoneDao.Properties.Task_id.eq(filter.getTaskId()));
        }
        if (!TextUtils.isEmpty(filter.getRegionUuid())) {
            qb.where(MeasureZoneDao.Properties.Region_uuid.eq(filter.getRegionUuid()));
        }
        // A single region uuid and a region uuid list can both be set; a row must then satisfy
        // both clauses.
        if (filter.getRegionUuids() != null && !filter.getRegionUuids().isEmpty()) {
            qb.where(MeasureZoneDao.Properties.Region_uuid.in(filter.getRegionUuids()));
        }
        if (!TextUtils.isEmpty(filter.getCategoryKey())) {
            qb.where(MeasureZoneDao.Properties.Category_key.eq(filter.getCategoryKey()));
        }

        // Each category key becomes a LIKE on Category_path_and_key, and the LIKEs are OR-ed with
        // each other. The whole group is still AND-ed with the other clauses.
        if (!ListUtils.isEmpty(filter.getCategoryKeyInPathList())) {
            List<WhereCondition> paths = new ArrayList<>();
            for (String path : filter.getCategoryKeyInPathList()) {
                paths.add(MeasureZoneDao.Properties.Category_path_and_key.like(SqlUtils.buildLikePattern(path, "/")));
            }
            // whereOr needs two fixed conditions plus varargs, which is why one, two and more keys
            // take separate branches.
            if (paths.size() == 1) {
                qb.where(paths.get(0));
            } else if (paths.size() == 2) {
                qb.whereOr(paths.get(0), paths.get(1));
            } else {
                // With four keys, for example, paths 0 and 1 are passed as first and second, and
                // rest has length 2 holding paths 2 and 3.
                WhereCondition first = paths.get(0);
                WhereCondition second = paths.get(1);
                WhereCondition[] rest = new WhereCondition[paths.size() - 2];
                for (int i = 2; i < paths.size(); i++) {
                    rest[i - 2] = paths.get(i);
                }
                qb.whereOr(first, second, rest);
            }
        }

        // Scope limits apply only when both the task id and the task filter id are present. When
        // the area or category lookup returns null, that dimension is left unrestricted.
        if (filter.getTaskId() != null && filter.getTaskFilterId() != null) {
            List<Area> areaList = AreaService.getInstance().getAvailableAreas(filter.getTaskId(), filter.getTaskFilterId());
            if (areaList != null) {
                List<Long> areaIds = new ArrayList<>();
                for (Area area : areaList) {
                    areaIds.add(area.getId());
                }
                qb.where(MeasureZoneDao.Properties.Area_id.in(areaIds));
            }
            List<Category> categoryList = CategoryManager.getInstance().getCategoriesByScope(filter.getTaskId(), filter.getTaskFilterId(), null);
            if (categoryList != null) {
                List<String> categoryKeys = CategoryManager.getInstance().getKeys(categoryList);
                qb.where(MeasureZoneDao.Properties.Category_key.in(categoryKeys));
            }
        }

        if (filter.getSquadId() != null) { // 筛选该组有测量结果的区域
            qb.join(MeasureZoneDao.Properties.Uuid, MeasureZoneResult.class, MeasureZoneResultDao.Properties.Zone_uuid)
                    .where(MeasureZoneResultDao.Properties.Squad_id.eq(filter.getSquadId()));
        }
        if (filter.getAreaId() != null) {
            qb.where(MeasureZoneDao.Properties.Area_id.eq(filter.getAreaId()));
        }
        return qb.build().list();
    }

    /**
     * Only the category key path list is read from regionFilterCondition; a null condition adds no
     * category limit. taskFilterId may be null, in which case queryZones skips the area and
     * category scope.
     */
    public List<MeasureZone> queryZonesByCondition(Long taskId, @Nullable Long taskFilterId, Long areaId, @Nullable RegionFilterCondition regionFilterCondition) {
        IssueFilter filter = new IssueFilter();
        filter.setTaskId(taskId); // 看看属于哪个任务
        filter.setTaskFilterId(taskFilterId);
        filter.setAreaId(areaId);
        if (regionFilterCondition != null) {
            // queryZones matches each key against Category_path_and_key with a LIKE pattern.
            filter.setCategoryKeyInPathList(regionFilterCondition.getCategoryKeyInPathList()); // 看看是不是有部位的
        }
        return queryZones(filter);
    }

    /**
     * The string is passed as a category path key, so zones are matched by a LIKE on
     * Category_path_and_key. Each match goes through deleteZone, which also removes its results.
     */
    public void deleteZonesByTaskId(String taskId) {
        IssueFilter filter = new IssueFilter();
        filter.setCategoryKeyInPathList(Collections.singletonList(taskId));
        List<MeasureZone> zones = queryZones(filter);
        for (MeasureZone zone : zones) {
            deleteZone(zone.getUuid());
        }
    }

    /**
     * Deletes every zone of the region, with their results, as deleteZone does for one.
     */
    public void deleteZonesByRegionUuid(String regionUuid) {
        QueryBuilder<MeasureZone> qb = getZoneDao().queryBuilder();
        qb.where(MeasureZoneDao.Properties.Region_uuid.eq(regionUuid));
        for (MeasureZone zone : qb.list()) {
            deleteZone(zone.getUuid());
        }
    }

    /**
     * Results are removed by zone uuid before the zone row itself is deleted.
     */
    public void deleteZone(String uuid) {
        MeasureZoneResultManager.getInstance().removeByZoneUuid(uuid);
        getZoneDao().deleteByKey(uuid);
    }

    /**
     * This runs a bulk SQL delete, which does not detach cached entities. detachAll clears them so
     * that later loads cannot return deleted zones. Unlike deleteZone, it leaves MeasureZoneResult
     * rows in place.
     */
    public void deleteZonesByTaskIds(List<Long> taskIds) {
        QueryBuilder<MeasureZone> qb = getZoneDao().queryBuilder();
        qb.where(MeasureZoneDao.Properties.Task_id.in(taskIds));
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
        getZoneDao().detachAll();
    }

    /**
     * whereOr adds one OR group, so the query reads task = id AND (flag = 1 OR flag = 2).
     */
    public List<MeasureZone> queryUnuploadedZones(Long taskId) {
        QueryBuilder<MeasureZone> qb = getZoneDao().queryBuilder();
        qb.where(MeasureZoneDao.Properties.Task_id.eq(taskId));
        qb.whereOr(MeasureZoneDao.Properties.Upload_flag.eq(1),
                MeasureZoneDao.Properties.Upload_flag.eq(2));
        return qb.build().list();
    }

    /**
     * The zone's task id goes into list_id. Null or empty input gives an empty list, never null.
     */
    public List<UploadZone> toUploadZones(List<MeasureZone> zones) {
        List<UploadZone> resultList = new ArrayList<>();
        if (zones != null && !zones.isEmpty()) {
            for (MeasureZone zone : zones) {
                UploadZone uploadZone = new UploadZone();
                uploadZone.setUuid(zone.getUuid());
                uploadZone.setProject_id(zone.getProject_id());
                uploadZone.setList_id(zone.getTask_id());
                uploadZone.setRegion_uuid(zone.getRegion_uuid());
                uploadZone.setCategory_key(zone.getCategory_key());
                resultList.add(uploadZone);
            }
        }
        return resultList;
    }

    /**
     * Flag 0 takes these zones out of queryUnuploadedZones and makes them matchable by
     * findZoneByCategoryAndRegion. All changes are written in one transaction.
     */
    public void resetUploadFlag(List<String> zoneUuids) {
        List<MeasureZone> zones = getZoneDao().queryBuilder()
                .where(MeasureZoneDao.Properties.Uuid.in(zoneUuids))
                .build().list();
        for (MeasureZone zone : zones) {
            zone.setUpload_flag(0);
        }
        getZoneDao().updateInTx(zones);
    }

    /**
     * A null zone is ignored. The conflict type comes from the dropped info's reason, or 0 when
     * there is none. The same flag and info are then copied onto the zone's result, if one exists.
     */
    private void markConflict(MeasureZone zone, boolean isConflict, @Nullable ReportDroppedResponse.DroppedInfo droppedInfo) {
        if (zone != null) {
            zone.setConflict_flag(isConflict);
            if (droppedInfo != null && droppedInfo.getReason_type() != null) {
                zone.setConflict_type(droppedInfo.getReason_type());
            } else {
                zone.setConflict_type(0);
            }
            ZoneService.getInstance().getZoneDao().update(zone);

            MeasureZoneResult zoneResult = MeasureZoneResultManager.getInstance().findResultByZoneUuid(zone.getUuid(), false);
            if (zoneResult != null) {
                MeasureZoneResultManager.getInstance().markConflict(zoneResult, isConflict, droppedInfo);
            }
        }
    }

    /**
     * Entries without a reason type are skipped. An unknown uuid makes load return null, which
     * markConflict ignores.
     */
    public void handleDroppedZones(List<ReportDroppedResponse.DroppedInfo> droppedInfoList) {
        for (ReportDroppedResponse.DroppedInfo droppedInfo : droppedInfoList) {
            if (droppedInfo.getReason_type() != null) {
                markConflict(getZoneDao().load(droppedInfo.getUuid()), true, droppedInfo);
            }
        }
    }

    /**
     * Only conflict type 13 is returned, so zones flagged with any other reason by
     * handleDroppedZones stay flagged and are never resolved here.
     */
    public List<MeasureZone> queryConflictZones() {
        QueryBuilder<MeasureZone> qb = getZoneDao().queryBuilder();
        qb.where(MeasureZoneDao.Properties.Conflict_flag.eq(true));
        qb.where(MeasureZoneDao.Properties.Conflict_type.eq(13));
        return qb.list();
    }

    /**
     * Returns true when at least one type-13 conflict zone existed, whether or not it was merged.
     */
    public boolean resolveConflicts() {
        List<MeasureZone> zones = queryConflictZones();
        for (MeasureZone zone : zones) {
            MeasureZone existsZone = findZoneByCategoryAndRegion(zone.getCategory_key(), zone.getRegion_uuid());
            if (existsZone != null) { // 已有相同部位和区域的已上传区域，则合并到该区域
                // The flag is cleared before the merge. markConflict finds the result by the old
                // zone uuid, and mergeZoneResult changes that uuid, so the reverse order would
                // leave the result still flagged.
                markConflict(zone, false, null);
                mergeZoneResult(zone, existsZone);
                getZoneDao().delete(zone);
            } else {
                markConflict(zone, false, null);
            }
        }
        return zones.size() > 0 ? true : false;
    }

    /**
     * Points the old zone's result at the surviving zone, then does the same for the issue that
     * belongs to the old zone and to the current user's squad in the result's task. Without a
     * result, no issue is moved.
     */
    private void mergeZoneResult(MeasureZone oldZone, MeasureZone existsZone) {
        MeasureZoneResult oldZoneResult = MeasureZoneResultManager.getInstance().findResultByZoneUuid(oldZone.getUuid(), false);
        if (oldZoneResult != null) {
            oldZoneResult.setZone_uuid(existsZone.getUuid());
            MeasureZoneResultManager.getInstance().saveResult(oldZoneResult);

            Long squadId = SquadManager.getInstance().findSquadId(oldZoneResult.getTask_id(), Long.valueOf(LoginInfo.getInstance().getUserId()));
            Issue issue = IssueManager2.getInstance().getIssueByZoneAndSquad(oldZone, squadId);
            if (issue != null) {
                issue.setZone_uuid(existsZone.getUuid());
                IssueManager2.getInstance().getIssueDao().update(issue);
            }
        }
    }

    /**
     * Only zones with Upload_flag 0 can match, so zones still pending upload are never chosen as a
     * merge target. Returns the first match, or null.
     */
    @Nullable
    public MeasureZone findZoneByCategoryAndRegion(String categoryKey, String regionUuid) {
        QueryBuilder<MeasureZone> qb = getZoneDao().queryBuilder();
        qb.where(MeasureZoneDao.Properties.Category_key.eq(categoryKey));
        qb.where(MeasureZoneDao.Properties.Region_uuid.eq(regionUuid));
        qb.where(MeasureZoneDao.Properties.Upload_flag.eq(0));
        qb.limit(1);
        List<MeasureZone> zones = qb.list();
        return zones.size() > 0 ? zones.get(0) : null;
    }

    /**
     * Filters by task, region uuid and, when taskFilterId is non-null, the task's area and
     * category scope.
     */
    public List<MeasureZone> queryZonesByIdAndCategory(Long taskId, Long taskFilterId, String regionUuid) {
        IssueFilter filter = new IssueFilter();
        filter.setTaskId(taskId);
        filter.setTaskFilterId(taskFilterId);
        filter.setRegionUuid(regionUuid);
        return queryZones(filter);
    }

    /**
     * Selects zones through the result join on the result's conflict flag; the zone's own
     * Conflict_flag is not checked.
     */
    public List<MeasureZone> queryConflictZonesWithResult() {
        QueryBuilder<MeasureZone> qb = getZoneDao().queryBuilder();
        qb.join(MeasureZoneDao.Properties.Uuid, MeasureZoneResult.class, MeasureZoneResultDao.Properties.Zone_uuid)
                .where(MeasureZoneResultDao.Properties.Conflict_flag.eq(true));
        return qb.list();
    }

    /**
     * limit(1) makes this an existence check that loads at most one row.
     */
    public boolean hasConflictResult(String zoneUuid) {
        QueryBuilder<MeasureZoneResult> qb = MeasureZoneResultManager.getInstance().getMeasureZoneResultDao().queryBuilder();
        qb.where(MeasureZoneResultDao.Properties.Zone_uuid.eq(zoneUuid));
        qb.where(MeasureZoneResultDao.Properties.Conflict_flag.eq(true));
        qb.limit(1);
        return qb.list().size() > 0 ? true : false;
    }

    /**
     * Any result returned by the lookup with true counts as complete without reading its fields.
     * Otherwise the lookup with false decides through is_data_completed, and having no result at
     * all means false.
     */
    public boolean isZoneDataCompleted(String zoneUuid) {
        boolean isCompleted = true;
        MeasureZoneResult zoneResult = MeasureZoneResultManager.getInstance().findResultByZoneUuid(zoneUuid, true);
        if (zoneResult == null) {
            zoneResult = MeasureZoneResultManager.getInstance().findResultByZoneUuid(zoneUuid, false);
            isCompleted = zoneResult == null ? false : zoneResult.getIs_data_completed();
        }
        return isCompleted;
    }

    /**
     * 判断当前区域该组是否有结果
     * @param zoneUuid 区域uuid
     * @param squadId 组id
     * @return true表示有结果，false表示无结果
     */
    public boolean hasResultForSquad(String zoneUuid, Long squadId) {
        QueryBuilder<MeasureZoneResult> measureZoneResultQueryBuilder
                = MeasureZoneResultManager.getInstance().getMeasureZoneResultDao().queryBuilder();
        measureZoneResultQueryBuilder.where(MeasureZoneResultDao.Properties.Zone_uuid.eq(zoneUuid));
        measureZoneResultQueryBuilder.where(MeasureZoneResultDao.Properties.Squad_id.eq(squadId));
        measureZoneResultQueryBuilder.limit(1);
        return measureZoneResultQueryBuilder.list().size() > 0 ? true : false;
    }

    /**
     * 判断当前区域的issue数量和实测实量值是否对得上
     * @param zone 区域
     * @return true：对不上，false：对得上
     */
    public boolean hasMismatchedIssues(MeasureZone zone) {
        // Example: 3 results and 0 issues gives false, 3 results and 2 issues gives true, and 1
        // result gives false whatever the issue count.
        int resultCount = MeasureZoneResultManager.getInstance().countByZoneUuid(zone.getUuid());
        if (resultCount < 2) { // 当实测实量结果小于2个时，不做判断
            return false;
        }
        FilterIssueCondition fic = IssueConditionBuilder.buildEmptyIssueFilterCondition();
        fic.setZoneUuid(zone.getUuid());
        int issueCount = IssueManager2.getInstance().countIssues(fic);
        if (resultCount != issueCount) {
            if (issueCount != 0) { // 数量不一致且有issue，认为是异常的
                return true;
            }
        }
        return false;
    }

    /**
     * Splits the incoming zones on delete_at. A value of 0 or less is upserted and a positive
     * value is deleted by key, each in its own transaction. Null or empty input returns at once.
     */
    public void saveZones(List<MeasureZone> measureZoneList) {
        if (measureZoneList == null || measureZoneList.isEmpty()) {
            return;
        }

        List<MeasureZone> insertList = new ArrayList<>();
        List<String> deleteList = new ArrayList<>();
        for (MeasureZone zone : measureZoneList) {
            if (zone.getDelete_at() <= 0) {
                insertList.add(zone);
            } else {
                deleteList.add(zone.getUuid());
            }
        }

        if (insertList.size() > 0) {
            getZoneDao().insertOrReplaceInTx(insertList);
        }

        if (deleteList.size() > 0) {
            getZoneDao().deleteByKeyInTx(deleteList);
        }

        // Clears the identity scope so that cached entities do not keep stale values from before
        // the bulk writes.
        getZoneDao().detachAll();
    }
}
