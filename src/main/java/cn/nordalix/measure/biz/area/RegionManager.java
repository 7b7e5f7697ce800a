/*
 * Reads and writes measurement regions and their relations through greenDAO, and derives each
 * region's map pin state for a task. refreshPinStates is the central path. In mode 1 it gathers
 * the user's squad, the task's zones and the zone results, and applyZonePinStates sets pin 0, 1 or
 * 2. In mode 2 it gathers issues, and applyIssuePinStates sets pin 7 or 8 and drops regions
 * without issues. filterByStatus and filterDifferentResults then prune that same list in place, so
 * they belong after the pin states are set, while the sync methods upsert or delete rows by
 * delete_at and clear upload flags.
 */
package cn.nordalix.measure.biz.area;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SimpleArrayMap;

import cn.nordalix.framework.util.Logger;
import cn.nordalix.framework.util.ObjectUtils;
import cn.nordalix.measure.R;
import cn.nordalix.measure.db.DatabaseManager;
import cn.nordalix.measure.db.model.Issue;
import cn.nordalix.measure.db.model.MeasureRegion;
import cn.nordalix.measure.db.model.MeasureRegionDao;
import cn.nordalix.measure.db.model.MeasureRegionRelation;
import cn.nordalix.measure.db.model.MeasureRegionRelationDao;
import cn.nordalix.measure.db.model.MeasureRule;
import cn.nordalix.measure.db.model.MeasureZone;
import cn.nordalix.measure.db.model.MeasureZoneResult;
import cn.nordalix.measure.domain.db.DbIndexBO;
import cn.nordalix.measure.domain.login.LoginInfo;
import cn.nordalix.measure.domain.region.RegionFilterCondition;
import cn.nordalix.measure.domain.region.RegionIssueFilterStatus;
import cn.nordalix.measure.domain.region.RegionZoneFilterStatus;
import cn.nordalix.measure.domain.upload.UploadRegion;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Lazily created singleton whose only field is the instance itself; every piece of region data
 * lives in the database reached through DatabaseManager.
 */
public class RegionManager {
    private static RegionManager instance = null;

    private RegionManager() {
    }

    public static RegionManager getInstance() {
        if (instance == null) {
            instance = new RegionManager();
        }
        return instance;
    }

    /**
     * Fetched from the current DAO session on each call rather than cached, so it follows whatever
     * session DatabaseManager holds at that moment.
     */
    public MeasureRegionDao getRegionDao() {
        return DatabaseManager.getInstance().getDaoSession().getMeasureRegionDao();
    }

    public MeasureRegionRelationDao getRegionRelationDao() {
        return DatabaseManager.getInstance().getDaoSession().getMeasureRegionRelationDao();
    }

    public MeasureRegion loadRegion(String regionUuid) {
        return getRegionDao().load(regionUuid);
    }

    public void insertRegion(MeasureRegion testRegion) {
        getRegionDao().insert(testRegion);
    }

    public void deleteRegion(String regionUuid) {
        getRegionDao().deleteByKey(regionUuid);
    }

    /**
     * Declares the single index wanted on MEASURE_REGION, over the area id column that
     * getRegionUuids, getRegionsByAreaId and getMinRegionIndex filter on.
     */
    public List<DbIndexBO> getDbIndexes() {
        List<DbIndexBO> dbIndexBOList = new ArrayList<>();
        //measure_region表索引
        dbIndexBOList.add(new DbIndexBO("MEASURE_REGION", "index_region_area_id", MeasureRegionDao.Properties.Area_id.columnName));

        return dbIndexBOList;
    }

    /**
     * Same area query as getRegionsByAreaId but keeps only the uuids; an area with no regions
     * gives an empty list.
     */
    public List<String> getRegionUuids(Long areaId) {
        QueryBuilder<MeasureRegion> queryBuilder = getRegionDao().queryBuilder();
        queryBuilder.where(MeasureRegionDao.Properties.Area_id.eq(areaId));
        List<MeasureRegion> regionList = queryBuilder.list();
        List<String> regionUuidList = new ArrayList<>();
        for (MeasureRegion region : regionList) {
            regionUuidList.add(region.getUuid());
        }
        return regionUuidList;
    }

    public List<MeasureRegion> getRegionsByAreaId(Long areaId) {
        QueryBuilder<MeasureRegion> queryBuilder = getRegionDao().queryBuilder();
        queryBuilder.where(MeasureRegionDao.Properties.Area_id.eq(areaId));
        return queryBuilder.build().list();
    }

