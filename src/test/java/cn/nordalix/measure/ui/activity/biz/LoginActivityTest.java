package cn.nordalix.measure.ui.activity.biz;

import android.widget.EditText;

import cn.nordalix.measure.R;
import cn.nordalix.measure.TestApp;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.db.model.User;
import cn.nordalix.measure.domain.login.LoginInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in on the launcher screen: the enterprise code decides the server (none: the default
 * server, the saved one: its saved server, another: looked up in the enterprise list), and the
 * errors on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String LOOKUP = "/v3/api/user/enterprise_user/";
    private static final String LOGIN = "/v3/api/user/login/";
    private static final String USER = "{\"user\":{\"id\":1,\"real_name\":\"Inspector\",\"update_at\":1,"
            + "\"delete_at\":0},\"token\":\"tok\"}";

    @Rule
    public final TestApp app = new TestApp();
    private TestApp.Server central;
    private TestApp.Server enterprise;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        central = new TestApp.Server();
        enterprise = new TestApp.Server();
        System.setProperty("measure.server", central.url());
        central.answers.put(LOOKUP, "{\"items\":[{\"enterprise_id\":\"other\",\"server_url\":\"http://127.0.0.1:9/\"},"
                + "{\"enterprise_id\":\"demo\",\"server_url\":\"" + enterprise.url() + "\"}]}");
        central.answers.put(LOGIN, USER);
        enterprise.answers.put(LOGIN, USER);
    }

    @After
    public void tearDown() {
        System.clearProperty("measure.server");
    }

    @Test
    public void logsInOnTheServerOfTheEnterpriseCode() throws Exception {
        login("inspector", "inspect123", "demo");
        waitForMain();

        assertEquals(LOOKUP, central.paths());
        assertEquals(LOGIN, enterprise.paths());
        String form = enterprise.received.get(0).getBody().readUtf8();
        assertTrue(form, form.contains("password=inspect123&username=inspector"));
        LoginInfo info = LoginInfo.getInstance();
        assertTrue(info.isUserLogin());
        assertEquals("tok", info.getToken());
        assertEquals("demo", info.getEnterpriseId());
        assertEquals(enterprise.url(), info.getEnterpriseUrl());
        assertEquals("inspector", info.getLoginName());
    }

    @Test
    public void withoutEnterpriseCodeLogsInOnTheDefaultServer() throws Exception {
        login("inspector", "inspect123", "");
        waitForMain();

        assertEquals(LOGIN, central.paths());
        assertEquals("", LoginInfo.getInstance().getEnterpriseId());
    }

    @Test
    public void savedEnterpriseCodeLogsInOnItsSavedServerWithoutLookup() throws Exception {
        LoginInfo.getInstance().updateUserInfo(new User(1L, "Inspector", 1L, 0L), "old", "demo", enterprise.url());
        LoginInfo.getInstance().setLoginName("inspector");
        LoginInfo.getInstance().setLoginPwd("inspect123");
        LoginInfo.getInstance().clearUserInfo();

        activity = TestApp.launch(LoginActivity.class, null);
        assertEquals("inspector", TestApp.text(activity, R.id.et_account));
        assertEquals("demo", TestApp.text(activity, R.id.et_enterprise_id));
        activity.findViewById(R.id.btn_login).performClick();
        waitForMain();

        assertEquals("", central.paths());
        assertEquals(LOGIN, enterprise.paths());
    }

    @Test
    public void unknownEnterpriseCodeIsReportedAndNotLoggedIn() throws Exception {
        login("inspector", "inspect123", "nosuch");
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);

        assertEquals(activity.getString(R.string.hint_enterprise_not_exist), TestApp.dialogMessage());
        assertEquals(LOOKUP, central.paths());
        assertEquals("", enterprise.paths());
        assertFalse(LoginInfo.getInstance().isUserLogin());
    }

    @Test
    public void failedEnterpriseLookupIsReported() throws Exception {
        central.answers.remove(LOOKUP);
        login("inspector", "inspect123", "demo");
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);

        assertEquals(activity.getString(R.string.hint_enterprise_login_error), TestApp.dialogMessage());
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() throws Exception {
        central.answers.put(LOGIN, "{\"result\":1,\"message\":\"bad password\",\"timestamp\":1,\"data\":null}");
        login("inspector", "wrong", "");
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("bad password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertFalse(LoginInfo.getInstance().isUserLogin());
    }

    @Test
    public void loggedInUserGoesStraightToMainOnTheSavedServer() throws Exception {
        LoginInfo.getInstance().updateUserInfo(new User(1L, "Inspector", 1L, 0L), "tok", "demo", enterprise.url());

        activity = TestApp.launch(LoginActivity.class, null);

        assertEquals(MainTabActivity.class.getName(), TestApp.started().getComponent().getClassName());
        assertEquals(enterprise.url(), MeasureApiClient.getBaseUrl());
    }

    private void login(String account, String password, String enterpriseCode) {
        activity = TestApp.launch(LoginActivity.class, null);
        ((EditText) activity.findViewById(R.id.et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        ((EditText) activity.findViewById(R.id.et_enterprise_id)).setText(enterpriseCode);
        activity.findViewById(R.id.btn_login).performClick();
    }

    private void waitForMain() throws Exception {
        TestApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainTabActivity.class.getName(), TestApp.started().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
