/*
 * Lists the two issue filter states, each carrying a display label that is read from the string
 * resources when the enum class is first loaded.
 */
package cn.nordalix.measure.domain.region;

import cn.nordalix.measure.MeasureApplication;
import cn.nordalix.measure.R;

public enum  RegionIssueFilterStatus {

    /**
     * Both labels are resolved once, during class initialization, so the application context must
     * already be available at first use.
     */
    ISSUE_NEED_DEAL(MeasureApplication.getContext().getString(R.string.hint_issue_need_deal)),
    ISSUE_COMPLETE_DEAL(MeasureApplication.getContext().getString(R.string.hint_issue_complete_deal));

    private String name;
    RegionIssueFilterStatus(String pName) {
        name = pName;
    }

    public String getName() {
        return name;
    }
}
