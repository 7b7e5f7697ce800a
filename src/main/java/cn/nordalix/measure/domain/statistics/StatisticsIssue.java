/*
 * Serializable record of one issue as reported in statistics: identifiers, category and area
 * paths, the squad, the sender and repairer, type and status codes, position data, attachments,
 * close and destroy information, and its list of StatisticsIssueLog entries. All members are plain
 * accessors, with no conversion between the id fields and the name fields. Because the log element
 * type is also Serializable, an issue and its logs serialize together, provided the List
 * implementation that was set can be serialized.
 */
package cn.nordalix.measure.domain.statistics;

import java.io.Serializable;
import java.util.List;

public class StatisticsIssue implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * field changes; changing this value makes them fail to deserialize.
     */
    private static final long serialVersionUID = 4381911962820077898L;
    /**
     * Boxed Long, so it is null until assigned; most of the other numeric identifiers here are
     * primitive ints that default to 0.
     */
    private Long id;

    /**
     * The snake_case field name carries through into the accessor names getProject_id and
     * setProject_id, so any code that maps properties by name sees "project_id".
     */
    private Long project_id;
    private String uuid;

    private String categoryKey;
    private String categoryName;
    private String categoryPathAndKey;
    /**
     * The int field named list also appears on StatisticsIssueLog, and nothing here links the two
     * values.
     */
    private int list;

    private String zoneUuid;
    /**
     * The int areaId here and the Long areaId in StatisticsInfo are different types, so comparing
     * the two requires a conversion.
     */
    private int areaId;
    private String areaName;
    /**
     * A path-plus-id string and a readable path name are stored side by side and are never derived
     * from areaId or from each other.
     */
    private String areaPathAndId;
    private String areaPathName;
    private int squadId;
    private String squadName;

    private int senderId;
    private int repairerId;
    private int typ;
    private int status;
    /**
     * Null until setLogs is called, and the list is stored by reference, so an empty list and a
     * missing list are different states.
     */
    private List<StatisticsIssueLog> logs;
    /**
     * planEndOn is a nullable Long while endOn is a primitive int, so an unset planEndOn reads as
     * null but an unset endOn reads as 0.
     */
    private Long planEndOn;
    private int endOn;
    private String drawingMd5;
    /**
     * posX and posY are separate from polygonX and polygonY; all four are ints and default to 0,
     * so an unset position cannot be told apart from (0, 0).
     */
    private int posX;
    private int posY;
    private int polygonX;
    private int polygonY;
    private String desc;
    private int condition;
    /**
     * Stored as one String, not a list, so splitting it into separate entries is left to the
     * caller.
     */
    private String attachmentMd5List;
    private int lastAssigner;
    private int lastAssignerAt;
    private int destroyUser;
    private int destroyAt;
    private int closeStatus;
    private int closeUser;
    /**
     * closeTime is a boxed Long, while closeUser and closeStatus are ints that default to 0.
     */
    private Long closeTime;

    private String senderName;
    private String repairerName;
    /**
     * Kept as text, so nothing here parses or validates the timestamp format.
     */
    private String clientCreateAt;
    private String regionUuid;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProject_id() {
        return project_id;
    }

    public void setProject_id(Long project_id) {
        this.project_id = project_id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryPathAndKey() {
        return categoryPathAndKey;
    }

    public void setCategoryPathAndKey(String categoryPathAndKey) {
        this.categoryPathAndKey = categoryPathAndKey;
    }

    public int getList() {
        return list;
    }

    public void setList(int list) {
        this.list = list;
    }

    public String getZoneUuid() {
        return zoneUuid;
    }

    public void setZoneUuid(String zoneUuid) {
        this.zoneUuid = zoneUuid;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaPathAndId() {
        return areaPathAndId;
    }

    public void setAreaPathAndId(String areaPathAndId) {
        this.areaPathAndId = areaPathAndId;
    }

    public String getAreaPathName() {
        return areaPathName;
    }

    public void setAreaPathName(String areaPathName) {
        this.areaPathName = areaPathName;
    }

    public int getSquadId() {
        return squadId;
    }

    public void setSquadId(int squadId) {
        this.squadId = squadId;
    }

    public String getSquadName() {
        return squadName;
    }

    public void setSquadName(String squadName) {
        this.squadName = squadName;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public int getRepairerId() {
        return repairerId;
    }

    public void setRepairerId(int repairerId) {
        this.repairerId = repairerId;
    }

    public int getTyp() {
        return typ;
    }

    public void setTyp(int typ) {
        this.typ = typ;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<StatisticsIssueLog> getLogs() {
        return logs;
    }

    /**
     * Stores the caller's list itself, so later additions to that list show up on this issue.
     */
    public void setLogs(List<StatisticsIssueLog> logs) {
        this.logs = logs;
    }

    public Long getPlanEndOn() {
        return planEndOn;
    }

    public void setPlanEndOn(Long planEndOn) {
        this.planEndOn = planEndOn;
    }

    public int getEndOn() {
        return endOn;
    }

    public void setEndOn(int endOn) {
        this.endOn = endOn;
    }

    public String getDrawingMd5() {
        return drawingMd5;
    }

    public void setDrawingMd5(String drawingMd5) {
        this.drawingMd5 = drawingMd5;
    }

    public int getPosX() {
        return posX;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public int getPosY() {
        return posY;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public String getAttachmentMd5List() {
        return attachmentMd5List;
    }

    public void setAttachmentMd5List(String attachmentMd5List) {
        this.attachmentMd5List = attachmentMd5List;
    }

    public int getLastAssigner() {
        return lastAssigner;
    }

    public void setLastAssigner(int lastAssigner) {
        this.lastAssigner = lastAssigner;
    }

    public int getLastAssignerAt() {
        return lastAssignerAt;
    }

    public void setLastAssignerAt(int lastAssignerAt) {
        this.lastAssignerAt = lastAssignerAt;
    }

    public int getDestroyUser() {
        return destroyUser;
    }

    public void setDestroyUser(int destroyUser) {
        this.destroyUser = destroyUser;
    }

    public int getDestroyAt() {
        return destroyAt;
    }

    public void setDestroyAt(int destroyAt) {
        this.destroyAt = destroyAt;
    }

    public int getCloseStatus() {
        return closeStatus;
    }

    public void setCloseStatus(int closeStatus) {
        this.closeStatus = closeStatus;
    }

    public int getCloseUser() {
        return closeUser;
    }

    public void setCloseUser(int closeUser) {
        this.closeUser = closeUser;
    }

    public Long getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(Long closeTime) {
        this.closeTime = closeTime;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getRepairerName() {
        return repairerName;
    }

    public void setRepairerName(String repairerName) {
        this.repairerName = repairerName;
    }

    public String getClientCreateAt() {
        return clientCreateAt;
    }

    public void setClientCreateAt(String clientCreateAt) {
        this.clientCreateAt = clientCreateAt;
    }

    public String getRegionUuid() {
        return regionUuid;
    }

    public void setRegionUuid(String regionUuid) {
        this.regionUuid = regionUuid;
    }

    /**
     * These accessors sit at the end of the class but belong to the polygonX and polygonY fields
     * declared beside posX and posY.
     */
    public int getPolygonX() {
        return polygonX;
    }

    public void setPolygonX(int polygonX) {
        this.polygonX = polygonX;
    }

    public int getPolygonY() {
        return polygonY;
    }

    public void setPolygonY(int polygonY) {
        this.polygonY = polygonY;
    }
}
