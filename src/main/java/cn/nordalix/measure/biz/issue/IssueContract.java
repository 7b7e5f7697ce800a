/*
 * Declares the issue screen's callbacks and the presenter operations for saving an issue,
 * resolving its status, reading its logs and showing its deadline state.
 */
package cn.nordalix.measure.biz.issue;

import android.support.annotation.NonNull;

import cn.nordalix.measure.db.model.IssueLog;
import cn.nordalix.measure.domain.issue.SaveDescInfo;
import cn.nordalix.measure.domain.issue.SaveIssueInfo;

import java.util.List;

public interface IssueContract {

    interface IssueView {

        /**
         * True marks the deadline as close.
         */
        void setDeadlineNear(boolean nearer);

        void showDescription(String deadlineText);
    }

    interface IssueModel {

        void saveIssue(@NonNull SaveIssueInfo saveIssueInfo, @NonNull SaveDescInfo saveDescInfo);

        /**
         * 根据用户选择的状态和解决期限，更新问题状态
         */
        Integer resolveStatus(Integer status, Long deadline);

        List<IssueLog> getIssueLogs(String issue_uuid);

        void showIssueState(@NonNull Integer status, @NonNull Long deadline);

    }
}
