/*
 * Turns a dropped-records response into a flat list of the UUIDs it reports, one per dropped
 * entry, in the response's order.
 */
package cn.nordalix.measure.biz.sync.support;

import cn.nordalix.measure.domain.response.ReportDroppedResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DroppedUuidExtractor {

    public static List<String> getDroppedUuids(ReportDroppedResponse reportDroppedResponse) {
        List<ReportDroppedResponse.DroppedInfo> droppedInfoList =
                reportDroppedResponse.getDropped();
        List<String> uuids;
        // A null or empty dropped list yields an immutable empty list, so callers may add to the
        // result only when entries were found.
        if (droppedInfoList == null || droppedInfoList.isEmpty()) {
            uuids = Collections.emptyList();
        } else {
            uuids = new ArrayList<>();
            for (ReportDroppedResponse.DroppedInfo droppedInfo : droppedInfoList) {
                uuids.add(droppedInfo.getUuid());
            }
        }
        return uuids;
    }
}
