package cn.nordalix.inspectionframework.domain.biz;

/**
 * One attachment of a check item: its description and picture, as rendered by the
 * CheckItemAttachmentTemplate (keys desc and imagePath).
 */
public class ShowDescAndPhotoInfo {

    private String desc;
    /**
     * "file://..." when the picture is on the device, otherwise its url.
     */
    private String imagePath;
    private boolean isFromLocal;

    public ShowDescAndPhotoInfo(String desc, String imagePath, boolean isFromLocal) {
        this.desc = desc;
        this.imagePath = imagePath;
        this.isFromLocal = isFromLocal;
    }

    public String getDesc() {
        return desc;
    }

    public String getImagePath() {
        return imagePath;
    }
}
