/*
 * Extends BaseBizResponse with a list of check item attachments, which stays null until
 * setAttachment_list is called.
 */
package cn.nordalix.measure.domain.response;

import cn.nordalix.framework.http.response.BaseBizResponse;
import cn.nordalix.measure.db.model.CheckItemAttachment;

import java.util.List;

public class CheckItemAttachmentResponse extends BaseBizResponse {

    /**
     * The setter stores the given list reference as is.
     */
    private List<CheckItemAttachment> attachment_list;

    public List<CheckItemAttachment> getAttachment_list() {
        return attachment_list;
    }

    public void setAttachment_list(List<CheckItemAttachment> attachment_list) {
        this.attachment_list = attachment_list;
    }
}
