/*
 * Top level of an uploaded zone result: one record with its own uuid, its project, list, squad and
 * rule ids, and the zone uuid it belongs to. It also holds a list of UploadGroupData, each of
 * which holds its own list of UploadPointData. The setter stores the list reference and the getter
 * returns that same reference, so edits to a returned list change this object.
 */
package cn.nordalix.measure.domain.upload.result;

import java.util.List;

public class UploadZoneResult {
    private String uuid;
    private Long project_id;
    private Long list_id;
    private String zone_uuid;
    private Long squad_id;
    private Long rule_id;
    private List<UploadGroupData> data;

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

    public String getZone_uuid() {
        return zone_uuid;
    }

    public void setZone_uuid(String zone_uuid) {
        this.zone_uuid = zone_uuid;
    }

    public Long getSquad_id() {
        return squad_id;
    }

    public void setSquad_id(Long squad_id) {
        this.squad_id = squad_id;
    }

    public Long getRule_id() {
        return rule_id;
    }

    public void setRule_id(Long rule_id) {
        this.rule_id = rule_id;
    }

    public List<UploadGroupData> getData() {
        return data;
    }

    public void setData(List<UploadGroupData> data) {
        this.data = data;
    }
}
