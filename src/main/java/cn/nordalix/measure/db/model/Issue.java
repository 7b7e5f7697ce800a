/*
 * Holds one quality issue record as a greenDAO entity that is also read and written by Gson, where
 * task_id and type take their JSON names list_id and typ from SerializedName. The long constructor
 * fills every persisted field, while the no-argument constructor leaves them at defaults. Once a
 * DaoSession is attached through __setDaoSession, the instance can lazily load its IssueLog list
 * by uuid and its MeasureZone by zone_uuid, and can delete, refresh or update itself; a detached
 * instance throws DaoException whenever one of these needs the session. Equality and hashing rest
 * on uuid alone.
 */
package cn.nordalix.measure.db.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * 质量问题项
 */
public class Issue implements Cloneable {
    /**
     * 问题ID
     */
    private String uuid;
    /**
     * 	项目Id
     */
    private Long project_id;
    /**
     * 问题类型
     */
    private String category_key;
    /**
     * 问题类型路径
     */
    private String category_path_and_key;
    /**
     * 	所属任务ID
     */
    @SerializedName("list_id")
    private Long task_id;
    /**
     * 来源（分组）
     */
    private String zone_uuid;
    /**
     * 区域索引
     */
    private String region_uuid;
    /**
     * 	问题上一处理班组ID
     */
    private Long squad_id;
    /**
     * 	问题上一下发班组ID
     */
    private Long sender_id;
    /**
     * 	问题处理人ID
     */
    private Long repairer_id;
    /**
     * 所属区域Id
     */
    private Long area_id;
    /**
     * 所属区域路径加id
     */
    private String area_path_and_id;
    /**
     * 问题的类型
     */
    @SerializedName("typ")
    private Integer type;
    /**
     * 	问题状态
     */
    private Integer status;
    /**
     * 预计完成时间戳
     */
    private Long plan_end_on;
    /**
     * 实际完成时间戳
     */
    private Long end_on;
    /**
     * 图片关键字
     */
    private String drawing_md5;
    /**
     * X坐标
     */
    private Integer pos_x;
    /**
     * Y坐标
     */
    private Integer pos_y;
    /**
     * 缺陷描述
     */
    private String desc;
    /**
     * 整改要求
     */
    private Integer condition;
    /**
     * 附件key
     */
    private String attachment_md5_list;
    /**
     * 照片信息
     */
    private String photo_info;
    /**
     * 	上一次的指派人ID
     */
    private Long last_assigner;
    /**
     * 	上一次的指派人指派时间戳
     */
    private Long last_assigner_at;
    /**
     * 	作废操作人ID
     */
    private Long destroy_user;
    /**
     * 	作废时间
     */
    private Long destroy_at;
    /**
     * 	关闭操作人ID
     */
    private Long close_user;
    /**
     * 关闭时间
     */
    private Long close_time;
    /**
     * 	问题创建时间戳
     */
    private Long client_create_at;
    /**
     * 更新时间戳
     */
    private Long update_at;
    /**
     * 删除时间戳
     */
    private Long delete_at;
    /**
     * 上传标志
     */
    private int upload_flag;
    /**
     * 是否同步
     */
    private boolean sync_flag;
    /**
     * 存在冲突的标志
     */
    private boolean conflict_flag;
    /**
     * 冲突的类型
     */
    private int conflict_type;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient IssueDao myDao;

    /**
     * Cached result of the to-many query; null means not yet loaded or cleared by resetIssueLogs,
     * and getIssueLogs fills it. Because clone copies the reference, a clone shares this same list
     * object.
     */
    private List<IssueLog> IssueLogs;

    /**
     * The zone_uuid value for which measureZone was last resolved; getMeasureZone reloads when it
     * is not the same reference as the current zone_uuid, and setMeasureZone sets both together.
     */
    private transient String measureZone__resolvedKey;

        /** To-one relationship, resolved on first access. */
    private MeasureZone measureZone;

    /**
     * Assigns every persisted field but leaves daoSession, myDao, IssueLogs and the cached zone
     * null, so an instance built this way is detached until __setDaoSession is called.
     */
    public Issue(String uuid, Long project_id, String category_key, String category_path_and_key, Long task_id, String zone_uuid, String region_uuid, Long squad_id, Long sender_id, Long repairer_id, Long area_id, String area_path_and_id, Integer type, Integer status, Long plan_end_on, Long end_on, String drawing_md5, Integer pos_x, Integer pos_y, String desc, Integer condition, String attachment_md5_list, String photo_info, Long last_assigner, Long last_assigner_at, Long destroy_user, Long destroy_at, Long close_user, Long close_time, Long client_create_at, Long update_at, Long delete_at, int upload_flag, boolean sync_flag, boolean conflict_flag, int conflict_type) {
        this.uuid = uuid;
        this.project_id = project_id;
        this.category_key = category_key;
        this.category_path_and_key = category_path_and_key;
        this.task_id = task_id;
        this.zone_uuid = zone_uuid;
        this.region_uuid = region_uuid;
        this.squad_id = squad_id;
        this.sender_id = sender_id;
        this.repairer_id = repairer_id;
        this.area_id = area_id;
        this.area_path_and_id = area_path_and_id;
        this.type = type;
        this.status = status;
        this.plan_end_on = plan_end_on;
        this.end_on = end_on;
        this.drawing_md5 = drawing_md5;
        this.pos_x = pos_x;
        this.pos_y = pos_y;
        this.desc = desc;
        this.condition = condition;
        this.attachment_md5_list = attachment_md5_list;
        this.photo_info = photo_info;
        this.last_assigner = last_assigner;
        this.last_assigner_at = last_assigner_at;
        this.destroy_user = destroy_user;
        this.destroy_at = destroy_at;
        this.close_user = close_user;
        this.close_time = close_time;
        this.client_create_at = client_create_at;
        this.update_at = update_at;
        this.delete_at = delete_at;
        this.upload_flag = upload_flag;
        this.sync_flag = sync_flag;
        this.conflict_flag = conflict_flag;
        this.conflict_type = conflict_type;
    }

