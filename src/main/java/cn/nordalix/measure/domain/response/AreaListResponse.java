package cn.nordalix.measure.domain.response;

import cn.nordalix.framework.http.response.BaseBizResponse;
import cn.nordalix.measure.db.model.Area;

import java.util.List;

/**
 * Data of the area list of a project: the areas changed since the given timestamp.
 */
public class AreaListResponse extends BaseBizResponse {

    private List<Area> area;

    public List<Area> getArea() {
        return area;
    }
}
