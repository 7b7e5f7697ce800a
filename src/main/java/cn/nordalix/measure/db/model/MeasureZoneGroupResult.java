package cn.nordalix.measure.db.model;

import java.util.List;

/**
 * One measured group of a zone result (MeasureZoneResult.data): who recorded it and when, its
 * texture, the values per point, and the score the rule's formula gave it.
 */
public class MeasureZoneGroupResult {

    private Long recorder_id;
    private Long update_at;
    private String texture;
    private Double score;
    private List<MeasurePointResultData> data;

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

    public void setScore(Double score) {
        this.score = score;
    }

    public List<MeasurePointResultData> getData() {
        return data;
    }

    public void setData(List<MeasurePointResultData> data) {
        this.data = data;
    }
}
