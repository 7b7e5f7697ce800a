/*
 * Asks the server how many zones a task has to download, sending the value read under key 7 for
 * the task id, and emits the total once as a SyncMarker with the task id.
 */
package cn.nordalix.measure.biz.sync.fetch;

import cn.nordalix.framework.util.Logger;
import cn.nordalix.measure.biz.area.HttpPortInfoManager;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.biz.sync.state.SyncMarker;

/**
 * 下载任务的 区域数量
 */
public class ZoneCountSync implements io.reactivex.ObservableOnSubscribe<SyncMarker> {

    private Long taskId;

    public ZoneCountSync(Long taskId) {
        this.taskId = taskId;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter<SyncMarker> e) throws Exception {
        long updatedSeconds = HttpPortInfoManager.getInstance()
                .getUpdatedSeconds(7, String.valueOf(taskId));
        int zoneListTotal = MeasureApiClient.getZoneTotal(taskId, updatedSeconds).getTotal();
        Logger.debug("taskId:" + taskId + " 需要下载zone的数量:" + zoneListTotal);
        // No onComplete follows, so the stream stays open after the single item.
        e.onNext(new SyncMarker(taskId, zoneListTotal));
    }
}
