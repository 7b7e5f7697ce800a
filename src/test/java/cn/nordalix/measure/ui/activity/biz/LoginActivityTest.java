package cn.nordalix.measure.ui.activity.biz;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.nordalix.measure.R;
import cn.nordalix.measure.StartFixture;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.db.model.User;
import cn.nordalix.measure.domain.login.LoginInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    private StartFixture central;
    private StartFixture enterprise;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        StartFixture.reset();
        central = new StartFixture();
        enterprise = new StartFixture();
        System.setProperty("measure.server", central.url());
        central.answers.put(LOOKUP, "{\"items\":[{\"enterprise_id\":\"other\",\"server_url\":\"http://127.0.0.1:9/\"},"
                + "{\"enterprise_id\":\"demo\",\"server_url\":\"" + enterprise.url() + "\"}]}");
        central.answers.put(LOGIN, StartFixture.LOGIN);
        enterprise.answers.put(LOGIN, StartFixture.LOGIN);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("measure.server");
        central.server.shutdown();
        enterprise.server.shutdown();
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

        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("inspector", text(R.id.et_account));
        assertEquals("demo", text(R.id.et_enterprise_id));
        activity.findViewById(R.id.btn_login).performClick();
        waitForMain();

        assertEquals("", central.paths());
        assertEquals(LOGIN, enterprise.paths());
    }

    @Test
    public void unknownEnterpriseCodeIsReportedAndNotLoggedIn() throws Exception {
        login("inspector", "inspect123", "nosuch");
        StartFixture.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);

        assertEquals(activity.getString(R.string.hint_enterprise_not_exist), dialogMessage());
        assertEquals(LOOKUP, central.paths());
        assertEquals("", enterprise.paths());
        assertFalse(LoginInfo.getInstance().isUserLogin());
    }

    @Test
    public void failedEnterpriseLookupIsReported() throws Exception {
        central.answers.remove(LOOKUP);
        login("inspector", "inspect123", "demo");
        StartFixture.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);

        assertEquals(activity.getString(R.string.hint_enterprise_login_error), dialogMessage());
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() throws Exception {
        central.answers.put(LOGIN, "{\"result\":1,\"message\":\"bad password\",\"timestamp\":1,\"data\":null}");
        login("inspector", "wrong", "");
        StartFixture.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("bad password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertFalse(LoginInfo.getInstance().isUserLogin());
    }

    @Test
    public void loggedInUserGoesStraightToMainOnTheSavedServer() throws Exception {
        LoginInfo.getInstance().updateUserInfo(new User(1L, "Inspector", 1L, 0L), "tok", "demo", enterprise.url());

        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertEquals(MainTabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(enterprise.url(), MeasureApiClient.getBaseUrl());
    }

    private void login(String account, String password, String enterpriseCode) {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        ((EditText) activity.findViewById(R.id.et_enterprise_id)).setText(enterpriseCode);
        activity.findViewById(R.id.btn_login).performClick();
    }

    private void waitForMain() throws Exception {
        StartFixture.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
