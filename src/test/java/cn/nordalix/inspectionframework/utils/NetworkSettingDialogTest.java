package cn.nordalix.inspectionframework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.EditText;

import cn.nordalix.measure.R;
import cn.nordalix.measure.TestApp;
import cn.nordalix.measure.ui.activity.biz.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The no-network dialog, as logging in without a network shows it: it opens the system settings.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkSettingDialogTest {
    @Rule
    public final TestApp app = new TestApp();

    @Test
    public void loginWithoutNetworkOffersTheNetworkSettings() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoginActivity activity = TestApp.launch(LoginActivity.class, null);
        ((EditText) activity.findViewById(R.id.et_account)).setText("inspector");
        ((EditText) activity.findViewById(R.id.et_password)).setText("inspect123");
        activity.findViewById(R.id.btn_login).performClick();

        assertEquals(activity.getString(R.string.dialog_no_network_hint_message), TestApp.dialogMessage());
        TestApp.confirm();

        assertEquals(Settings.ACTION_SETTINGS, TestApp.started().getAction());
    }
}
