/*
 * Pulls a task's issues page by page, using the time stored under port 23 for that task. Each
 * page's issues get sync_flag set to true and are saved in a greenDAO async transaction. The loop
 * follows the server's last_id until it returns 0. Every tenth round, and once after the loop, it
 * waits for queued transactions, so the new time is stored only after all pages are written.
 * Cancellation returns early without storing the time.
 */
package cn.nordalix.measure.biz.sync.fetch;

import cn.nordalix.inspectionframework.sync.BaseSyncTask;
import cn.nordalix.measure.biz.area.HttpPortInfoManager;
import cn.nordalix.measure.biz.area.IssueManager;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.biz.sync.support.TimestampConverter;
import cn.nordalix.measure.db.model.Issue;
import cn.nordalix.measure.domain.response.IssueListResponse;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class IssueFetcher implements ObservableOnSubscribe<String> {
    private BaseSyncTask syncTask;
    private org.greenrobot.greendao.async.AsyncSession asyncSession;
    private Long taskId;

    public IssueFetcher(BaseSyncTask syncTask, org.greenrobot.greendao.async.AsyncSession asyncSession, Long taskId) {
        this.syncTask = syncTask;
        this.asyncSession = asyncSession;
        this.taskId = taskId;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        long updatedAt = HttpPortInfoManager.getInstance().getUpdatedSeconds(23
                , String.valueOf(taskId));
        // A last id of 0 requests the first page, and a returned last id of 0 ends the loop.
        Long lastId = 0L;
        Long timestamp;
        int count = 0;
        int round = 0;
        do {
            IssueListResponse issueListResponse =
                    MeasureApiClient.getIssueList(taskId, lastId, updatedAt);
            // Reports activity to the sync task after each request.
            syncTask.touchActivity();
            lastId = issueListResponse.getLast_id();
            // Overwritten on every page, so the stored time comes from the last page's response.
            timestamp = issueListResponse.getHttpResponse().getTimestamp();
            final List<Issue> issues = issueListResponse.getIssue_list();
            count += issues.size();
            TimestampConverter.convertIssues(issues);
            if (issues != null) {
                for (Issue issue : issues) {
                    issue.setSync_flag(true);
                }
            }
            // Returning here skips savePortInfo, so the stored time stays old and the next run
            // fetches these pages again.
            if (!syncTask.isRunning()) {
                emitter.onComplete();
                return;
            }
            // Only queued here. issues is final so the anonymous Runnable can read it.
            asyncSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    IssueManager.getInstance().saveIssues(issues);
                }
            });
            // Waits on rounds 0, 10, 20 and so on. For example, 25 pages wait after the 1st, 11th
            // and 21st pages, which bounds how many unsaved pages pile up in the session.
            if (round % 10 == 0) {
                asyncSession.waitForCompletion();
            }
            round++;
        } while (!lastId.equals(0L));
        // Every queued page must be written before the time advances, or a failed write would be
        // skipped on the next run.
        asyncSession.waitForCompletion();
        HttpPortInfoManager.getInstance().savePortInfo(23,
                timestamp, String.valueOf(taskId));
        emitter.onNext("taskId:" + taskId + " 数量：issueList_" + count);
    }
}
