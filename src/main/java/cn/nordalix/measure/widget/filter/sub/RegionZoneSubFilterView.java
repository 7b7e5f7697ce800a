/*
 * Multi-choice filter over zone measuring states: loadZoneStatuses builds three
 * RegionZoneFilterStatus values, passes them with the listener to setItems and then calls
 * showSelectAll, and each item is labelled by its getName.
 */
package cn.nordalix.measure.widget.filter.sub;

import android.content.Context;
import android.util.AttributeSet;

import cn.nordalix.inspectionframework.widget.filter.MultiChoiceFilterView;
import cn.nordalix.measure.R;
import cn.nordalix.measure.domain.region.RegionZoneFilterStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域状态过滤器
 */

public class RegionZoneSubFilterView extends MultiChoiceFilterView<RegionZoneFilterStatus> {
    /**
     * Replaced with a fresh three-item list on every loadZoneStatuses call, and null before the
     * first call.
     */
    private List<RegionZoneFilterStatus> zoneStatuses;

    public RegionZoneSubFilterView(Context context) {
        super(context);
    }

    public RegionZoneSubFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadZoneStatuses(OnSelectionChangeListener listener) {
        zoneStatuses = new ArrayList<>();
        zoneStatuses.add(RegionZoneFilterStatus.UN_NEED_MEASURE);
        zoneStatuses.add(RegionZoneFilterStatus.MEASURE_UN_FINISHED);
        zoneStatuses.add(RegionZoneFilterStatus.MEASURE_FINISHED);
        setItems(zoneStatuses, listener);
        // Called after setItems, in the same order as the other multi-choice filter here.
        showSelectAll();
    }

    @Override
    public int getFilterTitleResId() {
        return R.string.zone_type;
    }

    @Override
    public String getItemName(RegionZoneFilterStatus item) {
        return item.getName();
    }
}
