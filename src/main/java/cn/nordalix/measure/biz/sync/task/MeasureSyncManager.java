/*
 * Runs a project's measurement data sync for a list of tasks on a background thread and reports on
 * it through Bundles published to the subject that startSync returns. runSync first collects
 * record totals for regions, zones and zone results, and drops database indexes when these are
 * large. It then walks each task through ordered stages: upload locally created regions, zones,
 * results and issues; fetch users, areas, categories, regions, teams, rules, tasks, zones,
 * results, groups, issues and logs; settle conflicts; then fetch file URLs and move images both
 * ways. Every stage sets the shared syncLatch to the number of calls it starts and blocks until
 * each call counts it down on success. A failed call passes a numbered id to onRetryableError, and
 * retryTask maps that id back to the step to rerun. Progress is kept per task in TaskSyncState in
 * units of 1/100000 and stays below 100000 until the task's last step finishes.
 */
package cn.nordalix.measure.biz.sync.task;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.framework.util.Logger;
import cn.nordalix.framework.util.SystemUtils;
import cn.nordalix.framework.util.UuidUtils;
import cn.nordalix.inspectionframework.InspectionApplication;
import cn.nordalix.inspectionframework.sync.download.DownloadFileSync;
import cn.nordalix.inspectionframework.sync.helper.RetryQueue;
import cn.nordalix.inspectionframework.sync.entity.Counter;
import cn.nordalix.inspectionframework.sync.entity.TaskSyncState;
import cn.nordalix.inspectionframework.sync.util.SyncErrors;
import cn.nordalix.inspectionframework.sync.util.SyncException;
import cn.nordalix.inspectionframework.utils.ServerTimeUtils;
import cn.nordalix.measure.MeasureConstants;
import cn.nordalix.measure.biz.area.CategoryManager;
import cn.nordalix.measure.biz.area.DownloadLogManager;
import cn.nordalix.measure.biz.area.FileResourceManager;
import cn.nordalix.measure.biz.area.IssueManager;
import cn.nordalix.measure.biz.area.CustomLogManager;
import cn.nordalix.measure.biz.area.MeasureZoneResultManager;
import cn.nordalix.measure.biz.area.ProjectTeamManager;
import cn.nordalix.measure.biz.area.RegionManager;
import cn.nordalix.measure.biz.area.TaskManager;
import cn.nordalix.measure.biz.area.ZoneService;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.biz.sync.state.SyncMarker;
import cn.nordalix.measure.biz.sync.state.SyncProgress;
import cn.nordalix.measure.biz.sync.fetch.AreaFetcher;
import cn.nordalix.measure.biz.sync.fetch.CategoryFetcher;
import cn.nordalix.measure.biz.sync.fetch.CheckItemAttachmentFetcher;
import cn.nordalix.measure.biz.sync.fetch.DownloadFileFetcher;
import cn.nordalix.measure.biz.sync.fetch.IssueFetcher;
import cn.nordalix.measure.biz.sync.fetch.IssueLogFetcher;
import cn.nordalix.measure.biz.sync.fetch.ProjectSettingFetcher;
import cn.nordalix.measure.biz.sync.fetch.ProjectTeamFetcher;
import cn.nordalix.measure.biz.sync.fetch.FixingPresetFetcher;
import cn.nordalix.measure.biz.sync.fetch.RegionCountSync;
import cn.nordalix.measure.biz.sync.fetch.RegionFetcher;
import cn.nordalix.measure.biz.sync.fetch.RegionRelationSync;
import cn.nordalix.measure.biz.sync.fetch.SquadAndRepairerSync;
import cn.nordalix.measure.biz.sync.fetch.TaskSync;
import cn.nordalix.measure.biz.sync.fetch.UploadIssueLogSync;
import cn.nordalix.measure.biz.sync.fetch.UploadRegionSync;
import cn.nordalix.measure.biz.sync.fetch.UploadZoneSync;
import cn.nordalix.measure.biz.sync.fetch.UploadZoneResultSync;
import cn.nordalix.measure.biz.sync.fetch.RuleSync;
import cn.nordalix.measure.biz.sync.fetch.UserInfoSync;
import cn.nordalix.measure.biz.sync.fetch.ZoneSync;
import cn.nordalix.measure.biz.sync.fetch.ZoneResultSync;
import cn.nordalix.measure.biz.sync.fetch.ZoneResultCountSync;
import cn.nordalix.measure.biz.sync.fetch.ZoneCountSync;
import cn.nordalix.measure.biz.sync.upload.ImageUploader;
import cn.nordalix.measure.db.DatabaseManager;
import cn.nordalix.measure.db.IndexHelper;
import cn.nordalix.measure.db.model.FileDownloadLog;
import cn.nordalix.measure.db.model.FileResource;
import cn.nordalix.measure.db.model.Issue;
import cn.nordalix.measure.db.model.MeasureRegion;
import cn.nordalix.measure.db.model.MeasureZone;
import cn.nordalix.measure.db.model.MeasureZoneResult;
import cn.nordalix.measure.db.model.Task;
import cn.nordalix.measure.db.model.Team;
import cn.nordalix.measure.domain.db.DbIndexBO;
import cn.nordalix.measure.domain.upload.UploadIssueLog;
import cn.nordalix.measure.domain.upload.UploadRegion;
import cn.nordalix.measure.domain.upload.UploadZone;
import cn.nordalix.measure.domain.upload.result.UploadZoneResult;

import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 业务包功能：移动测量中的数据同步
 */
public class MeasureSyncManager extends CustomLogSyncTask {
    /**
     * Created lazily by getInstance; syncImages also hands it to ImageUploader.
     */
    private static MeasureSyncManager instance;
    /**
     * Taken from DatabaseManager on every startSync and passed to the paged fetchers that write
     * regions, zones, zone results, issues and issue logs. Before the index rebuild on the last
     * task, runSync waits for it to complete so that writes still queued on it are done first.
     */
    private org.greenrobot.greendao.async.AsyncSession asyncSession;

