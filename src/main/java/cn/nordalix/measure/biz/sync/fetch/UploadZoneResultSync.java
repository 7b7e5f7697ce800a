/*
 * Uploads zone results as one JSON body and clears the upload flag on each result the server
 * accepted. When some results were dropped, it passes the response's dropped entries to
 * MeasureZoneResultManager. The token is emitted at the end.
 */
package cn.nordalix.measure.biz.sync.fetch;

import cn.nordalix.inspectionframework.sync.BaseSyncTask;
import cn.nordalix.measure.biz.area.MeasureZoneResultManager;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.biz.sync.support.DroppedUuidExtractor;
import cn.nordalix.measure.domain.response.ReportDroppedResponse;
import cn.nordalix.measure.domain.upload.result.UploadZoneResult;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class UploadZoneResultSync implements io.reactivex.ObservableOnSubscribe<String> {

    private BaseSyncTask syncHelper;
    private String token;
    private List<UploadZoneResult> zoneResults;

    public UploadZoneResultSync(BaseSyncTask syncHelper, String token, List<UploadZoneResult> zoneResults) {
        this.syncHelper = syncHelper;
        this.token = token;
        this.zoneResults = zoneResults;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter<String> e) throws Exception {
        String issueChanges = new Gson().toJson(zoneResults);
        ReportDroppedResponse response = MeasureApiClient.reportZoneResult(token, issueChanges);
        List<String> droppedUuids = DroppedUuidExtractor.getDroppedUuids(response);

        // 标记成功上传的 检测结果
        List<String> uploadSuccessList = new ArrayList<>();
        // A result counts as accepted when its uuid is missing from droppedUuids or that list is
        // null, so results r1, r2 and r3 with dropped [r3] reset only r1 and r2.
        for (UploadZoneResult uploadElement : zoneResults) {
            if (droppedUuids == null
                    || !droppedUuids.contains(uploadElement.getUuid())) {
                uploadSuccessList.add(uploadElement.getUuid());
            }
        }
        MeasureZoneResultManager.getInstance().resetUploadFlags(uploadSuccessList);
        // Flags are reset before the dropped handling runs. The handler gets response.getDropped()
        // itself rather than the extracted uuid list, and an empty or null uuid list skips it.
        if (droppedUuids != null && !droppedUuids.isEmpty()) {
            MeasureZoneResultManager.getInstance().handleDroppedInfos(response.getDropped());
        }

        e.onNext(token);
    }
}
