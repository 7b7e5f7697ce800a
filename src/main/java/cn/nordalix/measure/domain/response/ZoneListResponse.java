/*
 * Extends BaseBizResponse with a list of measure zones and a last_id value. Both fields are null
 * until their setters run.
 */
package cn.nordalix.measure.domain.response;

import cn.nordalix.framework.http.response.BaseBizResponse;
import cn.nordalix.measure.db.model.MeasureZone;

import java.util.List;

public class ZoneListResponse extends BaseBizResponse {

    private List<MeasureZone> zone_list;
    /**
     * Boxed Long, so an unset value is null rather than zero.
     */
    private Long last_id;

    public List<MeasureZone> getZone_list() {
        return zone_list;
    }

    public void setZone_list(List<MeasureZone> zone_list) {
        this.zone_list = zone_list;
    }

    public Long getLast_id() {
        return last_id;
    }

    public void setLast_id(Long last_id) {
        this.last_id = last_id;
    }
}