    /**
     * Team id text read from ProjectTeamManager when syncProjectAndCompany completes. When it is
     * empty, syncProjectSetting and syncCategory count syncLatch down without a request. startSync
     * does not reset this field or categoryKeys, so both keep the values of an earlier run until
     * their steps set them again.
     */
    private String teamIds = "";
    /**
     * Category keys from CategoryManager, set when syncCategory succeeds; syncRules sends them and
     * skips its request when they are empty.
     */
    private String categoryKeys = "";
    /**
     * All teams from ProjectTeamManager, set in the same completion action as teamIds; syncTeams
     * starts one attachment fetch per entry.
     */
    private List<Team> teamList;
    /**
     * One state per task id, rebuilt on every startSync. runSync publishes the whole map once
     * under MULTIPLE_TASK_PROGRESS after the totals are known, while addTaskProgress and
     * completeTaskProgress publish single entries under SINGLE_TASK_PROGRESS. getTaskSyncStates
     * returns this same map.
     */
    private HashMap<Long, TaskSyncState> taskSyncStates;
    /**
     * The task runSync is working on. The per-task steps read its id when they start, and
     * addTaskProgress credits every share to it, so a callback adds to whichever task is current
     * when it runs.
     */
    private Task currentTask;
    /**
     * Tasks in the order runSync processes them; the zone and zone-result count steps send one
     * request per entry, and syncIssues and syncIssueLogs divide their share by its size.
     */
    private List<Task> taskList;
    /**
     * When null, syncRegionTotal, syncRectifyAssign, syncProjectSetting, syncAreaType,
     * syncDrawingArea, syncDrawingAreaRelation and syncTasks count syncLatch down without sending
     * a request.
     */
    private Long projectId;
    /**
     * Kept from startSync for getSyncConfig; its select mode sets each task's init flag, and its
     * isFinished value is copied into finished.
     */
    private SyncProgress syncConfig;

    /**
     * Totals are keyed by the SyncMarker id. The paged fetchers look up their total under the same
     * id to turn a page count into a share of progress.
     */
    private ConcurrentMap<Long, Integer> regionTotals = new ConcurrentHashMap<>();
    /**
     * Filled by syncZoneTotal with one count per task request and read by syncMeasureZones to
     * scale its 0.15 share.
     */
    private ConcurrentMap<Long, Integer> zoneTotals = new ConcurrentHashMap<>();
    /**
     * Filled by syncZoneResultTotal and read by syncZoneResults, which scales each page against it
     * in the same way.
     */
    private ConcurrentMap<Long, Integer> zoneResultTotals = new ConcurrentHashMap<>();

    /**
     * Creates the single instance on the first call and returns that instance afterwards.
     */
    public static MeasureSyncManager getInstance() {
        if (instance == null) {
            instance = new MeasureSyncManager();
        }
        return instance;
    }

