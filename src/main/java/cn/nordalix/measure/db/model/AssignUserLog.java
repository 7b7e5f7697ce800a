package cn.nordalix.measure.db.model;

/**
 * The user last assigned to fix the issues of an area and category, kept on the device only.
 */
public class AssignUserLog {

    private Long id;
    private Long area_id;
    private String category_key;
    private Long user_id;

    public AssignUserLog(Long id, Long area_id, String category_key, Long user_id) {
        this.id = id;
        this.area_id = area_id;
        this.category_key = category_key;
        this.user_id = user_id;
    }

    public AssignUserLog() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getArea_id() {
        return area_id;
    }

    public void setArea_id(Long area_id) {
        this.area_id = area_id;
    }

    public String getCategory_key() {
        return category_key;
    }

    public void setCategory_key(String category_key) {
        this.category_key = category_key;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }
}
