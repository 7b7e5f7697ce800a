/*
 * Asks the server how many regions a project has to download and emits that total once, in a
 * SyncMarker with the project id, without storing anything or completing the stream.
 */
package cn.nordalix.measure.biz.sync.fetch;

import cn.nordalix.framework.util.Logger;
import cn.nordalix.measure.biz.area.HttpPortInfoManager;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.biz.sync.state.SyncMarker;

/**
 * 下载项目的区域数量
 */
public class RegionCountSync implements io.reactivex.ObservableOnSubscribe<SyncMarker> {

    private Long projectId;

    public RegionCountSync(Long projectId) {
        this.projectId = projectId;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter<SyncMarker> e) throws Exception {
        long updatedSeconds = HttpPortInfoManager.getInstance().getUpdatedSeconds(6, String.valueOf(projectId));
        int regionListTotal = MeasureApiClient.getRegionTotal(projectId, updatedSeconds).getTotal();
        Logger.debug("projectId:" + projectId + " 需要下载region的数量:" + regionListTotal);
        // Only onNext is called here, so the subscriber decides when the chain ends.
        e.onNext(new SyncMarker(projectId, regionListTotal));
    }
}
