/*
 * Downloads a project's areas changed since the time stored under port 10 for that project, stores
 * them, and queues download-log entries for their drawing files. subscribe reads the stored
 * seconds, calls the API and converts timestamps. If the sync task is no longer running, it
 * completes without saving. Otherwise it registers drawing md5s, saves the areas, records the
 * response timestamp under the same key so the next run asks only for later changes, and emits one
 * summary string without calling onComplete. saveAreas is public and static, so other callers can
 * pass their own task id and region id.
 */
package cn.nordalix.measure.biz.sync.fetch;

import android.text.TextUtils;

import cn.nordalix.framework.util.Logger;
import cn.nordalix.inspectionframework.sync.BaseSyncTask;
import cn.nordalix.measure.MeasureConstants;
import cn.nordalix.measure.biz.area.AreaService;
import cn.nordalix.measure.biz.area.DownloadLogManager;
import cn.nordalix.measure.biz.area.HttpPortInfoManager;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.biz.sync.support.TimestampConverter;
import cn.nordalix.measure.db.model.Area;
import cn.nordalix.measure.domain.response.AreaListResponse;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AreaFetcher implements ObservableOnSubscribe<String> {
    private BaseSyncTask syncTask;
    private Long projectId;

    public AreaFetcher(BaseSyncTask syncTask, Long projectId) {
        this.syncTask = syncTask;
        this.projectId = projectId;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        long updatedAt = HttpPortInfoManager.getInstance().getUpdatedSeconds(10,
                String.valueOf(projectId));
        AreaListResponse areaListResponse =
                MeasureApiClient.getAreaList(projectId, updatedAt);
        List<Area> areaList = areaListResponse.getArea();
        TimestampConverter.convertAreas(areaList);
        if (!syncTask.isRunning()) {
            emitter.onComplete();
            return;
        }
        // Project-wide fetch: no task id, and -1 in the region slot.
        saveAreas(areaList, null, -1L);
        AreaService.getInstance().saveAreas(areaList);
        // This is stored only after the areas are saved, so an exception earlier leaves the old
        // time in place and the same changes are requested again on the next run.
        HttpPortInfoManager.getInstance().savePortInfo(10,
                areaListResponse.getHttpResponse().getTimestamp(),
                String.valueOf(projectId));
        // A null list is reported as 0.
        String info = "ProjectId:" + projectId + " 数量：Area_"
                + (areaList != null ? areaList.size() : 0);
        Logger.debug(info);
        emitter.onNext(info);
    }

    /**
     * Keeps the trimmed drawing md5 of each area whose delete_at is 0 or less and whose md5 is
     * non-blank. A whitespace-only md5 trims to "" and is skipped. The set collapses areas sharing
     * a drawing into one log entry; for example, three live areas with md5s a, a and b insert two
     * entries. Null or empty input returns without touching the download log.
     */
    public static void saveAreas(List<Area> areas, Long taskId, Long regionId) {
        if (areas == null || areas.isEmpty()) {
            return;
        }
        Set<String> md5s = new HashSet<>();
        for (Area area : areas) {
            String md5 = area.getDrawing_md5() != null ? area.getDrawing_md5().trim() : "";
            if (area.getDelete_at() <= 0 && !TextUtils.isEmpty(md5)) {
                md5s.add(md5);
            }
        }
        String dirPath = MeasureConstants.PLAN_VIEW_DIR;
        DownloadLogManager.getInstance().insertLogs(md5s, taskId, dirPath, regionId);
    }
}
