/*
 * Pages through a task's zone results by lastId, converting timestamps and queueing each page's
 * save-or-delete as a transaction on the shared greenDAO AsyncSession. Each page emits a
 * SyncMarker with that page's size, so a subscriber can add up progress against the total from the
 * zone result counter. After the last page the session is drained, then the final response
 * timestamp is saved under key 8 and the stream completes.
 */
package cn.nordalix.measure.biz.sync.fetch;

import cn.nordalix.framework.util.Logger;
import cn.nordalix.inspectionframework.sync.BaseSyncTask;
import cn.nordalix.measure.biz.area.HttpPortInfoManager;
import cn.nordalix.measure.biz.area.MeasureZoneResultManager;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.biz.sync.state.SyncMarker;
import cn.nordalix.measure.biz.sync.support.TimestampConverter;
import cn.nordalix.measure.domain.response.ZoneResultListResponse;

import java.util.List;

/**
 * 下载检测结果
 * 逻辑：
 * 1. 分页下载
 * 2. 持库保存
 */
public class ZoneResultSync implements io.reactivex.ObservableOnSubscribe<SyncMarker> {

    private BaseSyncTask syncHelper;
    private org.greenrobot.greendao.async.AsyncSession asyncSession;
    private Long taskId;

    public ZoneResultSync(BaseSyncTask syncHelper, org.greenrobot.greendao.async.AsyncSession asyncSession, Long taskId) {
        this.syncHelper = syncHelper;
        this.asyncSession = asyncSession;
        this.taskId = taskId;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter<SyncMarker> e) throws Exception {
        long updatedSeconds = HttpPortInfoManager.getInstance().getUpdatedSeconds(8, String.valueOf(taskId));
        Long lastId = 0L;
        Long httpTimestamp;
        int zoneListCount = 0;
        int transmitCount = 0;
        do {
            final ZoneResultListResponse response = MeasureApiClient.getZoneResultList(taskId, lastId, updatedSeconds);
            syncHelper.touchActivity();
            lastId = response.getLast_id();
            httpTimestamp = response.getHttpResponse().getTimestamp();
            final List resultList = response.getResult_list();
            int zoneListSize = resultList.size();
            zoneListCount += zoneListSize;

            TimestampConverter.convertMeasureZoneResults(resultList);

            // On a stop, the method returns without waiting for transactions already queued and
            // without saving the timestamp.
            if (!syncHelper.isRunning()) {
                e.onComplete();
                return;
            }

            asyncSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    MeasureZoneResultManager.getInstance().saveOrDeleteResults(resultList);
                }
            });

            int SYNC_STEP = 10;
            // Waits on pages whose transmitCount is a multiple of 10, that is the 1st, 11th and
            // 21st pages, so only about ten pages can queue up before the loop blocks.
            if (transmitCount % SYNC_STEP == 0) {
                asyncSession.waitForCompletion();
            }

            transmitCount++;
            e.onNext(new SyncMarker(taskId, zoneListSize));
        } while (!lastId.equals(0L));
        // Drains the remaining transactions so the timestamp is saved only after every queued page
        // has been written.
        asyncSession.waitForCompletion();
        HttpPortInfoManager.getInstance().savePortInfo(8, httpTimestamp, String.valueOf(taskId));
        String syncMsg = "taskId:" + taskId + " 数量：" + "zoneResultList_" + zoneListCount;
        Logger.debug(syncMsg);
        e.onComplete();
    }
}
