package cn.nordalix.measure.db.model;

/**
 * A client log entry kept in CUSTOM_LOG until CustomLogSyncTask has reported it to the server
 * (sync_flag true) and deleteOldSyncedLogs removes it.
 */
public class CustomLog {

    private Long id;
    private String app_version;
    private String system_version;
    private String primary_key;
    private String secondary_key;
    private String detail;
    private Long create_at;
    private String path;
    private boolean sync_flag;

    public CustomLog(Long id, String app_version, String system_version, String primary_key, String secondary_key, String detail, Long create_at, String path, boolean sync_flag) {
        this.id = id;
        this.app_version = app_version;
        this.system_version = system_version;
        this.primary_key = primary_key;
        this.secondary_key = secondary_key;
        this.detail = detail;
        this.create_at = create_at;
        this.path = path;
        this.sync_flag = sync_flag;
    }

    public CustomLog() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getSystem_version() {
        return system_version;
    }

    public void setSystem_version(String system_version) {
        this.system_version = system_version;
    }

    public String getPrimary_key() {
        return primary_key;
    }

    public void setPrimary_key(String primary_key) {
        this.primary_key = primary_key;
    }

    public String getSecondary_key() {
        return secondary_key;
    }

    public void setSecondary_key(String secondary_key) {
        this.secondary_key = secondary_key;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public Long getCreate_at() {
        return create_at;
    }

    public void setCreate_at(Long create_at) {
        this.create_at = create_at;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean getSync_flag() {
        return sync_flag;
    }

    public void setSync_flag(boolean sync_flag) {
        this.sync_flag = sync_flag;
    }
}
