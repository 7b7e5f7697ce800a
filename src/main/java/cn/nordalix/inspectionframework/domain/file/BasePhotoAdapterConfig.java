/*
 * Holds the settings for a photo widget: whether to take a photo, whether to load it as a file,
 * and a photo size. Every field is a boxed type, so each getter returns null until its setter is
 * called.
 */
package cn.nordalix.inspectionframework.domain.file;

/**
 * 图片控件的配置
 */
public class BasePhotoAdapterConfig {
    private Boolean takePhoto;
    private Boolean loadAsFile;
    private Integer photoSize;

    public Boolean getTakePhoto() {
        return takePhoto;
    }

    public void setTakePhoto(Boolean takePhoto) {
        this.takePhoto = takePhoto;
    }

    /**
     * Returns the boxed value, so unboxing it straight into a boolean throws NullPointerException
     * when setLoadAsFile was never called.
     */
    public Boolean isLoadAsFile() {
        return loadAsFile;
    }

    public void setLoadAsFile(Boolean loadAsFile) {
        this.loadAsFile = loadAsFile;
    }

    public Integer getPhotoSize() {
        return photoSize;
    }

    public void setPhotoSize(Integer photoSize) {
        this.photoSize = photoSize;
    }
}
