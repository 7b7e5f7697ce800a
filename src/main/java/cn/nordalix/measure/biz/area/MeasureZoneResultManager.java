/*
 * Manages locally stored zone measurement results: it builds new ones from a zone, saves them,
 * queries them by filters, turns them into upload payloads and applies server responses. Saving
 * goes through saveResult, which stamps the update time and marks the owning task as needing an
 * update. Conflict changes are copied onto the matching issue through IssueManager2 or
 * IssueManager. The current user's squad, found from the task and the logged-in user id, scopes
 * lookups, new results and issue removal. Bulk replaces and deletes detach all cached entities
 * afterwards, so later loads read fresh rows.
 */
package cn.nordalix.measure.biz.area;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.framework.util.UuidUtils;
import cn.nordalix.inspectionframework.util.SqlUtils;
import cn.nordalix.measure.biz.info.IssueSummary;
import cn.nordalix.measure.db.DatabaseManager;
import cn.nordalix.measure.db.model.Area;
import cn.nordalix.measure.db.model.Category;
import cn.nordalix.measure.db.model.Issue;
import cn.nordalix.measure.db.model.MeasurePointResultData;
import cn.nordalix.measure.db.model.MeasureZone;
import cn.nordalix.measure.db.model.MeasureZoneGroupResult;
import cn.nordalix.measure.db.model.MeasureZoneResult;
import cn.nordalix.measure.db.model.MeasureZoneResultDao;
import cn.nordalix.measure.domain.db.DbIndexBO;
import cn.nordalix.measure.domain.login.LoginInfo;
import cn.nordalix.measure.domain.region.RegionFilterCondition;
import cn.nordalix.measure.domain.response.ReportDroppedResponse;
import cn.nordalix.measure.domain.upload.result.UploadGroupData;
import cn.nordalix.measure.domain.upload.result.UploadPointData;
import cn.nordalix.measure.domain.upload.result.UploadZoneResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 测量区域结果的管理
 */
public class MeasureZoneResultManager {

    private static MeasureZoneResultManager instance;

    private MeasureZoneResultManager() {
    }

    public static MeasureZoneResultManager getInstance() {
        if (instance == null) {
            instance = new MeasureZoneResultManager();
        }
        return instance;
    }

    public MeasureZoneResultDao getMeasureZoneResultDao() {
        return DatabaseManager.getInstance().getDaoSession().getMeasureZoneResultDao();
    }

    /**
     * 获取索引
     */
    public List<DbIndexBO> getDbIndexes() {
        // Each entry names the table, the index and the indexed column. All five columns are ones
        // the queries below filter on.
        List<DbIndexBO> indexs = new ArrayList<>();
        indexs.add(new DbIndexBO("MEASURE_ZONE_RESULT", "index_zone_result_task_id", MeasureZoneResultDao.Properties.Task_id.columnName));
        indexs.add(new DbIndexBO("MEASURE_ZONE_RESULT", "index_zone_result_zone_uuid", MeasureZoneResultDao.Properties.Zone_uuid.columnName));
        indexs.add(new DbIndexBO("MEASURE_ZONE_RESULT", "index_zone_result_region_uuid", MeasureZoneResultDao.Properties.Region_uuid.columnName));
        indexs.add(new DbIndexBO("MEASURE_ZONE_RESULT", "index_zone_result_area_id", MeasureZoneResultDao.Properties.Area_id.columnName));
        indexs.add(new DbIndexBO("MEASURE_ZONE_RESULT", "index_zone_result_category_key", MeasureZoneResultDao.Properties.Category_key.columnName));
        return indexs;
    }

