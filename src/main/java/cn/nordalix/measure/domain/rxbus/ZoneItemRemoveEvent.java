/*
 * Mutable value object naming the item to remove: a required position in a measure data list plus
 * an optional index inside a zone.
 */
package cn.nordalix.measure.domain.rxbus;

import android.support.annotation.Nullable;

public class ZoneItemRemoveEvent {

    private int measureDataListPos;
    /**
     * Null means the position alone identifies the item; callers must check for null before
     * unboxing to int.
     */
    @Nullable
    private Integer insideZoneIndex;

    public ZoneItemRemoveEvent(int measureDataListPos, @Nullable Integer insideZoneIndex) {
        this.measureDataListPos = measureDataListPos;
        this.insideZoneIndex = insideZoneIndex;
    }

    public int getMeasureDataListPos() {
        return measureDataListPos;
    }

    public void setMeasureDataListPos(int measureDataListPos) {
        this.measureDataListPos = measureDataListPos;
    }

    @Nullable
    public Integer getInsideZoneIndex() {
        return insideZoneIndex;
    }

    public void setInsideZoneIndex(@Nullable Integer insideZoneIndex) {
        this.insideZoneIndex = insideZoneIndex;
    }
}
