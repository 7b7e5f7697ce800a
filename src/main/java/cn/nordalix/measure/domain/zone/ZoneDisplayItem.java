/*
 * Wraps one MeasureZone for display, along with its MeasureRule, a local and an uploaded
 * ZoneResultDisplay, and two flags. The conflict methods read only the local display, going
 * through its MeasureZoneResult, and return false or an empty string when either level is null.
 * Only the zone is set at construction, and the rule, displays and flags stay null or false until
 * their setters run.
 */
package cn.nordalix.measure.domain.zone;

import android.support.annotation.Nullable;

import cn.nordalix.measure.db.model.MeasureRule;
import cn.nordalix.measure.db.model.MeasureZone;

public class ZoneDisplayItem {
    private MeasureZone measureZone;
    private MeasureRule measureRule;
    @Nullable
    private ZoneResultDisplay localZoneResultDisplay;
    @Nullable
    private ZoneResultDisplay uploadedZoneResultDisplay;
    private boolean isDataChangedAfterSave;
    private boolean isDataEmpty;

    /**
     * 数据是否冲突
     */
    public boolean isDataConflict() {
        // Order matters here: the short-circuit null checks on the local display and its result
        // must come before the flag is read, or a missing result would throw.
        return localZoneResultDisplay != null && localZoneResultDisplay.getZoneResult() != null
                && localZoneResultDisplay.getZoneResult().getConflict_flag();
    }

    /**
     * 获取冲突原因
     */
    public String getConflictReason() {
        // Reuses isDataConflict as a guard, so the reason is read only when the local display and
        // its result exist and are flagged; otherwise it returns an empty string rather than null.
        return isDataConflict() ? localZoneResultDisplay.getZoneResult().getConflict_reason() : "";
    }

    /**
     * 冲突数据是否提交到服务器
     */
    public boolean getConflictDataUploadFlag() {
        // Uses the same guard, so it returns false when there is no conflict even if the stored
        // upload flag is true.
        return isDataConflict() ? localZoneResultDisplay.getZoneResult().getConflict_upload_flag() : false;
    }

    public ZoneDisplayItem(MeasureZone measureZone) {
        this.measureZone = measureZone;
    }

    public MeasureZone getMeasureZone() {
        return measureZone;
    }

    public void setMeasureZone(MeasureZone measureZone) {
        this.measureZone = measureZone;
    }

    public MeasureRule getMeasureRule() {
        return measureRule;
    }

    public void setMeasureRule(MeasureRule measureRule) {
        this.measureRule = measureRule;
    }

    public ZoneResultDisplay getLocalZoneResultDisplay() {
        return localZoneResultDisplay;
    }

    public void setLocalZoneResultDisplay(ZoneResultDisplay localZoneResultDisplay) {
        this.localZoneResultDisplay = localZoneResultDisplay;
    }

    public ZoneResultDisplay getUploadedZoneResultDisplay() {
        return uploadedZoneResultDisplay;
    }

    public void setUploadedZoneResultDisplay(ZoneResultDisplay uploadedZoneResultDisplay) {
        this.uploadedZoneResultDisplay = uploadedZoneResultDisplay;
    }

    public boolean isDataChangedAfterSave() {
        return isDataChangedAfterSave;
    }

    public void setDataChangedAfterSave(boolean dataChangedAfterSave) {
        isDataChangedAfterSave = dataChangedAfterSave;
    }

    public boolean isDataEmpty() {
        return isDataEmpty;
    }

    public void setDataEmpty(boolean dataIsEmpty) {
        isDataEmpty = dataIsEmpty;
    }
}