    public List<MeasureZoneResult> getUploadableResults(Long taskId) {
        QueryBuilder<MeasureZoneResult> query = getMeasureZoneResultDao().queryBuilder();
        query.where(MeasureZoneResultDao.Properties.Task_id.eq(taskId));
        // Within the task, this keeps three kinds of result. The first is flag 1, data complete
        // and no conflict. The second is flag 1, data complete and in conflict, with the conflict
        // already marked uploaded by markConflictUploaded. The third is flag 2, whatever the other
        // fields hold. For example, a flag 1 result in conflict without conflict_upload_flag is
        // held back until markConflictUploaded runs.
        query.whereOr(
                query.and(
                        MeasureZoneResultDao.Properties.Upload_flag.eq(1),
                        MeasureZoneResultDao.Properties.Is_data_completed.eq(true),
                        MeasureZoneResultDao.Properties.Conflict_flag.eq(false)
                ),
                query.and(
                        MeasureZoneResultDao.Properties.Upload_flag.eq(1),
                        MeasureZoneResultDao.Properties.Is_data_completed.eq(true),
                        MeasureZoneResultDao.Properties.Conflict_flag.eq(true),
                        MeasureZoneResultDao.Properties.Conflict_upload_flag.eq(true)
                ),
                new WhereCondition[]{MeasureZoneResultDao.Properties.Upload_flag.eq(2)});
        return query.build().list();
    }

    public List<UploadZoneResult> convertToUploadResults(List<MeasureZoneResult> zoneResults) {
        List<UploadZoneResult> uploadZoneResults = new ArrayList<>();
        // Null or empty input gives an empty, non-null list.
        if (zoneResults == null || zoneResults.isEmpty()) return uploadZoneResults;

        for (MeasureZoneResult zoneResult : zoneResults) {
            uploadZoneResults.add(toUploadZoneResult(zoneResult));
        }
        return uploadZoneResults;
    }

    /**
     * Copies the result into the upload shape, sending the task id as list_id and copying groups
     * and points in their stored order.
     */
    private UploadZoneResult toUploadZoneResult(MeasureZoneResult zoneResult) {
        UploadZoneResult uploadResult = new UploadZoneResult();
        uploadResult.setUuid(zoneResult.getUuid());
        uploadResult.setProject_id(zoneResult.getProject_id());
        uploadResult.setList_id(zoneResult.getTask_id());
        uploadResult.setZone_uuid(zoneResult.getZone_uuid());
        uploadResult.setSquad_id(zoneResult.getSquad_id());
        uploadResult.setRule_id(zoneResult.getRule_id());

        List<UploadGroupData> uploadGroupDataList = new ArrayList<>();
        // Each stored group becomes one upload group holding its own points. Both loops need
        // getData() to return a list, on the result and on every group.
        for (MeasureZoneGroupResult zoneGroupResult : zoneResult.getData()) {
            UploadGroupData uploadGroupData = new UploadGroupData();
            uploadGroupData.setRecorder_id(zoneGroupResult.getRecorder_id());
            // The group update time is divided by 1000 with integer division, so 12345 is sent as
            // 12.
            uploadGroupData.setUpdate_at(zoneGroupResult.getUpdate_at() / 1000L);
            uploadGroupData.setTexture(zoneGroupResult.getTexture());

            List<UploadPointData> uploadPointDataList = new ArrayList<>();
            for (MeasurePointResultData pointResult : zoneGroupResult.getData()) {
                UploadPointData uploadPointData = new UploadPointData();
                uploadPointData.setKey(pointResult.getKey());
                uploadPointData.setData_type(pointResult.getData_type());
                uploadPointData.setData(pointResult.getData());
                uploadPointData.setDesign_value_reqd(pointResult.getDesign_value_reqd());
                uploadPointData.setDesign_value(pointResult.getDesign_value());
                uploadPointDataList.add(uploadPointData);
            }
            uploadGroupData.setData(uploadPointDataList);
            uploadGroupDataList.add(uploadGroupData);
        }

        uploadResult.setData(uploadGroupDataList);

        return uploadResult;
    }

