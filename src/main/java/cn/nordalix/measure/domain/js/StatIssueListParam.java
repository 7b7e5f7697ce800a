/*
 * Holds a project id, area id, issue status and category key, with the ids kept as primitive longs
 * behind Long accessors.
 */
package cn.nordalix.measure.domain.js;

public class StatIssueListParam {
    private long projectID;
    private long areaID;
    private String issueStatus;
    private String categoryKey;

    /**
     * Getters box the values and setters unbox them, so unset ids read as 0 and passing null to a
     * setter throws NullPointerException.
     */
    public Long getAreaID() {
        return areaID;
    }

    public void setAreaID(Long areaID) {
        this.areaID = areaID;
    }

    public Long getProjectID() {
        return projectID;
    }

    public void setProjectID(Long projectID) {
        this.projectID = projectID;
    }

    public String getIssueStatus() {
        return issueStatus;
    }

    public void setIssueStatus(String issueStatus) {
        this.issueStatus = issueStatus;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }
}
