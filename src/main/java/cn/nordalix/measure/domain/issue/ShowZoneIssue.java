/*
 * Carries what is shown for one zone: its issue list, the zone itself, a session string, first
 * repair time, last update time and three permission flags. Setters store the given references
 * without copying them.
 */
package cn.nordalix.measure.domain.issue;

import cn.nordalix.measure.db.model.Issue;
import cn.nordalix.measure.db.model.MeasureZone;

import java.util.List;

public class ShowZoneIssue {
    private List<Issue> issueList;
    //  是否可指派
    private boolean isCanAppoint;
    //  是否可维修
    private boolean isCanRepair;
    //  是否可审核
    private boolean isCanAudit;
    private MeasureZone zone;
    private String session;
    /**
     * A nullable Long, so it can be absent, whereas lastUpdated is a primitive that reads 0 until
     * set.
     */
    private Long firstRepairTime;
    private long lastUpdated;

    public MeasureZone getZone() {
        return zone;
    }

    public void setZone(MeasureZone zone) {
        this.zone = zone;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }


    public List<Issue> getIssueList() {
        return issueList;
    }

    /**
     * Stores the caller's list itself, so changes made to it afterwards show here.
     */
    public void setIssueList(List<Issue> issueList) {
        this.issueList = issueList;
    }

    public boolean isCanAppoint() {
        return isCanAppoint;
    }

    public void setCanAppoint(boolean canAppoint) {
        isCanAppoint = canAppoint;
    }

    public boolean isCanRepair() {
        return isCanRepair;
    }

    public void setCanRepair(boolean canRepair) {
        isCanRepair = canRepair;
    }

    public boolean isCanAudit() {
        return isCanAudit;
    }

    public void setCanAudit(boolean canAudit) {
        isCanAudit = canAudit;
    }

    public Long getFirstRepairTime() {
        return firstRepairTime;
    }

    public void setFirstRepairTime(Long firstRepairTime) {
        this.firstRepairTime = firstRepairTime;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
}
