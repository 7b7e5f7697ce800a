/*
 * Extends BaseBizResponse with a list of issues and a last_id value. Both fields are null until
 * their setters run.
 */
package cn.nordalix.measure.domain.response;

import cn.nordalix.framework.http.response.BaseBizResponse;
import cn.nordalix.measure.db.model.Issue;

import java.util.List;

public class IssueListResponse extends BaseBizResponse {

    private List<Issue> issue_list;
    /**
     * Boxed Long, so a missing value shows up as null rather than zero.
     */
    private Long last_id;

    public List<Issue> getIssue_list() {
        return issue_list;
    }

    public void setIssue_list(List<Issue> issue_list) {
        this.issue_list = issue_list;
    }

    public Long getLast_id() {
        return last_id;
    }

    public void setLast_id(Long last_id) {
        this.last_id = last_id;
    }
}
