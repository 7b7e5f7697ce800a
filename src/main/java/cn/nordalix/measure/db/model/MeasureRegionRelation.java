package cn.nordalix.measure.db.model;

/**
 * A relation between measure regions, as sent in rel_list; kept by id, removed when deleted.
 */
public class MeasureRegionRelation {

    private Long id;
    private Long update_at;
    private Long delete_at;

    public MeasureRegionRelation(Long id, Long update_at, Long delete_at) {
        this.id = id;
        this.update_at = update_at;
        this.delete_at = delete_at;
    }

    public MeasureRegionRelation() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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
