/*
 * Extends BaseBizResponse with a list of zone results and a last_id value. Neither field is
 * initialized, so both start out null.
 */
package cn.nordalix.measure.domain.response;

import cn.nordalix.framework.http.response.BaseBizResponse;
import cn.nordalix.measure.db.model.MeasureZoneResult;

import java.util.List;

public class ZoneResultListResponse extends BaseBizResponse {

    private List<MeasureZoneResult> result_list;
    /**
     * Boxed Long; callers must check for null before unboxing it.
     */
    private Long last_id;

    public List<MeasureZoneResult> getResult_list() {
        return result_list;
    }

    public void setResult_list(List<MeasureZoneResult> result_list) {
        this.result_list = result_list;
    }

    public Long getLast_id() {
        return last_id;
    }

    public void setLast_id(Long last_id) {
        this.last_id = last_id;
    }
}