    /**
     * Sets the upload flag to 0 and clears the conflict flag for the given uuids, then writes the
     * rows back in one transaction. Uuids with no stored row are simply not found.
     */
    public void resetUploadFlags(List<String> uuids) {
        QueryBuilder<MeasureZoneResult> query = getMeasureZoneResultDao().queryBuilder();
        query.where(MeasureZoneResultDao.Properties.Uuid.in(uuids));
        List<MeasureZoneResult> zoneResults = query.build().list();
        for (MeasureZoneResult zoneResult : zoneResults) {
            zoneResult.setUpload_flag(0);
            zoneResult.setConflict_flag(false);
        }
        getMeasureZoneResultDao().updateInTx(zoneResults);
    }

    /**
     * Applies the server's dropped entries one at a time. An entry with no uuid, or with no local
     * result for its uuid, is skipped.
     */
    public void handleDroppedInfos(List<ReportDroppedResponse.DroppedInfo> droppedInfos) {
        if (droppedInfos == null || droppedInfos.isEmpty()) return;

        // 处理打回数据
        MeasureZoneResult zoneResult;
        for (ReportDroppedResponse.DroppedInfo droppedInfo : droppedInfos) {
            if (TextUtils.isEmpty(droppedInfo.getUuid())) continue;

            zoneResult = getInstance().getMeasureZoneResultDao().load(droppedInfo.getUuid());
            if (zoneResult == null) continue;

            // 原因类型为22时直接删除本地结果
            if (Integer.valueOf(22).equals(droppedInfo.getReason_type())) {
                // Reason type 22 removes only the local row by key, without touching issues or
                // marking a conflict.
                getMeasureZoneResultDao().deleteByKey(droppedInfo.getUuid());
                continue;
            }
            markConflict(zoneResult, true, droppedInfo);

            // For reason type 61 the conflict has already been recorded, so the issue is updated
            // first. Then the result is removed, and its zone issues too when a squad is found.
            if (Integer.valueOf(61).equals(droppedInfo.getReason_type())) {
                getInstance().removeResult(zoneResult);
            }
        }
    }

    /**
     * Writes the flag together with the reason type and text from the dropped info, falling back
     * to type 0 and an empty reason when there is no info or no type. It then saves through
     * saveResult and passes the same values to IssueManager2, so the issue follows the result.
     */
    public void markConflict(MeasureZoneResult zoneResult, boolean isConflict,
                             @Nullable ReportDroppedResponse.DroppedInfo droppedInfo) {
        zoneResult.setConflict_flag(isConflict);
        // 设置冲突类型和冲突描述
        if (droppedInfo == null || droppedInfo.getReason_type() == null) {
            zoneResult.setConflict_type(0);
            zoneResult.setConflict_reason("");
        } else {
            zoneResult.setConflict_type(droppedInfo.getReason_type());
            zoneResult.setConflict_reason(droppedInfo.getReason());
        }

        // 更新区域测量结果状态
        getInstance().saveResult(zoneResult);
        // 更新问题状态
        IssueManager2.getInstance().updateConflictFlag(zoneResult, isConflict, droppedInfo);
    }

    /**
     * 判断是否有冲突数据
     */
    public boolean hasConflicts() {
        QueryBuilder<MeasureZoneResult> query = getMeasureZoneResultDao().queryBuilder();
        query.where(MeasureZoneResultDao.Properties.Conflict_flag.eq(true));
        query.limit(1);
        // limit(1) stops at the first conflicted row, so the check reads one row at most.
        return query.list().size() > 0;
    }

