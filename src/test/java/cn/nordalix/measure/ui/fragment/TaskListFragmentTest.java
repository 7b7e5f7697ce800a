package cn.nordalix.measure.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.nordalix.measure.R;
import cn.nordalix.measure.StartFixture;
import cn.nordalix.measure.domain.login.LoginInfo;
import cn.nordalix.measure.ui.activity.biz.LoginActivity;
import cn.nordalix.measure.ui.activity.biz.MainTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's task list: the current project's tasks fetched and shown, and a login the
 * server no longer accepts (401) sending the user back to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskListFragmentTest {
    private StartFixture fixture;

    @Before
    public void setUp() throws Exception {
        StartFixture.reset();
        fixture = new StartFixture();
    }

    @After
    public void tearDown() throws Exception {
        fixture.server.shutdown();
    }

    @Test
    public void listsTheTasksOfTheCurrentProject() throws Exception {
        MainTabActivity activity = fixture.startMain();
        final RecyclerView tasks = (RecyclerView) activity.findViewById(R.id.rv_task_list);
        StartFixture.waitFor(() -> tasks.getChildCount() == 2);

        assertEquals("/v3/api/mine/teams_and_projects/ /v3/api/measure/my_task/", fixture.paths());
        assertEquals("10", fixture.received.get(1).getRequestUrl().queryParameter("project_id"));
        assertEquals("Block 1 structure", name(tasks, 0));
        assertEquals("Block 2 finishing", name(tasks, 1));
    }

    @Test
    public void expiredLoginLeadsBackToTheLoginScreen() throws Exception {
        fixture.answers.put("/v3/api/mine/teams_and_projects/", "401");
        MainTabActivity activity = fixture.startMain();
        StartFixture.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.sync_error_token),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartFixture.waitFor(() -> activity.isFinishing());

        assertFalse(LoginInfo.getInstance().isUserLogin());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    private static String name(RecyclerView tasks, int row) {
        return ((TextView) tasks.getChildAt(row).findViewById(R.id.tv_task_name)).getText().toString();
    }
}
