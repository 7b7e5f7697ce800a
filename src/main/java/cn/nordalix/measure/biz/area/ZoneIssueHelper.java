/*
 * Turns a flat list of issues into per-zone groups for an issue list, then orders and labels those
 * groups. groupByZone sorts the issues by zone uuid and builds one ShowZoneIssue for each zone
 * that ZoneService resolves. It then fills each group's action flags, latest update time and
 * earliest planned repair time. The session methods sort and label by these derived values, so
 * they must run after grouping. sortIssuesByState orders the issues inside each group by a status
 * priority that depends on role or filter. applyRepairTimeFilter turns a time-bucket key into
 * repair-time bounds on a filter condition. All dates come from the server-adjusted clock.
 */
package cn.nordalix.measure.biz.area;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.nordalix.framework.util.DateUtils;
import cn.nordalix.inspectionframework.utils.ServerTimeUtils;
import cn.nordalix.measure.R;
import cn.nordalix.measure.db.model.Issue;
import cn.nordalix.measure.db.model.MeasureZone;
import cn.nordalix.measure.domain.issue.FilterIssueCondition;
import cn.nordalix.measure.domain.issue.ShowZoneIssue;
import cn.nordalix.measure.domain.issue.ZoneIssueOrder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ZoneIssueHelper {

    private static ZoneIssueHelper instance = null;

    private ZoneIssueHelper() {
    }

    public static ZoneIssueHelper getInstance() {
        if (instance == null) {
            instance = new ZoneIssueHelper();
        }

        return instance;
    }

    /**
     * Buckets are built from the server-adjusted time. With now on a Tuesday: EXCEED ends at the
     * start of Tuesday, RECENT spans the start of Tuesday to the end of Wednesday, THREE_TO_SEVEN
     * runs from the start of Thursday to the end of next Tuesday, and LONG starts at the start of
     * next Wednesday. NO_TIME asks for issues without a repair time. Any other key leaves the
     * condition untouched.
     */
    public void applyRepairTimeFilter(String filterKey, FilterIssueCondition filterCondition) {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTimeInMillis(ServerTimeUtils.getServerAdjustedTime());
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);

        Calendar inAWeek = Calendar.getInstance();
        inAWeek.setTimeInMillis(ServerTimeUtils.getServerAdjustedTime());
        inAWeek.add(Calendar.DAY_OF_MONTH, 7);

        long startOfToday = DateUtils.startOfDay(ServerTimeUtils.getServerAdjustedTime());
        long endOfTomorrow = DateUtils.endOfDay(tomorrow.getTimeInMillis());

        // One millisecond past the end-of-day value, so RECENT and THREE_TO_SEVEN meet without
        // sharing a millisecond.
        long startOfDayAfterTomorrow = endOfTomorrow + 1;
        long endOfInAWeek = DateUtils.endOfDay(inAWeek.getTimeInMillis());

        // Same step for the boundary between THREE_TO_SEVEN and LONG.
        long startOfDayAfterInAWeek = endOfInAWeek + 1;
        switch (filterKey) {
            case "EXCEED":
                filterCondition.setRepairEmpty(false);
                filterCondition.setRepairTimeBegin(null);
                filterCondition.setRepairTimeEnd(startOfToday);
                break;
            case "RECENT":
                filterCondition.setRepairEmpty(false);
                filterCondition.setRepairTimeBegin(startOfToday);
                filterCondition.setRepairTimeEnd(endOfTomorrow);
                break;
            case "THREE_TO_SEVEN":
                filterCondition.setRepairEmpty(false);
                filterCondition.setRepairTimeBegin(startOfDayAfterTomorrow);
                filterCondition.setRepairTimeEnd(endOfInAWeek);
                break;
            case "LONG":
                filterCondition.setRepairEmpty(false);
                filterCondition.setRepairTimeBegin(startOfDayAfterInAWeek);
                filterCondition.setRepairTimeEnd(null);
                break;
            case "NO_TIME":
                filterCondition.setRepairEmpty(true);
                filterCondition.setRepairTimeBegin(null);
                filterCondition.setRepairTimeEnd(null);
                break;
        }
    }

    /**
     * Sorts newer issues first. For example, update_at 2000 against 1000 returns -1, so the 2000
     * issue comes ahead.
     */
    private int compareUpdateTime(Issue issue1, Issue issue2) {
        if (issue1.getUpdate_at() < issue2.getUpdate_at()) {
            return 1;
        } else if (issue1.getUpdate_at().equals(issue2.getUpdate_at())) {
            return 0;
        } else {
            return -1;
        }
    }

    private ShowZoneIssue buildZoneIssue(@NonNull MeasureZone zone,
                                         @NonNull List<Issue> zoneIssues) {
        ShowZoneIssue zoneIssue = new ShowZoneIssue();
        zoneIssue.setIssueList(zoneIssues);
        zoneIssue.setZone(zone);
        return zoneIssue;
    }

    /**
     * The flags are reset for every group. Each one is set when any issue of that group passes the
     * matching IssueStatusHelper check, so a group can carry several flags at once.
     */
    private void updateActionFlags(List<ShowZoneIssue> sortedZoneIssues) {
        boolean canAppoint = false;
        boolean canAudit = false;
        boolean canRepair = false;

        for (ShowZoneIssue zoneIssue : sortedZoneIssues) {
            List<Issue> issues = zoneIssue.getIssueList();
            canAppoint = false;
            canAudit = false;
            canRepair = false;
            for (Issue issue : issues) {
                if (IssueStatusHelper.getInstance().isPendingDeal(issue)) {
                    canAppoint = true;
                }

                if (IssueStatusHelper.getInstance().isNeedDeal(issue)) {
                    canRepair = true;
                }

                if (IssueStatusHelper.getInstance().isCompleteDeal(issue)) {
                    canAudit = true;
                }
            }

            zoneIssue.setCanAppoint(canAppoint);
            zoneIssue.setCanAudit(canAudit);
            zoneIssue.setCanRepair(canRepair);
        }
    }

    /**
     * Each group built by groupByZone holds at least one issue, which the first-element read here
     * relies on.
     */
    private void updateLastUpdated(List<ShowZoneIssue> zoneIssues) {
        for (ShowZoneIssue zoneIssue : zoneIssues) {
            List<Issue> issues = zoneIssue.getIssueList();
            long last_updated = issues.get(0).getUpdate_at();
            for (Issue item : issues) {
                if (item.getUpdate_at() > last_updated) {
                    last_updated = item.getUpdate_at();
                }
            }
            zoneIssue.setLastUpdated(last_updated);
        }
    }

    /**
     * Missing or zero plan_end_on values are skipped. A group with no planned time keeps null,
     * which setRepairTimeSessions sorts last and labels as having no time.
     */
    private void updateFirstRepairTime(List<ShowZoneIssue> zoneIssues) {
        Long ts = null;
        for (ShowZoneIssue zoneIssue : zoneIssues) {
            List<Issue> issues = zoneIssue.getIssueList();
            ts = null;
            for (Issue item : issues) {
                if (item.getPlan_end_on() == null || item.getPlan_end_on().equals(0L)) {
                    continue;
                }

                if (ts == null || ts > item.getPlan_end_on()) {
                    ts = item.getPlan_end_on();
                }
            }
            zoneIssue.setFirstRepairTime(ts);
        }
    }

    /**
     * 按区域分组
     */
    public List<ShowZoneIssue> groupByZone(@NonNull List<Issue> issues) {
        List<ShowZoneIssue> result = new ArrayList<>();

        if (issues.isEmpty()) {
            return result;
        }
        // Sorting the caller's list in place brings each zone's issues together, so a single pass
        // can close a group wherever the uuid changes.
        Collections.sort(issues, new Comparator<Issue>() {
            @Override
            public int compare(Issue issue1, Issue issue2) {
                return compareZoneUuid(issue1, issue2);
            }

            public int compareZoneUuid(Issue issue1, Issue issue2) {
                return issue1.getZone_uuid().compareTo(issue2.getZone_uuid());
            }
        });

        // Holds the uuid of the group being filled; it starts from the first issue, so the first
        // iteration simply adds to the group.
        String zoneUuid = issues.get(0).getZone_uuid();
        List<Issue> zoneIssues = new ArrayList<>();

        for (Issue issue : issues) {
            if (zoneUuid.equals(issue.getZone_uuid())) {
                zoneIssues.add(issue);
            } else {
                // When the uuid changes, the finished group is emitted only if its zone still
                // resolves. Issues of an unknown zone are dropped from the result.
                MeasureZone zone = ZoneService.getInstance().findZone(zoneUuid);
                if (zone != null) {
                    result.add(buildZoneIssue(zone, zoneIssues));
                }
                zoneIssues = new ArrayList<>();
                zoneIssues.add(issue);
            }

            zoneUuid = issue.getZone_uuid();
        }

        // The last group is emitted here, since no later uuid change closes it.
        if (!zoneIssues.isEmpty()) {
            MeasureZone zone = ZoneService.getInstance().findZone(zoneUuid);
            if (zone != null) {
                result.add(buildZoneIssue(zone, zoneIssues));
            }
        }

        // These passes fill the fields that the session methods later sort and label by.
        updateActionFlags(result);
        updateLastUpdated(result);
        updateFirstRepairTime(result);
        return result;
    }

    /**
     * Orders issues by the position of their status in the priority list. Equal positions, and
     * every pair when the list is empty, fall back to newest update first.
     */
    private class StatePriorityComparator implements Comparator<Issue> {

        private ZoneIssueOrder order;

        private StatePriorityComparator(ZoneIssueOrder order) {
            this.order = order;
        }

        @Override
        public int compare(Issue issue1, Issue issue2) {
            return compareByState(issue1, issue2);
        }

        public int compareByState(Issue issue1, Issue issue2) {
            List<Integer> priorityList = order.getStatePriorityList();
            if (priorityList == null || priorityList.isEmpty()) {
                return compareUpdateTime(issue1, issue2);
            } else {
                Integer state1 = issue1.getStatus();
                Integer state2 = issue2.getStatus();

                // For example, with priorities [2, 3, 4, 1, 5], status 3 sits at index 1 and goes
                // ahead of status 1 at index 3.
                int pos1 = priorityList.indexOf(state1);
                int pos2 = priorityList.indexOf(state2);
                if (pos1 < pos2) {
                    return -1;
                } else if (pos1 == pos2) {
                    return compareUpdateTime(issue1, issue2);
                } else {
                    return 1;
                }
            }
        }
    }

    /**
     * 区域中的问题排序
     * 按状态排序
     */
    public void sortIssuesByState(@NonNull List<ShowZoneIssue> zoneIssues,
                                  @Nullable Integer filterState) {
        ZoneIssueOrder order = new ZoneIssueOrder();
        // issue status codes, highest priority first
        List<Integer> statePrioritys = new ArrayList<>();


        // The role checks pick the default order; when both role checks hold, the first branch
        // wins.
        if (SessionState.getInstance().hasRoleTwo()) {
            statePrioritys.add(1);
            statePrioritys.add(3);
            statePrioritys.add(2);
            statePrioritys.add(4);
            statePrioritys.add(5);
        } else if (SessionState.getInstance().hasRoleThree()) {
            statePrioritys.add(2);
            statePrioritys.add(3);
            statePrioritys.add(4);
            statePrioritys.add(1);
            statePrioritys.add(5);
        } else {
            statePrioritys.add(1);
            statePrioritys.add(2);
            statePrioritys.add(3);
            statePrioritys.add(4);
            statePrioritys.add(5);
        }

        // A filter of 3 or 1 puts that status first. Any other non-null filter leaves the list
        // empty, so issues then sort by update time alone.
        if (filterState != null) {
            statePrioritys.clear();
            if (filterState.equals(3)) {
                statePrioritys.add(3);
                statePrioritys.add(1);
                statePrioritys.add(2);
                statePrioritys.add(4);
                statePrioritys.add(5);
            } else if (filterState.equals(1)) {
                statePrioritys.add(1);
                statePrioritys.add(3);
                statePrioritys.add(2);
                statePrioritys.add(4);
                statePrioritys.add(5);
            }
        }
        order.setStatePriorityList(statePrioritys);
        // Sorts each group's issue list in place, so the groups passed in are changed directly.
        for (ShowZoneIssue item : zoneIssues) {
            List<Issue> issues = item.getIssueList();
            // A group with a single issue needs no sorting.
            if (issues.size() == 1) {
                continue;
            }
            Collections.sort(issues, new StatePriorityComparator(order));
        }
    }

    /**
     * Collects uuids rather than issues for those that pass the pending check, keeping input
     * order.
     */
    public List<String> getAppointableUuids(List<Issue> zoneIssues) {
        List<String> result = new ArrayList<>();
        for (Issue item : zoneIssues) {
            if (IssueStatusHelper.getInstance().isPendingDeal(item)) {
                result.add(item.getUuid());
            }
        }

        return result;
    }

    public List<Issue> getAuditableIssues(List<Issue> zoneIssues) {
        List<Issue> result = new ArrayList<>();
        for (Issue item : zoneIssues) {
            if (IssueStatusHelper.getInstance().isCompleteDeal(item)) {
                result.add(item);
            }
        }

        return result;
    }

    public List<Issue> getRepairableIssues(List<Issue> zoneIssues) {
        List<Issue> result = new ArrayList<>();
        for (Issue item : zoneIssues) {
            if (IssueStatusHelper.getInstance().isNeedDeal(item)) {
                result.add(item);
            }
        }

        return result;
    }

    /**
     * 问题列表 - 根据最近更新时间分组
     * 问题按 最近更新时间从大到小排序
     */
    public List<ShowZoneIssue> setDateSessions(@NonNull Context context,
                                               @NonNull List<ShowZoneIssue> zoneIssues) {
        // Puts the newest group first. This order keeps equal today, yesterday and date labels in
        // contiguous runs.
        Collections.sort(zoneIssues, new Comparator<ShowZoneIssue>() {
            @Override
            public int compare(ShowZoneIssue zoneIssue1, ShowZoneIssue zoneIssue2) {
                return compareLastUpdated(zoneIssue1, zoneIssue2);
            }

            public int compareLastUpdated(ShowZoneIssue zoneIssue1, ShowZoneIssue zoneIssue2) {
                return zoneIssue1.getLastUpdated() > zoneIssue2.getLastUpdated() ? -1 :
                        (zoneIssue1.getLastUpdated() == zoneIssue2.getLastUpdated()) ? 0 : 1;
            }
        });

        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(ServerTimeUtils.getServerAdjustedTime());

        // Yesterday is one calendar day back from the server-adjusted time, so the labels follow
        // the server clock rather than the device clock.
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(ServerTimeUtils.getServerAdjustedTime());
        yesterday.add(Calendar.DAY_OF_MONTH, -1);

        String lastDateStr = "";
        for (ShowZoneIssue item : zoneIssues) {
            String dateStr = "";
            Date lastUpdated = new Date(item.getLastUpdated());

            if (DateUtils.isSameDay(today.getTime(), lastUpdated)) {
                dateStr = context.getString(R.string.today);
            } else if (DateUtils.isSameDay(yesterday.getTime(), lastUpdated)) {
                dateStr = context.getString(R.string.yesterday);
            } else {
                dateStr = DateUtils.formatDateDefault(lastUpdated);
            }
            // A label is set only on the first item of each run of equal labels, so each header
            // appears once. For example, today, today, yesterday sets headers on the first and
            // third groups.
            if (!lastDateStr.equals(dateStr)) {
                item.setSession(dateStr);
                lastDateStr = dateStr;
            }
        }

        return zoneIssues;
    }

    public List<ShowZoneIssue> setRepairTimeSessions(@NonNull Context context,
                                                     @NonNull List<ShowZoneIssue> zoneIssues) {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTimeInMillis(ServerTimeUtils.getServerAdjustedTime());
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);

        long startOfToday = DateUtils.startOfDay(ServerTimeUtils.getServerAdjustedTime());
        long endOfTomorrow = DateUtils.endOfDay(tomorrow.getTimeInMillis());

        // Puts the earliest planned repair first and groups without a planned time last.
        Collections.sort(zoneIssues, new Comparator<ShowZoneIssue>() {
            @Override
            public int compare(ShowZoneIssue zoneIssue1, ShowZoneIssue zoneIssue2) {
                return compareFirstRepairTime(zoneIssue1, zoneIssue2);
            }

            public int compareFirstRepairTime(ShowZoneIssue zoneIssue1, ShowZoneIssue zoneIssue2) {
                if (zoneIssue1.getFirstRepairTime() == null && zoneIssue2.getFirstRepairTime() == null) {
                    return 0;
                }

                if (zoneIssue1.getFirstRepairTime() != null && zoneIssue2.getFirstRepairTime() == null) {
                    return -1;
                }

                if (zoneIssue1.getFirstRepairTime() == null && zoneIssue2.getFirstRepairTime() != null) {
                    return 1;
                }

                if (zoneIssue1.getFirstRepairTime() > zoneIssue2.getFirstRepairTime()) {
                    return 1;
                }

                if (!zoneIssue1.getFirstRepairTime().equals(zoneIssue2.getFirstRepairTime())) {
                    return -1;
                }

                return 0;
            }
        });

        String lastDateStr = "";
        for (ShowZoneIssue item : zoneIssues) {
            String dateStr = "";
            if (item.getFirstRepairTime() == null) {
                dateStr = context.getString(R.string.no_time);
            } else if (item.getFirstRepairTime() < startOfToday) {
                dateStr = context.getString(R.string.exceed);
            } else if (item.getFirstRepairTime() < endOfTomorrow) {
                dateStr = context.getString(R.string.recent);
            } else {
                dateStr = DateUtils.formatMillisDefault(item.getFirstRepairTime());
            }
            if (!lastDateStr.equals(dateStr)) {
                item.setSession(dateStr);
                lastDateStr = dateStr;
            }
        }
        return zoneIssues;
    }

    /**
     * 问题列表 - 根据待分配和待审核分组
     * 问题按 最近更新时间从大到小排序
     */
    public List<ShowZoneIssue> setAppointAuditSessions(@NonNull Context context,
                                                       @NonNull List<ShowZoneIssue> zoneIssues) {
        Collections.sort(zoneIssues, new Comparator<ShowZoneIssue>() {
            @Override
            public int compare(ShowZoneIssue zoneIssue1, ShowZoneIssue zoneIssue2) {
                return compareAppointAudit(zoneIssue1, zoneIssue2);
            }

            // Groups sharing the appoint flag, or sharing the audit flag, are ordered newest
            // first. Otherwise the flag checks below decide, with a non-auditable group placed
            // ahead of an auditable one.
            public int compareAppointAudit(ShowZoneIssue zoneIssue1, ShowZoneIssue zoneIssue2) {
                if ((zoneIssue1.isCanAppoint() && zoneIssue2.isCanAppoint())
                        || (zoneIssue1.isCanAudit() && zoneIssue2.isCanAudit())) {
                    // 最近更新时间从大到小排序
                    if (zoneIssue1.getLastUpdated() > zoneIssue2.getLastUpdated()) {
                        return -1;
                    } else if (zoneIssue1.getLastUpdated() == zoneIssue2.getLastUpdated()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
                // 可分配排在前面
                if (zoneIssue1.isCanAppoint() != zoneIssue2.isCanAppoint()) {
                    if (zoneIssue1.isCanAppoint()) {
                        return -1;
                    } else {
                        return 1;
                    }
                } else if (zoneIssue1.isCanAudit() != zoneIssue2.isCanAudit()) {
                    if (!zoneIssue1.isCanAudit()) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
                return 0;
            }
        });

        String lastDateStr = "";
        for (ShowZoneIssue item : zoneIssues) {
            String dateStr = "";
            // Every group that is not appointable gets the waiting-for-audit label, including
            // groups whose audit flag is false.
            if (item.isCanAppoint()) {
                dateStr = context.getString(R.string.wait_appoint);
            } else {
                dateStr = context.getString(R.string.wait_audit);
            }
            if (!lastDateStr.equals(dateStr)) {
                item.setSession(dateStr);
                lastDateStr = dateStr;
            }
        }

        return zoneIssues;
    }

}
