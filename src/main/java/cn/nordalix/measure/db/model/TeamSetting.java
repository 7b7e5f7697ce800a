package cn.nordalix.measure.db.model;

/**
 * A setting of a team (team_setting_list); rows with deleted > 0 are removed.
 */
public class TeamSetting {

    private Long id;
    private Long updated;
    private Long deleted;

    public TeamSetting(Long id, Long updated, Long deleted) {
        this.id = id;
        this.updated = updated;
        this.deleted = deleted;
    }

    public TeamSetting() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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
