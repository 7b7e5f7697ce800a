/*
 * Holds one task row as a plain data object with no database or session logic; every field has a
 * getter and a setter, and nothing is computed or validated. The full constructor takes all
 * fourteen fields in declaration order, and the empty one leaves them at Java defaults.
 */
package cn.nordalix.measure.db.model;

// DB 中 Task 对象
public class Task {
    /**
     * Boxed, so it can be null, as it is on an object made by the empty constructor.
     */
    private Long id;
    private Long project_id;
    private String name;
    /**
     * Both statuses are plain int values, so they read 0 until set; no range is enforced here.
     */
    private int finish_status;
    private int close_status;
    /**
     * The plan and sync times are nullable Long values, so unboxing one that was never set throws
     * NullPointerException.
     */
    private Long plan_begin_on;
    private Long plan_end_on;
    /**
     * Kept as one String exactly as given; this class does not split or check its contents.
     */
    private String area_ids;
    private String root_category_key;
    private Long update_at;
    private Long delete_at;
    /**
     * need_update and had_update are independent flags; nothing in this class keeps them
     * consistent with each other.
     */
    private boolean need_update;
    private boolean had_update;
    private Long last_sync_time;

    public Task(Long id, Long project_id, String name, int finish_status, int close_status, Long plan_begin_on, Long plan_end_on, String area_ids, String root_category_key, Long update_at, Long delete_at, boolean need_update, boolean had_update, Long last_sync_time) {
        this.id = id;
        this.project_id = project_id;
        this.name = name;
        this.finish_status = finish_status;
        this.close_status = close_status;
        this.plan_begin_on = plan_begin_on;
        this.plan_end_on = plan_end_on;
        this.area_ids = area_ids;
        this.root_category_key = root_category_key;
        this.update_at = update_at;
        this.delete_at = delete_at;
        this.need_update =need_update;
        this.had_update = had_update;
        this.last_sync_time = last_sync_time;
    }

    /**
     * Leaves the Long and String fields null, the int fields 0 and the boolean fields false.
     */
    public Task() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProject_id() {
        return this.project_id;
    }

    public void setProject_id(Long project_id) {
        this.project_id = project_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFinish_status() {
        return finish_status;
    }

    public void setFinish_status(int finish_status) {
        this.finish_status = finish_status;
    }

    public int getClose_status() {
        return close_status;
    }

    public void setClose_status(int close_status) {
        this.close_status = close_status;
    }

    public Long getPlan_begin_on() {
        return plan_begin_on;
    }

    public void setPlan_begin_on(Long plan_begin_on) {
        this.plan_begin_on = plan_begin_on;
    }

    public Long getPlan_end_on() {
        return plan_end_on;
    }

    public void setPlan_end_on(Long plan_end_on) {
        this.plan_end_on = plan_end_on;
    }

    public String getArea_ids() {
        return area_ids;
    }

    public void setArea_ids(String area_ids) {
        this.area_ids = area_ids;
    }

    public String getRoot_category_key() {
        return root_category_key;
    }

    public void setRoot_category_key(String root_category_key) {
        this.root_category_key = root_category_key;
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

    /**
     * Boolean getters here use the get prefix rather than is, following the field names.
     */
    public boolean getNeed_update() {
        return this.need_update;
    }

    public void setNeed_update(boolean need_update) {
        this.need_update = need_update;
    }

    public boolean getHad_update() {
        return this.had_update;
    }

    public void setHad_update(boolean had_update) {
        this.had_update = had_update;
    }

    public Long getLast_sync_time() {
        return last_sync_time;
    }

    public void setLast_sync_time(Long last_sync_time) {
        this.last_sync_time = last_sync_time;
    }
}