    /**
     * Runs refreshPinStates on a one-element list. In mode 2 a region with no counted issue is
     * removed from that list, so the result is null. In mode 1 the region is kept and its new pin
     * is returned, and any other mode returns the pin the region already had.
     */
    @Nullable
    public Integer getPinState(@NonNull MeasureRegion region, @NonNull Long taskId, @Nullable Long taskFilterId, @Nullable RegionFilterCondition condition, @NonNull int mode) {
        List<MeasureRegion> regions = new ArrayList<>();
        regions.add(region);
        regions = refreshPinStates(regions, taskId, taskFilterId, region.getArea_id(), condition, mode);

        return regions.isEmpty() ? null : regions.get(0).getPin_state();
    }

    /**
     * 根据条件刷新pin状态
     */
    public List<MeasureRegion> refreshPinStates(@NonNull List<MeasureRegion> regions, @NonNull Long taskId, @Nullable Long taskFilterId, @NonNull Long areaId, @Nullable RegionFilterCondition condition, @NonNull int mode) {
        // The start time only feeds the debug logs, which report elapsed milliseconds after each
        // query.
        long time = System.currentTimeMillis();
        Logger.debug("Region - region size = " + regions.size());
        // Mode 1 rates measurement progress and mode 2 rates issue handling; any other mode
        // returns the regions unchanged. Both helpers write the pin state into the given region
        // objects.
        if (mode == 1) {
            // Zone results are later counted only for this squad, found from the task and the
            // logged-in user.
            Long squadId = SquadManager.getInstance().findSquadId(taskId, LoginInfo.getInstance().getUserId());

            List<MeasureZone> zones = ZoneService.getInstance().queryZonesByCondition(taskId, taskFilterId, areaId, condition);
            Logger.debug("Region - zone size = " + zones.size() + " use time = " + (System.currentTimeMillis() - time) + "ms");

            List<MeasureZoneResult> zoneResults = MeasureZoneResultManager.getInstance().queryByConditions(taskId, taskFilterId, areaId, squadId, condition);
            Logger.debug("Region - zoneResult size = " + zoneResults.size() + " use time = " + (System.currentTimeMillis() - time) + "ms");

            regions = applyZonePinStates(regions, squadId, zones, zoneResults);
        } else if (mode == 2) {
            List<Issue> issues = IssueManager2.getInstance().queryIssuesForTaskAndRegion(taskId, taskFilterId, areaId, condition);
            Logger.debug("Region - issue size = " + issues.size() + " use time = " + (System.currentTimeMillis() - time) + "ms");
            regions = applyIssuePinStates(regions, issues);
        }
        return regions;
    }


    /**
     * 根据状态过滤
     */
    public List<MeasureRegion> filterByStatus(List<MeasureRegion> regionList, @Nullable RegionFilterCondition condition) {

        // Removes regions from the passed list itself, which must be mutable, and returns that
        // same list. A status group that is null skips its filter, while a group that is present
        // removes each pin value whose status it lacks. Example: a zone list holding only
        // MEASURE_FINISHED drops pins 0 and 1 and keeps 2, and pins 7 and 8 are untouched by the
        // zone group.
        if (condition != null) {
            if (condition.getRegionZoneFilterStatusList() != null) {
                List<RegionZoneFilterStatus> regionZoneFilterStatusList = condition.getRegionZoneFilterStatusList();

                // Pin 0 is the zone-mode state applyZonePinStates gives a region that has no zones
                // at all.
                if (!regionZoneFilterStatusList.contains(RegionZoneFilterStatus.UN_NEED_MEASURE)) {
                    Iterator<MeasureRegion> regionIterator = regionList.iterator();
                    while (regionIterator.hasNext()) {
                        if (regionIterator.next().getPin_state().equals(0)) {
                            regionIterator.remove();
                        }
                    }

                }
                if (!regionZoneFilterStatusList.contains(RegionZoneFilterStatus.MEASURE_UN_FINISHED)) {
                    Iterator<MeasureRegion> regionIterator = regionList.iterator();
                    while (regionIterator.hasNext()) {
                        if (regionIterator.next().getPin_state().equals(1)) {
                            regionIterator.remove();
                        }
                    }

                }
                if (!regionZoneFilterStatusList.contains(RegionZoneFilterStatus.MEASURE_FINISHED)) {
                    Iterator<MeasureRegion> regionIterator = regionList.iterator();
                    while (regionIterator.hasNext()) {
                        if (regionIterator.next().getPin_state().equals(2)) {
                            regionIterator.remove();
                        }
                    }

                }
            }
            // Pins 7 and 8 come from applyIssuePinStates: 7 while a region still has an unfinished
            // issue, 8 once all its issues are finished.
            if (condition.getRegionIssueFilterStatusList() != null) {
                List<RegionIssueFilterStatus> regionIssueFilterStatusList = condition.getRegionIssueFilterStatusList();
                if (!regionIssueFilterStatusList.contains(RegionIssueFilterStatus.ISSUE_NEED_DEAL)) {
                    Iterator<MeasureRegion> regionIterator = regionList.iterator();
                    while (regionIterator.hasNext()) {
                        if (regionIterator.next().getPin_state().equals(7)) {
                            regionIterator.remove();
                        }
                    }

                }
                if (!regionIssueFilterStatusList.contains(RegionIssueFilterStatus.ISSUE_COMPLETE_DEAL)) {
                    Iterator<MeasureRegion> regionIterator = regionList.iterator();
                    while (regionIterator.hasNext()) {
                        if (regionIterator.next().getPin_state().equals(8)) {
                            regionIterator.remove();
                        }
                    }
                }
            }
        }
        return regionList;
    }

