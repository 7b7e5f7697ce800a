/*
 * Collects optional criteria for an issue query: task, user, area, category, status, zone, squad,
 * repairer, a repair-time range, closed and repair-empty flags, and limit/offset paging. Each
 * criterion field stays null until set, except the primitive isOnlyCareWaitDeal, which starts
 * false. The protected constructor allows creation only in this package or in subclasses, and
 * IssueConditionBuilder supplies the instances. clone makes a shallow copy, so a copy and its
 * source share any list objects set before cloning.
 */
package cn.nordalix.measure.domain.issue;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Cloneable so that super.clone in clone() copies the fields instead of throwing
 * CloneNotSupportedException.
 */
public class FilterIssueCondition implements Cloneable {
    private Long taskId;
    private Long userId;
    private Long taskFilterId;
    private Long areaId;
    private Long areaIdInPath;
    private List<Integer> statusList;
    private String categoryKey;
    private String categoryKeyInPath;
    private List<String> categoryKeyInPathList;
    private List<String> categoryKeyList;
    private String regionUuid;
    private List<String> zoneUuidList;
    private List<Long> areaIdList;
    private Long squadId;
    private Long repairerId;
    private Long repairTimeBegin;
    private Long repairTimeEnd;
    private Boolean isRepairEmpty;
    private Boolean isClosed;
    private Integer limit;
    private Integer offset;

    /**
     * Primitive, so unlike isRepairEmpty and isClosed it is never null; the explicit false matches
     * the default.
     */
    private boolean isOnlyCareWaitDeal = false;

    /**
     * Setting both to null repeats Java's default for reference fields, so a new condition has no
     * paging values until setLimit and setOffset are called.
     */
    protected FilterIssueCondition() {
        limit = null;
        offset = null;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getRepairerId() {
        return repairerId;
    }

    public void setRepairerId(Long repairerId) {
        this.repairerId = repairerId;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Long getTaskFilterId() {
        return taskFilterId;
    }

    public void setTaskFilterId(Long taskFilterId) {
        this.taskFilterId = taskFilterId;
    }

    /**
     * A null status clears the list to null. Any other value replaces it with a fresh list, so
     * setStatus(2) yields [2] and drops earlier entries.
     */
    public void setStatus(Integer status) {
        if (status == null) {
            this.statusList = null;
        } else {
            this.statusList = new ArrayList<>();
            this.statusList.add(status);
        }
    }
    public List<Integer> getStatusList() {
        return statusList;
    }

    /**
     * Keeps the given list by reference, so later changes the caller makes to it show up in this
     * condition and in any clone sharing it.
     */
    public void setStatusList(List<Integer> statusList) {
        this.statusList = statusList;
    }

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public String getRegionUuid() {
        return regionUuid;
    }

    public void setRegionUuid(String regionUuid) {
        this.regionUuid = regionUuid;
    }

    /**
     * Always builds a new list holding only zoneUuid. There is no null branch as in setStatus, so
     * setZoneUuid(null) gives a list with one null element.
     */
    public void setZoneUuid(String zoneUuid) {
        this.zoneUuidList = new ArrayList<>();
        this.zoneUuidList.add(zoneUuid);
    }

    public List<String> getZoneUuidList() {
        return zoneUuidList;
    }

    public void setZoneUuidList(List<String> zoneUuidList) {
        this.zoneUuidList = zoneUuidList;
    }

    public String getCategoryKeyInPath() {
        return categoryKeyInPath;
    }

    public void setCategoryKeyInPath(String categoryKeyInPath) {
        this.categoryKeyInPath = categoryKeyInPath;
    }

    public List<String> getCategoryKeyList() {
        return categoryKeyList;
    }

    public void setCategoryKeyList(List<String> categoryKeyList) {
        this.categoryKeyList = categoryKeyList;
    }

    public List<String> getCategoryKeyInPathList() {
        return categoryKeyInPathList;
    }

    public void setCategoryKeyInPathList(List<String> categoryKeyInPathList) {
        this.categoryKeyInPathList = categoryKeyInPathList;
    }

    public List<Long> getAreaIdList() {
        return areaIdList;
    }

    public void setAreaIdList(List<Long> areaIdList) {
        this.areaIdList = areaIdList;
    }

    public Long getSquadId() {
        return squadId;
    }

    public void setSquadId(Long squadId) {
        this.squadId = squadId;
    }

    public Long getRepairTimeBegin() {
        return repairTimeBegin;
    }

    public void setRepairTimeBegin(Long repairTimeBegin) {
        this.repairTimeBegin = repairTimeBegin;
    }

    public Long getRepairTimeEnd() {
        return repairTimeEnd;
    }

    public void setRepairTimeEnd(Long repairTimeEnd) {
        this.repairTimeEnd = repairTimeEnd;
    }

    /**
     * Returns the Boolean as stored, so callers get null when setRepairEmpty was never called.
     */
    public Boolean getRepairEmpty() {
        return isRepairEmpty;
    }

    public void setRepairEmpty(Boolean repairEmpty) {
        isRepairEmpty = repairEmpty;
    }

    public Long getAreaIdInPath() {
        return areaIdInPath;
    }

    public void setAreaIdInPath(Long areaIdInPath) {
        this.areaIdInPath = areaIdInPath;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public Boolean getClosed() {
        return isClosed;
    }

    public void setClosed(Boolean closed) {
        isClosed = closed;
    }

    public boolean isOnlyCareWaitDeal() {
        return isOnlyCareWaitDeal;
    }

    public void setOnlyCareWaitDeal(boolean onlyCareWaitDeal) {
        isOnlyCareWaitDeal = onlyCareWaitDeal;
    }

    /**
     * Object.clone copies each field value, so the copy shares list instances with this object.
     * Calling setStatus or setZoneUuid on either one swaps in a new list, but adding to a shared
     * list changes both.
     */
    @Override
    public FilterIssueCondition clone() {
        FilterIssueCondition condition = null;
        try {
            condition = (FilterIssueCondition) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return condition;
    }
}
