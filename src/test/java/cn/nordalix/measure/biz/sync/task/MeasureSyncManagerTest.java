package cn.nordalix.measure.biz.sync.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import cn.nordalix.inspectionframework.domain.biz.PhotoInfo;
import cn.nordalix.measure.R;
import cn.nordalix.measure.TestApp;
import cn.nordalix.measure.biz.area.CategoryManager;
import cn.nordalix.measure.biz.area.IssueManager2;
import cn.nordalix.measure.biz.area.MeasureZoneResultManager;
import cn.nordalix.measure.biz.area.RegionManager;
import cn.nordalix.measure.biz.area.TaskManager;
import cn.nordalix.measure.biz.area.ZoneService;
import cn.nordalix.measure.biz.sync.StandInServer;
import cn.nordalix.measure.db.DatabaseManager;
import cn.nordalix.measure.db.model.DaoSession;
import cn.nordalix.measure.db.model.FixingPreset;
import cn.nordalix.measure.db.model.MeasurePointResultData;
import cn.nordalix.measure.db.model.MeasureZone;
import cn.nordalix.measure.db.model.MeasureZoneGroupResult;
import cn.nordalix.measure.db.model.MeasureZoneResult;
import cn.nordalix.measure.db.model.Task;
import cn.nordalix.measure.domain.issue.SaveDescInfo;
import cn.nordalix.measure.domain.issue.SaveIssueInfo;
import cn.nordalix.measure.ui.activity.biz.MainTabActivity;
import cn.nordalix.measure.ui.activity.biz.zone.ConflictMeasureZoneListActivity;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.concurrent.Callable;

