package cn.nordalix.measure;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.nordalix.framework.util.ClickFilter;
import cn.nordalix.inspectionframework.InspectionApplication;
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

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every Robolectric test class shares, run as its rule ({@code @Rule public final TestApp app = new TestApp();}).
 * Robolectric gives each test a new application and restarts its clock but keeps static fields, so before each test
 * the rule clears the app's singletons and statics that would carry the previous test's database, login, dialogs,
 * server time and last tap; after it, it ends the activities and servers the test started. Also the waits, starts,
 * taps and the canned-answer server the tests use.
 */
public final class TestApp extends ExternalResource {
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();
    private static final List<Server> SERVERS = new ArrayList<>();
    private static AppCompatActivity host;

    @Override
    protected void before() {
        SQLiteDatabase open = ReflectionHelpers.getStaticField(DatabaseManager.class, "sqliteDatabase");
        if (open != null) {
            open.close();
        }
        clear(DatabaseManager.class, "instance", "sqliteDatabase", "daoMaster", "daoSession", "asyncSession");
        clear(LoginInfo.class, "sInstance");
        clear(UserSetting.class, "sInstance");
        clear(SessionState.class, "instance");
        clear(ProgressDialogManager.class, "instance");
        clear(PushManager.class, "instance", "channel");
        clear(SyncErrorHandler.class, "alertDialog");
        // An earlier test's tap, on a clock that has started again, would make the next tap look too fast.
        ReflectionHelpers.setStaticField(ClickFilter.class, "lastClickTime", 0L);
        InspectionApplication.setServerTime(System.currentTimeMillis());
        host = null;
        DatabaseManager.init(RuntimeEnvironment.getApplication());
    }

    @Override
    protected void after() {
        // Ended, so none of them still listens to the app's event bus in a later test.
        for (ActivityController<?> controller : STARTED) {
            controller.pause().stop().destroy();
        }
        STARTED.clear();
        for (Server server : SERVERS) {
            try {
                server.server.shutdown();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        SERVERS.clear();
    }

    private static void clear(Class<?> type, String... names) {
        for (String name : names) {
            ReflectionHelpers.setStaticField(type, name, null);
        }
    }

    /** Runs the main looper until the condition holds, letting background work finish; fails after 30 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(10);
        }
    }

    /** A plain activity to start the screens from, as their callers do. */
    public static AppCompatActivity host() {
        if (host == null) {
            host = launch(AppCompatActivity.class, null);
        }
        return host;
    }

    /** Starts an activity with the intent its caller made; it ends after the test. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(controller);
        return controller.get();
    }

    /** The intent of the activity the app started last, or fails. */
    public static Intent started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started");
        }
        return intent;
    }

    /** Starts the activity the app asked for last, as Android would; it must be of the given type. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = started();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    /** Hands a finished activity's result to the activity that started it. */
    public static void deliverResult(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the positive button of the dialog shown last. */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog of the DialogFragment the activity shows under the tag. */
    public static Dialog dialog(Activity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag))
                .getDialog();
    }

    /** The message of the dialog shown last. */
    public static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A finger's tap at a point of a view. */
    public static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view inside a list through the list, so the list's own touch listeners see the tap. */
    public static void tapInList(View list, View view) {
        int[] in = new int[2];
        int[] of = new int[2];
        view.getLocationInWindow(in);
        list.getLocationInWindow(of);
        touch(list, in[0] - of[0] + view.getWidth() / 2f, in[1] - of[1] + view.getHeight() / 2f);
    }

    /** Inspector 1 logged in with token "tok", the app talking to the given server, as LoginActivity leaves a login. */
    public static void login(String url) {
        MeasureApiClient.setBaseUrl(url);
        LoginInfo.getInstance().updateUserInfo(new User(1L, "Inspector", 1L, 0L), "tok", "", url);
    }

    /**
     * A server answering the app's calls with canned envelopes, shut down after the test. By default it answers
     * the data of {@link #answers} at the request's path (a whole envelope, starting with {"result", as it is;
     * "401" as HTTP 401; other paths 404); tests may answer by other parts of the request instead.
     */
    public static class Server extends Dispatcher {
        private static final String PROJECTS = "{\"projects\":[" + project(10, "Garden") + "," + project(20, "Tower")
                + "],\"teams\":[{\"id\":1,\"team_name\":\"Group\",\"parent_team_id\":0,\"update_at\":1,\"delete_at\":0}]}";

        public final Map<String, String> answers = new ConcurrentHashMap<>();
        public final List<RecordedRequest> received = new CopyOnWriteArrayList<>();
        private final MockWebServer server = new MockWebServer();

        public Server() throws IOException {
            server.setDispatcher(this);
            server.start();
            SERVERS.add(this);
        }

        public String url() {
            return server.url("/").toString();
        }

        /** The data to answer, or null for 404. */
        protected String answer(RecordedRequest request) {
            return answers.get(request.getRequestUrl().encodedPath());
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            received.add(request);
            String data = answer(request);
            if (data == null) {
                return new MockResponse().setResponseCode(404);
            }
            if (data.equals("401")) {
                return new MockResponse().setResponseCode(401);
            }
            if (data.startsWith("{\"result\"")) {
                return new MockResponse().setBody(data);
            }
            return new MockResponse().setBody("{\"result\":0,\"message\":\"\",\"timestamp\":1735689600,\"data\":"
                    + data + "}");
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
         * MainTabActivity as LoginActivity opens it for inspector 1, who chose project 10 of his two stored projects
         * before; this server lists those projects and two tasks, unless a test answered those paths already.
         */
        public MainTabActivity startMain() {
            login(url());
            answers.putIfAbsent("/v3/api/mine/teams_and_projects/", PROJECTS);
            answers.putIfAbsent("/v3/api/measure/my_task/", "{\"measure_list\":[" + task(100, "Block 1 structure")
                    + "," + task(101, "Block 2 finishing") + "]}");
            ProjectTeamManager.getInstance().saveProjects(Arrays.asList(new Project(10L, "Garden", 1L, 1L, 0L),
                    new Project(20L, "Tower", 1L, 1L, 0L)));
            SessionState.getInstance().setProjectId(10L);
            return launch(MainTabActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
        }

        private static String task(long id, String name) {
            return "{\"id\":" + id + ",\"project_id\":10,\"name\":\"" + name + "\",\"finish_status\":0,"
                    + "\"close_status\":1,\"plan_begin_on\":1,\"plan_end_on\":2,\"area_ids\":\"1001\","
                    + "\"root_category_key\":\"SC\",\"update_at\":1,\"delete_at\":0}";
        }

        private static String project(long id, String name) {
            return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"team_id\":1,\"update_at\":1,\"delete_at\":0}";
        }
    }
}
