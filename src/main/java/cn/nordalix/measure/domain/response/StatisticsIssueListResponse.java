/*
 * Extends BaseBizResponse with a list of StatisticsIssue entries, which stays null until
 * setIssueList is called.
 */
package cn.nordalix.measure.domain.response;

import cn.nordalix.framework.http.response.BaseBizResponse;
import cn.nordalix.measure.domain.statistics.StatisticsIssue;

import java.util.List;

public class StatisticsIssueListResponse extends BaseBizResponse {

    private List<StatisticsIssue> issueList;

    public List<StatisticsIssue> getIssueList() {
        return issueList;
    }

    public void setIssueList(List<StatisticsIssue> issueList) {
        this.issueList = issueList;
    }
}
