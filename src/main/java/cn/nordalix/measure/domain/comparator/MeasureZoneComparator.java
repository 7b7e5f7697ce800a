package cn.nordalix.measure.domain.comparator;

import cn.nordalix.measure.db.model.MeasureZone;

import java.util.Comparator;

/**
 * Orders the zones of a region newest first (by update_at), the order in which a zone added on
 * screen joins the top of the list. Zones without update_at come last.
 */
public class MeasureZoneComparator implements Comparator<MeasureZone> {

    @Override
    public int compare(MeasureZone o1, MeasureZone o2) {
        Long t1 = o1.getUpdate_at();
        Long t2 = o2.getUpdate_at();
        if (t1 == null) {
            return t2 == null ? 0 : 1;
        }
        if (t2 == null) {
            return -1;
        }
        return t2.compareTo(t1);
    }
}
