/*
 * Flat record of statistics counts for one area, squad, project and category combination. After
 * four summary counts (total zones, finished zones, zones with issues, and issues) come twelve
 * counters in a three-by-four grid: the prefixes overdue, intime and notset, each paired with the
 * suffixes ToAssign, ToReform, ToCheck and Checked. Every member is a plain getter or setter, so
 * nothing here sums the grid or checks that counts agree with each other. A total for one suffix
 * has to be added by the caller; for example, overdueToAssign 2, intimeToAssign 5 and
 * notsetToAssign 1 give 8.
 */
package cn.nordalix.measure.domain.statistics;

public class StatisticsInfo {
    /**
     * Boxed, so it is null until set, while every other numeric field is a primitive that defaults
     * to 0.
     */
    private Long areaId;
    private int squadId;
    private int projId;
    /**
     * Both the key and the display name are kept here, and they are set separately, so they can
     * disagree if only one of them is updated.
     */
    private String categoryKey;
    private String categoryName;

    /**
     * Nothing ties these counters together: finishedZoneCount and issueZoneCount are not capped at
     * totalZoneCount, and issueCount is stored independently of the grid below.
     */
    private int totalZoneCount;
    private int finishedZoneCount;
    private int issueZoneCount;
    private int issueCount;
    /**
     * First row of the grid. Its four counters, like those in the next two rows, are independent
     * ints with no overflow or sign checks.
     */
    private int overdueToAssign;
    private int overdueToReform;
    private int overdueToCheck;
    private int overdueChecked;
    /**
     * Second row, with the same four suffixes as the overdue row.
     */
    private int intimeToAssign;
    private int intimeToReform;
    private int intimeToCheck;
    private int intimeChecked;
    /**
     * Third row, with the same four suffixes again; an unset counter reads as 0, the same as a
     * counted 0.
     */
    private int notsetToAssign;
    private int notsetToReform;
    private int notsetToCheck;
    private int notsetChecked;

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public int getSquadId() {
        return squadId;
    }

    public void setSquadId(int squadId) {
        this.squadId = squadId;
    }

    public int getProjId() {
        return projId;
    }

    public void setProjId(int projId) {
        this.projId = projId;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getTotalZoneCount() {
        return totalZoneCount;
    }

    public void setTotalZoneCount(int totalZoneCount) {
        this.totalZoneCount = totalZoneCount;
    }

    public int getFinishedZoneCount() {
        return finishedZoneCount;
    }

    public void setFinishedZoneCount(int finishedZoneCount) {
        this.finishedZoneCount = finishedZoneCount;
    }

    public int getIssueZoneCount() {
        return issueZoneCount;
    }

    public void setIssueZoneCount(int issueZoneCount) {
        this.issueZoneCount = issueZoneCount;
    }

    public int getIssueCount() {
        return issueCount;
    }

    public void setIssueCount(int issueCount) {
        this.issueCount = issueCount;
    }

    public int getOverdueToAssign() {
        return overdueToAssign;
    }

    public void setOverdueToAssign(int overdueToAssign) {
        this.overdueToAssign = overdueToAssign;
    }

    public int getOverdueToReform() {
        return overdueToReform;
    }

    public void setOverdueToReform(int overdueToReform) {
        this.overdueToReform = overdueToReform;
    }

    public int getOverdueToCheck() {
        return overdueToCheck;
    }

    public void setOverdueToCheck(int overdueToCheck) {
        this.overdueToCheck = overdueToCheck;
    }

    public int getOverdueChecked() {
        return overdueChecked;
    }

    public void setOverdueChecked(int overdueChecked) {
        this.overdueChecked = overdueChecked;
    }

    public int getIntimeToAssign() {
        return intimeToAssign;
    }

    public void setIntimeToAssign(int intimeToAssign) {
        this.intimeToAssign = intimeToAssign;
    }

    public int getIntimeToReform() {
        return intimeToReform;
    }

    public void setIntimeToReform(int intimeToReform) {
        this.intimeToReform = intimeToReform;
    }

    public int getIntimeToCheck() {
        return intimeToCheck;
    }

    public void setIntimeToCheck(int intimeToCheck) {
        this.intimeToCheck = intimeToCheck;
    }

    public int getIntimeChecked() {
        return intimeChecked;
    }

    public void setIntimeChecked(int intimeChecked) {
        this.intimeChecked = intimeChecked;
    }

    public int getNotsetToAssign() {
        return notsetToAssign;
    }

    public void setNotsetToAssign(int notsetToAssign) {
        this.notsetToAssign = notsetToAssign;
    }

    public int getNotsetToReform() {
        return notsetToReform;
    }

    public void setNotsetToReform(int notsetToReform) {
        this.notsetToReform = notsetToReform;
    }

    public int getNotsetToCheck() {
        return notsetToCheck;
    }

    public void setNotsetToCheck(int notsetToCheck) {
        this.notsetToCheck = notsetToCheck;
    }

    public int getNotsetChecked() {
        return notsetChecked;
    }

    public void setNotsetChecked(int notsetChecked) {
        this.notsetChecked = notsetChecked;
    }
}
