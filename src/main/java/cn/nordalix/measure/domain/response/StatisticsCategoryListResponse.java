/*
 * Extends BaseBizResponse with a list of StatisticsCategory entries. The list has no initializer,
 * so it is null until set.
 */
package cn.nordalix.measure.domain.response;

import cn.nordalix.framework.http.response.BaseBizResponse;
import cn.nordalix.measure.domain.statistics.StatisticsCategory;

import java.util.List;

public class StatisticsCategoryListResponse extends BaseBizResponse {

    private List<StatisticsCategory> categoryList;

    public List<StatisticsCategory> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<StatisticsCategory> categoryList) {
        this.categoryList = categoryList;
    }
}
