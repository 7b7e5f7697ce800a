/*
 * Extends BaseBizResponse with a list of StatisticsArea entries, which is null until setAreaList
 * is called.
 */
package cn.nordalix.measure.domain.response;

import cn.nordalix.framework.http.response.BaseBizResponse;
import cn.nordalix.measure.domain.statistics.StatisticsArea;

import java.util.List;

public class StatisticsAreaResponse extends BaseBizResponse {

    private List<StatisticsArea> areaList;

    public List<StatisticsArea> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<StatisticsArea> areaList) {
        this.areaList = areaList;
    }
}
