package cn.nordalix.inspectionframework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import cn.nordalix.measure.R;
import cn.nordalix.measure.StartFixture;
import cn.nordalix.measure.ui.activity.biz.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The no-network dialog, as logging in without a network shows it: it opens the system settings.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkSettingDialogTest {

    @Test
    public void loginWithoutNetworkOffersTheNetworkSettings() throws Exception {
        StartFixture.reset();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_account)).setText("inspector");
        ((EditText) activity.findViewById(R.id.et_password)).setText("inspect123");
        activity.findViewById(R.id.btn_login).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_no_network_hint_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartFixture.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
