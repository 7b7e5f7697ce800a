/*
 * Bundles a MeasureRule, one MeasureZoneResult and a list of TexturePointResultDisplay, each
 * holding its own groups and value maps. ZoneDisplayItem keeps one instance for local data and one
 * for uploaded data, and reads the conflict fields from the local one's zone result. All three
 * fields start null and are plain references set from outside.
 */
package cn.nordalix.measure.domain.zone;

import cn.nordalix.measure.db.model.MeasureRule;
import cn.nordalix.measure.db.model.MeasureZoneResult;

import java.util.List;

public class ZoneResultDisplay {
    private MeasureRule mMeasureRule;
    private MeasureZoneResult mZoneResult;
    private List<TexturePointResultDisplay> mTexturePointResultDisplayList;

    public MeasureRule getMeasureRule() {
        return mMeasureRule;
    }

    public void setMeasureRule(MeasureRule measureRule) {
        this.mMeasureRule = measureRule;
    }

    public MeasureZoneResult getZoneResult() {
        return mZoneResult;
    }

    public void setZoneResult(MeasureZoneResult zoneResult) {
        this.mZoneResult = zoneResult;
    }

    public List<TexturePointResultDisplay> getTexturePointResultDisplayList() {
        return mTexturePointResultDisplayList;
    }

    public void setTexturePointResultDisplayList(List<TexturePointResultDisplay> texturePointResultDisplayList) {
        this.mTexturePointResultDisplayList = texturePointResultDisplayList;
    }
}
