package cn.nordalix.measure.db.model;

/**
 * A measuring squad of a task, as sent in squad_list by the squad and repairer endpoint.
 */
public class MeasureSquad {

    private Long id;
    private Long project_id;
    private Long task_id;
    private String name;
    private Integer plan_rate;
    private Integer rate;
    private Long update_at;
    private Long delete_at;

    public MeasureSquad(Long id, Long project_id, Long task_id, String name, Integer plan_rate, Integer rate, Long update_at, Long delete_at) {
        this.id = id;
        this.project_id = project_id;
        this.task_id = task_id;
        this.name = name;
        this.plan_rate = plan_rate;
        this.rate = rate;
        this.update_at = update_at;
        this.delete_at = delete_at;
    }

    public MeasureSquad() {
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPlan_rate() {
        return plan_rate;
    }

    public void setPlan_rate(Integer plan_rate) {
        this.plan_rate = plan_rate;
    }

    public Integer getRate() {
        return rate;
    }

    public void setRate(Integer rate) {
        this.rate = rate;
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
