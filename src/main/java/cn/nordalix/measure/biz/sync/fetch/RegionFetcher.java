/*
 * Walks a project's regions page by page from the time stored under port 6, following last_id
 * until the server returns 0. Each page's regions are marked synced and saved in a greenDAO async
 * transaction, and a SyncMarker with the page size is emitted. Every tenth round, and after the
 * loop, it waits for pending writes, and only then stores the response time and completes.
 * Cancellation completes early without storing the time.
 */
package cn.nordalix.measure.biz.sync.fetch;

import cn.nordalix.framework.util.Logger;
import cn.nordalix.inspectionframework.sync.BaseSyncTask;
import cn.nordalix.measure.biz.area.HttpPortInfoManager;
import cn.nordalix.measure.biz.area.RegionManager;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.biz.sync.state.SyncMarker;
import cn.nordalix.measure.biz.sync.support.TimestampConverter;
import cn.nordalix.measure.db.model.MeasureRegion;
import cn.nordalix.measure.domain.response.RegionListResponse;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

/**
 * Fetches a project's regions page by page since the time stored for port 6 and sends one
 * SyncMarker with the page size per page.
 */
public class RegionFetcher implements ObservableOnSubscribe<SyncMarker> {
    private BaseSyncTask syncTask;
    private org.greenrobot.greendao.async.AsyncSession asyncSession;
    private Long projectId;

    public RegionFetcher(BaseSyncTask syncTask, org.greenrobot.greendao.async.AsyncSession asyncSession, Long projectId) {
        this.syncTask = syncTask;
        this.asyncSession = asyncSession;
        this.projectId = projectId;
    }

    @Override
    public void subscribe(ObservableEmitter<SyncMarker> emitter) throws Exception {
        long updatedAt = HttpPortInfoManager.getInstance().getUpdatedSeconds(6,
                String.valueOf(projectId));
        // 0 asks for the first page, and a returned 0 stops the loop.
        Long lastId = 0L;
        Long timestamp;
        int count = 0;
        int round = 0;
        do {
            RegionListResponse listResponse =
                    MeasureApiClient.getRegionList(projectId, lastId, updatedAt);
            syncTask.touchActivity();
            lastId = listResponse.getLast_id();
            timestamp = listResponse.getHttpResponse().getTimestamp();
            final List<MeasureRegion> regions = listResponse.getRegion_list();
            // Page size feeds both the running total and this page's SyncMarker.
            int size = regions.size();
            count += size;
            TimestampConverter.convertMeasureRegions(regions);
            if (regions != null) {
                for (MeasureRegion region : regions) {
                    region.setSync_flag(true);
                }
            }
            // Returning here leaves port 6's time unchanged, so the next run starts from the same
            // point.
            if (!syncTask.isRunning()) {
                emitter.onComplete();
                return;
            }
            asyncSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    RegionManager.getInstance().saveRegions(regions);
                }
            });
            // Rounds 0, 10, 20 and so on block until queued transactions finish, so at most about
            // ten pages wait unsaved.
            if (round % 10 == 0) {
                asyncSession.waitForCompletion();
            }
            round++;
            // Emitted once the page is queued, possibly before it is written. For example, pages
            // of 100, 100 and 37 emit three markers whose sizes sum to the logged count of 237.
            emitter.onNext(new SyncMarker(projectId, size));
        } while (!lastId.equals(0L));
        // All pages are written before the time advances and onComplete is sent.
        asyncSession.waitForCompletion();
        HttpPortInfoManager.getInstance().savePortInfo(6,
                timestamp, String.valueOf(projectId));
        Logger.debug("projectId:" + projectId + " 数量：regionList_" + count);
        emitter.onComplete();
    }
}