    /**
     * Leaves all object fields null, upload_flag and conflict_type at 0, and both boolean flags
     * false.
     */
    public Issue() {
    }

    @Override
    public Issue clone() {
        // Object.clone makes a shallow copy, so the copy shares daoSession, myDao, the IssueLogs
        // list and the cached MeasureZone with the original. Since Issue implements Cloneable,
        // super.clone succeeds; the catch path would print the trace and return null.
        Issue issue = null;
        try {
            issue = (Issue) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return issue;
    }

    /**
     * Returns the first seven characters of uuid, for example "abcdefgh-1234" gives "abcdefg"; a
     * null uuid throws NullPointerException, and a uuid shorter than seven characters throws
     * StringIndexOutOfBoundsException.
     */
    public String getName() {
        return uuid.substring(0, 7);
    }

    /**
     * Compares only uuid, so two issues with the same uuid are equal whatever their other fields;
     * two issues with null uuid are also equal, and a subclass instance never equals an Issue
     * because getClass must match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        Issue issue = (Issue) obj;

        // True when both uuids are null, or when uuid.equals(issue.uuid) is true.
        return !(uuid != null ? !uuid.equals(issue.uuid) : issue.uuid != null);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null uuid hashes to 0, otherwise to the String hash of uuid.
        return (uuid != null ? uuid.hashCode() : 0);
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getProject_id() {
        return project_id;
    }

    public void setProject_id(Long project_id) {
        this.project_id = project_id;
    }

    public String getCategory_key() {
        return category_key;
    }

    public void setCategory_key(String category_key) {
        this.category_key = category_key;
    }

    public String getCategory_path_and_key() {
        return category_path_and_key;
    }

    public void setCategory_path_and_key(String category_path_and_key) {
        this.category_path_and_key = category_path_and_key;
    }

    public Long getTask_id() {
        return task_id;
    }

    public void setTask_id(Long task_id) {
        this.task_id = task_id;
    }

    public String getZone_uuid() {
        return zone_uuid;
    }

    /**
     * Changing zone_uuid here does not clear measureZone; getMeasureZone notices the change on its
     * next call because the new String is no longer the resolved key.
     */
    public void setZone_uuid(String zone_uuid) {
        this.zone_uuid = zone_uuid;
    }

    public Long getSquad_id() {
        return squad_id;
    }

    public void setSquad_id(Long squad_id) {
        this.squad_id = squad_id;
    }

    public Long getSender_id() {
        return sender_id;
    }

    public void setSender_id(Long sender_id) {
        this.sender_id = sender_id;
    }

    public Long getRepairer_id() {
        return repairer_id;
    }

    public void setRepairer_id(Long repairer_id) {
        this.repairer_id = repairer_id;
    }

    public Long getArea_id() {
        return area_id;
    }

    public void setArea_id(Long area_id) {
        this.area_id = area_id;
    }

    public String getArea_path_and_id() {
        return area_path_and_id;
    }

    public void setArea_path_and_id(String area_path_and_id) {
        this.area_path_and_id = area_path_and_id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getPlan_end_on() {
        return plan_end_on;
    }

    public void setPlan_end_on(Long plan_end_on) {
        this.plan_end_on = plan_end_on;
    }

    public Long getEnd_on() {
        return end_on;
    }

    public void setEnd_on(Long end_on) {
        this.end_on = end_on;
    }

    public String getDrawing_md5() {
        return drawing_md5;
    }

    public void setDrawing_md5(String drawing_md5) {
        this.drawing_md5 = drawing_md5;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Integer getCondition() {
        return condition;
    }

    public void setCondition(Integer condition) {
        this.condition = condition;
    }

    public String getAttachment_md5_list() {
        return attachment_md5_list;
    }

    public void setAttachment_md5_list(String attachment_md5_list) {
        this.attachment_md5_list = attachment_md5_list;
    }

    public String getPhoto_info() {
        return photo_info;
    }

    public void setPhoto_info(String photo_info) {
        this.photo_info = photo_info;
    }

    public Long getLast_assigner() {
        return last_assigner;
    }

    public void setLast_assigner(Long last_assigner) {
        this.last_assigner = last_assigner;
    }

    public Long getLast_assigner_at() {
        return last_assigner_at;
    }

    public void setLast_assigner_at(Long last_assigner_at) {
        this.last_assigner_at = last_assigner_at;
    }

    public Long getDestroy_user() {
        return destroy_user;
    }

    public void setDestroy_user(Long destroy_user) {
        this.destroy_user = destroy_user;
    }

    public Long getDestroy_at() {
        return destroy_at;
    }

    public void setDestroy_at(Long destroy_at) {
        this.destroy_at = destroy_at;
    }

    public Long getClose_user() {
        return close_user;
    }

    public void setClose_user(Long close_user) {
        this.close_user = close_user;
    }

    public Long getClose_time() {
        return close_time;
    }

    public void setClose_time(Long close_time) {
        this.close_time = close_time;
    }

    public Long getClient_create_at() {
        return client_create_at;
    }

    public void setClient_create_at(Long client_create_at) {
        this.client_create_at = client_create_at;
    }

    public Long getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(Long update_at) {
        this.update_at = update_at;
    }

    public Long getDelete_at() {
        return delete_at;
    }

    public void setDelete_at(Long delete_at) {
        this.delete_at = delete_at;
    }

    public int getUpload_flag() {
        return upload_flag;
    }

    public void setUpload_flag(int upload_flag) {
        this.upload_flag = upload_flag;
    }

    public boolean getSync_flag() {
        return sync_flag;
    }

    public void setSync_flag(boolean sync_flag) {
        this.sync_flag = sync_flag;
    }

    public boolean getConflict_flag() {
        return conflict_flag;
    }

    public void setConflict_flag(boolean conflict_flag) {
        this.conflict_flag = conflict_flag;
    }

    public int getConflict_type() {
        return conflict_type;
    }

    public void setConflict_type(int conflict_type) {
        this.conflict_type = conflict_type;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<IssueLog> getIssueLogs() {
        // The query runs outside the lock, so two threads may both query; the re-check inside
        // synchronized keeps whichever list was stored first and discards the other.
        if (IssueLogs == null) {
            if (daoSession == null) {
                // Thrown only when a load is needed; an already cached list is returned even after
                // the session has been cleared.
                throw new DaoException("Entity is detached from DAO context");
            }
            // Loads the IssueLog rows tied to this issue through the generated query on
            // IssueLogDao, keyed by this issue's uuid.
            List<IssueLog> IssueLogsNew = daoSession.getIssueLogDao()._queryIssue_IssueLogs(uuid);
            synchronized (this) {
                if(IssueLogs == null) {
                    IssueLogs = IssueLogsNew;
                }
            }
        }
        return IssueLogs;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetIssueLogs() {
        // Clearing the cache makes the next getIssueLogs re-query, which is how IssueLog rows
        // changed directly become visible through this entity.
        IssueLogs = null;
    }

    /**
     * Convenient call for {@link IssueDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession, so an instance built with a constructor and never
        // attached throws here.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link IssueDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Overwrites this instance's fields with the values from the database row that has the
        // same key.
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link IssueDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes the current field values to the row matching this entity's key.
        myDao.update(this);
    }

    /** To-one relationship, resolved on first access. */
    public MeasureZone getMeasureZone() {
        String __key = this.zone_uuid;
        // The cached zone is reused only while measureZone__resolvedKey is the same String object
        // as zone_uuid; a first call, or a zone_uuid set to an equal but distinct String, triggers
        // a new load.
        if (measureZone__resolvedKey == null || measureZone__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Looks up the MeasureZone by primary key; a key with no matching row gives null,
            // which is then cached together with the key.
            MeasureZone measureZoneNew = daoSession.getMeasureZoneDao().load(__key);
            synchronized (this) {
                measureZone = measureZoneNew;
            	measureZone__resolvedKey = __key;
            }
        }
        return measureZone;
    }

    public void setMeasureZone(MeasureZone measureZone) {
        synchronized (this) {
            this.measureZone = measureZone;
            // Keeps zone_uuid in step with the object: null clears it, otherwise it becomes the
            // zone's uuid, and recording it as the resolved key stops the next getMeasureZone from
            // reloading. The change is held only in memory until the entity is updated.
            zone_uuid = measureZone == null ? null : measureZone.getUuid();
            measureZone__resolvedKey = zone_uuid;
        }
    }

    public String getRegion_uuid() {
        return region_uuid;
    }

    public void setRegion_uuid(String region_uuid) {
        this.region_uuid = region_uuid;
    }

    public Integer getPos_x() {
        return pos_x;
    }

    public void setPos_x(Integer pos_x) {
        this.pos_x = pos_x;
    }

    public Integer getPos_y() {
        return pos_y;
    }

    public void setPos_y(Integer pos_y) {
        this.pos_y = pos_y;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity by clearing both daoSession and myDao, after which
        // delete, refresh, update and any relation load not already cached throw DaoException.
        myDao = daoSession != null ? daoSession.getIssueDao() : null;
    }

}
