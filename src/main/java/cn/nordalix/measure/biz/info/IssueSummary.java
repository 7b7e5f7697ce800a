package cn.nordalix.measure.biz.info;

import java.util.List;

/**
 * Per-issue summary. All fields start as null, and updateTime is held as a boxed Long.
 */
public class IssueSummary {
    //问题基本信息
    private Long issueId;
    private String name;
    private String remark;
    private Long status;
    private List<String> photoIds;
    private Long userId;
    private Long updateTime;

    public Long getIssueId() {
        return issueId;
    }

    public void setIssueId(Long issueId) {
        this.issueId = issueId;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public List<String> getPhotoIds() {
        return photoIds;
    }

    public void setPhotoIds(List<String> photoIds) {
        this.photoIds = photoIds;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getStatus() {
        return status;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }
}
