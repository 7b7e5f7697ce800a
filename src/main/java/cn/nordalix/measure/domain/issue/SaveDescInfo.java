package cn.nordalix.measure.domain.issue;

import cn.nordalix.inspectionframework.domain.biz.PhotoInfo;

import java.util.List;

/**
 * The description and photos that go with one issue save, written to the issue's log entry.
 */
public class SaveDescInfo {

    private String desc;
    /**
     * May be null when no photos are given.
     */
    private List<PhotoInfo> photoInfoList;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<PhotoInfo> getPhotoInfoList() {
        return photoInfoList;
    }

    public void setPhotoInfoList(List<PhotoInfo> photoInfoList) {
        this.photoInfoList = photoInfoList;
    }
}
