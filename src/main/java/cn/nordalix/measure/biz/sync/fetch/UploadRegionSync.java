/*
 * Uploads changed regions as one JSON body, then clears the upload flag of each region whose uuid
 * the server did not report as dropped, and emits the token. Dropped regions are only skipped here
 * and get no further handling, unlike the zone and issue uploads.
 */
package cn.nordalix.measure.biz.sync.fetch;

import cn.nordalix.framework.util.GsonUtils;
import cn.nordalix.inspectionframework.sync.BaseSyncTask;
import cn.nordalix.measure.biz.area.RegionManager;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.biz.sync.support.DroppedUuidExtractor;
import cn.nordalix.measure.domain.response.ReportDroppedResponse;
import cn.nordalix.measure.domain.upload.UploadRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传区域
 */
public class UploadRegionSync implements io.reactivex.ObservableOnSubscribe<String> {

    private BaseSyncTask syncHelper;
    private String token;
    private List<UploadRegion> regions;

    public UploadRegionSync(BaseSyncTask syncHelper, String token, List<UploadRegion> regions) {
        this.syncHelper = syncHelper;
        this.token = token;
        this.regions = regions;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter<String> e) throws Exception {
        String regionChanges = GsonUtils.getGson().toJson(regions);
        ReportDroppedResponse response = MeasureApiClient.reportRegion(token, regionChanges);
        // When the extractor returns null, every region counts as accepted. For example, uploading
        // r1 and r2 with dropped [r2] resets the flag of r1 only.
        List<String> droppedUuids = DroppedUuidExtractor.getDroppedUuids(response);

        // 标记成功上传的 区域
        List<String> uploadSuccessList = new ArrayList<>();
        for (UploadRegion uploadElement : regions) {
            if (droppedUuids == null
                    || !droppedUuids.contains(uploadElement.getUuid())) {
                uploadSuccessList.add(uploadElement.getUuid());
            }
        }
        RegionManager.getInstance().resetUploadFlags(uploadSuccessList);

        e.onNext(token);
    }
}
