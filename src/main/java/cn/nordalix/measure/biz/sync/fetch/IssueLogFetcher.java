/*
 * Pulls a task's issue logs page by page, using the time stored under port 24 for that task. The
 * loop follows the server's last_id until it returns 0. For each page, it queues attachment
 * downloads, marks the logs as synced and not awaiting upload, and saves them in a greenDAO async
 * transaction. Every tenth round, and once at the end, it waits for pending transactions. Only
 * then is the last response time stored. Cancellation between pages completes without storing it.
 */
package cn.nordalix.measure.biz.sync.fetch;

import android.text.TextUtils;

import cn.nordalix.inspectionframework.sync.BaseSyncTask;
import cn.nordalix.measure.MeasureConstants;
import cn.nordalix.measure.biz.area.DownloadLogManager;
import cn.nordalix.measure.biz.area.HttpPortInfoManager;
import cn.nordalix.measure.biz.area.IssueManager;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.biz.sync.support.TimestampConverter;
import cn.nordalix.measure.db.model.IssueLog;
import cn.nordalix.measure.domain.response.IssueLogListResponse;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IssueLogFetcher implements ObservableOnSubscribe<String> {
    private BaseSyncTask syncTask;
    private org.greenrobot.greendao.async.AsyncSession asyncSession;
    private Long taskId;

    public IssueLogFetcher(BaseSyncTask syncTask, org.greenrobot.greendao.async.AsyncSession asyncSession, Long taskId) {
        this.syncTask = syncTask;
        this.asyncSession = asyncSession;
        this.taskId = taskId;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        long updatedAt = HttpPortInfoManager.getInstance().getUpdatedSeconds(24
                , String.valueOf(taskId));
        // 0 fetches the first page, and a returned 0 means there are no further pages.
        Long lastId = 0L;
        Long timestamp;
        int count = 0;
        int round = 0;
        do {
            IssueLogListResponse logListResponse =
                    MeasureApiClient.getIssueLogList(taskId, lastId, updatedAt);
            syncTask.touchActivity();
            lastId = logListResponse.getLast_id();
            // Overwritten per page, so the last response's time is the one saved.
            timestamp = logListResponse.getHttpResponse().getTimestamp();
            final List<IssueLog> logs = logListResponse.getIssue_log_list();
            count += logs.size();
            TimestampConverter.convertIssueLogs(logs);
            // Pages already queued are left as they are, but the time is not advanced, so they are
            // fetched again next run.
            if (!syncTask.isRunning()) {
                emitter.onComplete();
                return;
            }
            // Attachment downloads are queued before the logs are saved, with no task id and -1 as
            // region.
            saveAttachments(logs, null, -1L);
            // Upload flag 0 and sync flag true mark these rows as coming from the server, so they
            // are stored in that state and not as local edits.
            for (IssueLog log : logs) {
                log.setUpload_flag(0);
                log.setSync_flag(true);
            }
            asyncSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    IssueManager.getInstance().saveIssueLogs(logs);
                }
            });
            // Rounds 0, 10, 20 and so on block until the session drains. This caps the number of
            // queued transactions.
            if (round % 10 == 0) {
                asyncSession.waitForCompletion();
            }
            round++;
        } while (!lastId.equals(0L));
        // Ensures every page is persisted before port 24's time moves forward.
        asyncSession.waitForCompletion();
        HttpPortInfoManager.getInstance().savePortInfo(24,
                timestamp, String.valueOf(taskId));
        emitter.onNext("TaskIds:" + taskId + " 数量：issueLogList_" + count);
    }

    /**
     * Splits each live log's comma-joined attachment md5 list, where live means delete_at of 0 or
     * less, and pools the parts into a set. For example, "a,b" and "b,c" yield {a, b, c}. Parts
     * are not trimmed. Null or empty input returns without touching the download log.
     */
    public static void saveAttachments(List<IssueLog> logs,
                                       Long taskId, Long regionId) {
        if (logs == null || logs.isEmpty()) {
            return;
        }
        Set<String> md5s = new HashSet<>();
        for (IssueLog log: logs) {
            if (log.getDelete_at() <= 0
                    && !TextUtils.isEmpty(log.getAttachment_md5_list())) {
                md5s.addAll(Arrays.asList(log.getAttachment_md5_list().split(",")));
            }
        }
        String dirPath = MeasureConstants.ISSUE_DIR;
        DownloadLogManager.getInstance().insertLogs(md5s, taskId, dirPath, regionId);
    }

}
