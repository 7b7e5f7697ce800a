/*
 * Downloads a task's zones page by page, converting timestamps and queueing each page's saveZones
 * call as a transaction on the shared AsyncSession. A SyncMarker with the page size is emitted
 * after each page. Paging follows lastId from 0 until the server returns 0. The session is fully
 * drained before the last response's timestamp is stored under key 7, after which the stream
 * completes.
 */
package cn.nordalix.measure.biz.sync.fetch;

import cn.nordalix.framework.util.Logger;
import cn.nordalix.inspectionframework.sync.BaseSyncTask;
import cn.nordalix.measure.biz.area.HttpPortInfoManager;
import cn.nordalix.measure.biz.area.ZoneService;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.biz.sync.state.SyncMarker;
import cn.nordalix.measure.biz.sync.support.TimestampConverter;
import cn.nordalix.measure.domain.response.ZoneListResponse;

import java.util.List;

/**
 * 下载任务的 区域
 */
public class ZoneSync implements io.reactivex.ObservableOnSubscribe<SyncMarker> {

    private BaseSyncTask syncHelper;
    private org.greenrobot.greendao.async.AsyncSession asyncSession;
    private Long taskId;

    public ZoneSync(BaseSyncTask syncHelper, org.greenrobot.greendao.async.AsyncSession asyncSession, Long taskId) {
        this.syncHelper = syncHelper;
        this.asyncSession = asyncSession;
        this.taskId = taskId;
    }

    @Override
    public void subscribe(final io.reactivex.ObservableEmitter<SyncMarker> e) throws Exception {

        long updatedSeconds = HttpPortInfoManager.getInstance()
                .getUpdatedSeconds(7, String.valueOf(taskId));
        Long lastId = 0L;
        Long httpTimestamp;
        int zoneListCount = 0;
        int transmitCount = 0;
        do {
            ZoneListResponse response = MeasureApiClient.getZoneList(taskId, lastId, updatedSeconds);
            syncHelper.touchActivity();
            lastId = response.getLast_id();
            httpTimestamp = response.getHttpResponse().getTimestamp();
            // The list is final so the anonymous Runnable can capture it. The transaction runs
            // later on the session, not on this thread.
            final List zones = response.getZone_list();
            int zoneListSize = zones.size();
            zoneListCount += zoneListSize;

            TimestampConverter.convertMeasureZones(zones);

            // A stop returns before this page is queued, which skips the final drain and the
            // timestamp save.
            if (!syncHelper.isRunning()) {
                e.onComplete();
                return;
            }
            asyncSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    ZoneService.getInstance().saveZones(zones);
                }
            });
            int SYNC_STEP = 10;
            // Waiting at transmitCount 0, 10, 20 and so on limits how many page transactions are
            // queued before the loop blocks.
            if (transmitCount % SYNC_STEP == 0) {
                asyncSession.waitForCompletion();
            }

            transmitCount++;
            e.onNext(new SyncMarker(taskId, zoneListSize));
        } while (!lastId.equals(0L));
        asyncSession.waitForCompletion();
        HttpPortInfoManager.getInstance().savePortInfo(
                7,
                httpTimestamp,
                String.valueOf(taskId));
        String syncMsg = "taskId:" + taskId + " 数量：" + "zoneList_" + zoneListCount;
        Logger.debug(syncMsg);
        e.onComplete();
    }
}
