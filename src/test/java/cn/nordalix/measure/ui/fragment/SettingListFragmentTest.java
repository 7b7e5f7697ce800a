package cn.nordalix.measure.ui.fragment;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import cn.nordalix.measure.R;
import cn.nordalix.measure.TestApp;
import cn.nordalix.measure.biz.area.ProjectTeamManager;
import cn.nordalix.measure.biz.area.TaskManager;
import cn.nordalix.measure.domain.login.LoginInfo;
import cn.nordalix.measure.ui.activity.biz.LoginActivity;
import cn.nordalix.measure.ui.activity.biz.MainTabActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings tab: update check, clearing the local data, changing the password, logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingListFragmentTest {
    private static final String CHANGE_PASSWORD = "/v2/api/change_password";

    @Rule
    public final TestApp app = new TestApp();
    private TestApp.Server server;
    private MainTabActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new TestApp.Server();
        activity = server.startMain();
        final RecyclerView tasks = (RecyclerView) activity.findViewById(R.id.rv_task_list);
        TestApp.waitFor(() -> tasks.getChildCount() == 2);
        server.received.clear();
        ShadowToast.reset();
        android.widget.TabHost tabHost = (android.widget.TabHost) activity.findViewById(android.R.id.tabhost);
        // Robolectric's TabHost keeps no tab bar to tap, so the settings tab is chosen by its tag.
        tabHost.setCurrentTabByTag(SettingListFragment.TAG);
        TestApp.waitFor(() -> activity.findViewById(R.id.lv_account) != null);
    }

    @Test
    public void versionRowChecksForUpdates() throws Exception {
        click(R.id.lv_app_system, R.string.menu_version_update);

        assertEquals(activity.getString(R.string.no_new_version), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearingAllDataEmptiesTheDatabase() throws Exception {
        click(R.id.lv_app_system, R.string.menu_remove_all_data);
        TestApp.confirm();
        TestApp.waitFor(() -> ProjectTeamManager.getInstance().getAllProjects().isEmpty());

        assertTrue(TaskManager.getInstance().listTasksByProject(10L).isEmpty());
    }

    @Test
    public void changesThePassword() throws Exception {
        server.answers.put(CHANGE_PASSWORD, "{}");
        AlertDialog dialog = changePassword("inspect123", "new456", "new456");
        TestApp.waitFor(() -> !dialog.isShowing());

        assertEquals(activity.getString(R.string.modify_password_success), ShadowToast.getTextOfLatestToast());
        String form = server.received.get(0).getBody().readUtf8();
        assertTrue(form, form.contains("new_password=new456&new_password_confirm=new456&password=inspect123&token=tok"));
    }

    @Test
    public void passwordChangeRefusedOrMistypedKeepsTheDialogOpen() throws Exception {
        AlertDialog dialog = changePassword("inspect123", "new456", "new457");
        assertEquals(activity.getString(R.string.new_password_input_do_not_equals), ShadowToast.getTextOfLatestToast());
        assertEquals("", server.paths());

        server.answers.put(CHANGE_PASSWORD, "{\"result\":1,\"message\":\"wrong password\",\"timestamp\":1,\"data\":null}");
        ((EditText) dialog.findViewById(R.id.acet_new_password_again_input)).setText("new456");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void logsOut() throws Exception {
        server.answers.put("/v3/api/user/logout/", "{}");
        click(R.id.lv_account, R.string.menu_exit);
        TestApp.confirm();
        TestApp.waitFor(() -> server.paths().equals("/v3/api/user/logout/"));

        assertFalse(LoginInfo.getInstance().isUserLogin());
        assertEquals(LoginActivity.class.getName(), TestApp.started().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(server.received.get(0).getBody().readUtf8().contains("token=tok"));
    }

    private void click(int list, int title) throws Exception {
        shadowOf((ListView) activity.findViewById(list)).clickFirstItemContainingText(activity.getString(title));
        TestApp.waitFor(() -> true);
    }

    private AlertDialog changePassword(String old, String password, String again) throws Exception {
        click(R.id.lv_account, R.string.menu_change_password);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.acet_old_password_input)).setText(old);
        ((EditText) dialog.findViewById(R.id.acet_new_password_input)).setText(password);
        ((EditText) dialog.findViewById(R.id.acet_new_password_again_input)).setText(again);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> true);
        return dialog;
    }
}