    /**
     * With uploadResult true this returns a result whose upload flag is not 1; otherwise it
     * returns one whose flag is 1. Either way the result must belong to the current user's squad
     * in the zone's task. The zone must exist, because its task id is read without a null check.
     */
    @Nullable
    public MeasureZoneResult findResultByZoneUuid(String zoneUuid, boolean uploadResult) {
        QueryBuilder<MeasureZoneResult> query = getMeasureZoneResultDao().queryBuilder();
        query.where(MeasureZoneResultDao.Properties.Zone_uuid.eq(zoneUuid));
        if (uploadResult) {
            query.where(MeasureZoneResultDao.Properties.Upload_flag.notEq(1));
        } else {
            query.where(MeasureZoneResultDao.Properties.Upload_flag.eq(1));
        }
        query.limit(1);

        MeasureZone zone = ZoneService.getInstance().findZone(zoneUuid);
        Long squadId = SquadManager.getInstance().findSquadId(zone.getTask_id(), LoginInfo.getInstance().getUserId());
        // Adding this condition after limit still works, because greenDAO combines all where
        // conditions before it applies the limit.
        query.where(MeasureZoneResultDao.Properties.Squad_id.eq(squadId));

        List<MeasureZoneResult> zoneResults = query.list();
        return zoneResults.size() > 0 ? zoneResults.get(0) : null;
    }

    /**
     * Counts every result of the zone, across all squads and upload states.
     */
    public int countByZoneUuid(String zoneUuid) {
        QueryBuilder<MeasureZoneResult> query = getMeasureZoneResultDao().queryBuilder();
        query.where(MeasureZoneResultDao.Properties.Zone_uuid.eq(zoneUuid));
        return (int) query.count();
    }

    /**
     * Each filter applies only when its field is set.
     */
    public List<MeasureZoneResult> queryByFilter(IssueSummary issueSummary) {
        QueryBuilder<MeasureZoneResult> query = getMeasureZoneResultDao().queryBuilder();
        if (issueSummary.getTaskId() != null) {
            query.where(MeasureZoneResultDao.Properties.Task_id.eq(issueSummary.getTaskId()));
        }
        if (!TextUtils.isEmpty(issueSummary.getRegionUuid())) {
            query.where(MeasureZoneResultDao.Properties.Region_uuid.eq(issueSummary.getRegionUuid()));
        }
        if (!TextUtils.isEmpty(issueSummary.getCategoryKey())) {
            query.where(MeasureZoneResultDao.Properties.Category_key.eq(issueSummary.getCategoryKey()));
        }
        // Keeps results whose category path matches any listed key, using the LIKE pattern that
        // SqlUtils builds from each key with '/' as the separator.
        if (!ListUtils.isEmpty(issueSummary.getCategoryKeyInPathList())) {
            List<WhereCondition> conditions = new ArrayList<>();
            for (String categoryKey : issueSummary.getCategoryKeyInPathList()) {
                conditions.add(MeasureZoneResultDao.Properties.Category_path_and_key.like(
                        SqlUtils.buildLikePattern(categoryKey, "/")));
            }
            // whereOr takes two conditions plus an array of further ones, so the code branches on
            // the count. One key uses plain where, and two keys pass an empty array. With three
            // keys a, b and c, the array holds only c's condition.
            if (conditions.size() == 1) {
                query.where(conditions.get(0));
            } else if (conditions.size() == 2) {
                query.whereOr(conditions.get(0), conditions.get(1), new WhereCondition[0]);
            } else {
                WhereCondition[] array = new WhereCondition[conditions.size() - 2];
                for (int i = 2; i < conditions.size(); i++) {
                    array[i - 2] = conditions.get(i);
                }
                query.whereOr(conditions.get(0), conditions.get(1), array);
            }
        }

        // Area and category scope is applied only when both task id and task-filter id are set. A
        // null list from either service skips that part.
        if (issueSummary.getTaskId() != null && issueSummary.getTaskFilterId() != null) {
            List<Area> areas = AreaService.getInstance().getAvailableAreas(issueSummary.getTaskId(), issueSummary.getTaskFilterId());
            if (areas != null) {
                List<Long> areaIds = new ArrayList<>();
                for (Area area : areas) {
                    areaIds.add(area.getId());
                }
                query.where(MeasureZoneResultDao.Properties.Area_id.in(areaIds));
            }
            List<Category> categories = CategoryManager.getInstance().getCategoriesByScope(issueSummary.getTaskId(), issueSummary.getTaskFilterId(), null);
            if (categories != null) {
                List<String> keys = CategoryManager.getInstance().getKeys(categories);
                // This IN list is ANDed with any single category key set earlier, so a result must
                // match both.
                query.where(MeasureZoneResultDao.Properties.Category_key.in(keys));
            }
        }
        // 如果有过滤条件，则筛选条目
        if (issueSummary.getSquadId() != null) {
            query.where(MeasureZoneResultDao.Properties.Squad_id.eq(issueSummary.getSquadId()));
        }
        // An explicit area id narrows the results further inside the area scope, since all where
        // calls are ANDed.
        if (issueSummary.getAreaId() != null) {
            query.where(MeasureZoneResultDao.Properties.Area_id.eq(issueSummary.getAreaId()));
        }
        return query.build().list();
    }

