/*
 * Extends BaseBizResponse with a list of StatisticsInfo entries, which is null until setStatInfos
 * is called.
 */
package cn.nordalix.measure.domain.response;

import cn.nordalix.framework.http.response.BaseBizResponse;
import cn.nordalix.measure.domain.statistics.StatisticsInfo;

import java.util.List;

public class StatisticsInfoResponse extends BaseBizResponse {

    private List<StatisticsInfo> statInfos;

    public List<StatisticsInfo> getStatInfos() {
        return statInfos;
    }

    public void setStatInfos(List<StatisticsInfo> statInfos) {
        this.statInfos = statInfos;
    }
}
