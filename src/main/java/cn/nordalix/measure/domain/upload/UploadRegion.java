/*
 * Carries one region for upload: its uuid, the project and area ids it belongs to, a drawing hash,
 * and a polygon held as a single String whose format is left to whoever fills it. Every field
 * stays null until its setter runs.
 */
package cn.nordalix.measure.domain.upload;

public class UploadRegion {
    private String uuid;
    private Long project_id;
    private Long area_id;
    private String drawing_md5;
    private String polygon;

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

    public String getDrawing_md5() {
        return drawing_md5;
    }

    public void setDrawing_md5(String drawing_md5) {
        this.drawing_md5 = drawing_md5;
    }

    public String getPolygon() {
        return polygon;
    }

    public void setPolygon(String polygon) {
        this.polygon = polygon;
    }
}
