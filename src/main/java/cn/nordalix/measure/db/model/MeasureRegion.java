/*
 * Holds one measure region row together with greenDAO plumbing: plain fields with getters and
 * setters, a lazily loaded to-one Area keyed by area_id, and delete, refresh and update calls that
 * go through the DAO set by __setDaoSession. getArea and those three calls throw DaoException
 * until __setDaoSession has supplied a session. getPoint parses the first coordinate pair of the
 * polygon string into a Point and keeps it.
 */
package cn.nordalix.measure.db.model;

import android.graphics.Point;

import cn.nordalix.framework.util.Logger;

import org.greenrobot.greendao.DaoException;

public class MeasureRegion {

    private Long id;
    private String uuid;
    private Integer region_index;
    private Long project_id;
    private Long area_id;
    private Long rel_id;
    private Integer src_type;
    private String drawing_md5;
    private Long update_at;
    private Long delete_at;
    /**
     * Stored as a primitive int while the getter returns Integer; the Integer setter unboxes its
     * argument.
     */
    private int upload_flag;
    /**
     * Not set by the full constructor, so it stays null until setPin_state is called.
     */
    private Integer pin_state;
    private boolean sync_flag;
    private String polygon;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MeasureRegionDao myDao;

    /**
     * The cached Area is valid only while area__resolvedKey equals area_id.
     */
    private Area area;

    /**
     * Null means the Area has not been loaded yet. It is transient, so it is left out of Java
     * serialization.
     */
    private transient Long area__resolvedKey;

    // KEEP FIELDS - put your custom fields here
    private Point point;
    // KEEP FIELDS END

    public MeasureRegion(Long id, String uuid, Integer region_index, Long project_id, Long area_id, Long rel_id, Integer src_type, String drawing_md5, Long update_at, Long delete_at, int upload_flag, boolean sync_flag, String polygon) {
        this.id = id;
        this.uuid = uuid;
        this.region_index = region_index;
        this.project_id = project_id;
        this.area_id = area_id;
        this.rel_id = rel_id;
        this.src_type = src_type;
        this.drawing_md5 = drawing_md5;
        this.update_at = update_at;
        this.delete_at = delete_at;
        this.upload_flag = upload_flag;
        this.sync_flag = sync_flag;
        this.polygon = polygon;
    }

    /**
     * Leaves every field at its default, with no session attached.
     */
    public MeasureRegion() {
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

    public Long getArea_id() {
        return area_id;
    }

    public void setArea_id(Long area_id) {
        this.area_id = area_id;
    }

    public Long getRel_id() {
        return rel_id;
    }

    public void setRel_id(Long rel_id) {
        this.rel_id = rel_id;
    }

    public Integer getSrc_type() {
        return src_type;
    }

    public void setSrc_type(Integer src_type) {
        this.src_type = src_type;
    }

    public String getDrawing_md5() {
        return drawing_md5;
    }

    public void setDrawing_md5(String drawing_md5) {
        this.drawing_md5 = drawing_md5;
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

    /**
     * Boxes the primitive field into an Integer.
     */
    public Integer getUpload_flag() {
        return upload_flag;
    }

    public void setUpload_flag(Integer upload_flag) {
        this.upload_flag = upload_flag;
    }

    public void setUpload_flag(int upload_flag) {
        this.upload_flag = upload_flag;
    }

    public Integer getPin_state() {
        return pin_state;
    }

    public void setPin_state(Integer pin_state) {
        this.pin_state = pin_state;
    }

    public boolean getSync_flag() {
        return sync_flag;
    }

    public void setSync_flag(boolean sync_flag) {
        this.sync_flag = sync_flag;
    }

    // KEEP METHODS - put your custom methods here

    public void setPolygon(String polygon) {
        this.polygon = polygon;
    }

    public String getPolygon() {
        return polygon;
    }

    public Point getPoint() {
        if(point == null){
            // For example, the polygon "12.7,40.2,30,41" splits into four parts; intValue
            // truncates, so the point becomes x 12, y 40. Only the first pair is used.
            String pp[] = polygon.split(",");
            point = new Point(0,0);
            // With fewer than two parts the point stays at (0,0) and an error is logged. Either
            // way the result is stored in point, so later calls return it without parsing again.
            if(pp.length >1){
                point.x = Float.valueOf(pp[0]).intValue();
                point.y = Float.valueOf(pp[1]).intValue();
            }else{
                Logger.error("point have no data");
            }
        }
        return point;
    }

    public void setRegion_index(Integer region_index) {
        this.region_index = region_index;
    }

    public Integer getRegion_index() {
        return this.region_index;
    }

    // KEEP METHODS END

    /** To-one relationship, resolved on first access. */
    public Area getArea() {
        Long __key = this.area_id;
        // Loads again when nothing has been resolved yet or when area_id has changed since the
        // last load, for example after setArea_id.
        if (area__resolvedKey == null || !area__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AreaDao targetDao = daoSession.getAreaDao();
            // The load runs outside the lock; only the assignment is synchronized, so area and
            // area__resolvedKey always change together.
            Area areaNew = targetDao.load(__key);
            synchronized (this) {
                area = areaNew;
            	area__resolvedKey = __key;
            }
        }
        return area;
    }

    public void setArea(Area area) {
        synchronized (this) {
            this.area = area;
            // Keeps area_id in step with the assigned Area, and marks it as resolved so getArea
            // does not load it again. A null Area clears both fields.
            area_id = area == null ? null : area.getId();
            area__resolvedKey = area_id;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao stays null until __setDaoSession provides a session, so calling this on a new
        // instance throws.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.refresh(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao is cleared, and delete, refresh and update then
        // throw.
        myDao = daoSession != null ? daoSession.getMeasureRegionDao() : null;
    }

}
