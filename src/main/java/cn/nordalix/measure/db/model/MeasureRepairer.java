package cn.nordalix.measure.db.model;

/**
 * A user with a role in a task (repairer_list); role_type 2 and 3 are the roles SquadManager and
 * UserManager look for.
 */
public class MeasureRepairer {

    private Long id;
    private Long task_id;
    private Long user_id;
    private Integer role_type;
    private Long update_at;
    private Long delete_at;

    public MeasureRepairer(Long id, Long task_id, Long user_id, Integer role_type, Long update_at, Long delete_at) {
        this.id = id;
        this.task_id = task_id;
        this.user_id = user_id;
        this.role_type = role_type;
        this.update_at = update_at;
        this.delete_at = delete_at;
    }

    public MeasureRepairer() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTask_id() {
        return task_id;
    }

    public void setTask_id(Long task_id) {
        this.task_id = task_id;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public Integer getRole_type() {
        return role_type;
    }

    public void setRole_type(Integer role_type) {
        this.role_type = role_type;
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
