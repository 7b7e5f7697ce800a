/*
 * Lists the three zone filter states, each with a display label that is taken from the string
 * resources through the application context.
 */
package cn.nordalix.measure.domain.region;

import cn.nordalix.measure.MeasureApplication;
import cn.nordalix.measure.R;

public enum  RegionZoneFilterStatus {

    /**
     * Labels are fetched once, when the enum class loads, so getName keeps returning those strings
     * for as long as the class stays loaded.
     */
    UN_NEED_MEASURE(MeasureApplication.getContext().getString(R.string.hint_no_category)),
    MEASURE_UN_FINISHED(MeasureApplication.getContext().getString(R.string.hint_need_check)),
    MEASURE_FINISHED(MeasureApplication.getContext().getString(R.string.hint_complete_check));

    private String name;
    RegionZoneFilterStatus(String pName) {
        name = pName;
    }

    public String getName() {
        return name;
    }
}
