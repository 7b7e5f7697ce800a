/*
 * Fetches the number of zone results a task has to download, using the value read under key 8 for
 * the task id, and emits it once in a SyncMarker.
 */
package cn.nordalix.measure.biz.sync.fetch;

import cn.nordalix.framework.util.Logger;
import cn.nordalix.measure.biz.area.HttpPortInfoManager;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.biz.sync.state.SyncMarker;

public class ZoneResultCountSync implements io.reactivex.ObservableOnSubscribe<SyncMarker> {

    private Long taskId;

    public ZoneResultCountSync(Long taskId) {
        this.taskId = taskId;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter<SyncMarker> e) throws Exception {
        long updatedSeconds = HttpPortInfoManager.getInstance()
                .getUpdatedSeconds(8, String.valueOf(taskId));
        int zoneResultTotal = MeasureApiClient.getZoneResultTotal(taskId, updatedSeconds).getTotal();
        Logger.debug("taskId:" + taskId + " 需要下载zone_result的数量:" + zoneResultTotal);
        // Only one item is emitted and the emitter is not completed here, the same as in the zone
        // count fetcher.
        e.onNext(new SyncMarker(taskId, zoneResultTotal));
    }
}
