/*
 * Holds one zone's check result as a greenDAO entity that Gson can also fill from JSON. Plain
 * getters and setters carry the stored columns. getMeasureRule and getMeasureZone lazily load the
 * related rule and zone through the attached DaoSession, keyed by rule_id and zone_uuid.
 * __setDaoSession must be called before the relation getters or before delete, refresh and update,
 * which otherwise throw DaoException. clone gives a shallow copy that shares the data list, the
 * session and any loaded relations with the original.
 */
package cn.nordalix.measure.db.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * 区域检测结果
 */
public class MeasureZoneResult implements Cloneable {
    private String uuid;
    private Long project_id;
    /**
     * Gson reads and writes this field under the JSON key list_id, while the Java name and its
     * accessors stay task_id.
     */
    @SerializedName("list_id")
    private Long task_id;
    private String zone_uuid;
    private String region_uuid;
    private Long area_id;
    private String area_path_and_id;
    private String category_key;
    private String category_path_and_key;
    private Long squad_id;
    private Long rule_id;
    /**
     * Group results nested in this zone result; clone copies only the reference, so the original
     * and the copy share one list.
     */
    private List<MeasureZoneGroupResult> data;
    private Integer ok_total;
    private Integer total;
    private Double score;
    private Long update_at;
    private Long delete_at;

    /**
     * upload_flag and the conflict fields below are primitives, so the no-argument constructor
     * leaves them 0 or false rather than null.
     */
    private int upload_flag;
    private boolean is_data_completed;

    private boolean conflict_flag;
    private int conflict_type;
    private String conflict_reason;
    private boolean conflict_upload_flag;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MeasureZoneResultDao myDao;

    private MeasureRule measureRule;
    /**
     * Rule id the cached measureRule was loaded for; while it is null, every getMeasureRule call
     * goes to the DAO again.
     */
    private transient Long measureRule__resolvedKey;

    private MeasureZone measureZone;
    /**
     * Zone uuid the cached measureZone was loaded for; a null value forces getMeasureZone to load.
     */
    private transient String measureZone__resolvedKey;



    /**
     * Sets all 23 stored columns in declaration order but leaves the session and relation caches
     * unset, so the object stays detached until __setDaoSession is called.
     */
    public MeasureZoneResult(String uuid, Long project_id, Long task_id, String zone_uuid, String region_uuid,
                             Long area_id, String area_path_and_id, String category_key, String category_path_and_key, Long squad_id,
                             Long rule_id, List<MeasureZoneGroupResult> data, Integer ok_total, Integer total, Double score,
                             Long update_at, Long delete_at, int upload_flag, boolean is_data_completed, boolean conflict_flag,
                             int conflict_type, String conflict_reason, boolean conflict_upload_flag) {
        this.uuid = uuid;
        this.project_id = project_id;
        this.task_id = task_id;
        this.zone_uuid = zone_uuid;
        this.region_uuid = region_uuid;
        this.area_id = area_id;
        this.area_path_and_id = area_path_and_id;
        this.category_key = category_key;
        this.category_path_and_key = category_path_and_key;
        this.squad_id = squad_id;
        this.rule_id = rule_id;
        this.data = data;
        this.ok_total = ok_total;
        this.total = total;
        this.score = score;
        this.update_at = update_at;
        this.delete_at = delete_at;
        this.upload_flag = upload_flag;
        this.is_data_completed = is_data_completed;
        this.conflict_flag = conflict_flag;
        this.conflict_type = conflict_type;
        this.conflict_reason = conflict_reason;
        this.conflict_upload_flag = conflict_upload_flag;
    }

