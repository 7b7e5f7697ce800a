/*
 * Uploads zones as one JSON body, resets the upload flag of each zone the server accepted, hands
 * any dropped entries to ZoneService and emits the token.
 */
package cn.nordalix.measure.biz.sync.fetch;

import cn.nordalix.inspectionframework.sync.BaseSyncTask;
import cn.nordalix.measure.biz.area.ZoneService;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.biz.sync.support.DroppedUuidExtractor;
import cn.nordalix.measure.domain.response.ReportDroppedResponse;
import cn.nordalix.measure.domain.upload.UploadZone;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传数据
 */
public class UploadZoneSync implements io.reactivex.ObservableOnSubscribe<String> {

    private BaseSyncTask syncHelper;
    private String token;
    private List<UploadZone> zones;

    public UploadZoneSync(BaseSyncTask syncHelper, String token, List<UploadZone> zones) {
        this.syncHelper = syncHelper;
        this.token = token;
        this.zones = zones;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter<String> e) throws Exception {
        String zoneChanges = new Gson().toJson(zones);
        ReportDroppedResponse response = MeasureApiClient.reportZone(token, zoneChanges);
        // Null from the extractor means no zone was dropped: every uuid is then reset and the
        // dropped handler below is skipped.
        List<String> droppedUuids = DroppedUuidExtractor.getDroppedUuids(response);

        // 标记成功上传的 位置
        List<String> uploadSuccessList = new ArrayList<>();
        // Uuids are collected, not the upload objects, because resetUploadFlag takes strings.
        for (UploadZone uploadElement : zones) {
            if (droppedUuids == null
                    || !droppedUuids.contains(uploadElement.getUuid())) {
                uploadSuccessList.add(uploadElement.getUuid());
            }
        }
        ZoneService.getInstance().resetUploadFlag(uploadSuccessList);

        // Runs only after the accepted zones are reset, and only when at least one uuid was
        // dropped. It receives the raw dropped data from the response.
        if (droppedUuids != null && !droppedUuids.isEmpty()) {
            ZoneService.getInstance().handleDroppedZones(response.getDropped());
        }

        e.onNext(token);
    }
}