    /**
     * Only acts when the condition asks for different results. Each region then costs one zone
     * query plus a check per zone, and regions with no zone reporting mismatched issues are
     * removed in place.
     */
    public List<MeasureRegion> filterDifferentResults(List<MeasureRegion> regionList, Long taskId, Long taskFilterId, @Nullable RegionFilterCondition condition) {
        if (condition != null && condition.isOnlyShowDifferentResult()) {
            Iterator<MeasureRegion> regionIterator = regionList.iterator();
            while (regionIterator.hasNext()) {
                if (!hasDifferentZone(taskId, taskFilterId, regionIterator.next())) {
                    regionIterator.remove();
                }
            }
        }
        return regionList;
    }

    /**
     * Stops at the first zone with mismatched issues; a region with no zones returns false.
     */
    private boolean hasDifferentZone(Long taskId, Long taskFilterId, MeasureRegion region) {
        List<MeasureZone> zones = ZoneService.getInstance().queryZonesByIdAndCategory(taskId, taskFilterId, region.getUuid());
        for (MeasureZone zone : zones) {
            if (ZoneService.getInstance().hasMismatchedIssues(zone)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 区域测量情况对应pin状态：
     * 未测量 == 0    -未探测，未参与
     * 测量未完成 == 1    -未完成，只要没有全部完成，即为未完成，比如测量项作为过滤条件的情况，可能有些测量完成，但另外一些未完成
     * 测量完成 == 2
     */
    private List<MeasureRegion> applyZonePinStates(List<MeasureRegion> regions, Long squadId, List<MeasureZone> zones, List<MeasureZoneResult> zoneResults) {
        // A category counts toward measurement only when a rule exists for its key. Collecting
        // keys in a set first means each distinct key is looked up once, not once per zone.
        SimpleArrayMap<String, Boolean> measuredCategoryMap = new SimpleArrayMap<>();
        Set<String> categoryKeys = new HashSet<>();
        for (MeasureZone zone : zones) {
            categoryKeys.add(zone.getCategory_key());
        }

        for (String categoryKey : categoryKeys) {
            MeasureRule rule = RuleManager.getInstance().getRuleByCategoryKey(categoryKey);
            if (rule != null) {
                measuredCategoryMap.put(categoryKey, true);
            }
        }

        SimpleArrayMap<String, Boolean> regionMeasuredMap = new SimpleArrayMap<>();
        SimpleArrayMap<String, Integer> regionZoneCount = new SimpleArrayMap<>();
        SimpleArrayMap<String, Integer> regionZoneResultCount = new SimpleArrayMap<>();

        // Any zone marks its region as taking part, but only zones that have a category and a
        // ruled key add to the region's expected count.
        for (MeasureZone zone : zones) {
            regionMeasuredMap.put(zone.getRegion_uuid(), true);

            boolean isMeasure = zone.getCategory() != null && measuredCategoryMap.get(zone.getCategory_key()) != null;
            if (isMeasure) {
                Integer value = regionZoneCount.get(zone.getRegion_uuid());
                if (value != null) {
                    regionZoneCount.put(zone.getRegion_uuid(), value + 1);
                } else {
                    regionZoneCount.put(zone.getRegion_uuid(), 1);
                }
            }
        }
        // A result counts toward its region only for the current squad, and only if its upload
        // flag is not 1, or is 1 with complete data.
        for (MeasureZoneResult zoneResult : zoneResults) {
            if (ObjectUtils.isEqual(squadId, zoneResult.getSquad_id())) {
                if (zoneResult.getUpload_flag() != 1
                        || (zoneResult.getUpload_flag() == 1 && zoneResult.getIs_data_completed())) {
                    Integer value = regionZoneResultCount.get(zoneResult.getRegion_uuid());
                    if (value != null) {
                        regionZoneResultCount.put(zoneResult.getRegion_uuid(), value + 1);
                    } else {
                        regionZoneResultCount.put(zoneResult.getRegion_uuid(), 1);
                    }
                }
            }
        }

        // A region with no zones gets 0. Otherwise it gets 2 when its expected zone count equals
        // its counted result count, and 1 when they differ. Example: 3 ruled zones with 3 counted
        // results give 2, while 3 zones with 2 results give 1.
        for (MeasureRegion region : regions) {
            Boolean isMeasured = regionMeasuredMap.get(region.getUuid());
            Boolean finished = ObjectUtils.isEqual(regionZoneCount.get(region.getUuid()), regionZoneResultCount.get(region.getUuid()));

            int flag = !ObjectUtils.isEqual(isMeasured, true) ? 0 : (ObjectUtils.isEqual(finished, true) ? 2 : 1);
            region.setPin_state(flag);
        }

        return regions;
    }

    private List<MeasureRegion> applyIssuePinStates(List<MeasureRegion> regions, List<Issue> issues) {
        SimpleArrayMap<String, Boolean> regionIssueMap = new SimpleArrayMap<>();
        SimpleArrayMap<String, Boolean> regionIssueUnfinishedMap = new SimpleArrayMap<>();

        // When SessionState reports isRoleThreeOnly, issues whose repairer is not the logged-in
        // user are skipped and so never mark a region.
        boolean onlyFixByRepairer = SessionState.getInstance().isRoleThreeOnly();
        for (Issue issue : issues) {
            if (onlyFixByRepairer) {
                if (!issue.getRepairer_id().equals(LoginInfo.getInstance().getUserId())) {
                    continue;
                }
            }

            // An issue without a zone cannot be tied to a region and is ignored.
            if (issue.getMeasureZone() == null) {
                continue;
            }

            regionIssueMap.put(issue.getMeasureZone().getRegion_uuid(), true);

            // One unfinished issue is enough to mark the whole region as having pending issues.
            if (!IssueStatusHelper.getInstance().isFinished(issue)) {
                regionIssueUnfinishedMap.put(issue.getMeasureZone().getRegion_uuid(), true);
            }
        }

        // 无问题的区域被移除；7 = 有待处理问题，8 = 问题已全部处理
        Iterator<MeasureRegion> regionIterator = regions.iterator();
        // Regions are removed from the caller's own list here, which is why getPinState can come
        // back null.
        while (regionIterator.hasNext()) {
            MeasureRegion region = regionIterator.next();
            Boolean isIssueMap = regionIssueMap.get(region.getUuid());
            Boolean isUnfinished = regionIssueUnfinishedMap.get(region.getUuid());

            if (ObjectUtils.isEqual(isIssueMap, true)) {
                int flag = ObjectUtils.isEqual(isUnfinished, true) ? 7 : 8;
                region.setPin_state(flag);
            } else {
                regionIterator.remove();
            }
        }

        return regions;
    }


    /**
     * A region not yet synced gets the add_by_client string in front of its index, and a missing
     * index shows as 0. Example: unsynced index 5 shows that prefix followed by 5, while synced
     * index 5 shows just 5.
     */
    public String getRegionLabel(Context context, MeasureRegion region) {
        int regionIndex = region.getRegion_index() != null ? region.getRegion_index() : 0;
        return region.getSync_flag() ? String.valueOf(regionIndex) : context.getString(R.string.add_by_client) + String.valueOf(regionIndex);

    }

    /**
     * Sorts the area's regions by Region_index descending and takes the first row, so the result
     * is the largest index present; an empty area or a null index gives 0.
     */
    public int getMinRegionIndex(Long areaId) {
        int minRegionIndex = 0;
        QueryBuilder<MeasureRegion> queryBuilder = getRegionDao().queryBuilder();
        queryBuilder.where(MeasureRegionDao.Properties.Area_id.eq(areaId));
        queryBuilder.orderDesc(MeasureRegionDao.Properties.Region_index);
        queryBuilder.limit(1);

        List<MeasureRegion> regionList = queryBuilder.list();
        if (!regionList.isEmpty()) {
            minRegionIndex = regionList.get(0).getRegion_index() == null ? 0 : regionList.get(0).getRegion_index();
        }
        return minRegionIndex;
    }

    /**
     * Upload flags 1 and 2 both count as pending; resetUploadFlags sets them back to 0 after
     * upload.
     */
    public List<MeasureRegion> getPendingUploadRegions() {
        QueryBuilder<MeasureRegion> queryBuilder = getRegionDao().queryBuilder();
        queryBuilder.whereOr(
                MeasureRegionDao.Properties.Upload_flag.eq(1),
                MeasureRegionDao.Properties.Upload_flag.eq(2));
        return queryBuilder.build().list();
    }

    /**
     * Copies only uuid, project, area, drawing checksum and polygon. A null or empty input gives
     * an empty list, never null.
     */
    public List<UploadRegion> toUploadRegions(List<MeasureRegion> regions) {
        List<UploadRegion> uploadRegions = new ArrayList<>();
        if (regions == null || regions.isEmpty()) {
            return uploadRegions;
        }

        for (MeasureRegion region : regions) {
            UploadRegion uploadRegion = new UploadRegion();
            uploadRegion.setUuid(region.getUuid());
            uploadRegion.setProject_id(region.getProject_id());
            uploadRegion.setArea_id(region.getArea_id());
            uploadRegion.setDrawing_md5(region.getDrawing_md5());
            uploadRegion.setPolygon(region.getPolygon());
            uploadRegions.add(uploadRegion);
        }
        return uploadRegions;
    }

    /**
     * Marks the given regions as uploaded and synced, writing them back in one transaction; uuids
     * with no stored row are simply not found.
     */
    public void resetUploadFlags(List<String> uuids) {
        List<MeasureRegion> regions = getRegionDao()
                .queryBuilder()
                .where(MeasureRegionDao.Properties.Uuid.in(uuids))
                .build()
                .list();

        for (MeasureRegion region : regions) {
            region.setUpload_flag(0);
            region.setSync_flag(true);
        }
        getRegionDao().updateInTx(regions);
    }

    /**
     * Rows with a delete_at of 0 or less are inserted or replaced, and rows with a positive
     * delete_at are deleted by uuid, each batch in its own transaction. Null or empty input does
     * nothing.
     */
    public void saveRegions(List<MeasureRegion> regions) {
        if (regions == null || regions.isEmpty()) {
            return;
        }

        List<MeasureRegion> planDeleteList = new ArrayList<>();
        List<String> realDeleteUuidList = new ArrayList<>();
        for (MeasureRegion region : regions) {
            if (region.getDelete_at() <= 0) {
                planDeleteList.add(region);
            } else {
                realDeleteUuidList.add(region.getUuid());
            }
        }
        if (planDeleteList.size() > 0) {
            getRegionDao().insertOrReplaceInTx(planDeleteList);
        }
        if (realDeleteUuidList.size() > 0) {
            getRegionDao().deleteByKeyInTx(realDeleteUuidList);
        }
        // Clears the DAO's identity scope so later loads read the written rows instead of cached
        // entities.
        getRegionDao().detachAll();
    }

    /**
     * Same split as saveRegions, with deletions keyed by relation id instead of uuid.
     */
    public void saveRegionRelations(List<MeasureRegionRelation> regionRelations) {
        if (regionRelations == null || regionRelations.isEmpty()) {
            return;
        }

        List<MeasureRegionRelation> planDeleteList = new ArrayList<>();
        List<Long> realDeleteIdList = new ArrayList<>();
        for (MeasureRegionRelation regionRelation : regionRelations) {
            if (regionRelation.getDelete_at() <= 0) {
                planDeleteList.add(regionRelation);
            } else {
                realDeleteIdList.add(regionRelation.getId());
            }
        }
        if (planDeleteList.size() > 0) {
            getRegionRelationDao().insertOrReplaceInTx(planDeleteList);
        }
        if (realDeleteIdList.size() > 0) {
            getRegionRelationDao().deleteByKeyInTx(realDeleteIdList);
        }
    }
}
