package cn.nordalix.measure.ui.fragment;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import cn.nordalix.measure.R;
import cn.nordalix.measure.TestApp;
import cn.nordalix.measure.biz.sync.StandInServer;
import cn.nordalix.measure.domain.login.LoginInfo;
import cn.nordalix.measure.ui.activity.biz.LoginActivity;
import cn.nordalix.measure.ui.activity.biz.MainTabActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The main screen's task list: the current project's tasks fetched and shown (also on the first
 * start, before a project is chosen), and a login the server no longer accepts (401) sending the
 * user back to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskListFragmentTest {
    @Rule
    public final TestApp app = new TestApp();
    private TestApp.Server server;

    @Before
    public void setUp() throws Exception {
        server = new TestApp.Server();
    }

    @Test
    public void listsTheTasksOfTheCurrentProject() throws Exception {
        MainTabActivity activity = server.startMain();
        final RecyclerView tasks = (RecyclerView) activity.findViewById(R.id.rv_task_list);
        TestApp.waitFor(() -> tasks.getChildCount() == 2);

        assertEquals("/v3/api/mine/teams_and_projects/ /v3/api/measure/my_task/", server.paths());
        assertEquals("10", server.received.get(1).getRequestUrl().queryParameter("project_id"));
        assertEquals("Block 1 structure", TestApp.text(tasks.getChildAt(0), R.id.tv_task_name));
        assertEquals("Block 2 finishing", TestApp.text(tasks.getChildAt(1), R.id.tv_task_name));
    }

    /**
     * First start after a login, no project chosen yet: the main screen's own project fetch
     * answers after the task list's, and the only project's tasks are still fetched.
     */
    @Test
    public void firstStartListsTheOnlyProjectsTasksWhicheverProjectFetchAnswersFirst() throws Exception {
        final AtomicBoolean first = new AtomicBoolean(true);
        StandInServer standIn = new StandInServer() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    if (request.getPath().startsWith("/v3/api/mine/teams_and_projects/") && first.getAndSet(false)) {
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return super.dispatch(request);
            }
        };
        try {
            MainTabActivity activity = TestApp.launch(MainTabActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
            final RecyclerView tasks = (RecyclerView) activity.findViewById(R.id.rv_task_list);
            StandInServer.idleUntil(() -> tasks.getChildCount() == 1);
        } finally {
            standIn.stop();
        }
    }

    @Test
    public void expiredLoginLeadsBackToTheLoginScreen() throws Exception {
        server.answers.put("/v3/api/mine/teams_and_projects/", "401");
        MainTabActivity activity = server.startMain();
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(activity.getString(R.string.sync_error_token), TestApp.dialogMessage());

        TestApp.confirm();
        TestApp.waitFor(() -> activity.isFinishing());

        assertFalse(LoginInfo.getInstance().isUserLogin());
        assertEquals(LoginActivity.class.getName(), TestApp.started().getComponent().getClassName());
    }
}
