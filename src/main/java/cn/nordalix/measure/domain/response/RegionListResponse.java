/*
 * Extends BaseBizResponse with a list of measure regions and a last_id value. Both fields are null
 * until their setters run.
 */
package cn.nordalix.measure.domain.response;

import cn.nordalix.framework.http.response.BaseBizResponse;
import cn.nordalix.measure.db.model.MeasureRegion;

import java.util.List;

public class RegionListResponse extends BaseBizResponse {

    private List<MeasureRegion> region_list;
    /**
     * Boxed Long, so an unset value is null and unboxing it would throw NullPointerException.
     */
    private Long last_id;

    public List<MeasureRegion> getRegion_list() {
        return region_list;
    }

    public void setRegion_list(List<MeasureRegion> region_list) {
        this.region_list = region_list;
    }

    public Long getLast_id() {
        return last_id;
    }

    public void setLast_id(Long last_id) {
        this.last_id = last_id;
    }
}