    /**
     * Returns null and changes nothing when a sync is already running, so callers must check for
     * null. Otherwise it marks the sync as started, logs the start through CustomLogManager,
     * resets the per-run fields, builds one TaskSyncState per task and starts runSync on a new
     * thread. It returns bundleSubject at once, before any request has been made; every later
     * progress, hint and end event reaches callers through that subject.
     */
    public PublishSubject<Bundle> startSync(@NonNull Long projectId, List<Task> taskList, SyncProgress syncConfig) {
        if (isRunning()) {
            Logger.debug("已经在同步中");
            return null;
        }
        startSync();
        String logger = getSyncDate() + "-同步开始";
        CustomLogManager.getInstance().logError("debug", "同步", logger);

        this.projectId = projectId;
        this.syncConfig = syncConfig;
        this.finished = syncConfig.isFinished();
        this.taskList = taskList;
        this.taskSyncStates = new HashMap<>();
        this.asyncSession = DatabaseManager.getInstance().getAsyncSession();

        for (Task task : taskList) {
            // init is the same for every task. It is true only when syncConfig reports select
            // mode 0.
            boolean init = syncConfig.getSelectMode() == 0;
            // Every task starts at zero progress out of 100000.
            TaskSyncState state = new TaskSyncState(task.getId(), init, 0);
            taskSyncStates.put(task.getId(), state);
        }

        // A plain thread runs the whole sync because runSync blocks on latches between stages;
        // only the requests themselves go to the executor from getExecutor.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runSync();
            }
        }).start();

        return bundleSubject;
    }

    /**
     * Blocks between stages, so it runs on the thread started by startSync. It returns early only
     * when storage is low; otherwise it ends with finishSuccess after the last task.
     */
    private void runSync() {

        Bundle b = new Bundle();
        // Tells subscribers that the task sync is starting, before any check or request runs.
        b.putBoolean("INIT_TASK_SYNC", true);
        publish(b);
        float availableMB = SystemUtils.getAvailableStorageMb(InspectionApplication.getContext());
        // Below 100 MB of free storage the run ends at once with error E205 and no request is
        // made.
        if (availableMB < 100) {
            finishWithError(SyncErrors.createSyncException("E205"));
            return;
        }

        // All three totals must be in the maps before handleLargeData sums them. The paged
        // fetchers also use them to turn page sizes into progress. syncZoneTotal and
        // syncZoneResultTotal block this thread until every task's count returns or one fails, so
        // only the region count or the retry of a failed count can still be in flight at this
        // await.
        syncLatch = new CountDownLatch(3);
        syncRegionTotal();
        syncZoneTotal();
        syncZoneResultTotal();
        try {
            syncLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // 查询数据量，如果过大则删除索引
        handleLargeData();
        Bundle bundle = new Bundle();
        // Sent once, after the totals, so subscribers get every task's state before per-task
        // progress starts.
        bundle.putSerializable("MULTIPLE_TASK_PROGRESS", taskSyncStates);
        publish(bundle);

        // Counted down once at the end of each task's pass. Since the loop is sequential, its
        // count tells the pass whether it is the last one: with three tasks the count reads 3, 2
        // and 1, so only the third pass rebuilds the indexes. After the loop the count is zero and
        // the await returns at once.
        final CountDownLatch latch = new CountDownLatch(taskList.size());
        for (Task task : taskList) {
            // The per-task steps below all read this field, so it is set before any of them
            // starts.
            currentTask = task;
            // A 0.01 share marks that the task's pass has begun.
            addTaskProgress(0.01f);
            Logger.debug("开始step1.1");
            syncLatch = new CountDownLatch(2);
            // The two calls run in parallel. syncProjectAndCompany sets teamIds and teamList in
            // its completion action, and later steps read them; uploadRegions sends any regions
            // created on the device.
            syncProjectAndCompany();
            uploadRegions();
            try {
                syncLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Logger.debug("开始step1.2, 需要本地创建的region上传完毕");
            syncLatch = new CountDownLatch(3);
            // The region count is fetched again here, after local regions were uploaded, and this
            // later value is the one syncDrawingArea scales its pages against.
            syncRegionTotal();
            syncProjectSetting();
            // The task's new zones are uploaded only after the regions are done, and results and
            // issues follow in their own stages, each one waiting for the one before.
            uploadZones();
            try {
                syncLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Logger.debug("开始step1.3, 需要本地创建的zone上传完毕");
            syncLatch = new CountDownLatch(1);
            uploadZoneResults();
            try {
                syncLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Logger.debug("开始step1.4, 需要本地创建的ZoneResult上传完毕");
            syncLatch = new CountDownLatch(1);
            uploadIssues();
            try {
                syncLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Step 2 relies on the project and team data from step 1.1. Step 3 relies on
            // categoryKeys, which syncCategory sets in step 2.
            Logger.debug("开始step2，需要project或team");
            syncLatch = new CountDownLatch(5);
            // Each of the five calls counts syncLatch down on success, or at once when its input
            // is empty; syncDrawingArea does so in its completion action after its last page.
            syncUser();
            syncAreaType();
            syncCategory();
            syncDrawingArea();
            syncDrawingAreaRelation();
            try {
                syncLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Logger.debug("开始step3，需要category");
            syncLatch = new CountDownLatch(3);
            // syncTeams waits on this thread for all its team requests before it returns. So
            // syncRules and syncTasks are only started after every team has finished, or one has
            // failed and its retry runs the team step again.
            syncTeams();
            syncRules();
            syncTasks();
            try {
                syncLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Logger.debug("开始step5，需要task");
            syncLatch = new CountDownLatch(6);
            // Six task-level fetches run in parallel; the zone and zone-result fetches are paged,
            // and their shares follow the totals gathered at the start.
            syncMeasureZones();
            syncZoneResults();
            syncMeasureGroups();
            syncIssues();
            syncIssueLogs();
            syncRectifyAssign();
            try {
                syncLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // When resolveConflicts returns true, the task's results and issues are uploaded again
            // and then fetched again, each stage waiting for the one before, all before files are
            // handled.
            boolean isConflict = ZoneService.getInstance().resolveConflicts();
            if (isConflict) {
                Logger.debug("处理冲突的测区");
                syncLatch = new CountDownLatch(1);
                uploadZoneResults();
                try {
                    syncLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                syncLatch = new CountDownLatch(1);
                uploadIssues();
                try {
                    syncLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                syncLatch = new CountDownLatch(3);
                syncZoneResults();
                syncIssues();
                syncIssueLogs();
                try {
                    syncLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            Logger.debug("同步文件");
            // Both calls block until they are done; syncImages does not use syncLatch, and
            // fetchFileUrls counts it down unless a failed batch left that to its retry. The URLs
            // are fetched first, and syncImages then reads url1 to url3 from the download logs.
            syncLatch = new CountDownLatch(1);
            fetchFileUrls();
            try {
                syncLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            syncImages();

            // The task is recorded as updated and no longer needing an update, with a last sync
            // time from ServerTimeUtils.getServerAdjustedTime.
            TaskManager.getInstance().setHadUpdate(currentTask.getId(), true);
            TaskManager.getInstance().setNeedUpdate(currentTask.getId(), false);
            TaskManager.getInstance().setLastSyncTime(currentTask.getId(), ServerTimeUtils.getServerAdjustedTime());
            // True only on the last task's pass, as the latch count above shows.
            if (latch.getCount() <= 1) {
                // The rebuild waits for writes still queued on asyncSession, so the indexes are
                // built over complete tables.
                if (!asyncSession.isCompleted()) {
                    asyncSession.waitForCompletion();
                }
                dropDbIndexes();
            }
            // Sets the task to 100000, the one value addTaskProgress never reaches.
            completeTaskProgress(currentTask.getId());
            latch.countDown();
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Logger.debug("同步数据成功");
        finishSuccess();
        // The elapsed time comes from startTime and endTime, read after finishSuccess and divided
        // by 1000: 12500 ms is logged as 12.5 seconds.
        float totalTime = (float) (endTime - startTime) / 1000;
        String timeCost = getSyncDate() + "-同步结束，耗时" + totalTime + "秒";
        CustomLogManager.getInstance().logError("debug", "同步", timeCost);

    }

    /**
     * Adds up the totals from the three maps. For example, 3000 regions, 5000 zones and 8000
     * results give 16000; when that exceeds MeasureConstants.MAX_SIZE, subscribers get a
     * LARGE_DATA_HINT bundle. Each kind is then compared on its own with
     * MeasureConstants.TIMEOUT_MS, and only the tables whose count exceeds it lose their indexes
     * through IndexHelper. A task with no entry in a map adds nothing to that sum.
     */
    private void handleLargeData() {
        int regionNum = 0;
        int zoneNum = 0;
        int zoneResultNum = 0;
        for (Map.Entry<Long, Integer> entry : regionTotals.entrySet()) {
            regionNum += entry.getValue();
        }
        for (Map.Entry<Long, Integer> entry : zoneTotals.entrySet()) {
            zoneNum += entry.getValue();
        }
        for (Map.Entry<Long, Integer> entry : zoneResultTotals.entrySet()) {
            zoneResultNum += entry.getValue();
        }
        int total = regionNum + zoneNum + zoneResultNum;
        Logger.debug("dealLargeData:数据量" + total);

        if (total > MeasureConstants.MAX_SIZE) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("LARGE_DATA_HINT", true);
            publish(bundle);
        }

        // One database handle serves all three drops.
        SQLiteDatabase db = DatabaseManager.getInstance().getSqliteDatabase();
        if (regionNum > MeasureConstants.TIMEOUT_MS) {
            List<DbIndexBO> dbIndexBOList = RegionManager.getInstance().getDbIndexes();
            IndexHelper.getInstance().dropIndexes(db, dbIndexBOList);
        }

        if (zoneNum > MeasureConstants.TIMEOUT_MS) {
            List<DbIndexBO> dbIndexBOList = ZoneService.getInstance().getIndexList();
            IndexHelper.getInstance().dropIndexes(db, dbIndexBOList);
        }

        if (zoneResultNum > MeasureConstants.TIMEOUT_MS) {
            List<DbIndexBO> dbIndexBOList = MeasureZoneResultManager.getInstance().getDbIndexes();
            IndexHelper.getInstance().dropIndexes(db, dbIndexBOList);
        }
    }

    /**
     * Calls rebuildIndexes for the region, zone and zone-result index lists, whether or not
     * handleLargeData dropped them. runSync calls it only on the last task, after asyncSession has
     * finished.
     */
    private void dropDbIndexes() {
        SQLiteDatabase db = DatabaseManager.getInstance().getSqliteDatabase();
        List<DbIndexBO> regionIndexList = RegionManager.getInstance().getDbIndexes();
        IndexHelper.getInstance().rebuildIndexes(db, regionIndexList);

        List<DbIndexBO> zoneIndexList = ZoneService.getInstance().getIndexList();
        IndexHelper.getInstance().rebuildIndexes(db, zoneIndexList);

        List<DbIndexBO> boList = MeasureZoneResultManager.getInstance().getDbIndexes();
        IndexHelper.getInstance().rebuildIndexes(db, boList);
    }

    /**
     * Synchronized because request callbacks on executor threads call it at the same time. The
     * share is a fraction of the whole task, scaled to units of 1/100000 and truncated: 0.05 times
     * 0.25 adds 1250. A 0.01f share arrives as about 0.0099999998 once widened to double, so it
     * adds 999. The sum is capped at 99999, so 98500 plus 2000 gives 99999, and only
     * completeTaskProgress reports 100000.
     */
    public synchronized void addTaskProgress(double percent) {
        Long taskId = currentTask.getId();
        TaskSyncState state = taskSyncStates.get(taskId);
        int progress = (int) (percent * 100000);
        progress += state.getProgress();
        if (progress >= 100000) {
            progress = 99999;
        }
        state.setProgress(progress);

        Bundle bundle = new Bundle();
        bundle.putSerializable("SINGLE_TASK_PROGRESS", state);
        publish(bundle);
    }

    /**
     * Sets the state straight to 100000 and publishes it, whatever value had been reached before.
     */
    private void completeTaskProgress(Long taskId) {
        TaskSyncState state = taskSyncStates.get(taskId);
        int progress = 100000;
        state.setProgress(progress);

        Bundle bundle = new Bundle();
        bundle.putSerializable("SINGLE_TASK_PROGRESS", state);
        publish(bundle);
    }

    /**
     * Fetches the project's region count on the executor and stores it under the marker's id. It
     * counts syncLatch down on success, or at once when projectId is null. A failure goes to
     * onRetryableError with id 26, and the retry clears the map and asks again. When the sync is
     * no longer running, it returns without subscribing.
     */
    private void syncRegionTotal() {
        if (projectId == null) {
            syncLatch.countDown();
            return;
        }

        // The map is cleared so that the count left after this call comes only from this request.
        regionTotals.clear();
        RegionCountSync regionCountSync = new RegionCountSync(projectId);
        // subscribeOn with the shared executor moves the request off the calling thread; nothing
        // runs until the subscribe below.
        Observable<SyncMarker> observable = Observable.create(regionCountSync).subscribeOn(Schedulers.from(getExecutor()));
        if (!isRunning()) {
            return;
        }
        observable.subscribe(new Consumer<SyncMarker>() {
            @Override
            public void accept(SyncMarker syncResult) {
                regionTotals.put(syncResult.getId(), syncResult.getCount());
                touchActivity();
                syncLatch.countDown();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onRetryableError(26, throwable);
            }
        });
    }

    /**
     * Sends one count request per task and waits on a local latch for all of them. Only then does
     * it count syncLatch down, once. With an empty task list the local latch starts at zero and
     * the wait returns at once. A failed request also counts the local latch down, after the first
     * one has handed the step to its retry, which runs this method again and counts syncLatch down
     * instead.
     */
    private void syncZoneTotal() {
        int taskCount = taskList.size();
        zoneTotals.clear();
        final CountDownLatch latch = new CountDownLatch(taskCount);
        final AtomicBoolean failed = new AtomicBoolean();
        for (Task task : taskList) {
            ZoneCountSync zoneCountSync = new ZoneCountSync(task.getId());
            Observable<SyncMarker> observable = Observable.create(zoneCountSync).subscribeOn(Schedulers.from(getExecutor()));
            if (!isRunning()) {
                return;
            }
            observable.subscribe(new Consumer<SyncMarker>() {
                @Override
                public void accept(SyncMarker syncResult) {
                    zoneTotals.put(syncResult.getId(), syncResult.getCount());
                    touchActivity();
                    latch.countDown();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (!failed.getAndSet(true)) {
                        onRetryableError(27, throwable);
                    }
                    latch.countDown();
                }
            });
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (failed.get()) {
            return;
        }
        syncLatch.countDown();
    }

    /**
     * Works like syncZoneTotal: it sends one ZoneResultCountSync per task and stores each count in
     * zoneResultTotals, and its retry id is 28. It blocks the calling thread until every request
     * returns, and counts syncLatch down only when none failed.
     */
    private void syncZoneResultTotal() {
        int taskCount = taskList.size();
        zoneResultTotals.clear();
        final CountDownLatch latch = new CountDownLatch(taskCount);
        final AtomicBoolean failed = new AtomicBoolean();
        for (Task task : taskList) {
            ZoneResultCountSync zoneResultCountSync = new ZoneResultCountSync(task.getId());
            Observable<SyncMarker> observable = Observable.create(zoneResultCountSync).subscribeOn(Schedulers.from(getExecutor()));
            if (!isRunning()) {
                return;
            }
            observable.subscribe(new Consumer<SyncMarker>() {
                @Override
                public void accept(SyncMarker syncResult) {
                    zoneResultTotals.put(syncResult.getId(), syncResult.getCount());
                    touchActivity();
                    latch.countDown();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (!failed.getAndSet(true)) {
                        onRetryableError(28, throwable);
                    }
                    latch.countDown();
                }
            });
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (failed.get()) {
            return;
        }
        syncLatch.countDown();
    }

    /**
     * Runs FixingPresetFetcher for the project once per task pass. Success adds a 0.02 share and
     * counts syncLatch down, failure retries under id 30, and a null projectId skips the request.
     */
    private void syncRectifyAssign() {
        if (projectId == null) {
            syncLatch.countDown();
            return;
        }

        FixingPresetFetcher rectifyAssignSync = new FixingPresetFetcher(this, projectId);
        Observable<String> observable = Observable.create(rectifyAssignSync).subscribeOn(Schedulers.from(getExecutor()));
        if (!isRunning()) {
            return;
        }
        observable.subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                touchActivity();
                Logger.debug("同步整改分配信息成功");
                addTaskProgress(0.02f);
                syncLatch.countDown();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onRetryableError(30, throwable);
            }
        });
    }

    /**
     * Runs ProjectTeamFetcher with no input check, ignores its emitted values and does its work in
     * the completion action: teamIds and teamList are read back from ProjectTeamManager, a 0.01
     * share is added and syncLatch is counted down. An error ends the stream without completion,
     * so only the retry under id 0 can count syncLatch down for this step.
     */
    private void syncProjectAndCompany() {
        ProjectTeamFetcher projectTeamFetcher = new ProjectTeamFetcher(this);
        Observable<String> observable = Observable.create(projectTeamFetcher).subscribeOn(Schedulers.from(getExecutor()));
        if (!isRunning()) {
            return;
        }
        observable.subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onRetryableError(0, throwable);
            }
        }, new Action() {
            @Override
            public void run() {
                // Read here, after the fetch completes, so steps 1.2 to 3 see this pass's teams.
                teamIds = ProjectTeamManager.getInstance().getTeamIdsText();
                teamList = ProjectTeamManager.getInstance().getAllTeams();

                addTaskProgress(0.01f);
                touchActivity();
                syncLatch.countDown();
            }
        });
    }

    /**
     * Needs both projectId and teamIds; step 1.1 has set teamIds by the time step 1.2 calls this.
     * Success adds 0.01 and counts syncLatch down, and failure retries under id 31.
     */
    private void syncProjectSetting() {
        if (projectId == null || TextUtils.isEmpty(teamIds)) {
            syncLatch.countDown();
            return;
        }

        ProjectSettingFetcher settingFetcher = new ProjectSettingFetcher(this, String.valueOf(projectId),
                teamIds);
        Observable<String> observable = Observable.create(settingFetcher).subscribeOn(Schedulers.from(getExecutor()));
        if (!isRunning()) {
            return;
        }
        observable.subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                Logger.debug("同步项目设置信息成功：" + s);
                addTaskProgress(0.01f);
                touchActivity();
                syncLatch.countDown();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onRetryableError(31, throwable);
            }
        });
    }

    /**
     * Sends the project id text that ProjectTeamManager holds after step 1.1, and skips the
     * request when that text is empty. Success adds 0.01, and failure retries under id 2.
     */
    private void syncUser() {
        String projectIdsText = ProjectTeamManager.getInstance().getProjectIdsText();
        if (TextUtils.isEmpty(projectIdsText)) {
            syncLatch.countDown();
            return;
        }

        UserInfoSync userInfoSync = new UserInfoSync(this, projectIdsText);
        Observable<String> observable = Observable.create(userInfoSync).subscribeOn(Schedulers.from(getExecutor()));
        if (!isRunning()) {
            return;
        }
        observable.subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                addTaskProgress(0.01f);
                touchActivity();
                syncLatch.countDown();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onRetryableError(2, throwable);
            }
        });
    }

    /**
     * Runs AreaFetcher for the project. Its 0.04 share is the largest of the single-request steps
     * in step 2, and failure retries under id 10.
     */
    private void syncAreaType() {
        if (projectId == null) {
            syncLatch.countDown();
            return;
        }

        AreaFetcher areaSync = new AreaFetcher(this, projectId);
        Observable<String> observable = Observable.create(areaSync).subscribeOn(Schedulers.from(getExecutor()));
        if (!isRunning()) {
            return;
        }
        observable.subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                touchActivity();
                addTaskProgress(0.04f);
                syncLatch.countDown();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onRetryableError(10, throwable);
            }
        });
    }

    /**
     * The category keys read after a successful fetch become categoryKeys, which syncRules needs.
     */
    private void syncCategory() {
        // With no team ids nothing is fetched, and categoryKeys keeps whatever value it had.
        if (TextUtils.isEmpty(teamIds)) {
            syncLatch.countDown();
            return;
        }

        CategoryFetcher fetcher = new CategoryFetcher(this, teamIds);
        Observable<String> observable = Observable.create(fetcher).subscribeOn(Schedulers.from(getExecutor()));
        if (!isRunning()) {
            return;
        }
        observable.subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                categoryKeys = CategoryManager.getInstance().getAllCategoryKeys();
                Logger.debug("同步category成功：" + s);
                touchActivity();
                addTaskProgress(0.01f);
                syncLatch.countDown();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Retry id 1 runs syncCategory again, which sets categoryKeys only on success.
                onRetryableError(1, throwable);
            }
        });
    }

    /**
     * teamList is set by syncProjectAndCompany. When it is empty, the step is skipped. Each team's
     * fetch counts the local latch down in its completion action. After all teams finish, one 0.01
     * share is added and syncLatch is counted down once. As in syncZoneTotal, a failed fetch counts
     * the local latch down and leaves syncLatch to the retry of the whole step.
     */
    private void syncTeams() {
        if (teamList.isEmpty()) {
            syncLatch.countDown();
            return;
        }

        final CountDownLatch latch = new CountDownLatch(teamList.size());
        final AtomicBoolean failed = new AtomicBoolean();
        // Every team's fetch gets the same category class and -1L.
        Integer categoryCls = MeasureConstants.CATEGORY_CLS;
        for (Team team : teamList) {
            CheckItemAttachmentFetcher sync = new CheckItemAttachmentFetcher(this, team, categoryCls, -1L);
            Observable<String> observable = Observable.create(sync).subscribeOn(Schedulers.from(getExecutor()));
            // A stop during the loop returns before the wait, and the remaining teams are not
            // requested.
            if (!isRunning()) {
                return;
            }
            observable.subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) {
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (!failed.getAndSet(true)) {
                        onRetryableError(29, throwable);
                    }
                    latch.countDown();
                }
            }, new Action() {
                @Override
                public void run() {
                    touchActivity();
                    latch.countDown();
                }
            });
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (failed.get()) {
            return;
        }

        // One 0.01 share covers the whole team step, whatever the number of teams.
        addTaskProgress(0.01f);
        syncLatch.countDown();
    }

    /**
     * Sends the categoryKeys set in step 2 and makes no request when they are empty. Success adds
     * 0.01 and counts syncLatch down, and failure retries under id 5.
     */
    private void syncRules() {
        if (TextUtils.isEmpty(categoryKeys)) {
            syncLatch.countDown();
            return;
        }

        RuleSync ruleSync = new RuleSync(this, categoryKeys);
        Observable<String> observable = Observable.create(ruleSync).subscribeOn(Schedulers.from(getExecutor()));
        if (!isRunning()) {
            return;
        }
        observable.subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                Logger.debug("同步规则成功：" + s);
                touchActivity();
                addTaskProgress(0.01f);
                syncLatch.countDown();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onRetryableError(5, throwable);
            }
        });
    }

    /**
     * Runs RegionFetcher, which writes through asyncSession and emits one SyncMarker per page.
     * Each page adds its part of a 0.05 share, scaled by the region total, and syncLatch is
     * counted down in the completion action after the last page. Failure retries under id 6, and a
     * null projectId skips the fetch.
     */
    private void syncDrawingArea() {
        if (projectId == null) {
            syncLatch.countDown();
            return;
        }

        RegionFetcher regionFetcher = new RegionFetcher(this, asyncSession, projectId);
        Observable<SyncMarker> observable = Observable.create(regionFetcher).subscribeOn(Schedulers.from(getExecutor()));
        if (!isRunning()) {
            return;
        }
        observable.subscribe(new Consumer<SyncMarker>() {
            @Override
            public void accept(SyncMarker syncResult) {
                // With a total of 2000 and a page of 500, ratio is 0.25 and the page adds 0.0125,
                // so four such pages add 0.05. With no total, or with a count or total of zero or
                // less, each page adds the full 0.05.
                int count = syncResult.getCount();
                Integer total = regionTotals.get(syncResult.getId());
                double ratio;
                if (total == null || count <= 0 || total <= 0) {
                    ratio = 1;
                } else {
                    ratio = (double) count / (double) total;
                }
                touchActivity();
                addTaskProgress(0.05f * ratio);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onRetryableError(6, throwable);
            }
        }, new Action() {
            @Override
            public void run() {
                syncLatch.countDown();
            }
        });
    }

    /**
     * Runs RegionRelationSync for the project. Success adds 0.01 and counts syncLatch down, and
     * failure retries under id 25.
     */
    private void syncDrawingAreaRelation() {
        if (projectId == null) {
            syncLatch.countDown();
            return;
        }

        RegionRelationSync regionRelationSync = new RegionRelationSync(this, projectId);
        Observable<String> observable = Observable.create(regionRelationSync).subscribeOn(Schedulers.from(getExecutor()));
        if (!isRunning()) {
            return;
        }
        observable.subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                touchActivity();
                addTaskProgress(0.01f);
                syncLatch.countDown();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onRetryableError(25, throwable);
            }
        });
    }

    /**
     * Runs TaskSync for the project and ignores its emitted values; the completion action adds
     * 0.01 and counts syncLatch down. Failure retries under id 3.
     */
    private void syncTasks() {
        if (projectId == null) {
            syncLatch.countDown();
            return;
        }

        TaskSync taskSync = new TaskSync(this, projectId);
        Observable<String> observable = Observable.create(taskSync).subscribeOn(Schedulers.from(getExecutor()));
        if (!isRunning()) {
            return;
        }
        observable.subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onRetryableError(3, throwable);
            }
        }, new Action() {
            @Override
            public void run() {
                touchActivity();
                addTaskProgress(0.01f);
                syncLatch.countDown();
            }
        });
    }

    /**
     * Runs ZoneSync for the current task, writing through asyncSession and emitting one marker per
     * page. Each page adds part of a 0.15 share in proportion to the task's count in zoneTotals: a
     * total of 6000 and a page of 1500 give 0.0375. No total, or a count or total of zero or less,
     * gives the page the full 0.15. Completion counts syncLatch down, and failure retries under id
     * 7.
     */
    private void syncMeasureZones() {
        ZoneSync zoneSync = new ZoneSync(this, asyncSession, currentTask.getId());
        Observable<SyncMarker> observable = Observable.create(zoneSync).subscribeOn(Schedulers.from(getExecutor()));
        if (!isRunning()) {
            return;
        }
        observable.subscribe(new Consumer<SyncMarker>() {
            @Override
            public void accept(SyncMarker syncResult) {
                int count = syncResult.getCount();
                Integer total = zoneTotals.get(syncResult.getId());
                double ratio;
                if (total == null || count <= 0 || total <= 0) {
                    ratio = 1;
                } else {
                    ratio = (double) count / (double) total;
                }
                touchActivity();
                addTaskProgress(0.15f * ratio);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onRetryableError(7, throwable);
            }
        }, new Action() {
            @Override
            public void run() {
                syncLatch.countDown();
            }
        });
    }

    /**
     * Uses the same paging and scaling as syncMeasureZones, against zoneResultTotals and a 0.15
     * share; failure retries under id 8. runSync calls it again after a conflict, which adds more
     * shares, still capped at 99999.
     */
    private void syncZoneResults() {
        ZoneResultSync zoneResultSync = new ZoneResultSync(this, asyncSession, currentTask.getId());
        Observable<SyncMarker> observable = Observable.create(zoneResultSync).subscribeOn(Schedulers.from(getExecutor()));
        if (!isRunning()) {
            return;
        }
        observable.subscribe(new Consumer<SyncMarker>() {
            @Override
            public void accept(SyncMarker syncResult) {
                int count = syncResult.getCount();
                Integer total = zoneResultTotals.get(syncResult.getId());
                double ratio;
                if (total == null || count <= 0 || total <= 0) {
                    ratio = 1;
                } else {
                    ratio = (double) count / (double) total;
                }

                touchActivity();
                addTaskProgress(0.15f * ratio);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onRetryableError(8, throwable);
            }
        }, new Action() {
            @Override
            public void run() {
                syncLatch.countDown();
            }
        });
    }

    /**
     * Runs SquadAndRepairerSync for the current task. Success adds 0.01 and counts syncLatch down,
     * and failure retries under id 9.
     */
    private void syncMeasureGroups() {
        SquadAndRepairerSync squadAndRepairerSync = new SquadAndRepairerSync(this, currentTask.getId());
        Observable<String> observable = Observable.create(squadAndRepairerSync).subscribeOn(Schedulers.from(getExecutor()));
        if (!isRunning()) {
            return;
        }
        observable.subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                touchActivity();
                addTaskProgress(0.01f);
                syncLatch.countDown();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onRetryableError(9, throwable);
            }
        });
    }

    /**
     * Runs IssueFetcher for the current task through asyncSession. Its 0.05 share is divided by
     * the number of tasks, so with four tasks each success adds 0.0125. Failure retries under id
     * 23.
     */
    private void syncIssues() {
        IssueFetcher issueSync = new IssueFetcher(this, asyncSession, currentTask.getId());
        Observable<String> observable = Observable.create(issueSync).subscribeOn(Schedulers.from(getExecutor()));
        if (!isRunning()) {
            return;
        }
        observable.subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                touchActivity();
                addTaskProgress((double) 0.05f / taskList.size());
                syncLatch.countDown();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onRetryableError(23, throwable);
            }
        });
    }

    /**
     * Works like syncIssues, with IssueLogFetcher, the same divided share and retry id 24.
     */
    private void syncIssueLogs() {
        IssueLogFetcher issueLogSync = new IssueLogFetcher(this, asyncSession, currentTask.getId());
        Observable<String> observable = Observable.create(issueLogSync).subscribeOn(Schedulers.from(getExecutor()));
        if (!isRunning()) {
            return;
        }
        observable.subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                touchActivity();
                addTaskProgress((double) 0.05f / taskList.size());
                syncLatch.countDown();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onRetryableError(24, throwable);
            }
        });
    }

    /**
     * Uploads the regions that RegionManager reports as pending, after converting them to upload
     * objects; with none, syncLatch is counted down at once. Each call, a retry included, rereads
     * the pending list and makes a new report uid. Success adds 0.01, and failure retries under id
     * 11.
     */
    private void uploadRegions() {
        List<MeasureRegion> measureRegions = RegionManager.getInstance().getPendingUploadRegions();
        List<UploadRegion> uploadRegions = RegionManager.getInstance().toUploadRegions(measureRegions);
        if (uploadRegions.isEmpty()) {
            syncLatch.countDown();
            return;
        }

        String reportUid = UuidUtils.getUuid();
        UploadRegionSync regionSync = new UploadRegionSync(this, reportUid, uploadRegions);
        Observable<String> observable = Observable.create(regionSync).subscribeOn(Schedulers.from(getExecutor()));
        if (!isRunning()) {
            return;
        }
        observable.subscribe(new Consumer<String>() {
            @Override
            public void accept(String reportUid) {
                Logger.debug("上传Region完成,report_uid:" + reportUid);
                touchActivity();
                addTaskProgress(0.01f);
                syncLatch.countDown();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onRetryableError(11, throwable);
            }
        });
    }

    /**
     * Uploads the current task's zones that ZoneService lists as not uploaded, in the same way as
     * uploadRegions; the report uid is made even when the list is empty. Failure retries under id
     * 12.
     */
    private void uploadZones() {
        String reportUid = UuidUtils.getUuid();
        List<MeasureZone> measureZones = ZoneService.getInstance().queryUnuploadedZones(currentTask.getId());
        List<UploadZone> uploadZones = ZoneService.getInstance().toUploadZones(measureZones);
        if (uploadZones.isEmpty()) {
            syncLatch.countDown();
            return;
        }

        UploadZoneSync zoneSync = new UploadZoneSync(this, reportUid, uploadZones);
        Observable<String> observable = Observable.create(zoneSync).subscribeOn(Schedulers.from(getExecutor()));
        if (!isRunning()) {
            return;
        }
        observable.subscribe(new Consumer<String>() {
            @Override
            public void accept(String reportUid) {
                Logger.debug("上传Zone完成,report_uid:" + reportUid);
                touchActivity();
                addTaskProgress(0.01f);
                syncLatch.countDown();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onRetryableError(12, throwable);
            }
        });
    }

    /**
     * Uploads the current task's results that MeasureZoneResultManager returns as uploadable,
     * after conversion. runSync calls it in step 1.3 and again after a conflict. Failure retries
     * under id 13.
     */
    private void uploadZoneResults() {
        List<MeasureZoneResult> results = MeasureZoneResultManager.getInstance().getUploadableResults(currentTask.getId());
        List<UploadZoneResult> uploadZoneResults = MeasureZoneResultManager.getInstance().convertToUploadResults(results);
        if (uploadZoneResults.isEmpty()) {
            syncLatch.countDown();
            return;
        }

        String reportUid = UuidUtils.getUuid();
        UploadZoneResultSync resultSync = new UploadZoneResultSync(this, reportUid, uploadZoneResults);
        Observable<String> observable = Observable.create(resultSync).subscribeOn(Schedulers.from(getExecutor()));
        if (!isRunning()) {
            return;
        }
        observable.subscribe(new Consumer<String>() {
            @Override
            public void accept(String reportUid) {
                Logger.debug("上传ZoneResult完成,report_uid:" + reportUid);
                touchActivity();
                addTaskProgress(0.01f);
                syncLatch.countDown();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onRetryableError(13, throwable);
            }
        });
    }

    /**
     * Builds upload logs from the current task's issues and sends them together with the task;
     * with no logs the step is skipped. It runs in step 1.4 and again after a conflict, and
     * failure retries under id 14.
     */
    private void uploadIssues() {
        List<Issue> issues = IssueManager.getInstance().getIssuesByTask(currentTask.getId());
        List<UploadIssueLog> issueLogs = IssueManager.getInstance().buildUploadIssueLogs(issues);
        if (issueLogs.isEmpty()) {
            syncLatch.countDown();
            return;
        }

        String reportUid = UuidUtils.getUuid();
        UploadIssueLogSync logSync = new UploadIssueLogSync(this, reportUid, currentTask, issueLogs);
        Observable<String> observable = Observable.create(logSync).subscribeOn(Schedulers.from(getExecutor()));
        if (!isRunning()) {
            return;
        }
        observable.subscribe(new Consumer<String>() {
            @Override
            public void accept(String reportUid) {
                Logger.debug("上传issue完成");
                touchActivity();
                addTaskProgress(0.01f);
                syncLatch.countDown();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onRetryableError(14, throwable);
            }
        });
    }

    /**
     * MD5s stored without a task (-1L) are fetched together with those of the current task.
     * syncLatch is counted down at the end, as in syncZoneTotal.
     */
    private void fetchFileUrls() {
        List<String> fileMd5List = new ArrayList<>();
        // MD5s stored under -1L come first in the list, then the current task's.
        List<String> invalidList = DownloadLogManager.getInstance().getMd5List(-1L);
        fileMd5List.addAll(invalidList);
        List<String> taskList = DownloadLogManager.getInstance().getMd5List(currentTask.getId());
        fileMd5List.addAll(taskList);

        Logger.debug("开始获取文件的url信息,数量" + fileMd5List.size());

        if (!fileMd5List.isEmpty()) {
            // Batches of 50. For example, 120 MD5s give requests of 50, 50 and 20, all on the
            // executor. The method waits until every batch reports success or fails.
            final List<List<String>> splitList = ListUtils.partition(50, fileMd5List);
            final CountDownLatch downLatch = new CountDownLatch(splitList.size());
            final AtomicBoolean failed = new AtomicBoolean();
            for (int i = 0; i < splitList.size(); i++) {
                // Each batch is copied into its own list before it goes to DownloadFileFetcher.
                List<String> partition = new ArrayList<>();
                partition.addAll(splitList.get(i));
                DownloadFileFetcher uploadIssueSync = new DownloadFileFetcher(this, partition);
                Observable<String> observable = Observable.create(uploadIssueSync).subscribeOn(Schedulers.from(getExecutor()));
                if (!isRunning()) {
                    return;
                }
                // The loop index is copied to a final local so that the callback can log which
                // batch finished.
                final int batch = i;
                observable.subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String reportId) {
                        Logger.debug("获取第" + batch + "批文件url信息成功,完成线程:" + Thread.currentThread().getName());
                        touchActivity();
                        downLatch.countDown();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only the first failing batch asks for a retry, under id 20; the retry
                        // runs the whole method again and reads the MD5 lists afresh.
                        if (!failed.getAndSet(true)) {
                            onRetryableError(20, throwable);
                        }
                        downLatch.countDown();
                    }
                });
            }

            try {
                downLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (failed.get()) {
                return;
            }
        }
        // Reached when the MD5 list is empty or when every batch succeeded.
        syncLatch.countDown();
    }

    /**
     * Runs the file download and the image upload on two new threads at the same time and waits
     * until both have counted fileLatch down. The download side counts down in
     * FileDownloadListener.endDownload, and the upload side in the completion action of the
     * uploader's stream.
     */
    private void syncImages() {
        Logger.debug("开始同步图片");
        final CountDownLatch fileLatch = new CountDownLatch(2);
        new Thread(new Runnable() {
            //download
            @Override
            public void run() {
                List<FileDownloadLog> downloadLogs = new ArrayList<>();
                // Download logs under -1L are included with the current task's, in the same way as
                // in fetchFileUrls.
                List<FileDownloadLog> invalidList = DownloadLogManager.getInstance().getDownloadLogs(-1L);
                downloadLogs.addAll(invalidList);
                List<FileDownloadLog> taskList = DownloadLogManager.getInstance().getDownloadLogs(currentTask.getId());
                downloadLogs.addAll(taskList);
                List<RetryQueue> retryQueue = new ArrayList<>();

                for (FileDownloadLog fileDownloadLog : downloadLogs) {
                    String md5 = fileDownloadLog.getMd5();
                    String path = fileDownloadLog.getPath();
                    // Each entry carries the MD5, the local path and the three URLs of one log.
                    RetryQueue queue = new RetryQueue(md5, path, fileDownloadLog.getUrl1(),
                            fileDownloadLog.getUrl2(), fileDownloadLog.getUrl3());
                    retryQueue.add(queue);
                }

                DownloadFileSync downloadFileSync = new DownloadFileSync.Builder()
                        .setBaseUrl(MeasureApiClient.getBaseUrl())
                        .setDownloadListener(new FileDownloadListener(fileLatch))
                        .setRetryQueue(retryQueue)
                        .setExecutor(getExecutor())
                        .build();
                downloadFileSync.syncExecute();
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                //upload
                ImageUploader imageUploader = new ImageUploader(instance);
                // The subscription is made before uploadImages starts, so events emitted during
                // the upload reach these callbacks.
                Observable<Counter> uploadObservable = imageUploader.createSubject();
                uploadObservable.subscribe(new Consumer<Counter>() {
                    @Override
                    public void accept(Counter counter) {
                        // Each event adds an equal part of a 0.1 share: with 20 images each event
                        // adds 0.005, 0.1 in all. A total of zero adds the whole 0.1 at once.
                        int count = counter.getTotal();
                        if (count == 0) {
                            addTaskProgress(0.1f);
                        } else {
                            double aPercent = 1.0 / count * 0.1f;
                            addTaskProgress(aPercent);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The error is cast to SyncException and ends the whole run through
                        // finishWithError.
                        finishWithError((SyncException) throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        fileLatch.countDown();
                    }
                });

                imageUploader.uploadImages(currentTask.getId());
            }
        }).start();

        try {
            fileLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Logger.debug("图片上传下载成功");
    }

    /**
     * Turns download events into progress, local file records and error logs. Each syncImages call
     * creates one listener, which counts that call's latch down when the download ends.
     */
    private class FileDownloadListener implements DownloadFileSync.DownloadListener {
        private CountDownLatch completionLatch;
        /**
         * Set by downloadStart and used to split the 0.2 download share: with 50 files, each
         * success adds 0.004.
         */
        private int fileCount;

        public FileDownloadListener(CountDownLatch completionLatch) {
            this.completionLatch = completionLatch;
        }

        @Override
        public void downloadStart(int count) {
            this.fileCount = count;
        }

        @Override
        public void downloadSuccess(DownloadFileSync.DownloadFile downloadFile) {
            double ratio = 1 / (double) fileCount;
            double aPercent = 0.2f * ratio;
            addTaskProgress(aPercent);
            touchActivity();

            List<FileResource> fileResources = new ArrayList<>();
            FileResource fileResource = new FileResource();
            fileResource.setDisk_path(downloadFile.getPath());
            fileResource.setUrl(downloadFile.getUrl());
            fileResource.setFile_md5(downloadFile.getMd5());
            fileResources.add(fileResource);
            FileResourceManager.getInstance().upsertResources(fileResources);
            DownloadLogManager.getInstance().deleteLog(downloadFile.getMd5());
        }

        @Override
        public void downloadFail(DownloadFileSync.SystemDebug systemDebug) {
            // The error message is stored on the log found by the report id; the log itself is not
            // deleted here.
            String reportId = systemDebug.getReportId();
            DownloadLogManager.getInstance().setLogMsg(reportId, systemDebug.getError().getMessage());
        }

        @Override
        public void onLocalFileExist(RetryQueue retryQueue) {
            touchActivity();

        }

        @Override
        public void endDownload(boolean success, List<DownloadFileSync.DownloadFile> succeedList,
                List<DownloadFileSync.SystemDebug> syncErrors) {
            CustomLogManager measureLogManager = CustomLogManager.getInstance();
            measureLogManager.logSyncErrors(syncErrors);
            completionLatch.countDown();
        }
    }

    /**
     * Maps each id passed to onRetryableError back to the step that uses it and runs that step
     * again on the calling thread. The rerun counts syncLatch down when it succeeds, which
     * releases the stage runSync is waiting on. Ids 4, 15 to 19, 21 and 22 have no case and, like
     * any other unknown id, do nothing.
     */
    @Override
    protected void retryTask(int taskId, int retryCount) {
        switch (taskId) {
            case 0:
                Logger.debug("重新同步项目和公司，第" + retryCount + "次");
                syncProjectAndCompany();
                break;
            case 1:
                Logger.debug("重新同步任务类型，第" + retryCount + "次");
                syncCategory();
                break;
            case 2:
                Logger.debug("重新同步用户，第" + retryCount + "次");
                syncUser();
                break;
            case 3:
                Logger.debug("重新同步任务，第" + retryCount + "次");
                syncTasks();
                break;
            case 5:
                Logger.debug("重新同步规则，第" + retryCount + "次");
                syncRules();
                break;
            case 6:
                Logger.debug("重新同步描画区域，第" + retryCount + "次");
                syncDrawingArea();
                break;
            case 7:
                Logger.debug("重新同步测区，第" + retryCount + "次");
                syncMeasureZones();
                break;
            case 8:
                Logger.debug("重新同步结果，第" + retryCount + "次");
                syncZoneResults();
                break;
            case 9:
                Logger.debug("重新同步测量小组和整改人员，第" + retryCount + "次");
                syncMeasureGroups();
                break;
            case 10:
                Logger.debug("重新同步区域类型，第" + retryCount + "次");
                syncAreaType();
                break;
            case 11:
                Logger.debug("重新上传新增描画区域，第" + retryCount + "次");
                uploadRegions();
                break;
            case 12:
                Logger.debug("重新上传新增测区，第" + retryCount + "次");
                uploadZones();
                break;
            case 13:
                Logger.debug("重新上传测量数据，第" + retryCount + "次");
                uploadZoneResults();
                break;
            case 14:
                Logger.debug("重新上传issue，第" + retryCount + "次");
                uploadIssues();
                break;
            case 20:
                Logger.debug("重新获取文件的url，第" + retryCount + "次");
                fetchFileUrls();
                break;
            case 23:
                Logger.debug("重新同步issue，第" + retryCount + "次");
                syncIssues();
                break;
            case 24:
                Logger.debug("重新同步issue_log，第" + retryCount + "次");
                syncIssueLogs();
                break;
            case 25:
                Logger.debug("重新同步描画区域关联，第" + retryCount + "次");
                syncDrawingAreaRelation();
                break;
            case 26:
                Logger.debug("重新获取region_total，第" + retryCount + "次");
                syncRegionTotal();
                break;
            case 27:
                Logger.debug("重新获取zone_total，第" + retryCount + "次");
                syncZoneTotal();
                break;
            case 28:
                Logger.debug("重新获取zone_result_total，第" + retryCount + "次");
                syncZoneResultTotal();
                break;
            case 29:
                Logger.debug("重新同步检查项附件，第" + retryCount + "次");
                syncTeams();
                break;
            case 30:
                Logger.debug("重新同步整改分配信息，第" + retryCount + "次");
                syncRectifyAssign();
                break;
            case 31:
                Logger.debug("重新同步项目设置信息，第" + retryCount + "次");
                syncProjectSetting();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the config passed to the latest startSync.
     */
    public SyncProgress getSyncConfig() {
        return syncConfig;
    }

    /**
     * Returns the live map, not a copy, so callers see progress updates as they are made.
     */
    public Map<Long, TaskSyncState> getTaskSyncStates() {
        return taskSyncStates;
    }
}
