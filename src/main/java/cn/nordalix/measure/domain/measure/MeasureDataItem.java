/*
 * Holds the data shown for one measure entry: an area, a category with its key, a flag and a list
 * of zone display items. Each value is set and read on its own, with no logic in between. The
 * fields marked @Nullable may legitimately be null, so callers must check them before use.
 */
package cn.nordalix.measure.domain.measure;

import android.support.annotation.Nullable;

import cn.nordalix.measure.db.model.Area;
import cn.nordalix.measure.db.model.Category;
import cn.nordalix.measure.domain.zone.ZoneDisplayItem;

import java.util.List;

public class MeasureDataItem {

    @Nullable
    private Area showArea;  //详细地址 module
    /**
     * Stays false until setAddByAreaEnable is called.
     */
    private boolean addByAreaEnable = false;

    @Nullable
    private Category showCategory;  //检查项目 module
    @Nullable
    private String categoryKey;

    //地点信息 zone module
    List<ZoneDisplayItem> zoneDisplayItemList;

    @Nullable
    public Area getShowArea() {
        return showArea;
    }

    public void setShowArea(@Nullable Area showArea) {
        this.showArea = showArea;
    }

    public boolean isAddByAreaEnable() {
        return addByAreaEnable;
    }

    public void setAddByAreaEnable(boolean pAddByAreaEnable) {
        addByAreaEnable = pAddByAreaEnable;
    }

    @Nullable
    public Category getShowCategory() {
        return showCategory;
    }

    public void setShowCategory(@Nullable Category showCategory) {
        this.showCategory = showCategory;
    }

    @Nullable
    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(@Nullable String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public List<ZoneDisplayItem> getZoneDisplayItemList() {
        return zoneDisplayItemList;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through this
     * object.
     */
    public void setZoneDisplayItemList(List<ZoneDisplayItem> pZoneDisplayItemList) {
        zoneDisplayItemList = pZoneDisplayItemList;
    }
}
