/*
 * Declares the zone view callbacks for showing a loaded zone and for reporting whether the
 * measured data was all saved.
 */
package cn.nordalix.measure.biz.zone;

import cn.nordalix.measure.db.model.MeasureZone;

/**
 * 区域有关的契约类
 */
public interface ZoneContract {

    interface ZoneView {

        void showZone(MeasureZone zone);

        void onSaveResult(boolean isValid);
    }
}
