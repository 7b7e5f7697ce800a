/*
 * Serializable record of one log entry belonging to a statistics issue: its own id and uuid, the
 * issueUuid it refers to, category key, detail and description text, list, sender id and name,
 * type and status codes, attachment strings and the client creation time. Every member is a plain
 * accessor, so nothing here parses the text fields or checks that issueUuid matches the issue
 * whose logs list contains this entry.
 */
package cn.nordalix.measure.domain.statistics;

import java.io.Serializable;

public class StatisticsIssueLog implements Serializable {
    /**
     * A fixed version id keeps serialized logs readable together with their StatisticsIssue after
     * compatible field changes; changing it breaks deserialization of previously stored data.
     */
    private static final long serialVersionUID = 623478173443370400L;
    /**
     * A primitive int here, unlike the Long id of StatisticsIssue, so an unset log id reads as 0
     * rather than null.
     */
    private int id;
    private String uuid;
    /**
     * Plain text with no reference to an issue object; the owning issue's logs list and this value
     * are set separately and can disagree.
     */
    private String issueUuid;
    private String categoryKey;
    /**
     * detail and desc are two independent strings, and neither is derived from the other.
     */
    private String detail;
    private String desc;
    private int list;
    /**
     * The sender's id and name are stored separately and are never looked up from each other.
     */
    private int sender;
    private String senderName;
    private int typ;
    private int status;
    /**
     * The md5 string and its Url counterpart are set independently, so one can be filled while the
     * other is still null.
     */
    private String attachmentMd5List;
    private String attachmentMd5ListUrl;
    /**
     * Stored as an unparsed String, so any ordering of logs by this value compares text rather
     * than time.
     */
    private String clientCreateAt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getIssueUuid() {
        return issueUuid;
    }

    public void setIssueUuid(String issueUuid) {
        this.issueUuid = issueUuid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getList() {
        return list;
    }

    public void setList(int list) {
        this.list = list;
    }

    public int getSender() {
        return sender;
    }

    public void setSender(int sender) {
        this.sender = sender;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getTyp() {
        return typ;
    }

    public void setTyp(int typ) {
        this.typ = typ;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAttachmentMd5List() {
        return attachmentMd5List;
    }

    public void setAttachmentMd5List(String attachmentMd5List) {
        this.attachmentMd5List = attachmentMd5List;
    }

    public String getAttachmentMd5ListUrl() {
        return attachmentMd5ListUrl;
    }

    public void setAttachmentMd5ListUrl(String attachmentMd5ListUrl) {
        this.attachmentMd5ListUrl = attachmentMd5ListUrl;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getClientCreateAt() {
        return clientCreateAt;
    }

    public void setClientCreateAt(String clientCreateAt) {
        this.clientCreateAt = clientCreateAt;
    }
}
