package cn.nordalix.inspectionframework.domain.biz;

import java.io.Serializable;

/**
 * One page of the photo gallery: the remote url and the local path of a photo. Passed to
 * PhotoGalleryActivity as a Serializable list extra.
 */
public class GalleryPhoto implements Serializable {

    private String url;
    private String path;

    public GalleryPhoto(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }
}
