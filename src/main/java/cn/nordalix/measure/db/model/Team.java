/*
 * Holds one team row in five plain fields, all primitive except team_name, so a Team made with the
 * empty constructor has every number at 0 and a null name.
 */
package cn.nordalix.measure.db.model;

public class Team {

    private long id;

    private String team_name;

    /**
     * A primitive long, so the absence of a parent cannot be stored as null.
     */
    private long parent_team_id;

    private long update_at;

    /**
     * Also primitive; TeamDao writes it to a NOT NULL column.
     */
    private long delete_at;

    public Team(long id, String team_name, long parent_team_id, long update_at, long delete_at) {
        this.id = id;
        this.team_name = team_name;
        this.parent_team_id = parent_team_id;
        this.update_at = update_at;
        this.delete_at = delete_at;
    }

    public Team() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public long getParent_team_id() {
        return parent_team_id;
    }

    public void setParent_team_id(long parent_team_id) {
        this.parent_team_id = parent_team_id;
    }

    public long getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(long update_at) {
        this.update_at = update_at;
    }

    public long getDelete_at() {
        return delete_at;
    }

    public void setDelete_at(long delete_at) {
        this.delete_at = delete_at;
    }
}
