/*
 * Stores server-sent issues and issue logs in greenDAO tables and supports uploading local
 * changes. On save, rows with a positive delete_at are deleted by uuid key and all others are
 * upserted. For upload, getIssuesByTask selects pending issues for a task, buildUploadIssueLogs
 * turns their pending logs into UploadIssueLog payloads, and markIssuesUploaded clears the pending
 * flags on the issues and logs named in those payloads. handleDroppedIssues deletes, through
 * IssueManager2, each issue that owns a log the server reported as dropped. Callers share one
 * lazily created instance.
 */
package cn.nordalix.measure.biz.area;

import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.measure.biz.sync.support.DroppedUuidExtractor;
import cn.nordalix.measure.db.DatabaseManager;
import cn.nordalix.measure.db.model.Issue;
import cn.nordalix.measure.db.model.IssueDao;
import cn.nordalix.measure.db.model.IssueLog;
import cn.nordalix.measure.db.model.IssueLogDao;
import cn.nordalix.measure.domain.response.ReportDroppedResponse;
import cn.nordalix.measure.domain.upload.UploadIssueLog;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class IssueManager {
    private static IssueManager instance;
    private IssueManager() { }
    public static IssueManager getInstance() {
        if (instance == null) {
            instance = new IssueManager();
        }
        return instance;
    }

    public IssueDao getIssueDao() {
        return DatabaseManager.getInstance().getDaoSession().getIssueDao();
    }
	public IssueLogDao getIssueLogDao() {
		return DatabaseManager.getInstance().getDaoSession().getIssueLogDao();
	}

	/**
	 * Null or empty input does nothing. A delete_at of 0 or less sends the issue to
	 * insertOrReplaceInTx, and any positive value sends its uuid to deleteByKeyInTx. The uuid is
	 * used as the primary key. Upserts run before deletes, each in its own transaction.
	 */
	public void saveIssues(List<Issue> issues) {
		if (issues != null && !issues.isEmpty()) {
			List<Issue> issuesToInsert = new ArrayList<>();
			List<String> issuesToDelete = new ArrayList<>();
			for (Issue i : issues) {
				if (i.getDelete_at() <= 0) {
					issuesToInsert.add(i);
				} else {
					issuesToDelete.add(i.getUuid());
				}
			}
			if (issuesToInsert.size() > 0) {
				getIssueDao().insertOrReplaceInTx(issuesToInsert);
			}
			if (issuesToDelete.size() > 0) {
				getIssueDao().deleteByKeyInTx(issuesToDelete);
			}
			// Clears the DAO identity scope, so later loads read the rows just written instead of
			// stale cached objects.
			getIssueDao().detachAll();
		}
	}
	/**
	 * Uses the same split as saveIssues: logs with delete_at 0 or less are upserted, the rest are
	 * deleted by uuid, and then the cache is detached.
	 */
	public void saveIssueLogs(List<IssueLog> logs) {
		if (logs != null && !logs.isEmpty()) {
			List<IssueLog> logsToInsert = new ArrayList<>();
			List<String> logsToDelete = new ArrayList<>();
			for (IssueLog l : logs) {
				if (l.getDelete_at() <= 0) {
					logsToInsert.add(l);
				} else {
					logsToDelete.add(l.getUuid());
				}
			}
			if (logsToInsert.size() > 0) {
				getIssueLogDao().insertOrReplaceInTx(logsToInsert);
			}
			if (logsToDelete.size() > 0) {
				getIssueLogDao().deleteByKeyInTx(logsToDelete);
			}
			getIssueLogDao().detachAll();
		}
	}

	/**
	 * The conditions are combined with AND: task_id equals taskId, upload_flag is 1 or 2 (the
	 * whereOr group), and conflict_flag is false. Issues whose zone has a conflict result are then
	 * removed from the returned list.
	 */
	public List<Issue> getIssuesByTask(Long taskId) {
		QueryBuilder<Issue> qb = getIssueDao().queryBuilder();
		qb.where(IssueDao.Properties.Task_id.eq(taskId));
		qb.whereOr(IssueDao.Properties.Upload_flag.eq(1), IssueDao.Properties.Upload_flag.eq(2));
		qb.where(IssueDao.Properties.Conflict_flag.eq(false));
		List<Issue> issues = qb.build().list();

		removeFilteredIssues(issues);

		return issues;
	}

	private void removeFilteredIssues(List<Issue> issues) {
		// The iterator's remove is used so the list can shrink while it is being walked without a
		// ConcurrentModificationException.
		for (Iterator<Issue> it = issues.iterator(); it.hasNext(); ) {
			Issue i = it.next();
			if (isIssueHidden(i)) {
				it.remove();
			}
		}
	}
	/**
	 * Hiding depends only on ZoneService.hasConflictResult for the issue's zone uuid.
	 */
	private boolean isIssueHidden(Issue i) {
		ZoneService.getInstance().findZone(i.getZone_uuid());
		if (ZoneService.getInstance().hasConflictResult(i.getZone_uuid())) {
			return true;
		}
		return false;
	}

	/**
	 * Runs one query per issue for its logs with upload_flag 1, oldest client_create_at first.
	 * Zone, category, drawing and area fields come from the issue, and the rest come from the log.
	 * Null or empty input returns an empty list.
	 */
	public List<UploadIssueLog> buildUploadIssueLogs(List<Issue> issues) {
		List<UploadIssueLog> logs = new ArrayList<>();
		if (issues == null || issues.isEmpty()) {
			return logs;
		}
		for (Issue i : issues) {
			QueryBuilder<IssueLog> qb = getIssueLogDao().queryBuilder();
			qb.where(IssueLogDao.Properties.Issue_uuid.eq(i.getUuid()));
			qb.where(IssueLogDao.Properties.Upload_flag.eq(1));
			qb.orderAsc(IssueLogDao.Properties.Client_create_at);
			List<IssueLog> l = qb.build().list();
			for (IssueLog log : l) {
				UploadIssueLog upLog = new UploadIssueLog();
				upLog.setUuid(log.getUuid());
				upLog.setList_id(log.getTask_id());
				upLog.setZone_uuid(i.getZone_uuid());
				upLog.setIssue_uuid(log.getIssue_uuid());
				upLog.setSender_id(log.getSender_id());
				upLog.setDesc(log.getDesc());
				upLog.setTyp(log.getType());
				upLog.setStatus(log.getStatus());
				upLog.setAttachment_md5_list(log.getAttachment_md5_list());
				// 毫秒转为秒
				if (log.getPlan_end_on() > 0) {
					upLog.setPlan_end_on(log.getPlan_end_on() / 1000);
				} else {
					upLog.setPlan_end_on(log.getPlan_end_on());
				}
				if (log.getEnd_on() > 0) {
					upLog.setEnd_on(log.getEnd_on() / 1000);
				} else {
					upLog.setEnd_on(log.getEnd_on());
				}
				upLog.setRepairer_id(log.getRepairer_id());
				upLog.setCondition(log.getCondition());
				upLog.setCategory_key(i.getCategory_key());
				upLog.setDrawing_md5(i.getDrawing_md5());
				upLog.setPos_x(log.getPos_x());
				upLog.setPos_y(log.getPos_y());
				upLog.setArea_id(i.getArea_id());
				// Unlike the two times above, this one is divided with no sign check.
				upLog.setClient_create_at(log.getClient_create_at() / 1000);
				upLog.setClose_status(log.getClose_status());
				upLog.setClose_user(log.getClose_user());
				upLog.setCheck_status(log.getCheck_status());
				upLog.setPhoto_info(log.getPhoto_info());
				logs.add(upLog);
			}
		}
		return logs;
	}

	/**
	 * Each distinct issue uuid and log uuid in the payload list is collected. Matching rows then
	 * get upload_flag 0 and sync_flag true, issues first and logs second, in separate
	 * transactions. An issue is marked even when only some of its logs were in the payload.
	 */
	public void markIssuesUploaded(List<UploadIssueLog> logs) {
		Set<String> issueUuids = new HashSet<>();
		Set<String> logUuids = new HashSet<>();
		for (UploadIssueLog l : logs) {
			issueUuids.add(l.getIssue_uuid());
			logUuids.add(l.getUuid());
		}
		QueryBuilder<Issue> qb1 = getIssueDao().queryBuilder();
		qb1.where(IssueDao.Properties.Uuid.in(issueUuids));
		List<Issue> issues = qb1.build().list();
		for (Issue i : issues) {
			i.setUpload_flag(0);
			i.setSync_flag(true);
		}
		getIssueDao().updateInTx(issues);
		QueryBuilder<IssueLog> qb2 = getIssueLogDao().queryBuilder();
		qb2.where(IssueLogDao.Properties.Uuid.in(logUuids));
		List<IssueLog> issueLogs = qb2.build().list();
		for (IssueLog i : issueLogs) {
			i.setUpload_flag(0);
			i.setSync_flag(true);
		}
		getIssueLogDao().updateInTx(issueLogs);
	}

	/**
	 * The extracted uuids are log uuids. The join matches the issue primary key to
	 * IssueLog.issue_uuid and keeps issues that have any log among them. Each such issue is
	 * removed through IssueManager2.deleteIssue.
	 */
	public void handleDroppedIssues(ReportDroppedResponse response) {
		List<String> droppedUuids = DroppedUuidExtractor.getDroppedUuids(response);
		if (!ListUtils.isEmpty(droppedUuids)) {
			// 找出含有被丢弃记录的问题
			QueryBuilder<Issue> qb = getIssueDao().queryBuilder();
			// With distinct, an issue that has several dropped logs appears once and is deleted
			// once.
			qb.distinct();
			qb.join(IssueLog.class, IssueLogDao.Properties.Issue_uuid)
					.where(IssueLogDao.Properties.Uuid.in(droppedUuids));
			List<Issue> issues = qb.list();

			for (Issue issue : issues) {
				IssueManager2.getInstance().deleteIssue(issue.getUuid());
			}
		}
	}

}
