/*
 * Wraps one integer list, statePriorityList, which the setter stores and the getter returns as the
 * same reference.
 */
package cn.nordalix.measure.domain.issue;

import java.util.List;

public class ZoneIssueOrder {
    private List<Integer> statePriorityList;

    public List<Integer> getStatePriorityList() {
        return statePriorityList;
    }

    public void setStatePriorityList(List<Integer> statePriorityList) {
        this.statePriorityList = statePriorityList;
    }
}