    /**
     * Wraps the arguments in an IssueSummary for queryByFilter. When a filter condition is given,
     * its squad id replaces the squadId argument, even when that squad id is null.
     */
    public List<MeasureZoneResult> queryByConditions(Long taskId, @Nullable Long taskFilterId, Long areaId, Long squadId, @Nullable RegionFilterCondition filterCondition) {
        IssueSummary issueSummary = new IssueSummary();
        issueSummary.setTaskId(taskId);
        issueSummary.setTaskFilterId(taskFilterId);
        issueSummary.setAreaId(areaId);
        issueSummary.setSquadId(squadId);
        if (filterCondition != null) {
            issueSummary.setCategoryKeyInPathList(filterCondition.getCategoryKeyInPathList());
            issueSummary.setSquadId(filterCondition.getSquadId());
        }
        return queryByFilter(issueSummary);
    }

    /**
     * Creates an unsaved result with a new uuid, location and category fields copied from the
     * zone, the current user's squad, the rule for the zone's category and upload flag 1. The flag
     * lets getUploadableResults pick the result up once its data is complete and no conflict
     * blocks it.
     */
    public MeasureZoneResult buildResultFromZone(MeasureZone zone) {
        // 获取班组
        Long squadId = SquadManager.getInstance().findSquadId(zone.getTask_id(), LoginInfo.getInstance().getUserId());

        MeasureZoneResult measureZoneResult = new MeasureZoneResult();
        measureZoneResult.setUuid(UuidUtils.getUuid());
        measureZoneResult.setProject_id(zone.getProject_id());
        measureZoneResult.setTask_id(zone.getTask_id());
        measureZoneResult.setZone_uuid(zone.getUuid());
        measureZoneResult.setRegion_uuid(zone.getRegion_uuid());
        measureZoneResult.setArea_id(zone.getArea_id());
        measureZoneResult.setArea_path_and_id(zone.getArea_path_and_id());
        measureZoneResult.setCategory_key(zone.getCategory_key());
        measureZoneResult.setCategory_path_and_key(zone.getCategory_path_and_key());
        measureZoneResult.setSquad_id(squadId);

        measureZoneResult.setRule_id(RuleManager.getInstance().getRuleByCategoryKey(zone.getCategory_key()).getId());
        measureZoneResult.setUpload_flag(1);// 新建的区域上传标志
        return measureZoneResult;
    }

    /**
     * 保存区域测量对象并更新任务上传状态
     */
    public void saveResult(MeasureZoneResult zoneResult) {
        // Stamps local milliseconds before writing. Because the row is keyed by uuid,
        // insertOrReplace makes this both the create path and the update path.
        zoneResult.setUpdate_at(System.currentTimeMillis());
        getMeasureZoneResultDao().insertOrReplace(zoneResult);
        //设置更新
        TaskManager.getInstance().setNeedUpdate(zoneResult.getTask_id(), true);
    }

