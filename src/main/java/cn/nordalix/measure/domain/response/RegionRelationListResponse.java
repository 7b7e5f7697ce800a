/*
 * Extends BaseBizResponse with a list of region relations and a last_id value. Both fields are
 * null until set.
 */
package cn.nordalix.measure.domain.response;

import cn.nordalix.framework.http.response.BaseBizResponse;
import cn.nordalix.measure.db.model.MeasureRegionRelation;

import java.util.List;

public class RegionRelationListResponse extends BaseBizResponse {

    private List<MeasureRegionRelation> rel_list;
    /**
     * Boxed Long; a null here must be checked before any arithmetic on it.
     */
    private Long last_id;

    public List<MeasureRegionRelation> getRel_list() {
        return rel_list;
    }

    public void setRel_list(List<MeasureRegionRelation> rel_list) {
        this.rel_list = rel_list;
    }

    public Long getLast_id() {
        return last_id;
    }

    public void setLast_id(Long last_id) {
        this.last_id = last_id;
    }
}
