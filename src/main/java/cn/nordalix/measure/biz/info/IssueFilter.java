package cn.nordalix.measure.biz.info;

import java.util.List;

/**
 * Criteria holder for selecting issues. Every field is a boxed type or a list, so any of them can
 * be left null.
 */
public class IssueFilter {
    private Long issueId;
    private String uuids;
    private List<String> description;
    private String title;
    private List<String> areaIds;
    private Long fatherId;
    private Long areaId;
    private Long status;

    public Long getIssueId() {
        return issueId;
    }

    public void setIssueId(Long issueId) {
        this.issueId = issueId;
    }

    public String getUuids() {
        return uuids;
    }

    public void setUuids(String uuids) {
        this.uuids = uuids;
    }

    public List<String> getDescription() {
        return description;
    }

    public void setDescription(List<String> description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getAreaIds() {
        return areaIds;
    }

    public void setAreaIds(List<String> areaIds) {
        this.areaIds = areaIds;
    }

    public Long getFatherId() {
        return fatherId;
    }

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public Long getStatus() {
        return status;
    }

    public void setStatus(Long status) {
        this.status = status;
    }
}
