/*
 * Syncs check item attachments for one team and category class, keyed in HttpPortInfoManager by
 * port 29 plus the team id and category class. Each pair therefore keeps its own last-updated
 * time. After the fetch and timestamp conversion, a cancelled task completes at once. Otherwise,
 * attachment file uuids are queued in the download log, the attachments are saved, and the
 * response time is stored under the same key. Unlike the area and category fetchers, it emits no
 * value and signals only completion.
 */
package cn.nordalix.measure.biz.sync.fetch;

import android.text.TextUtils;

import cn.nordalix.framework.util.Logger;
import cn.nordalix.inspectionframework.sync.BaseSyncTask;
import cn.nordalix.measure.MeasureConstants;
import cn.nordalix.measure.biz.area.CheckItemAttachmentManager;
import cn.nordalix.measure.biz.area.DownloadLogManager;
import cn.nordalix.measure.biz.area.HttpPortInfoManager;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.biz.sync.support.TimestampConverter;
import cn.nordalix.measure.db.model.CheckItemAttachment;
import cn.nordalix.measure.db.model.Team;
import cn.nordalix.measure.domain.response.CheckItemAttachmentResponse;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Fetches a team's check item attachments for one category class, changed since the time stored
 * for port 29 under that team and category class.
 */
public class CheckItemAttachmentFetcher implements ObservableOnSubscribe<String> {
    private BaseSyncTask syncTask;
    private Team team;
    private Integer categoryCls;
    private Long timestamp;

    public CheckItemAttachmentFetcher(BaseSyncTask syncTask, Team team,
                                      Integer categoryCls, Long timestamp) {
        this.syncTask = syncTask;
        this.team = team;
        this.categoryCls = categoryCls;
        this.timestamp = timestamp;
    }
    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        // The same three-part key must be used when saving the port info below, or the next run
        // would read a different stored time.
        long updatedAt = HttpPortInfoManager.getInstance().getUpdatedSeconds(
                29, String.valueOf(team.getId()),
                String.valueOf(categoryCls));
        CheckItemAttachmentResponse response = MeasureApiClient
                .getCheckItemAttachmentList(team.getId(), categoryCls, updatedAt);
        List<CheckItemAttachment> list = response.getAttachment_list();
        TimestampConverter.convertCheckItemAttachments(list);
        if (!syncTask.isRunning()) {
            emitter.onComplete();
            return;
        }
        // Download entries are queued before the attachments are saved, in the same order
        // AreaFetcher uses.
        saveAttachmentMd5s(list, timestamp);
        CheckItemAttachmentManager.getInstance().saveAttachments(list);
        // Stored only after both writes succeed, so an exception leaves the previous time and the
        // batch is fetched again.
        HttpPortInfoManager.getInstance().savePortInfo(29,
                response.getHttpResponse().getTimestamp(),
                String.valueOf(team.getId()), String.valueOf(categoryCls));
        Logger.debug("TeamId:" + team.getId() + " 数量：checkItemAttachmentList_"
                + (list == null ? 0 : list.size()));
        // Ends with onComplete and no onNext, so subscribers counting items see none from this
        // fetcher.
        emitter.onComplete();
    }

    /**
     * Uses each live attachment's file_uuid, as is with no trim, as the md5 key. A live attachment
     * is one whose delete_at is 0 or less. The set drops duplicates. The constructor's timestamp
     * goes in the last argument of insertLogs, the slot AreaFetcher.saveAreas fills with a region
     * id. Null or empty input returns without touching the log.
     */
    private static void saveAttachmentMd5s(List<CheckItemAttachment> attachments,
                                           Long timestamp) {
        if (attachments == null || attachments.isEmpty()) {
            return;
        }
        Set<String> md5s = new HashSet<>();
        for (CheckItemAttachment attachment : attachments) {
            if (attachment.getDelete_at() <= 0
                    && !TextUtils.isEmpty(attachment.getFile_uuid())) {
                md5s.add(attachment.getFile_uuid());
            }
        }
        String dirPath = MeasureConstants.CHECK_ITEM_DIR;
        DownloadLogManager.getInstance().insertLogs(md5s, null, dirPath, timestamp);
    }
}
