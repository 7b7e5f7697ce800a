package cn.nordalix.measure.db.model;

/**
 * Membership of a user in a measuring squad of a task (squad_user_list).
 */
public class MeasureSquadUser {

    private Long id;
    private Long project_id;
    private Long task_id;
    private Long squad_id;
    private Long user_id;
    private Long update_at;
    private Long delete_at;

    public MeasureSquadUser(Long id, Long project_id, Long task_id, Long squad_id, Long user_id, Long update_at, Long delete_at) {
        this.id = id;
        this.project_id = project_id;
        this.task_id = task_id;
        this.squad_id = squad_id;
        this.user_id = user_id;
        this.update_at = update_at;
        this.delete_at = delete_at;
    }

    public MeasureSquadUser() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Long getSquad_id() {
        return squad_id;
    }

    public void setSquad_id(Long squad_id) {
        this.squad_id = squad_id;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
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
