/*
 * Plain holder of issue summary criteria, such as task, region, category, task filter, squad and
 * area, read and written through accessors with no validation.
 */
package cn.nordalix.measure.biz.info;

import java.util.List;

/**
 * All fields start as null.
 */
public class IssueSummary {
    private Long taskId;
    /**
     * No method in this class assigns regionUuid or categoryKey, so their getters return null.
     */
    private String regionUuid;
    private String categoryKey;
    private Long taskFilterId;
    private List<String> categoryKeyInPathList;
    private Long squadId;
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

    public String getCategoryKey() {
        return categoryKey;
    }

    public List<String> getCategoryKeyInPathList() {
        return categoryKeyInPathList;
    }

    /**
     * The list reference is stored as given, so later changes the caller makes to it show through
     * the getter.
     */
    public void setCategoryKeyInPathList(List<String> categoryKeyInPathList) {
        this.categoryKeyInPathList = categoryKeyInPathList;
    }

    public Long getSquadId() {
        return squadId;
    }

    public void setSquadId(Long squadId) {
        this.squadId = squadId;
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
