package cn.nordalix.measure.db.model;

/**
 * A project the user belongs to, as sent by the teams and projects endpoint.
 */
public class Project {

    private Long id;
    private String name;
    private long team_id;
    private Long update_at;
    private Long delete_at;

    public Project(Long id, String name, long team_id, Long update_at, Long delete_at) {
        this.id = id;
        this.name = name;
        this.team_id = team_id;
        this.update_at = update_at;
        this.delete_at = delete_at;
    }

    public Project() {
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

    public long getTeam_id() {
        return team_id;
    }

    public void setTeam_id(long team_id) {
        this.team_id = team_id;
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
}
