package cn.nordalix.measure.biz.sync.support;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import cn.nordalix.framework.http.util.HttpException;
import cn.nordalix.inspectionframework.sync.util.SyncErrors;
import cn.nordalix.inspectionframework.sync.util.SyncException;
import cn.nordalix.measure.R;
import cn.nordalix.measure.TestApp;
import cn.nordalix.measure.biz.sync.StandInServer;
import cn.nordalix.measure.db.DatabaseManager;
import cn.nordalix.measure.db.model.DaoSession;
import cn.nordalix.measure.ui.activity.biz.MainTabActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static cn.nordalix.measure.biz.sync.StandInServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Sync error codes (E2xx): how failures map to them and to messages, the error dialog a sync
 * ends with (an expired login, E209, is covered by TaskListFragmentTest), and the retries that get
 * a sync past a single failure.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncErrorHandlerTest {
    @Rule
    public final TestApp app = new TestApp();
    private StandInServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void stepTheServerKeepsRefusingEndsTheSyncWithItsMessageAndRetrySyncsAgain() throws Exception {
        server = new StandInServer();
        MainTabActivity main = TestApp.launch(MainTabActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
        idleUntil(() -> DatabaseManager.getInstance().getDaoSession().getTaskDao().count() == 1);
        server.answers.put("/v3/api/info/area_v2/", "{\"result\":1,\"message\":\"项目已归档\",\"timestamp\":1,\"data\":null}");
        main.findViewById(R.id.tv_sync).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("E207：项目已归档", TestApp.dialogMessage());

        server.answers.clear();
        TestApp.confirm();
        idleUntil(() -> main.getString(R.string.sync_done).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, DatabaseManager.getInstance().getDaoSession().getAreaDao().count());
    }

    /**
     * The steps that wait for several requests of their own: team attachments, zone and result
     * totals, file urls. One dropped request in each is retried, and the sync still ends well.
     */
    @Test
    public void requestDroppedOnceInAStepWaitingForAllItsRequestsIsRetriedAndTheSyncFinishes() throws Exception {
        final Set<String> waiting = new HashSet<>(Arrays.asList("/v3/api/info/check_item_attachment/",
                "/v3/api/measure/measure_zone_v2_total/", "/v3/api/measure/measure_zone_result_v2_total/",
                "/v3/api/file/download/"));
        final Set<String> dropped = ConcurrentHashMap.newKeySet();
        server = new StandInServer() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                return waiting.contains(path) && dropped.add(path) ? new MockResponse().setResponseCode(502)
                        : super.dispatch(request);
            }
        };
        MainTabActivity main = TestApp.launch(MainTabActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
        DaoSession db = DatabaseManager.getInstance().getDaoSession();
        idleUntil(() -> db.getTaskDao().count() == 1);
        main.findViewById(R.id.tv_sync).performClick();
        idleUntil(() -> main.getString(R.string.sync_done).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(waiting, dropped);
        assertEquals(1, db.getCheckItemAttachmentDao().count());
        assertTrue(new File(db.getFileResourceDao().loadAll().get(0).getDisk_path()).length() > 0);
    }

    @Test
    public void failuresMapToCodesAndMessages() throws Exception {
        Activity activity = TestApp.host();
        HttpException timeout = new HttpException("http://h/a", "last_id=0", 0, HttpException.ERROR_NETWORK, "",
                null, new SocketTimeoutException());
        assertEquals(activity.getString(R.string.sync_error_timeout),
                SyncErrors.getErrorMessage(activity, SyncErrors.toSyncException(null, 7, timeout)));
        HttpException refused = new HttpException("http://h/a", "last_id=0", 0, HttpException.ERROR_NETWORK, "",
                null, new ConnectException());
        SyncException e206 = SyncErrors.toSyncException(null, 7, refused);
        assertEquals("同步失败，错误码：E206-P7", SyncErrors.getErrorMessage(activity, e206));
        assertEquals("[last_id=0]", e206.getErrorMsgMap().get("param"));
        HttpException biz = new HttpException("http://h/a", null, 200, HttpException.ERROR_BIZ, "", null, null);
        assertEquals("E207：" + activity.getString(R.string.sync_error_server),
                SyncErrors.getErrorMessage(activity, SyncErrors.toSyncException(null, 7, biz)));
        assertEquals("同步失败，错误码：E203-P12",
                SyncErrors.getErrorMessage(activity, SyncErrors.toSyncException(null, 12, new IllegalStateException())));
        SyncException disk = SyncErrors.createSyncException("E205");
        assertSame(disk, SyncErrors.toSyncException(null, 3, disk));
        assertEquals(activity.getString(R.string.sync_error_disk), SyncErrors.getErrorMessage(activity, disk));

        SyncErrorHandler.handleSyncError(activity, refused, null);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
