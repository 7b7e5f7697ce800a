/*
 * Groups point entries under one recorder id, one update time and one texture string, forming the
 * middle level inside UploadZoneResult's data list.
 */
package cn.nordalix.measure.domain.upload.result;

import java.util.List;

public class UploadGroupData {
    private Long recorder_id;
    private Long update_at;
    private String texture;
    /**
     * Has no access modifier, so classes in this package can read or replace the list directly and
     * bypass the accessors; it is null until set.
     */
    List<UploadPointData> data;

    public Long getRecorder_id() {
        return recorder_id;
    }

    public void setRecorder_id(Long recorder_id) {
        this.recorder_id = recorder_id;
    }

    public Long getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(Long update_at) {
        this.update_at = update_at;
    }

    public String getTexture() {
        return texture;
    }

    public void setTexture(String texture) {
        this.texture = texture;
    }

    public List<UploadPointData> getData() {
        return data;
    }

    public void setData(List<UploadPointData> data) {
        this.data = data;
    }
}