import static cn.nordalix.measure.biz.sync.StandInServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The two sync jobs from the toolbar's sync button, against the stand-in server: syncing a task
 * (download, then upload of what was measured), and resolving a result the server dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureSyncManagerTest {
    private static final String PHOTO_MD5 = "b2a5b6ee1a4b4b6e3c1f8a8a0d4d2e7c";
    private static final String REPORT_RESULT = "/v3/api/measure/report_zone_result/";
    @Rule
    public final TestApp app = new TestApp();
    private StandInServer server;
    private DaoSession db;
    private MainTabActivity main;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        main = TestApp.launch(MainTabActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
        db = DatabaseManager.getInstance().getDaoSession();
        idleUntil(() -> db.getTaskDao().count() == 1);
        sync();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void syncDownloadsTheTaskAndUploadsWhatWasMeasured() throws Exception {
        assertEquals(3, db.getAreaDao().count());
        assertEquals(1, db.getMeasureZoneResultDao().count());
        assertEquals(1, db.getIssueLogDao().count());
        assertEquals(3, db.getMeasureRuleDao().count());
        assertEquals(1, db.getProjSettingDao().count());
        assertTrue(new File(db.getFileResourceDao().loadAll().get(0).getDisk_path()).length() > 0);

        MeasureZoneResult result = measure();
        sync();
        assertTrue(server.lastBody("/v3/api/measure/report_zone/").contains(result.getZone_uuid()));
        assertTrue(server.lastBody("/v3/api/measure/report_zone_result/").contains(result.getUuid()));
        assertTrue(server.lastBody("/v3/api/measure/report_issue/").contains(result.getZone_uuid()));
        assertTrue(server.lastBody("/v3/api/file/upload/").contains(PHOTO_MD5));
        assertEquals(0, db.getFileUploadLogDao().count());
        assertEquals(0, ZoneService.getInstance().findZone(result.getZone_uuid()).getUpload_flag());
        assertEquals(2, db.getMeasureZoneResultDao().count());
    }

    /**
     * Another member of the squad uploads the zone first: the server drops this result, and takes it when
     * the user sends it again from the conflict list.
     */
    @Test
    public void droppedResultIsUploadedAgainFromTheConflictList() throws Exception {
        MeasureZoneResult result = measure(ZoneService.getInstance().findZone("z-0002-czd"));
        String login = server.post("/v3/api/user/login/", "username=inspector2&password=inspect456");
        String token = new JsonParser().parse(login).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
        server.post(REPORT_RESULT, "token=" + token + "&data=" + URLEncoder.encode("[{\"uuid\":\"zr-other\","
                + "\"project_id\":10,\"list_id\":100,\"zone_uuid\":\"z-0002-czd\",\"squad_id\":1,\"rule_id\":2,"
                + "\"data\":[{\"recorder_id\":3,\"update_at\":1,\"data\":[{\"key\":\"a\",\"data\":\"1,2\"}]}]}]", "UTF-8"));
        tapSync(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(main.getString(R.string.hint_sync_result_fail), TestApp.dialogMessage());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_conflict).getVisibility());
        assertEquals("王测量已上传该测区的测量数据", db.getMeasureZoneResultDao().load(result.getUuid()).getConflict_reason());

        TestApp.confirm();
        Activity list = TestApp.next(ConflictMeasureZoneListActivity.class);
        final RecyclerView rows = list.findViewById(R.id.rv_measure_zone_list);
        idleUntil(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.tv_conflict_operation).performClick();
        ListView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_choose_value);
        choices.performItemClick(choices.getChildAt(0), 0, 0);

        sync();
        assertTrue(server.lastBody(REPORT_RESULT).contains(result.getUuid()));
        assertFalse(MeasureZoneResultManager.getInstance().hasConflicts());
        assertEquals(View.GONE, main.findViewById(R.id.iv_conflict).getVisibility());
    }

    @Test
    public void resultDroppedWithoutAReasonTypeIsMarkedAsConflict() throws Exception {
        MeasureZoneResult result = measure();
        server.answers.put(REPORT_RESULT, "{\"result\":0,\"message\":\"\",\"timestamp\":1,\"data\":{\"dropped\":[{\"uuid\":\""
                + result.getUuid() + "\",\"reason\":\"refused\"}]}}");
        tapSync(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(main.getString(R.string.hint_sync_result_fail), TestApp.dialogMessage());
        assertTrue(db.getMeasureZoneResultDao().load(result.getUuid()).getConflict_flag());
    }

    @Test
    public void syncKeepsTheRepairerPresetsOfOtherProjects() throws Exception {
        db.getFixingPresetDao().insert(new FixingPreset("fp-20", 20L, 2001L, "SC", "SC_HNT_PZD", "", "2", 7));
        sync();
        assertEquals(2, db.getFixingPresetDao().count());
    }

    @Test
    public void areaWithoutDrawingIsSaved() throws Exception {
        server.answers.put("/v3/api/info/area_v2/", "{\"area\":[{\"id\":1004,\"project_id\":10,\"name\":\"102室\","
                + "\"father_id\":1002,\"path\":\"/1001/1002/\",\"update_at\":1735689600,\"delete_at\":0}]}");
        sync();
        assertEquals("102室", db.getAreaDao().load(1004L).getName());
    }

    @Test
    public void photoTheServerKeepsRefusingEndsTheSyncWithE200() throws Exception {
        measure();
        server.answers.put("/v3/api/file/upload/", "{\"result\":1,\"message\":\"\",\"timestamp\":1,\"data\":null}");
        tapSync(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("同步失败，错误码：E200", TestApp.dialogMessage());
        assertEquals(1, db.getFileUploadLogDao().count());
    }

    @Test
    public void abortAfterTheSyncEndedShowsNoError() throws Exception {
        MeasureSyncManager.getInstance().abortSync();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    /**
     * Measures a new zone on the region the server holds.
     */
    private MeasureZoneResult measure() throws Exception {
        return measure(ZoneService.getInstance().createZone(TaskManager.getInstance().getTask(100L),
                RegionManager.getInstance().loadRegion("r-0001"), CategoryManager.getInstance().loadCategory("SC_HNT_CZD")));
    }

    /**
     * Measures the zone, with an issue carrying a photo.
     */
    private MeasureZoneResult measure(MeasureZone zone) throws Exception {
        Task task = TaskManager.getInstance().getTask(100L);
        MeasureZoneResult result = MeasureZoneResultManager.getInstance().buildResultFromZone(zone);
        MeasurePointResultData point = new MeasurePointResultData();
        point.setKey("a");
        point.setData_type(14);
        point.setData("3,12");
        MeasureZoneGroupResult group = new MeasureZoneGroupResult();
        group.setRecorder_id(1L);
        group.setUpdate_at(System.currentTimeMillis());
        group.setData(Collections.singletonList(point));
        result.setData(Collections.singletonList(group));
        result.setIs_data_completed(true);
        MeasureZoneResultManager.getInstance().saveResult(result);

        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("photo".getBytes());
        }
        PhotoInfo photo = new PhotoInfo();
        photo.setMd5(PHOTO_MD5);
        photo.setPath(file.getPath());
        SaveIssueInfo issue = new SaveIssueInfo();
        issue.setTask(task);
        issue.setCategoryKey(zone.getCategory_key());
        issue.setZone_uuid(zone.getUuid());
        issue.setRegion_uuid(zone.getRegion_uuid());
        issue.setAreaId(zone.getArea_id());
        issue.setType(1);
        issue.setCondition(-1);
        issue.setStatus(1);
        issue.setRepairTime(0L);
        SaveDescInfo desc = new SaveDescInfo();
        desc.setDesc("垂直度 12mm");
        desc.setPhotoInfoList(Collections.singletonList(photo));
        IssueManager2.getInstance().saveIssue(issue, desc);
        return result;
    }

    private void sync() throws Exception {
        final String done = main.getString(R.string.sync_done);
        tapSync(() -> done.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void tapSync(Callable<Boolean> finished) throws Exception {
        ShadowToast.reset();
        main.findViewById(R.id.tv_sync).performClick();
        idleUntil(finished);
    }
}
