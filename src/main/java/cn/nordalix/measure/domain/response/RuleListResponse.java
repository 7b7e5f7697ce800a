/*
 * Extends BaseBizResponse with a list of measure rules, which stays null until setRule_list is
 * called.
 */
package cn.nordalix.measure.domain.response;

import cn.nordalix.framework.http.response.BaseBizResponse;
import cn.nordalix.measure.db.model.MeasureRule;

import java.util.List;

public class RuleListResponse extends BaseBizResponse {

    private List<MeasureRule> rule_list;

    public List<MeasureRule> getRule_list() {
        return rule_list;
    }

    public void setRule_list(List<MeasureRule> rule_list) {
        this.rule_list = rule_list;
    }
}
