/*
 * Builds greenDAO queries over Issue rows, creates and edits issues with one matching IssueLog per
 * save, and deletes issues together with their logs and photo references. Every query passes
 * through applyFilterConditions, which turns a FilterIssueCondition into WHERE, JOIN, LIMIT and
 * OFFSET clauses and can also narrow results to issues the login user is responsible for. Writes
 * go through saveIssue. It inserts or replaces the Issue, then calls insertIssueLog to record
 * either the full new state or only the fields that changed, and finally flags the task as needing
 * an update. Zone helpers link an issue to a measurement zone and the user's squad, from creating
 * one out of a zone's measure results to setting its conflict flag. Photo info JSON is filled in
 * lazily from the attachment md5 list when rows are read.
 */
package cn.nordalix.measure.biz.area;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.framework.util.GsonUtils;
import cn.nordalix.framework.util.Logger;
import cn.nordalix.framework.util.ObjectUtils;
import cn.nordalix.framework.util.UuidUtils;
import cn.nordalix.inspectionframework.util.SqlUtils;
import cn.nordalix.inspectionframework.domain.biz.PhotoInfo;
import cn.nordalix.inspectionframework.utils.ServerTimeUtils;
import cn.nordalix.measure.MeasureApplication;
import cn.nordalix.measure.MeasureConstants;
import cn.nordalix.measure.R;
import cn.nordalix.measure.db.DatabaseManager;
import cn.nordalix.measure.db.model.Area;
import cn.nordalix.measure.db.model.Issue;
import cn.nordalix.measure.db.model.IssueDao;
import cn.nordalix.measure.db.model.IssueLog;
import cn.nordalix.measure.db.model.IssueLogDao;
import cn.nordalix.measure.db.model.MeasurePointResultData;
import cn.nordalix.measure.db.model.MeasurePointRule;
import cn.nordalix.measure.db.model.MeasureRegion;
import cn.nordalix.measure.db.model.MeasureZone;
import cn.nordalix.measure.db.model.MeasureZoneDao;
import cn.nordalix.measure.db.model.MeasureZoneGroupResult;
import cn.nordalix.measure.db.model.MeasureZoneResult;
import cn.nordalix.measure.db.model.Task;
import cn.nordalix.measure.domain.issue.FilterIssueCondition;
import cn.nordalix.measure.domain.issue.IssueConditionBuilder;
import cn.nordalix.measure.domain.issue.SaveDescInfo;
import cn.nordalix.measure.domain.issue.SaveIssueInfo;
import cn.nordalix.measure.domain.login.LoginInfo;
import cn.nordalix.measure.domain.region.RegionFilterCondition;
import cn.nordalix.measure.domain.response.ReportDroppedResponse;
import cn.nordalix.measure.domain.zone.ZoneDisplayItem;
import cn.nordalix.measure.domain.zone.ZoneResultDisplay;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 一些复杂查询的逻辑
 */
public class IssueManager2 {
    /**
     * Lazily created single instance. The class holds no other state, so all data lives in the
     * database reached through DatabaseManager.
     */
    private static IssueManager2 instance = null;

    private IssueManager2() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static IssueManager2 getInstance() {
        if (null == instance) {
            instance = new IssueManager2();
        }

        return instance;

    }

    /**
     * Looks up the DAO from DatabaseManager's session on every call instead of caching it, so each
     * method works against whatever session is current.
     */
    public IssueDao getIssueDao() {
        return DatabaseManager.getInstance().getDaoSession().getIssueDao();
    }

    private IssueLogDao getIssueLogDao() {
        return DatabaseManager.getInstance().getDaoSession().getIssueLogDao();
    }

    /**
     * Loads by primary key and returns null when no issue has that uuid.
     */
    public Issue getIssueByUuid(String uuid) {
        return getIssueDao().load(uuid);
    }