    /**
     * 删除区域测量结果及问题等
     */
    public void removeResult(MeasureZoneResult zoneResult) {
        // getKey returns the uuid, so a result with an empty uuid counts as not stored and nothing
        // is removed.
        boolean exist = !TextUtils.isEmpty(getMeasureZoneResultDao().getKey(zoneResult));
        if (!exist) return;

        Long squadId = SquadManager.getInstance().findSquadId(zoneResult.getTask_id(), LoginInfo.getInstance().getUserId());
        // The zone's issues are deleted only when the current user has a squad in the task; the
        // result row is deleted either way.
        if (squadId != null) {
            // 处理该区域对应的问题
            IssueManager2.getInstance().deleteIssueByZone(zoneResult.getZone_uuid(), squadId);

        }
        // 删除区域测量结果
        getMeasureZoneResultDao().delete(zoneResult);
    }

    public void removeByZoneUuid(String zoneUuid) {
        QueryBuilder<MeasureZoneResult> query = getMeasureZoneResultDao().queryBuilder();
        query.where(MeasureZoneResultDao.Properties.Zone_uuid.eq(zoneUuid));
        final List<MeasureZoneResult> results = query.list();
        if (results.size() > 0) {
            // runInTx puts the removal of all found results and their issues in one transaction,
            // so a failure partway rolls back the whole batch.
            DatabaseManager.getInstance().getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (MeasureZoneResult result : results) {
                        removeResult(result);
                    }
                }
            });
        }
    }

    public void reloadByTaskIds(List<Long> taskIds) {
        QueryBuilder<MeasureZoneResult> query = getMeasureZoneResultDao().queryBuilder();
        query.where(MeasureZoneResultDao.Properties.Task_id.in(taskIds));
        // The bulk delete bypasses the session cache, so detachAll drops cached entities that
        // could otherwise still be returned for deleted rows.
        query.buildDelete().executeDeleteWithoutDetachingEntities();
        getMeasureZoneResultDao().detachAll();
    }

    /**
     * Setting conflict_upload_flag lets getUploadableResults include the result again while its
     * conflict flag stays true. The matching issue for the zone and current squad then has its
     * conflict cleared and its type reset to 0.
     */
    public void markConflictUploaded(MeasureZoneResult zoneResult) {
        zoneResult.setConflict_upload_flag(true);
        saveResult(zoneResult);

        // 处理问题
        Long squadId = SquadManager.getInstance().findSquadId(zoneResult.getTask_id(), LoginInfo.getInstance().getUserId());
        MeasureZone zone = ZoneService.getInstance().findZone(zoneResult.getZone_uuid());
        Issue issue = IssueManager2.getInstance().getIssueByZoneAndSquad(zone, squadId);

        // 设置为非冲突问题
        if (issue != null) {
            issue.setConflict_flag(false);
            issue.setConflict_type(0);
            IssueManager.getInstance().getIssueDao().update(issue);
        }
    }

    /**
     * 保存数据结果，或者删除数据
     *
     * @param zoneResults 区域结果
     */
    public void saveOrDeleteResults(List<MeasureZoneResult> zoneResults) {
        if (zoneResults == null || zoneResults.isEmpty()) return;

        List<MeasureZoneResult> updateZoneResults = new ArrayList<>();
        List<String> deleteZoneResultUuids = new ArrayList<>();
        for (MeasureZoneResult zoneResult : zoneResults) {
            // Rows with a delete time above 0 are removed by uuid, and all others are inserted or
            // replaced, each group in its own transaction. detachAll afterwards clears cached
            // copies.
            if (zoneResult.getDelete_at() > 0) {
                deleteZoneResultUuids.add(zoneResult.getUuid());
                continue;
            }

            updateZoneResults.add(zoneResult);
        }

        if (updateZoneResults.size() > 0) {
            getMeasureZoneResultDao().insertOrReplaceInTx(updateZoneResults);
        }

        if (deleteZoneResultUuids.size() > 0) {
            getMeasureZoneResultDao().deleteByKeyInTx(deleteZoneResultUuids);
        }

        getMeasureZoneResultDao().detachAll();
    }
}
