package cn.nordalix.measure.domain.issue;

import cn.nordalix.measure.db.model.Task;

/**
 * What IssueManager2.saveIssue writes to an issue. With no uuid a new issue is made for the task;
 * otherwise each field left null keeps the issue's current value.
 */
public class SaveIssueInfo {

    private String uuid;
    private Task task;
    private String categoryKey;
    private String zone_uuid;
    private String region_uuid;
    private Long squad_id;
    private Integer type;
    private Integer condition;
    private Long areaId;
    private Long repairerId;
    private Long repairTime;
    private Integer status;
    private Long close_time;
    private Long close_user;
    private Integer posX;
    private Integer posY;
    private Integer check_status;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public String getZone_uuid() {
        return zone_uuid;
    }

    public void setZone_uuid(String zone_uuid) {
        this.zone_uuid = zone_uuid;
    }

    public String getRegion_uuid() {
        return region_uuid;
    }

    public void setRegion_uuid(String region_uuid) {
        this.region_uuid = region_uuid;
    }

    public Long getSquad_id() {
        return squad_id;
    }

    public void setSquad_id(Long squad_id) {
        this.squad_id = squad_id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getCondition() {
        return condition;
    }

    public void setCondition(Integer condition) {
        this.condition = condition;
    }

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public Long getRepairerId() {
        return repairerId;
    }

    public void setRepairerId(Long repairerId) {
        this.repairerId = repairerId;
    }

    public Long getRepairTime() {
        return repairTime;
    }

    public void setRepairTime(Long repairTime) {
        this.repairTime = repairTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getClose_time() {
        return close_time;
    }

    public void setClose_time(Long close_time) {
        this.close_time = close_time;
    }

    public Long getClose_user() {
        return close_user;
    }

    public void setClose_user(Long close_user) {
        this.close_user = close_user;
    }

    public Integer getPosX() {
        return posX;
    }

    public void setPosX(Integer posX) {
        this.posX = posX;
    }

    public Integer getPosY() {
        return posY;
    }

    public void setPosY(Integer posY) {
        this.posY = posY;
    }

    public Integer getCheck_status() {
        return check_status;
    }

    public void setCheck_status(Integer check_status) {
        this.check_status = check_status;
    }
}
