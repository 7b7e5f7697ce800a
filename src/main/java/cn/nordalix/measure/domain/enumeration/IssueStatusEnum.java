package cn.nordalix.measure.domain.enumeration;

import cn.nordalix.measure.MeasureApplication;
import cn.nordalix.measure.R;

/**
 * The issue states a user can filter by: the key is the issue's status code (as IssueStateView
 * shows it), the value the label.
 */
public enum IssueStatusEnum {

    /**
     * Labels are read from resources when the enum loads, as RegionIssueFilterStatus does.
     */
    WAIT_APPOINT(1, MeasureApplication.getContext().getString(R.string.wait_appoint)),
    WAIT_REPAIR(2, MeasureApplication.getContext().getString(R.string.wait_repair)),
    WAIT_AUDIT(3, MeasureApplication.getContext().getString(R.string.wait_audit)),
    PASS_AUDIT(4, MeasureApplication.getContext().getString(R.string.pass_audit)),
    CANCEL(5, MeasureApplication.getContext().getString(R.string.had_cancel));

    private Integer key;
    private String value;

    IssueStatusEnum(Integer key, String value) {
        this.key = key;
        this.value = value;
    }

    public Integer getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
