/*
 * Classifies an Issue from its close user and numeric status code, and builds display text for
 * deadlines, issue types and a submitter line from app string resources. The predicates build on
 * isClosed, so a closed issue is never pending, needing action or completed, whatever its status.
 * Callers share one lazily created instance.
 */
package cn.nordalix.measure.biz.area;

import android.support.annotation.NonNull;

import cn.nordalix.framework.util.DateUtils;
import cn.nordalix.inspectionframework.utils.ServerTimeUtils;
import cn.nordalix.measure.MeasureApplication;
import cn.nordalix.measure.R;
import cn.nordalix.measure.db.model.Issue;
import cn.nordalix.measure.db.model.MeasureSquad;
import cn.nordalix.measure.db.model.User;

import java.util.Date;

public class IssueStatusHelper {
    private static IssueStatusHelper instance;

    private IssueStatusHelper() {
    }

    public static IssueStatusHelper getInstance() {
        if (instance == null) {
            instance = new IssueStatusHelper();
        }
        return instance;
    }

	/**
	 * An issue counts as closed only when close_user is a positive id. Null and 0 both mean open.
	 */
	public boolean isClosed(Issue i) {
		return i.getClose_user() != null && i.getClose_user() > 0;
	}
    /**
     * Status must not be null, because equals is called on it. Finished means either closed or
     * status 4.
     */
    public boolean isFinished(Issue i) {
        return isClosed(i) || i.getStatus().equals(4);
    }
	/**
	 * Pending covers open issues with status 1 or 2. isNeedDeal narrows this to status 2 only.
	 */
	public boolean isPendingDeal(Issue i) {
		return !isClosed(i) && (i.getStatus().equals(2) || i.getStatus().equals(1));
	}
	public boolean isNeedDeal(Issue i) {
		return !isClosed(i) && (i.getStatus().equals(2));
	}
	public boolean isCompleteDeal(Issue i) {
		return !isClosed(i) && i.getStatus().equals(3);
	}
	public boolean isNotSynced(Issue i) {
		return !i.getSync_flag();
	}
	public boolean hasRepairer(Issue i) {
		// Null and 0 both count as having no repairer. hasPlanEndOn treats its field the same way.
		return i.getRepairer_id() != null && !i.getRepairer_id().equals(0L);
	}
	public boolean hasPlanEndOn(Issue i) {
		return i.getPlan_end_on() != null && !i.getPlan_end_on().equals(0L);
	}
	/**
	 * Types 3, 4 and 5 show only the formatted date. Other types show a day count from
	 * server-adjusted now, followed by the date in full-width parentheses.
	 */
	public String getDeadlineText(@NonNull Integer typ, @NonNull Long deadline) {
		String formattedDeadline;
		if (typ == 3 || typ == 4 || typ == 5) {
			formattedDeadline = DateUtils.formatMillisDefault(deadline);
		} else {
			long days = DateUtils.daysBetween(new Date(ServerTimeUtils.getServerAdjustedTime()), new Date(deadline));
			StringBuilder sb = new StringBuilder();
			String dayOrWeek;
            // Examples: days 14 gives week2 with "2", days 0 gives today, days 10 gives day2 with
            // "10", and days -14 gives day2 with "14" wrapped in exceed2. Negative values never
            // take the week form.
            if (days >= 7 && days % 7 == 0) {
				dayOrWeek = MeasureApplication.getInstance().getString(R.string.week2, String.valueOf(days / 7));
			} else if (days == 0) {
				dayOrWeek = MeasureApplication.getInstance().getString(R.string.today);
			} else {
				dayOrWeek = MeasureApplication.getInstance().getString(R.string.day2, String.valueOf(Math.abs(days)));
			}
			if (days == 0) {
				sb.append(dayOrWeek);
			} else if (days < 0) {
				sb.append(MeasureApplication.getInstance().getString(R.string.exceed2, dayOrWeek));
			} else {
				sb.append(dayOrWeek);
			}
			sb.append("（").append(DateUtils.formatMillisDefault(deadline)).append("）");
			formattedDeadline = sb.toString();
		}
		return formattedDeadline;
	}
    /**
     * Only 1 and 2 have names. Null and every other value show no_select.
     */
    public String getIssueTypeName(Integer issueType) {
        if (issueType == null) {
            return MeasureApplication.getInstance().getString(R.string.no_select);
        } else if (issueType.equals(1)) {
            return MeasureApplication.getInstance().getString(R.string.type_issue_repair);
        } else if (issueType.equals(2)) {
            return MeasureApplication.getInstance().getString(R.string.type_issue_hard);
        } else {
            return MeasureApplication.getInstance().getString(R.string.no_select);
        }
    }

	/**
	 * The result has the form squad-name-yyyy-MM-dd HH:mm. A missing squad or user leaves an empty
	 * segment, for example "-Name-…".
	 */
	public String getIssueDescription(Issue submitIssue) {
		MeasureSquad squad = SquadManager.getInstance().getSquad(submitIssue.getSquad_id());
		User user = UserManager.getInstance().getUser(submitIssue.getSender_id());
		String squadName = squad != null ? squad.getName() : "";
		String realName = user != null ? user.getReal_name() : "";
		StringBuilder sb = new StringBuilder();
		return sb.append(squadName)
                .append("-").append(realName)
                .append("-").append(DateUtils.formatMillis(submitIssue.getClient_create_at(), "yyyy-MM-dd HH:mm")).toString();
	}

}
