package cn.nordalix.measure;

import android.content.Intent;
import android.os.Looper;

import cn.nordalix.inspectionframework.utils.ProgressDialogManager;
import cn.nordalix.inspectionframework.utils.push.PushManager;
import cn.nordalix.measure.biz.area.ProjectTeamManager;
import cn.nordalix.measure.biz.area.SessionState;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.biz.sync.support.SyncErrorHandler;
import cn.nordalix.measure.db.DatabaseManager;
import cn.nordalix.measure.db.model.Project;
import cn.nordalix.measure.db.model.User;
import cn.nordalix.measure.domain.login.LoginInfo;
import cn.nordalix.measure.domain.setting.UserSetting;
import cn.nordalix.measure.ui.activity.biz.MainTabActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the start, login and settings tests share: a fresh start of the app's singletons, a server
 * answering the app's endpoints with canned envelopes, a logged-in inspector and a wait that runs
 * the main looper.
 */
public final class StartFixture extends Dispatcher {
    public static final String PROJECTS = "{\"projects\":[" + project(10, "Garden") + "," + project(20, "Tower")
            + "],\"teams\":[{\"id\":1,\"team_name\":\"Group\",\"parent_team_id\":0,\"update_at\":1,\"delete_at\":0}]}";
    public static final String LOGIN = "{\"user\":{\"id\":1,\"real_name\":\"Inspector\",\"update_at\":1,\"delete_at\":0},"
            + "\"token\":\"tok\"}";

    /**
     * Path to the data of the envelope answered there; a whole envelope (starting with {"result")
     * is answered as it is, "401" as HTTP 401. Other paths get 404.
     */
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    public final List<RecordedRequest> received = new CopyOnWriteArrayList<>();
    public final MockWebServer server = new MockWebServer();

    public StartFixture() throws Exception {
        server.setDispatcher(this);
        server.start();
    }

    public String url() {
        return server.url("/").toString();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        received.add(request);
        String data = answers.get(request.getRequestUrl().encodedPath());
        if (data == null) {
            return new MockResponse().setResponseCode(404);
        }
        if (data.equals("401")) {
            return new MockResponse().setResponseCode(401);
        }
        if (data.startsWith("{\"result\"")) {
            return new MockResponse().setBody(data);
        }
        return new MockResponse().setBody("{\"result\":0,\"message\":\"\",\"timestamp\":1735689600,\"data\":" + data + "}");
    }

    /** The paths the app called, in order. */
    public String paths() {
        StringBuilder sb = new StringBuilder();
        for (RecordedRequest request : received) {
            sb.append(request.getRequestUrl().encodedPath()).append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * Clears the app's singletons that outlive one Robolectric test (they hold the previous test's
     * preferences, database and dialogs), then opens the database as the application does.
     */
    public static void reset() throws Exception {
        Field open = DatabaseManager.class.getDeclaredField("sqliteDatabase");
        open.setAccessible(true);
        if (open.get(null) != null) {
            ((android.database.sqlite.SQLiteDatabase) open.get(null)).close();
        }
        clear(DatabaseManager.class, "instance", "sqliteDatabase", "daoMaster", "daoSession", "asyncSession");
        clear(LoginInfo.class, "sInstance");
        clear(UserSetting.class, "sInstance");
        clear(SessionState.class, "instance");
        clear(ProgressDialogManager.class, "instance");
        clear(PushManager.class, "instance", "channel");
        clear(SyncErrorHandler.class, "alertDialog");
        DatabaseManager.init(RuntimeEnvironment.getApplication());
    }

    private static void clear(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Inspector 1 logged in on this server, as LoginActivity leaves a login. */
    public void login() {
        MeasureApiClient.setBaseUrl(url());
        LoginInfo.getInstance().updateUserInfo(new User(1L, "Inspector", 1L, 0L), "tok", "", url());
    }

    /**
     * MainTabActivity as LoginActivity opens it for inspector 1, who chose project 10 of his two
     * stored projects before; the server lists those projects and two tasks, unless a test
     * answered those paths already.
     */
    public MainTabActivity startMain() {
        login();
        answers.putIfAbsent("/v3/api/mine/teams_and_projects/", PROJECTS);
        answers.putIfAbsent("/v3/api/measure/my_task/", "{\"measure_list\":[" + task(100, "Block 1 structure") + ","
                + task(101, "Block 2 finishing") + "]}");
        ProjectTeamManager.getInstance().saveProjects(Arrays.asList(new Project(10L, "Garden", 1L, 1L, 0L),
                new Project(20L, "Tower", 1L, 1L, 0L)));
        SessionState.getInstance().setProjectId(10L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class);
        return Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
    }

    private static String task(long id, String name) {
        return "{\"id\":" + id + ",\"project_id\":10,\"name\":\"" + name + "\",\"finish_status\":0,\"close_status\":1,"
                + "\"plan_begin_on\":1,\"plan_end_on\":2,\"area_ids\":\"1001\",\"root_category_key\":\"SC\",\"update_at\":1,"
                + "\"delete_at\":0}";
    }

    public static String project(long id, String name) {
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"team_id\":1,\"update_at\":1,\"delete_at\":0}";
    }

    /** Runs the main looper until the condition holds, letting background work finish; fails after 5 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(10);
        }
    }
}
