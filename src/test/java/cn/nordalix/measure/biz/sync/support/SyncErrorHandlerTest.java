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
import cn.nordalix.measure.ui.activity.biz.MainTabActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import static cn.nordalix.measure.biz.sync.StandInServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * Sync error codes (E2xx): how failures map to them and to messages, and the error dialog a sync
 * ends with (an expired login, E209, is covered by TaskListFragmentTest).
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
                SyncErrors.getErrorMessage(activity, SyncErrors.toSyncException("E200", 12, new IllegalStateException())));
        SyncException disk = SyncErrors.createSyncException("E205");
        assertSame(disk, SyncErrors.toSyncException(null, 3, disk));
        assertEquals(activity.getString(R.string.sync_error_disk), SyncErrors.getErrorMessage(activity, disk));

        SyncErrorHandler.handleSyncError(activity, refused, null);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
