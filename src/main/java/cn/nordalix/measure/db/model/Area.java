package cn.nordalix.measure.db.model;

import android.text.TextUtils;

/**
 * An area of a project (building, floor, unit ...), as sent by the area endpoint. path holds the
 * ids of its ancestors ("/1/5/"), father_id the parent id (0 at the top level).
 */
public class Area {

    private Long id;
    private String name;
    private Long father_id;
    private String path;
    private String drawing_md5;
    private Long update_at;
    private Long delete_at;

    public Area(Long id, String name, Long father_id, String path, String drawing_md5, Long update_at, Long delete_at) {
        this.id = id;
        this.name = name;
        this.father_id = father_id;
        this.path = path;
        this.drawing_md5 = drawing_md5;
        this.update_at = update_at;
        this.delete_at = delete_at;
    }

    public Area() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getFather_id() {
        return father_id;
    }

    public void setFather_id(Long father_id) {
        this.father_id = father_id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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
     * The id of the top-level area (the building) this area belongs to: the first id of path,
     * which lists the ancestor ids like "/1/5/", or the area's own id when it has no ancestor.
     */
    public Long getRootBuildingId() {
        for (String idStr : path.split("/")) {
            if (!TextUtils.isEmpty(idStr)) {
                return Long.parseLong(idStr);
            }
        }
        return id;
    }
}
