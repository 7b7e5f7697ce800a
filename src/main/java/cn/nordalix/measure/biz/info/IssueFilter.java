/*
 * Mutable holder of issue query criteria: a task, a single region UUID or a list of them, a
 * category key or a list of keys in the path, a squad, a task filter and an area. Every field is
 * null until set, and the setters store values, lists included, exactly as given.
 */
package cn.nordalix.measure.biz.info;

import java.util.List;

public class IssueFilter {
    private Long taskId;
    /**
     * A single region UUID and a list of UUIDs are held side by side; nothing here keeps them in
     * step.
     */
    private String regionUuid;
    private List<String> categoryKeyInPathList;
    private String categoryKey;
    private List<String> regionUuids;
    /**
     * No method in this class assigns squadId, so getSquadId returns null.
     */
    private Long squadId;
    private Long taskFilterId;
    private Long areaId;

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public String getRegionUuid() {
        return regionUuid;
    }

    public void setRegionUuid(String regionUuid) {
        this.regionUuid = regionUuid;
    }

    public List<String> getCategoryKeyInPathList() {
        return categoryKeyInPathList;
    }

    public void setCategoryKeyInPathList(List<String> categoryKeyInPathList) {
        this.categoryKeyInPathList = categoryKeyInPathList;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public List<String> getRegionUuids() {
        return regionUuids;
    }

    public void setRegionUuids(List<String> regionUuids) {
        this.regionUuids = regionUuids;
    }

    public Long getSquadId() {
        return squadId;
    }

    public Long getTaskFilterId() {
        return taskFilterId;
    }

    public void setTaskFilterId(Long taskFilterId) {
        this.taskFilterId = taskFilterId;
    }

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }
}
