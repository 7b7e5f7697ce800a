/*
 * Uploads a batch of issue logs as one JSON body for the task's project, then applies the server's
 * answer locally. Logs whose uuid is not in the dropped list are marked uploaded. Every log's
 * photo_info JSON is expanded into FileUploadLog rows tagged with the task id. The dropped entries
 * are passed to IssueManager. The token passed in is emitted once all of this has run.
 */
package cn.nordalix.measure.biz.sync.fetch;

import android.text.TextUtils;

import cn.nordalix.inspectionframework.domain.biz.PhotoInfo;
import cn.nordalix.inspectionframework.sync.BaseSyncTask;
import cn.nordalix.measure.biz.area.IssueManager;
import cn.nordalix.measure.biz.area.UploadLogManager;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.biz.sync.support.DroppedUuidExtractor;
import cn.nordalix.measure.db.model.FileUploadLog;
import cn.nordalix.measure.db.model.Task;
import cn.nordalix.measure.domain.response.ReportDroppedResponse;
import cn.nordalix.measure.domain.upload.UploadIssueLog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传问题
 */
public class UploadIssueLogSync implements io.reactivex.ObservableOnSubscribe<String> {

    private BaseSyncTask syncHelper;
    private String token;
    private List<UploadIssueLog> issueLogs;
    private Task task;

    public UploadIssueLogSync(BaseSyncTask syncHelper, String token, Task task, List<UploadIssueLog> issueLogs) {
        this.syncHelper = syncHelper;
        this.token = token;
        this.issueLogs = issueLogs;
        this.task = task;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter<String> e) throws Exception {

        String issueLogsJson = new Gson().toJson(issueLogs);
        ReportDroppedResponse reportDroppedResponse = MeasureApiClient.reportIssue(token, issueLogsJson, task.getProject_id());

        // A null result means nothing was dropped, and the loop below then treats every log as
        // uploaded.
        List<String> droppedUuids = DroppedUuidExtractor.getDroppedUuids(reportDroppedResponse);

        // 标记成功上传的 问题
        List<UploadIssueLog> uploadSuccessList = new ArrayList<>();
        // For example, logs a, b and c with dropped [b] mark only a and c.
        for (UploadIssueLog uploadIssueLog : issueLogs) {
            if (droppedUuids == null
                    || !droppedUuids.contains(uploadIssueLog.getUuid())) {
                uploadSuccessList.add(uploadIssueLog);
            }
        }
        IssueManager.getInstance().markIssuesUploaded(uploadSuccessList);

        // 补录FileUploadLog
        List<FileUploadLog> fileUploadLogList = new ArrayList<>();
        // This loop walks every log, dropped ones included, so photo rows are built for all issues
        // that carry photo_info.
        for (UploadIssueLog issueLog : issueLogs) {
            if (!TextUtils.isEmpty(issueLog.getPhoto_info())) {
                Type type = new TypeToken<ArrayList<PhotoInfo>>() {
                }.getType();
                List<PhotoInfo> photoInfoList = new Gson().fromJson(issueLog.getPhoto_info(), type);
                for (PhotoInfo photoInfo : photoInfoList) {
                    FileUploadLog log = new FileUploadLog();
                    // The md5 and path are trimmed before storing. A null md5 or path throws here,
                    // after the issues were already marked uploaded but before insertLogs runs.
                    log.setMd5(photoInfo.getMd5().trim());
                    log.setPath(photoInfo.getPath().trim());
                    log.setParam1(task.getId());
                    fileUploadLogList.add(log);
                }
            }
        }
        UploadLogManager.getInstance().insertLogs(fileUploadLogList);

        IssueManager.getInstance().handleDroppedIssues(reportDroppedResponse);

        e.onNext(token);
    }
}
