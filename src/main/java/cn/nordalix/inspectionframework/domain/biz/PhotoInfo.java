package cn.nordalix.inspectionframework.domain.biz;

/**
 * One photo of an issue or log: its md5, local path and download url. Stored as JSON in the
 * photo_info columns, so the field names are the stored keys.
 */
public class PhotoInfo {

    private String md5;
    private String path;
    private String url;
    /**
     * 1 = the "take a photo" tile of a photo grid, 2 = a photo.
     */
    private int showType;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }
}
