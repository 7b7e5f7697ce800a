package cn.nordalix.measure.db.model;

/**
 * A named filter of a task: the area ids and category keys it keeps (comma-joined), or
 * whether it keeps all of them.
 */
public class TaskFilter {

    private Long id;
    private long task_id;
    private String name;
    private String keepAreaIds;
    private String keepCategoryKeys;
    private Boolean keepAllArea;
    private Boolean keepAllCategory;
    private Long update_at;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public TaskFilter(Long id, long task_id, String name, String keepAreaIds, String keepCategoryKeys, Boolean keepAllArea, Boolean keepAllCategory, Long update_at) {
        this.id = id;
        this.task_id = task_id;
        this.name = name;
        this.keepAreaIds = keepAreaIds;
        this.keepCategoryKeys = keepCategoryKeys;
        this.keepAllArea = keepAllArea;
        this.keepAllCategory = keepAllCategory;
        this.update_at = update_at;
    }

    public TaskFilter() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTask_id() {
        return task_id;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKeepAreaIds() {
        return keepAreaIds;
    }

    public void setKeepAreaIds(String keepAreaIds) {
        this.keepAreaIds = keepAreaIds;
    }

    public String getKeepCategoryKeys() {
        return keepCategoryKeys;
    }

    public void setKeepCategoryKeys(String keepCategoryKeys) {
        this.keepCategoryKeys = keepCategoryKeys;
    }

    public Boolean getKeepAllArea() {
        return keepAllArea;
    }

    public void setKeepAllArea(Boolean keepAllArea) {
        this.keepAllArea = keepAllArea;
    }

    public Boolean getKeepAllCategory() {
        return keepAllCategory;
    }

    public void setKeepAllCategory(Boolean keepAllCategory) {
        this.keepAllCategory = keepAllCategory;
    }

    public Long getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(Long update_at) {
        this.update_at = update_at;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