    /**
     * Leaves every field at its Java default; Gson uses a no-argument constructor like this one
     * when one exists.
     */
    public MeasureZoneResult() {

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
     * Assigning a new zone_uuid here makes the next getMeasureZone load the zone again instead of
     * using the cached one.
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

    public Long getRule_id() {
        return rule_id;
    }

    /**
     * Changing rule_id without setMeasureRule leaves the cached rule under the old key, so the
     * next getMeasureRule sees the mismatch and reloads.
     */
    public void setRule_id(Long rule_id) {
        this.rule_id = rule_id;
    }

    public List<MeasureZoneGroupResult> getData() {
        return data;
    }

    public void setData(List<MeasureZoneGroupResult> data) {
        this.data = data;
    }

    public Integer getOk_total() {
        return ok_total;
    }

    public void setOk_total(Integer ok_total) {
        this.ok_total = ok_total;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Double getScore() {
        return score;
    }

    public void setScore(Double score) {
        this.score = score;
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

    public boolean getIs_data_completed() {
        return is_data_completed;
    }

    public void setIs_data_completed(boolean is_data_completed) {
        this.is_data_completed = is_data_completed;
    }

    public boolean getConflict_flag() {
        return this.conflict_flag;
    }

    public void setConflict_flag(boolean conflict_flag) {
        this.conflict_flag = conflict_flag;
    }

    public int getConflict_type() {
        return this.conflict_type;
    }

    public void setConflict_type(int conflict_type) {
        this.conflict_type = conflict_type;
    }

    public String getConflict_reason() {
        return this.conflict_reason;
    }

    public void setConflict_reason(String conflict_reason) {
        this.conflict_reason = conflict_reason;
    }

    public boolean getConflict_upload_flag() {
        return this.conflict_upload_flag;
    }

    public void setConflict_upload_flag(boolean conflict_upload_flag) {
        this.conflict_upload_flag = conflict_upload_flag;
    }

    /** To-one relationship, resolved on first access. */
    public MeasureRule getMeasureRule() {
        // Reads the key once, so the load and the cache below use the same value even if rule_id
        // changes meanwhile.
        Long __key = this.rule_id;
        // Loads when nothing is cached or rule_id differs from the key of the last load. With
        // rule_id null the resolved key stays null, so every call queries the DAO.
        if (measureRule__resolvedKey == null || !measureRule__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MeasureRuleDao targetDao = daoSession.getMeasureRuleDao();
            // The lookup runs outside the lock, so a database read does not hold this object's
            // monitor.
            MeasureRule measureRuleNew = targetDao.load(__key);
            // The object and its key are written together under the same lock that setMeasureRule
            // uses, so the two writes do not interleave with a concurrent set.
            synchronized (this) {
                measureRule = measureRuleNew;
                measureRule__resolvedKey = __key;
            }
        }
        return measureRule;
    }

    public void setMeasureRule(MeasureRule measureRule) {
        synchronized (this) {
            this.measureRule = measureRule;
            // Keeps the foreign key in step with the object. For a non-null rule, marking the key
            // resolved lets the next getMeasureRule return it without a load. Passing null clears
            // rule_id and leaves the cache unresolved.
            rule_id = measureRule == null ? null : measureRule.getId();
            measureRule__resolvedKey = rule_id;
        }
    }

    /**
     * Deletes this entity through its DAO.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Fails with DaoException when no session has been attached through __setDaoSession.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Refreshes this entity through its DAO.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads every column from the row with this entity's key, overwriting any unsaved field
        // changes.
        myDao.refresh(this);
    }

    /**
     * Updates this entity through its DAO.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes all current field values to the row matching this entity's key.
        myDao.update(this);
    }

    /** To-one relationship, resolved on first access. */
    public MeasureZone getMeasureZone() {
        // Takes the key once, so the load and the cache both use the same zone_uuid.
        String __key = this.zone_uuid;
        if (measureZone__resolvedKey == null || measureZone__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MeasureZoneDao targetDao = daoSession.getMeasureZoneDao();
            MeasureZone measureZoneNew = targetDao.load(__key);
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
            // The resolved key becomes the very String returned by getUuid, so the next
            // getMeasureZone reuses the given zone without loading. A null zone clears both
            // fields, and the next get loads again.
            zone_uuid = measureZone == null ? null : measureZone.getUuid();
            measureZone__resolvedKey = zone_uuid;
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: both fields become null and the DAO-backed methods
        // throw again.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMeasureZoneResultDao() : null;
    }

    public String getRegion_uuid() {
        return region_uuid;
    }

    public void setRegion_uuid(String region_uuid) {
        this.region_uuid = region_uuid;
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

    @Override
    public MeasureZoneResult clone() {
        MeasureZoneResult o = null;
        try {
            // Object.clone copies every field, transient ones included, so the copy keeps the same
            // session and DAO as well as the same data list and relation objects.
            o = (MeasureZoneResult) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone does not throw here; the catch only
            // keeps the signature free of the checked exception, and o would stay null.
            e.printStackTrace();
        }
        return o;
    }
}
