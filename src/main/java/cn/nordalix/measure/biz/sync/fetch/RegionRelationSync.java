/*
 * Pages through a project's region relations from the server, converts their timestamps, stores
 * each page and emits one summary string once the last page is reached. Paging runs on lastId:
 * each request sends the id returned by the previous one, and the loop stops when the server
 * returns 0. The response timestamp of the final page is saved under key 25 only after all pages
 * are stored, so a cancelled run saves no timestamp.
 */
package cn.nordalix.measure.biz.sync.fetch;

import cn.nordalix.framework.util.Logger;
import cn.nordalix.inspectionframework.sync.BaseSyncTask;
import cn.nordalix.measure.biz.area.HttpPortInfoManager;
import cn.nordalix.measure.biz.area.RegionManager;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.biz.sync.support.TimestampConverter;
import cn.nordalix.measure.db.model.MeasureRegionRelation;
import cn.nordalix.measure.domain.response.RegionRelationListResponse;

import java.util.List;

/**
 * 下载项目的 region_relation
 */
public class RegionRelationSync implements io.reactivex.ObservableOnSubscribe<String> {

    private BaseSyncTask syncHelper;
    private Long projectId;

    public RegionRelationSync(BaseSyncTask syncHelper, Long projectId) {
        this.syncHelper = syncHelper;
        this.projectId = projectId;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter<String> e) throws Exception {
        long updatedSeconds = HttpPortInfoManager.getInstance().getUpdatedSeconds(25, String.valueOf(projectId));
        Long lastId = 0L;
        Long httpTimestamp;
        int regionRelationCount = 0;
        do {
            RegionRelationListResponse response = MeasureApiClient.getRegionRelationList(projectId, lastId, updatedSeconds);
            syncHelper.touchActivity();
            lastId = response.getLast_id();
            httpTimestamp = response.getHttpResponse().getTimestamp();
            List<MeasureRegionRelation> regionRelationList = response.getRel_list();
            TimestampConverter.convertMeasureRegionRelations(regionRelationList);

            // Checked after the fetch but before saving, so a stopped task drops the page it just
            // fetched and completes without saving the timestamp or emitting a message.
            if (!syncHelper.isRunning()) {
                e.onComplete();
                return;
            }
            RegionManager.getInstance().saveRegionRelations(regionRelationList);
            regionRelationCount += regionRelationList.size();
        } while (!lastId.equals(0L));
        HttpPortInfoManager.getInstance().savePortInfo(25, httpTimestamp, String.valueOf(projectId));
        String syncMsg = "projectId:" + projectId + " 数量：" + "regionRelationList_" + regionRelationCount;
        Logger.debug(syncMsg);
        e.onNext(syncMsg);
    }
}
