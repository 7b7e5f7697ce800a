/*
 * Carries one zone for upload, tying its uuid to a project id, a list id, a category key and a
 * region uuid, which matches UploadRegion's uuid field by type only. No lookup or check happens
 * here, and every field stays null until its setter runs.
 */
package cn.nordalix.measure.domain.upload;

public class UploadZone {
    private String uuid;
    private Long project_id;
    private Long list_id;
    private String region_uuid;
    private String category_key;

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

    public Long getList_id() {
        return list_id;
    }

    public void setList_id(Long list_id) {
        this.list_id = list_id;
    }

    public String getRegion_uuid() {
        return region_uuid;
    }

    public void setRegion_uuid(String region_uuid) {
        this.region_uuid = region_uuid;
    }

    public String getCategory_key() {
        return category_key;
    }

    public void setCategory_key(String category_key) {
        this.category_key = category_key;
    }
}
