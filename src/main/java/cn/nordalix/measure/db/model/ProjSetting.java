package cn.nordalix.measure.db.model;

/**
 * A key/value setting of a project (project_setting_list); rows with deleted > 0 are removed.
 */
public class ProjSetting {

    private Long id;
    private long project_id;
    private String key;
    private String value;
    private Long updated;
    private Long deleted;

    public ProjSetting(Long id, long project_id, String key, String value, Long updated, Long deleted) {
        this.id = id;
        this.project_id = project_id;
        this.key = key;
        this.value = value;
        this.updated = updated;
        this.deleted = deleted;
    }

    public ProjSetting() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getProject_id() {
        return project_id;
    }

    public void setProject_id(long project_id) {
        this.project_id = project_id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Long getUpdated() {
        return updated;
    }

    public void setUpdated(Long updated) {
        this.updated = updated;
    }

    public Long getDeleted() {
        return deleted;
    }

    public void setDeleted(Long deleted) {
        this.deleted = deleted;
    }
}
