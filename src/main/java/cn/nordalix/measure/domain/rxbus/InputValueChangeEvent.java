/*
 * Mutable value object describing one input change: the position in a measure data list, an
 * optional index inside a zone, the category key, and three flags for whether the change came
 * after a save, whether the input is now empty, and whether an automatic save is wanted. The
 * constructor sets all six fields at once, and each setter can overwrite one of them later without
 * any validation.
 */
package cn.nordalix.measure.domain.rxbus;

import android.support.annotation.Nullable;

public class InputValueChangeEvent {

    private int mMeasureDataListPos;
    /**
     * Boxed and nullable so that "no inside index" is distinct from index 0; unboxing a null value
     * into an int throws NullPointerException.
     */
    @Nullable
    private Integer mInsideZoneIndex;
    private boolean isInputChangeAfterSaved;
    private boolean isInputEmpty;
    private String categoryKey;
    private boolean isNeedAutoSave;

    /**
     * Arguments are stored exactly as passed, with no checks, so categoryKey may be null and
     * measureDataListPos may be any int, including a negative one.
     */
    public InputValueChangeEvent(int measureDataListPos, @Nullable Integer insideZoneIndex, boolean isInputChangeAfterSaved, boolean isInputEmpty, String categoryKey, boolean isNeedAutoSave) {
        mMeasureDataListPos = measureDataListPos;
        mInsideZoneIndex = insideZoneIndex;
        this.isInputChangeAfterSaved = isInputChangeAfterSaved;
        this.isInputEmpty = isInputEmpty;
        this.categoryKey = categoryKey;
        this.isNeedAutoSave = isNeedAutoSave;
    }

    public int getMeasureDataListPos() {
        return mMeasureDataListPos;
    }

    public void setMeasureDataListPos(int measureDataListPos) {
        mMeasureDataListPos = measureDataListPos;
    }

    /**
     * Returns null when the event carries no inside-zone index, so callers must check it before
     * unboxing.
     */
    @Nullable
    public Integer getInsideZoneIndex() {
        return mInsideZoneIndex;
    }

    public void setInsideZoneIndex(@Nullable Integer insideZoneIndex) {
        mInsideZoneIndex = insideZoneIndex;
    }

    public boolean isInputChangeAfterSaved() {
        return isInputChangeAfterSaved;
    }

    public void setInputChangeAfterSaved(boolean inputChangeAfterSaved) {
        isInputChangeAfterSaved = inputChangeAfterSaved;
    }

    public boolean isInputEmpty() {
        return isInputEmpty;
    }

    public void setInputEmpty(boolean inputEmpty) {
        isInputEmpty = inputEmpty;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public boolean isNeedAutoSave() {
        return isNeedAutoSave;
    }

    public void setNeedAutoSave(boolean needAutoSave) {
        isNeedAutoSave = needAutoSave;
    }
}
