/*
 * Holds one measure zone: ids for project, task, area and region, category keys, status codes,
 * timestamps, and upload and conflict flags, set either through the full constructor or field by
 * field. It also works as an active greenDAO entity. Once __setDaoSession has attached a session,
 * getCategory and getRegion load the linked Category and MeasureRegion through that session's DAOs
 * and cache them, and delete, refresh and update forward to the MeasureZoneDao. Until a session is
 * attached, those calls throw DaoException. Gson reads the JSON field list_id into task_id.
 */
package cn.nordalix.measure.db.model;

import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.DaoException;

public class MeasureZone {

    private Long id;
    private String uuid;
    private Long project_id;
    /**
     * Gson fills this field from the JSON key list_id and writes it back under that key.
     */
    @SerializedName("list_id")
    private Long task_id;
    private String region_uuid;
    private Long area_id;
    private String area_path_and_id;
    private String category_key;
    private String category_path_and_key;
    /**
     * These primitive ints and the boolean default to 0 or false when unset, unlike the nullable
     * Long ids.
     */
    private int finish_status;
    private int close_status;
    private int src_type;
    private Long update_at;
    private Long delete_at;
    private int upload_flag;
    /** 是否存在冲突*/
    private boolean conflict_flag;
    /** 冲突类型*/
    private int conflict_type;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MeasureZoneDao myDao;

    private Category category;
    /**
     * Holds the key the cached category was loaded for; getCategory compares it with category_key
     * to decide whether to reload.
     */
    private transient String category__resolvedKey;

    private MeasureRegion region;
    private transient String region__resolvedKey;


    /**
     * Takes every stored column value in one call; the session and the relations stay unset until
     * __setDaoSession or the relation setters run.
     */
    public MeasureZone(Long id, String uuid, Long project_id, Long task_id, String region_uuid,
                       Long area_id, String area_path_and_id, String category_key,
                       String category_path_and_key, int finish_status, int close_status,
                       int src_type, Long update_at, Long delete_at, int upload_flag,
                       boolean conflict_flag, int conflict_type) {
        this.id = id;
        this.uuid = uuid;
        this.project_id = project_id;
        this.task_id = task_id;
        this.region_uuid = region_uuid;
        this.area_id = area_id;
        this.area_path_and_id = area_path_and_id;
        this.category_key = category_key;
        this.category_path_and_key = category_path_and_key;
        this.finish_status = finish_status;
        this.close_status = close_status;
        this.src_type = src_type;
        this.update_at = update_at;
        this.delete_at = delete_at;
        this.upload_flag = upload_flag;
        this.conflict_flag = conflict_flag;
        this.conflict_type = conflict_type;
    }

    /**
     * Leaves all fields at their defaults, to be filled through the setters.
     */
    public MeasureZone() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getRegion_uuid() {
        return region_uuid;
    }

    public void setRegion_uuid(String region_uuid) {
        this.region_uuid = region_uuid;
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

    public int getFinish_status() {
        return finish_status;
    }

    public void setFinish_status(int finish_status) {
        this.finish_status = finish_status;
    }

    public int getClose_status() {
        return close_status;
    }

    public void setClose_status(int close_status) {
        this.close_status = close_status;
    }

    public int getSrc_type() {
        return src_type;
    }

    public void setSrc_type(int src_type) {
        this.src_type = src_type;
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

    /**
     * To-one relationship, resolved on first access.
     */
    public Category getCategory() {
        String __key = this.category_key;
        // Reloads when nothing has been cached yet or the cached key is not the same reference as
        // category_key. For example, after setCategory(c) both fields hold c's key, so the cached
        // object comes back without needing a session.
        if (category__resolvedKey == null || category__resolvedKey != __key) {
            // Loading needs the session, so a detached entity fails here even when only a read was
            // meant.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock; only the joint assignment of object and key is
            // synchronized, so readers always see a matching pair.
            Category categoryNew = daoSession.getCategoryDao().load(__key);
            synchronized (this) {
                category = categoryNew;
                category__resolvedKey = __key;
            }
        }
        return category;
    }

    public void setCategory(Category category) {
        synchronized (this) {
            this.category = category;
            // Copying the key keeps category_key, the stored column, in step with the object;
            // passing null clears both.
            category_key = category == null ? null : category.getKey();
            // Recording the new key as resolved stops the next getCategory from loading again.
            category__resolvedKey = category_key;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public MeasureRegion getRegion() {
        String __key = this.region_uuid;
        // Uses the same lazy scheme as getCategory, keyed by region_uuid and loaded through the
        // MeasureRegion DAO.
        if (region__resolvedKey == null || region__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MeasureRegion regionNew = daoSession.getMeasureRegionDao().load(__key);
            synchronized (this) {
                region = regionNew;
                region__resolvedKey = __key;
            }
        }
        return region;
    }

    public void setRegion(MeasureRegion region) {
        synchronized (this) {
            this.region = region;
            // region_uuid follows the object's uuid, or becomes null when region is null.
            region_uuid = region == null ? null : region.getUuid();
            region__resolvedKey = region_uuid;
        }
    }

    /**
     * Convenient call for {@link MeasureZoneDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession, and only when the session is not null.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link MeasureZoneDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link MeasureZoneDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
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

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao as well, which detaches the entity from delete, refresh and
        // update as well as from relation loading.
        myDao = daoSession != null ? daoSession.getMeasureZoneDao() : null;
    }

}