    /**
     * True when any point in the zone's local result has a seq containing the character '0'. A
     * zone with no local result display or no zone result yields false. buildZoneDesc applies the
     * same per-group test to decide which groups to describe.
     */
    public boolean hasZeroSeqInZone(ZoneDisplayItem zoneDisplayItem) {
        ZoneResultDisplay zoneResultDisplay = zoneDisplayItem.getLocalZoneResultDisplay();
        if (zoneResultDisplay == null || zoneResultDisplay.getZoneResult() == null) {
            return false;
        }
        List<MeasureZoneGroupResult> allGroup = zoneResultDisplay.getZoneResult().getData();
        for (MeasureZoneGroupResult measureZoneGroupResult : allGroup) {
            if (hasZeroSeqInGroup(measureZoneGroupResult)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches on containment, not equality: with seqs "1" and "20", the second matches because it
     * contains '0'. Null or empty seqs are skipped.
     */
    private boolean hasZeroSeqInGroup(MeasureZoneGroupResult measureZoneGroupResult) {
        List<MeasurePointResultData> data = measureZoneGroupResult.getData();
        for (MeasurePointResultData measurePointResultData : data) {
            String seq = measurePointResultData.getSeq();
            if (!TextUtils.isEmpty(seq) && seq.contains(String.valueOf('0'))) {
                return true;
            }
        }
        return false;
    }

    /**
     * greenDAO joins separate where calls with AND, so each block below narrows the result
     * further. The condition object itself is written to when a task filter id is set. That step
     * must run before the category and area list blocks, which read the lists it stores.
     */
    private void applyFilterConditions(QueryBuilder<Issue> queryBuilder, FilterIssueCondition filterIssueCondition) {
        // Rows whose status equals INVALID_ID are excluded even when no other filter is set.
        queryBuilder.where(IssueDao.Properties.Status.notEq(MeasureConstants.INVALID_ID));//这条默认添加

        // A null or empty status list means no status restriction, not "match nothing".
        if ((filterIssueCondition.getStatusList() != null) && (!filterIssueCondition.getStatusList().isEmpty())) {
            queryBuilder.where(IssueDao.Properties.Status.in(filterIssueCondition.getStatusList()));
        }

        //先执行TaskId
        if (filterIssueCondition.getTaskId() != null && !filterIssueCondition.getTaskId().equals(MeasureConstants.INVALID_ID)) {
            // An INVALID_ID task id is treated like null, so no task clause is added.
            queryBuilder.where(IssueDao.Properties.Task_id.eq(filterIssueCondition.getTaskId()));
        }

        //执行晒选
        if (filterIssueCondition.getTaskFilterId() != null) {
            // The task filter replaces any category key list and area id list the caller set. Both
            // lists are applied further down, together with the other category and area clauses.
            List<String> keepCategoryKeyList = TaskFilterManager.getInstance().getKeepCategoryKeys(filterIssueCondition.getTaskFilterId());
            List<Long> issueAreaIdList = TaskFilterManager.getInstance().getKeepAreaIds(filterIssueCondition.getTaskFilterId());

            filterIssueCondition.setCategoryKeyList(keepCategoryKeyList);
            filterIssueCondition.setAreaIdList(issueAreaIdList);
        }

        if ((filterIssueCondition.getZoneUuidList() != null) && (!filterIssueCondition.getZoneUuidList().isEmpty())) {
            // The uuid list is split by SqlUtils.partition, and each chunk becomes its own IN
            // clause on Zone_uuid.
            List<List<String>> pairs = SqlUtils.partition(filterIssueCondition.getZoneUuidList());
            for (List<String> list : pairs) {
                queryBuilder.where(IssueDao.Properties.Zone_uuid.in(list));
            }
        }

        // Issue has no region column, so issues are joined to MeasureZone on zone uuid and
        // filtered on the zone's region uuid.
        if (!TextUtils.isEmpty(filterIssueCondition.getRegionUuid())) {
            //关联Zone
            queryBuilder.join(IssueDao.Properties.Zone_uuid, MeasureZone.class, MeasureZoneDao.Properties.Uuid)
                    .where(MeasureZoneDao.Properties.Region_uuid.eq(filterIssueCondition.getRegionUuid()));
        }

        if (filterIssueCondition.getRepairerId() != null) {
            // ZERO_ID asks for unassigned issues. The whereOr matches a repairer that is null,
            // INVALID_ID or ZERO_ID, so all three encodings of "no repairer" are found. Any other
            // id must match exactly.
            if (filterIssueCondition.getRepairerId().equals(MeasureConstants.ZERO_ID)) {
                //查询全部未分配的
                queryBuilder.whereOr(IssueDao.Properties.Repairer_id.isNull(),
                        IssueDao.Properties.Repairer_id.eq(MeasureConstants.INVALID_ID),
                        IssueDao.Properties.Repairer_id.eq(MeasureConstants.ZERO_ID));
            } else {
                queryBuilder.where(IssueDao.Properties.Repairer_id.eq(filterIssueCondition.getRepairerId()));
            }
        }

        if (filterIssueCondition.getSquadId() != null) {
            queryBuilder.where(IssueDao.Properties.Squad_id.eq(filterIssueCondition.getSquadId()));
        }

        // A single key and a key list may both be set; both clauses are then applied and ANDed.
        if (!TextUtils.isEmpty(filterIssueCondition.getCategoryKey())) {
            queryBuilder.where(IssueDao.Properties.Category_key.eq(filterIssueCondition.getCategoryKey()));
        }

        if (!ListUtils.isEmpty(filterIssueCondition.getCategoryKeyList())) {
            queryBuilder.where(IssueDao.Properties.Category_key.in(filterIssueCondition.getCategoryKeyList()));
        }

        // The pattern "%/k/%" matches only when k is a whole slash-delimited segment of the stored
        // path. For example, "/a/k/b/" matches but "/a/kk/" does not.
        if (!TextUtils.isEmpty(filterIssueCondition.getCategoryKeyInPath())) {
            //部位要满足树的查询
            queryBuilder.where(IssueDao.Properties.Category_path_and_key.like("%/" + filterIssueCondition.getCategoryKeyInPath() + "/%"));
        }

        // Each path becomes a LIKE built by SqlUtils.buildLikePattern with "/" as separator. The
        // conditions are ORed, so an issue under any of the given categories matches.
        if (!ListUtils.isEmpty(filterIssueCondition.getCategoryKeyInPathList())) {
            List<WhereCondition> categoryKeyInPathConditionList = new ArrayList<>();
            for (String categoryKeyInPath : filterIssueCondition.getCategoryKeyInPathList()) {
                WhereCondition categoryKeyInPathCondition = IssueDao.Properties.Category_path_and_key.like(SqlUtils.buildLikePattern(categoryKeyInPath, "/"));
                categoryKeyInPathConditionList.add(categoryKeyInPathCondition);
            }
            // greenDAO's whereOr takes two conditions plus varargs. So one condition goes to
            // where, two are passed directly, and more are split: with four paths, the first two
            // are passed by name and the last two go into a two-element array.
            WhereCondition firstCategoryKeyInPathCondition = categoryKeyInPathConditionList.get(0);
            if (categoryKeyInPathConditionList.size() == 1) {
                queryBuilder.where(firstCategoryKeyInPathCondition);
            } else if (categoryKeyInPathConditionList.size() == 2) {
                WhereCondition secondCategoryKeyInPathCondition = categoryKeyInPathConditionList.get(1);
                queryBuilder.whereOr(firstCategoryKeyInPathCondition, secondCategoryKeyInPathCondition);
            } else {
                WhereCondition secondCategoryKeyInPathCondition = categoryKeyInPathConditionList.get(1);
                WhereCondition[] restCategoryKeyInPathCondition = new WhereCondition[categoryKeyInPathConditionList.size() - 2];
                for (int i = 2; i < categoryKeyInPathConditionList.size(); i++) {
                    restCategoryKeyInPathCondition[i - 2] = categoryKeyInPathConditionList.get(i);
                }
                queryBuilder.whereOr(firstCategoryKeyInPathCondition, secondCategoryKeyInPathCondition, restCategoryKeyInPathCondition);
            }
        }

        // As with the task id, an INVALID_ID area id adds no clause.
        if (filterIssueCondition.getAreaId() != null && !filterIssueCondition.getAreaId().equals(MeasureConstants.INVALID_ID)) {
            queryBuilder.where(IssueDao.Properties.Area_id.eq(filterIssueCondition.getAreaId()));
        }

        if (!ListUtils.isEmpty(filterIssueCondition.getAreaIdList())) {
            queryBuilder.where(IssueDao.Properties.Area_id.in(filterIssueCondition.getAreaIdList()));
        }

        // Whole-segment match on the area path. Area id 9 matches a stored path such as "/1/9/12/"
        // but not "/1/19/". saveIssue builds this path as the area's path plus its id plus "/".
        if (filterIssueCondition.getAreaIdInPath() != null) {
            //隐患部位也需要满足查询
            queryBuilder.where(IssueDao.Properties.Area_path_and_id.like("%/" + filterIssueCondition.getAreaIdInPath() + "/%"));
        }

        // Both bounds on Plan_end_on are inclusive and independent, so either may be set alone.
        if (filterIssueCondition.getRepairTimeBegin() != null) {
            queryBuilder.where(IssueDao.Properties.Plan_end_on.ge(filterIssueCondition.getRepairTimeBegin()));
        }
        if (filterIssueCondition.getRepairTimeEnd() != null) {
            queryBuilder.where(IssueDao.Properties.Plan_end_on.le(filterIssueCondition.getRepairTimeEnd()));
        }

        // A plan end of 0 counts the same as null. True selects issues with no planned repair time
        // under either encoding; false requires a value that is non-null and non-zero.
        if (filterIssueCondition.getRepairEmpty() != null) {
            if (filterIssueCondition.getRepairEmpty()) {
                queryBuilder.whereOr(IssueDao.Properties.Plan_end_on.isNull(), IssueDao.Properties.Plan_end_on.eq(0));
            } else {
                queryBuilder.where(IssueDao.Properties.Plan_end_on.isNotNull());
                queryBuilder.where(IssueDao.Properties.Plan_end_on.notEq(0));
            }
        }

        // Unless only waiting items are wanted, a user who is not the task leader is limited to
        // issues they repair or that belong to their squad. Leaders get no such restriction, and
        // neither do conditions lacking a task id or user id.
        if (!filterIssueCondition.isOnlyCareWaitDeal()) {
            //边界条件下添加观察用户的过滤条件
            if (filterIssueCondition.getTaskId() != null
                    && filterIssueCondition.getUserId() != null
                    && !RepairerManager.getInstance().isTaskLeader(filterIssueCondition.getTaskId(), filterIssueCondition.getUserId())) {
                // Each side stays null when the user lacks that role. If both stay null, no clause
                // is added and the user is not limited by role.
                WhereCondition repairer = null;
                if (RepairerManager.getInstance().isTaskMember(filterIssueCondition.getTaskId(), filterIssueCondition.getUserId())) {
                    repairer = IssueDao.Properties.Repairer_id.eq(filterIssueCondition.getUserId());
                }
                WhereCondition squad = null;
                if (SquadManager.getInstance().hasSquad(filterIssueCondition.getTaskId(), filterIssueCondition.getUserId())) {
                    Long squadId = SquadManager.getInstance().findSquadId(filterIssueCondition.getTaskId(), filterIssueCondition.getUserId());
                    squad = IssueDao.Properties.Squad_id.eq(squadId);
                }

                //如果都不为空, 则表示这个用户即是专业负责人, 又是整改负责人, 过滤条件是这2个的或.
                if (repairer != null && squad != null) {
                    queryBuilder.whereOr(repairer, squad);
                } else {//如果有一个为空, 则只过滤一个就可以了.
                    if (repairer != null) {
                        queryBuilder.where(repairer);
                    } else if (squad != null) {
                        queryBuilder.where(squad);
                    }
                }
            }
        }

        // Limit and offset are applied last and only when set. countIssues shares this method, so
        // a condition carrying them is applied there too.
        if (filterIssueCondition.getLimit() != null) {
            queryBuilder.limit(filterIssueCondition.getLimit());
        }

        if (filterIssueCondition.getOffset() != null) {
            queryBuilder.offset(filterIssueCondition.getOffset());
        }
    }


    /**
     * Runs the filtered query, then backfills photo_info on any results lacking it and writes
     * those rows back.
     */
    public List<Issue> getIssuesWithPhotos(FilterIssueCondition filterIssueCondition) {
        List<Issue> issueList = queryIssues(filterIssueCondition);

        this.fillIssuePhotoInfo(issueList);
        return issueList;
    }

    /**
     * 从greendao中加载issues, 不加PhotoInfo信息
     */
    public List<Issue> queryIssues(FilterIssueCondition filterIssueCondition) {
        // A fresh builder per call keeps clauses from earlier queries out of this one.
        QueryBuilder<Issue> qb = getIssueDao().queryBuilder();

        applyFilterConditions(qb, filterIssueCondition);

        return qb.list();
    }

    public List<Issue> queryIssuesForTaskAndRegion(Long taskId, @Nullable Long taskFilterId, Long areaId, @Nullable RegionFilterCondition regionFilterCondition) {
        // Starts from the base condition built with the login user id, so the role clause in
        // applyFilterConditions can apply. A task filter id may replace the category and area
        // lists, and a region filter adds category path and squad clauses.
        FilterIssueCondition filterIssueCondition = IssueConditionBuilder.buildBaseIssueFilterCondition(taskId, LoginInfo.getInstance().getUserId());
        filterIssueCondition.setTaskId(taskId);
        filterIssueCondition.setTaskFilterId(taskFilterId);
        filterIssueCondition.setAreaId(areaId);

        if (regionFilterCondition != null) {
            filterIssueCondition.setCategoryKeyInPathList(regionFilterCondition.getCategoryKeyInPathList());
            filterIssueCondition.setSquadId(regionFilterCondition.getSquadId());
        }

        return queryIssues(filterIssueCondition);
    }

    public int countIssues(FilterIssueCondition filterIssueCondition) {
        QueryBuilder<Issue> qb = getIssueDao().queryBuilder();

        applyFilterConditions(qb, filterIssueCondition);

        // Uses the same clauses as queryIssues but runs a COUNT query; the long result is narrowed
        // to int.
        return (int) qb.buildCount().count();
    }

    //-------------------------------------------------------------
    // 基于zone的issue操作
    //-------------------------------------------------------------
    //获取指定zone的所有issue
    @Nullable
    public List<Issue> getIssuesByZone(@NonNull MeasureZone zone) {
        // Uses the base condition with the login user id, so the role clause can apply; results
        // come back with photo info filled.
        FilterIssueCondition filterCondition = IssueConditionBuilder.buildBaseIssueFilterCondition(zone.getTask_id(), LoginInfo.getInstance().getUserId());
        filterCondition.setTaskId(zone.getTask_id());
        filterCondition.setZoneUuid(zone.getUuid());
        return IssueManager2.getInstance().getIssuesWithPhotos(filterCondition);
    }

    //获取指定zone的指定组下的一个issue
    @Nullable
    public Issue getIssueByZoneAndSquad(@NonNull MeasureZone zone, @NonNull Long squadId) {
        // Starts from the empty condition rather than the user-based one, so only task, zone and
        // squad narrow the query. When several issues match, the first one returned is used; null
        // means none matched.
        FilterIssueCondition filterIssueCondition = IssueConditionBuilder.buildEmptyIssueFilterCondition();
        filterIssueCondition.setTaskId(zone.getTask_id());
        filterIssueCondition.setZoneUuid(zone.getUuid());
        filterIssueCondition.setSquadId(squadId);
        List<Issue> issueList = IssueManager2.getInstance().getIssuesWithPhotos(filterIssueCondition);
        return issueList.isEmpty() ? null : issueList.get(0);
    }
    //-------------------------------------------------------------
    // 基于zone的issue操作completed
    //-------------------------------------------------------------

    //根据zone的测量结果创建Issue
    public void createIssueFromZone(ZoneDisplayItem zoneDisplayItem) {
        // 1.准备数据: measureZone, task, measureRegion, squad
        MeasureZone measureZone = zoneDisplayItem.getMeasureZone();
        // Task, region and the user's squad are looked up first. Whatever findSquadId returns is
        // stored on the new issue as its squad.
        Task task = TaskManager.getInstance().getTask(measureZone.getTask_id());
        MeasureRegion region = RegionManager.getInstance().loadRegion(measureZone.getRegion_uuid());
        Long userId = LoginInfo.getInstance().getUserId();
        Long squadId = SquadManager.getInstance().findSquadId(task.getId(), userId);

        // 2.1构造用于保存的 Issue 信息
        SaveIssueInfo saveIssueInfo = new SaveIssueInfo();
        saveIssueInfo.setTask(task);
        String categoryKey = measureZone.getCategory_key();
        saveIssueInfo.setCategoryKey(categoryKey);
        saveIssueInfo.setZone_uuid(measureZone.getUuid());
        saveIssueInfo.setRegion_uuid(measureZone.getRegion_uuid());
        saveIssueInfo.setSquad_id(squadId);
        // Type 1 and condition -1 are fixed for zone-generated issues. The desc records the
        // failing measurements instead.
        saveIssueInfo.setType(1);
        saveIssueInfo.setCondition(-1);
        // The area id is reached through the zone's region, so the zone needs a region with an
        // area.
        Long areaId = measureZone.getRegion().getArea().getId();
        saveIssueInfo.setAreaId(areaId);

        Long repairerId = null;
        Long repairTime = null;
        // A default repairer and planned end time come from FixingPresetManager only when the area
        // has a root building id. Otherwise both stay null, and saveIssue then leaves those fields
        // unset.
        Long buildingId = AreaService.getInstance().getArea(areaId).getRootBuildingId();
        if (buildingId != null) {
            repairerId = FixingPresetManager.getInstance().getDefaultUserId(measureZone.getTask_id(), buildingId, categoryKey);
            repairTime = FixingPresetManager.getInstance().getPlanEndTime(buildingId, categoryKey);
        }
        saveIssueInfo.setRepairerId(repairerId);
        saveIssueInfo.setRepairTime(repairTime);

        // Status follows assignment: no repairer, or ZERO_ID, gives status 1, while an assigned
        // repairer gives status 2. updateIssueStatusAndRepairer uses the same rule.
        if (repairerId == null || repairerId.equals(MeasureConstants.ZERO_ID)) {
            saveIssueInfo.setStatus(1);
        } else {
            saveIssueInfo.setStatus(2);
        }

        // Position comes from the region's point only when the region loaded; otherwise pos_x and
        // pos_y stay unset.
        if (region != null) {
            saveIssueInfo.setPosX(region.getPoint().x);
            saveIssueInfo.setPosY(region.getPoint().y);
        }

        // 2.3构造用于保存的 issueDesc 信息
        SaveDescInfo saveDescInfo = new SaveDescInfo();
        // The description covers the groups that have a '0' seq. The photo list is empty, so no
        // photos are attached from this path.
        saveDescInfo.setDesc(buildZoneDesc(zoneDisplayItem));
        saveDescInfo.setPhotoInfoList(new ArrayList<>());

        // 3.保存issue信息
        saveIssue(saveIssueInfo, saveDescInfo);
    }

    /**
     * For each group with a '0' seq, every point of that group is written out, not only the
     * matching points. Each point gives its rule name, then the design value as an int when the
     * rule requires one and the result has it, then the measured value. For two points A and B
     * this yields A, design label : 10, measure label : 12, B, measure label : 3, joined by
     * newlines, with labels taken from string resources.
     */
    public String buildZoneDesc(ZoneDisplayItem zoneDisplayItem) {
        StringBuilder descBuilder = new StringBuilder();
        ZoneResultDisplay zoneResultDisplay = zoneDisplayItem.getLocalZoneResultDisplay();
        List<MeasureZoneGroupResult> allData = zoneResultDisplay.getZoneResult().getData();
        for (MeasureZoneGroupResult measureZoneGroupResult : allData) {
            if (hasZeroSeqInGroup(measureZoneGroupResult)) {
                List<MeasurePointResultData> data = measureZoneGroupResult.getData();
                for (MeasurePointResultData measurePointResultData : data) {
                    // A separator is added only between points, so the text starts with a newline
                    // only when the first point has no rule.
                    if (descBuilder.length() > 0) {
                        descBuilder.append('\n');
                    }
                    MeasurePointRule measurePointRule = zoneDisplayItem.getMeasureRule().getPointRule(measurePointResultData.getKey());
                    if (measurePointRule != null) {
                        descBuilder.append(measurePointRule.getName());
                        if (measurePointRule.getDesign_value_reqd() && measurePointResultData.getDesign_value() != null) {
                            descBuilder.append('\n');
                            descBuilder.append(MeasureApplication.getContext().getString(R.string.design_value)).append(" : ").append(measurePointResultData.getDesign_value().intValue());
                        }
                    }
                    descBuilder.append('\n');
                    descBuilder.append(MeasureApplication.getContext().getString(R.string.measure_value)).append(" : ").append(measurePointResultData.getData());
                }
            }
        }
        return descBuilder.toString();
    }

    //保存Issue, 并记录对应的IssueLog
    public void saveIssue(SaveIssueInfo saveIssueInfo, SaveDescInfo saveDescInfo) {
        Issue issue;
        Issue originalIssue = null;

        //1.PhotoInfoList序列化
        String[] serLogPhotos = FileResourceManager.getInstance().serializePhotos(saveDescInfo);
        // serializePhotos returns two strings. Index 0 is the md5 list and index 1 is the photo
        // info JSON. Both, with the desc, go into the log, and for a new issue also onto the
        // issue.
        String photoMd5 = serLogPhotos[0];
        String photoInfo = serLogPhotos[1];
        String desc = saveDescInfo.getDesc();

        //2.实体类构建, 之后关联处理
        if (TextUtils.isEmpty(saveIssueInfo.getUuid())) {//创建新的
            Task task = saveIssueInfo.getTask();
            issue = new Issue();
            issue.setUuid(UuidUtils.getUuid());
            issue.setTask_id(task.getId());
            issue.setProject_id(task.getProject_id());
            issue.setCategory_key(saveIssueInfo.getCategoryKey());
            issue.setCategory_path_and_key(CategoryManager.getInstance().getFullPath(issue.getCategory_key()));
            issue.setSender_id(LoginInfo.getInstance().getUserId());
            issue.setZone_uuid(saveIssueInfo.getZone_uuid());
            issue.setRegion_uuid(saveIssueInfo.getRegion_uuid());
            issue.setSquad_id(saveIssueInfo.getSquad_id());
            issue.setEnd_on(0L);
            issue.setDelete_at(0L);

            // New issues start with sync_flag false, upload flag 1, end_on and delete_at 0, and a
            // creation time from the server-adjusted clock.
            issue.setClient_create_at(ServerTimeUtils.getServerAdjustedTime());
            issue.setSync_flag(false);
            issue.setUpload_flag(1);

            //分区/楼层位置信息处理
            Area area = AreaService.getInstance().getArea(saveIssueInfo.getAreaId());
            issue.setArea_id(saveIssueInfo.getAreaId());
            // The area path and id are concatenated with a trailing slash, so path "/3/7/" and id
            // 12 give "/3/7/12/". This is the form the "%/id/%" area filter searches.
            issue.setArea_path_and_id(area.getPath() + area.getId() + "/");

            //使用默认的图则信息
            issue.setDrawing_md5(AreaService.getInstance().getDrawingMd5(saveIssueInfo.getAreaId()));

            issue.setAttachment_md5_list(photoMd5);
            issue.setPhoto_info(photoInfo);
            issue.setDesc(desc);
        } else {//首先读到原始的, 然后根据原先的进行数据重建
            // Cloning keeps originalIssue untouched so insertIssueLog can compare old and new
            // values. Upload flag 2 marks an edit rather than a creation. The photos and desc from
            // saveDescInfo are not copied onto an existing issue, only into its new log.
            originalIssue = getInstance().getIssueByUuid(saveIssueInfo.getUuid());
            issue = originalIssue.clone();
            issue.setUpload_flag(2);
        }

        if (saveIssueInfo.getRepairerId() != null) {
            issue.setRepairer_id(saveIssueInfo.getRepairerId());
        }

        if (saveIssueInfo.getRepairTime() != null) {
            issue.setPlan_end_on(saveIssueInfo.getRepairTime());
        }

        if (saveIssueInfo.getCondition() != null) {
            issue.setCondition(saveIssueInfo.getCondition());
        }

        if (saveIssueInfo.getType() != null) {
            issue.setType(saveIssueInfo.getType());
        }

        if (saveIssueInfo.getStatus() != null) {
            issue.setStatus(saveIssueInfo.getStatus());
        }

        // Close user and close time are what insertIssueLog watches to decide whether this save
        // closed or reopened the issue.
        if (saveIssueInfo.getClose_time() != null) {
            issue.setClose_time(saveIssueInfo.getClose_time());
        }

        if (saveIssueInfo.getClose_user() != null) {
            issue.setClose_user(saveIssueInfo.getClose_user());
        }
        if (saveIssueInfo.getPosX() != null) {
            issue.setPos_x(saveIssueInfo.getPosX());
        }
        if (saveIssueInfo.getPosY() != null) {
            issue.setPos_y(saveIssueInfo.getPosY());
        }

        // update_at is refreshed on every save, even when no field changed. insertOrReplace covers
        // both the new issue and the cloned one.
        issue.setUpdate_at(ServerTimeUtils.getServerAdjustedTime());
        getIssueDao().insertOrReplace(issue);

        //3.LogEntity构建, 与之关联
        insertIssueLog(issue, originalIssue, photoMd5, photoInfo, desc, saveIssueInfo.getCheck_status() != null ? saveIssueInfo.getCheck_status() : -1);

        // The log is written only after the issue is stored, then the task is flagged as needing
        // an update. When the caller gave no check status, -1 is logged.
        TaskManager.getInstance().setNeedUpdate(issue.getTask_id(), true);
    }

    /**
     * 保存Log, 新建Issue时originalIssue为null
     */
    private void insertIssueLog(Issue issue, Issue originalIssue, String photoMd5, String photoInfo, String desc, int checkStatus) {
        // One log row per save. Fields copied from the issue hold its new state. For an edit, each
        // field whose value did not change is overwritten below with -1 (or "" for drawing md5),
        // so the log keeps only the changes.
        IssueLog issueLog = new IssueLog();
        issueLog.setUuid(UuidUtils.getUuid());
        issueLog.setTask_id(issue.getTask_id());

        issueLog.setIssue_uuid(issue.getUuid());
        issueLog.setSender_id(LoginInfo.getInstance().getUserId());
        issueLog.setDesc(desc);
        issueLog.setAttachment_md5_list(photoMd5);
        issueLog.setClient_create_at(ServerTimeUtils.getServerAdjustedTime());
        issueLog.setUpdate_at(ServerTimeUtils.getServerAdjustedTime());
        issueLog.setUpload_flag(1);

        issueLog.setPhoto_info(photoInfo);

        issueLog.setZone_uuid(issue.getZone_uuid());
        issueLog.setDrawing_md5(issue.getDrawing_md5());

        // 操作闭合状态
        if (originalIssue == null) {//新建的闭合状态就是未闭合
            // Close status 1 is the not-closed state; -1 in close user and close time means no
            // value.
            issueLog.setClose_status(1);
            issueLog.setClose_user(-1L);
            issueLog.setClose_time(-1L);
        } else if (issue.getClose_user() != null && !issue.getClose_user().equals(originalIssue.getClose_user())) {
            //如果close_user发生了变化, 则认为存在闭合或取消闭合动作
            if (issue.getClose_user() > 0) {
                // A positive close user means the issue was closed (status 2); zero or negative
                // means it was reopened (status 1). For example, close_user going from -1 to 15
                // logs status 2 with user 15.
                issueLog.setClose_status(2);
            } else {
                issueLog.setClose_status(1);
            }
            issueLog.setClose_user(issue.getClose_user());
            issueLog.setClose_time(issue.getClose_time());
        } else {
            // Close status -1 means no closing action happened in this save.
            issueLog.setClose_status(-1);
            issueLog.setClose_user(-1L);
            issueLog.setClose_time(-1L);
        }
        issueLog.setCheck_status(checkStatus);

        // 其他状态
        issueLog.setStatus(issue.getStatus());
        issueLog.setRepairer_id(issue.getRepairer_id());
        issueLog.setPlan_end_on(issue.getPlan_end_on());
        issueLog.setEnd_on(issue.getEnd_on());
        issueLog.setCondition(issue.getCondition());
        issueLog.setArea_id(issue.getArea_id());
        issueLog.setType(issue.getType());
        issueLog.setDrawing_md5(issue.getDrawing_md5());
        issueLog.setPos_x(issue.getPos_x());
        issueLog.setPos_y(issue.getPos_y());

        // 状态变更log记录
        if (originalIssue != null) {
            // Example: when only the repairer changes from 5 to 8, type, plan end, end, status,
            // condition, area, drawing and position all drop to their sentinels, while repairer_id
            // stays 8.
            if (originalIssue.getType().equals(issue.getType())) {
                issueLog.setType(-1);
            }

            if (originalIssue.getRepairer_id().equals(issue.getRepairer_id())) {
                issueLog.setRepairer_id(-1L);
            }

            if (originalIssue.getPlan_end_on().equals(issue.getPlan_end_on())) {
                issueLog.setPlan_end_on(-1L);
            }

            if (originalIssue.getEnd_on().equals(issue.getEnd_on())) {
                issueLog.setEnd_on(-1L);
            }

            if (originalIssue.getStatus().equals(issue.getStatus())) {
                issueLog.setStatus(-1);
            }

            if (originalIssue.getCondition().equals(issue.getCondition())) {
                issueLog.setCondition(-1);
            }

            if (originalIssue.getArea_id().equals(issue.getArea_id())) {
                issueLog.setArea_id(-1L);
            }

            if (originalIssue.getDrawing_md5().equals(issue.getDrawing_md5())) {
                issueLog.setDrawing_md5("");
            }

            if (ObjectUtils.isEqual(originalIssue.getPos_x(), issue.getPos_x())) {
                issueLog.setPos_x(-1);
            }
            if (ObjectUtils.isEqual(originalIssue.getPos_y(), issue.getPos_y())) {
                issueLog.setPos_y(-1);
            }
        }

        // A plain insert is used because each log gets a fresh uuid.
        getIssueLogDao().insert(issueLog);
    }

    //从数据库中取出来的Issue和Log的photo_info字段可以为空, 这里根据attachment_md5_list生成
    private String toPhotoInfoJson(String attachmentMd5List) {
        // Splits on commas, so "m1,m2" gives two md5s. It then asks FileResourceManager for their
        // photo infos and serializes that list with GsonUtils.
        String[] md5Array = attachmentMd5List.split(",");
        List<String> md5List = Arrays.asList(md5Array);
        List<PhotoInfo> photoInfoList = FileResourceManager.getInstance().getPhotoInfos(md5List);
        return GsonUtils.toJson(photoInfoList);
    }

    public List<IssueLog> getIssueLogsByIssue(String issueUuid) {
        // The query sets no ordering, so logs come back in whatever order the database returns.
        QueryBuilder<IssueLog> queryBuilder = getIssueLogDao().queryBuilder();
        queryBuilder.where(IssueLogDao.Properties.Issue_uuid.eq(issueUuid));
        List<IssueLog> issueLogList = queryBuilder.build().list();

        List<IssueLog> filterIssueLogList = new ArrayList<>();
        for (int i = 0; i < issueLogList.size(); i++) {
            IssueLog issueLog = issueLogList.get(i);
            // Only logs with an attachment md5 list or a desc are kept; the kept ones get photo
            // info backfilled before return.
            if (!TextUtils.isEmpty(issueLog.getAttachment_md5_list()) || !TextUtils.isEmpty(issueLog.getDesc())) {
                filterIssueLogList.add(issueLog);
            }
        }
        this.fillIssueLogPhotoInfo(filterIssueLogList);
        return filterIssueLogList;
    }

    /**
     * Fills photo_info only where it is empty but md5s exist. It changes the passed objects in
     * place and writes just those rows back in one transaction; when nothing needs filling, no
     * write happens.
     */
    public void fillIssuePhotoInfo(List<Issue> issues) {
        List<Issue> updateIssues = new ArrayList<>();
        for (Issue issue : issues) {
            if (TextUtils.isEmpty(issue.getPhoto_info()) && !TextUtils.isEmpty(issue.getAttachment_md5_list())) {
                issue.setPhoto_info(toPhotoInfoJson(issue.getAttachment_md5_list()));
                updateIssues.add(issue);
            }
        }

        if (!updateIssues.isEmpty()) {
            getIssueDao().updateInTx(updateIssues);
        }
    }

    /**
     * Same backfill as fillIssuePhotoInfo, applied to log rows.
     */
    public void fillIssueLogPhotoInfo(List<IssueLog> issueLogs) {
        List<IssueLog> updateIssueLogs = new ArrayList<>();
        for (IssueLog issueLog : issueLogs) {
            if (TextUtils.isEmpty(issueLog.getPhoto_info()) && !TextUtils.isEmpty(issueLog.getAttachment_md5_list())) {
                issueLog.setPhoto_info(toPhotoInfoJson(issueLog.getAttachment_md5_list()));
                updateIssueLogs.add(issueLog);
            }
        }
        if (!updateIssueLogs.isEmpty()) {
            getIssueLogDao().updateInTx(updateIssueLogs);
        }
    }

    /**
     * 删除问题
     */
    public void deleteIssue(String uuid) {
        //在未同步到服务器的情况下才可以真正删除数据
        Issue issue = getIssueDao().load(uuid);
        // Nothing happens when the issue is missing or IssueStatusHelper does not report it as not
        // synced.
        if (issue == null || !IssueStatusHelper.getInstance().isNotSynced(issue)) {
            return;
        }

        List<String> deleteMd5List = new ArrayList<>();

        // Photos come from each log's photo_info JSON, not from its attachment list. Only entries
        // with a non-empty path add their md5 to the delete list.
        List<IssueLog> issueLogs = issue.getIssueLogs();
        if (issueLogs != null && !issueLogs.isEmpty()) {
            for (int i = 0; i < issueLogs.size(); i++) {
                IssueLog issueLog = issueLogs.get(i);
                String photoInfoJson = issueLog.getPhoto_info();
                List<PhotoInfo> photoInfos = new Gson().fromJson(photoInfoJson, new TypeToken<List<PhotoInfo>>() {
                }.getType());
                if (!ListUtils.isEmpty(photoInfos)) {
                    for (PhotoInfo photoInfo : photoInfos) {
                        if (!TextUtils.isEmpty(photoInfo.getPath())) {
                            deleteMd5List.add(photoInfo.getMd5());
                        }
                    }
                }
            }
            // Logs are deleted first, so no log is left pointing at a removed issue.
            getIssueLogDao().deleteInTx(issueLogs);// 关联删除子Log数据
        }

        // 记录删除的图片
        FileDeleteManager.getInstance().recordDeleteLogs(deleteMd5List);
        // The md5s are recorded and then processed right away, even when the list is empty. The
        // issue row itself is removed last.
        FileDeleteManager.getInstance().processDeleteLogs();//删除这条Issue的没用图片资源信息

        getIssueDao().delete(issue);//删除子Log之后, 再删除自己
    }

    public void deleteIssueByZone(String zoneUuid, Long squadId) {
        // Resolves the zone by uuid and finds that squad's issue through getIssueByZoneAndSquad,
        // then deletes it under deleteIssue's not-synced rule. No matching issue means no change.
        Issue issue = IssueManager2.this.getIssueByZoneAndSquad(ZoneService.getInstance().findZone(zoneUuid), squadId);
        if (issue != null) {
            IssueManager2.getInstance().deleteIssue(issue.getUuid());
        }
    }

    /**
     * 删除指定taskIds中的Issue信息
     */
    public void deleteIssuesByTaskIds(List<Long> taskIds) {
        // Removes every issue of the given tasks, without the sync check that deleteIssue makes.
        // Md5s come from each log's attachment list and are only recorded with FileDeleteManager,
        // not processed here. Issues are deleted before their logs.
        QueryBuilder<Issue> qb = getIssueDao().queryBuilder();
        qb.where(IssueDao.Properties.Task_id.in(taskIds));

        List<Issue> issues = qb.list();

        List<IssueLog> issueLogs = new ArrayList<>();
        for (Issue issue : issues) {
            List<IssueLog> issueLogList = issue.getIssueLogs();
            if (issueLogList != null && !issueLogList.isEmpty()) {
                issueLogs.addAll(issue.getIssueLogs());
            }
        }
        List<String> needDeleteMd5s = collectAttachmentMd5s(issueLogs);

        FileDeleteManager.getInstance().recordDeleteLogs(needDeleteMd5s);
        Logger.debug("delete task: delete issues size = " + issues.size());
        getIssueDao().deleteInTx(issues);
        getIssueLogDao().deleteInTx(issueLogs);
    }

    private List<String> collectAttachmentMd5s(List<IssueLog> issueLogList) {
        // Flattens the comma-separated md5 lists of all logs into one list. Duplicates across logs
        // are kept, and logs with an empty list add nothing.
        List<String> md5List = new ArrayList<>();
        for (IssueLog issueLog : issueLogList) {
            if (!TextUtils.isEmpty(issueLog.getAttachment_md5_list())) {
                String[] md5Array = issueLog.getAttachment_md5_list().split(",");
                md5List.addAll(Arrays.asList(md5Array));
            }
        }
        return md5List;
    }

    //根据ID将Issue的RepairerId进行重新分配
    public void updateIssueStatusAndRepairer(List<String> issueUuids, Long repairerId) {
        // A null or empty list returns at once without querying.
        if (issueUuids == null || issueUuids.isEmpty()) {
            return;
        }

        QueryBuilder<Issue> qb = IssueManager2.this.getIssueDao().queryBuilder();
        qb.where(IssueDao.Properties.Uuid.in(issueUuids));
        List<Issue> rawIssues = qb.build().list();

        for (Issue issue : rawIssues) {
            // Only issues with status 1 or 2 are reassigned; others, and uuids with no stored row,
            // are skipped. A repairer id of 0 gives status 1, and any other id gives 2. Each issue
            // goes through saveIssue with an empty SaveDescInfo, so each gets its own log and a
            // new update time.
            if ((issue.getStatus() == 2) || (issue.getStatus() == 1)) {
                SaveIssueInfo saveIssueInfo = new SaveIssueInfo();
                saveIssueInfo.setUuid(issue.getUuid());
                if (repairerId == 0L) {
                    saveIssueInfo.setStatus(1);
                } else {
                    saveIssueInfo.setStatus(2);
                }
                saveIssueInfo.setRepairerId(repairerId);

                SaveDescInfo saveDescInfo = new SaveDescInfo();
                this.saveIssue(saveIssueInfo, saveDescInfo);
            }
        }
    }

    public void updateIssueRepairTime(List<String> issueUuids, Long repairTime) {
        if (ListUtils.isEmpty(issueUuids)) {
            return;
        }
        QueryBuilder<Issue> qb = IssueManager2.this.getIssueDao().queryBuilder();
        qb.where(IssueDao.Properties.Uuid.in(issueUuids));
        List<Issue> rawIssues = qb.build().list();

        // Every found issue is re-saved whatever its status. A null repairTime leaves plan_end_on
        // as it was, yet saveIssue still writes a log and refreshes update_at.
        for (Issue issue : rawIssues) {
            SaveIssueInfo saveIssueInfo = new SaveIssueInfo();
            saveIssueInfo.setUuid(issue.getUuid());
            saveIssueInfo.setRepairTime(repairTime);

            SaveDescInfo saveDescInfo = new SaveDescInfo();
            this.saveIssue(saveIssueInfo, saveDescInfo);
        }
    }


    /**
     * 更新ZoneResult所对应Issue的冲突标记
     */
    public void updateConflictFlag(MeasureZoneResult measureZoneResult, boolean conflict, @Nullable ReportDroppedResponse.DroppedInfo droppedInfo) {
        // When the login user has no squad in this task, nothing is updated. Otherwise the issue
        // is found by zone and squad and saved with update, not saveIssue, so no log is written,
        // update_at is untouched and the task is not flagged.
        Long squadId = SquadManager.getInstance().findSquadId(measureZoneResult.getTask_id(), LoginInfo.getInstance().getUserId());
        if (squadId != null) {
            Issue issue = IssueManager2.getInstance().getIssueByZoneAndSquad(ZoneService.getInstance().findZone(measureZoneResult.getZone_uuid()), squadId);
            if (issue != null) {
                issue.setConflict_flag(conflict);

                // The conflict type comes from the dropped info's reason type. It is reset to 0
                // when there is none, which includes calls that clear the conflict.
                if (droppedInfo != null && droppedInfo.getReason_type() != null) {
                    issue.setConflict_type(droppedInfo.getReason_type());
                } else {
                    issue.setConflict_type(0);
                }

                IssueManager2.getInstance().getIssueDao().update(issue);
            }
        }
    }
}
