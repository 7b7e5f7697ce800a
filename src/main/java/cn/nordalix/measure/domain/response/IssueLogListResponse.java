/*
 * Extends BaseBizResponse with a list of issue logs and a last_id value. Neither field has an
 * initializer, so each is null until set.
 */
package cn.nordalix.measure.domain.response;

import cn.nordalix.framework.http.response.BaseBizResponse;
import cn.nordalix.measure.db.model.IssueLog;

import java.util.List;

public class IssueLogListResponse extends BaseBizResponse {

    private List<IssueLog> issue_log_list;
    /**
     * Boxed Long, so callers must check for null before unboxing it.
     */
    private Long last_id;

    public List<IssueLog> getIssue_log_list() {
        return issue_log_list;
    }

    public void setIssue_log_list(List<IssueLog> issue_log_list) {
        this.issue_log_list = issue_log_list;
    }

    public Long getLast_id() {
        return last_id;
    }

    public void setLast_id(Long last_id) {
        this.last_id = last_id;
    }
}
