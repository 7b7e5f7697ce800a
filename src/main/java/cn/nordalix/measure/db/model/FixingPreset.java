/*
 * Plain data holder for a preset tied to a project and an area, with three category-related keys,
 * a user_ids string and a day count, filled either through the full constructor or through the
 * setters.
 */
package cn.nordalix.measure.db.model;

public class FixingPreset {

    private String uuid;
    /**
     * project_id and area_id are boxed Long values and may be null.
     */
    private Long project_id;
    private Long area_id;
    private String root_category_key;
    private String category_key;
    private String check_item_key;
    /**
     * Kept as a single String; this class neither splits nor checks it.
     */
    private String user_ids;
    /**
     * A primitive int, so it is 0 rather than null after the no-arg constructor, while every other
     * field starts as null.
     */
    private int days;

    public FixingPreset(String uuid, Long project_id, Long area_id, String root_category_key,
                        String category_key, String check_item_key, String user_ids, int days) {
        this.uuid = uuid;
        this.project_id = project_id;
        this.area_id = area_id;
        this.root_category_key = root_category_key;
        this.category_key = category_key;
        this.check_item_key = check_item_key;
        this.user_ids = user_ids;
        this.days = days;
    }

    /**
     * Leaves all fields at their defaults so they can be filled in through the setters.
     */
    public FixingPreset() {

    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getProject_id() {
        return project_id;
    }

    public void setProject_id(Long project_id) {
        this.project_id = project_id;
    }

    public Long getArea_id() {
        return area_id;
    }

    public void setArea_id(Long area_id) {
        this.area_id = area_id;
    }

    public String getRoot_category_key() {
        return root_category_key;
    }

    public void setRoot_category_key(String root_category_key) {
        this.root_category_key = root_category_key;
    }

    public String getCategory_key() {
        return category_key;
    }

    public void setCategory_key(String category_key) {
        this.category_key = category_key;
    }

    public String getCheck_item_key() {
        return check_item_key;
    }

    public void setCheck_item_key(String check_item_key) {
        this.check_item_key = check_item_key;
    }

    public String getUser_ids() {
        return user_ids;
    }

    public void setUser_ids(String user_ids) {
        this.user_ids = user_ids;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }
}
