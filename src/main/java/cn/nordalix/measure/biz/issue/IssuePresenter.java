/*
 * Implements the issue operations. Saving and log lookup go straight to IssueManager2.
 * resolveStatus maps the chosen status and deadline to the stored status, and showIssueState sends
 * the deadline text and a near-deadline flag to the view.
 */
package cn.nordalix.measure.biz.issue;

import android.support.annotation.NonNull;

import cn.nordalix.framework.util.DateUtils;
import cn.nordalix.inspectionframework.utils.ServerTimeUtils;
import cn.nordalix.measure.biz.area.IssueManager2;
import cn.nordalix.measure.biz.area.IssueStatusHelper;
import cn.nordalix.measure.db.model.IssueLog;
import cn.nordalix.measure.domain.issue.SaveDescInfo;
import cn.nordalix.measure.domain.issue.SaveIssueInfo;

import java.util.Date;
import java.util.List;

public class IssuePresenter implements IssueContract.IssueModel {

    private final IssueContract.IssueView view;

    public IssuePresenter(@NonNull IssueContract.IssueView view) {
        this.view = view;
    }

    @Override
    public void saveIssue(@NonNull SaveIssueInfo saveIssueInfo,
                          @NonNull SaveDescInfo saveDescInfo) {
        IssueManager2.getInstance().saveIssue(saveIssueInfo, saveDescInfo);
    }

    @Override
    public Integer resolveStatus(Integer status, Long deadline) {
        // Statuses 0, 3, 4 and 5 are kept as chosen. Null or any other status becomes 1 when the
        // deadline is 0 and 2 otherwise, so (7, 0) gives 1 and (null, 1500) gives 2. The deadline
        // must be non-null whenever this branch runs.
        if (status == null ||
                !(status == 0
                        || status == 3
                        || status == 4
                        || status == 5)) {
            status = deadline.equals(0L) ? 1 : 2;
        }
        return status;
    }

    @Override
    public List<IssueLog> getIssueLogs(String issue_uuid) {
        return IssueManager2.getInstance().getIssueLogsByIssue(issue_uuid);
    }

    @Override
    public void showIssueState(@NonNull Integer status, @NonNull Long deadline) {
        String deadlineText = IssueStatusHelper.getInstance().getDeadlineText(status, deadline);
        this.view.showDescription(deadlineText);

        Date today = new Date(ServerTimeUtils.getServerAdjustedTime());
        Date afterDate = new Date(deadline);
        // The deadline counts as near when daysBetween, from the server-adjusted current time to
        // the deadline, is at most 1.
        if (DateUtils.daysBetween(today, afterDate) <= 1) {
            this.view.setDeadlineNear(true);
        } else {
            this.view.setDeadlineNear(false);
        }
    }
}
