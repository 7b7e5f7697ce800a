package cn.nordalix.inspectionframework.utils.push;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.nordalix.measure.TestApp;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push registration at login: on MIUI the Xiaomi channel registers the device, and once the push
 * service confirms it, the app's receiver binds the user's alias; logging out unbinds it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {
    @Rule
    public final TestApp app = new TestApp();

    @Test
    public void registrationBindsTheUserAliasAndLogoutUnbindsIt() throws Exception {
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        Application app = RuntimeEnvironment.getApplication();

        PushManager.getInstance(app).register(7L);
        shadowOf(Looper.getMainLooper()).idle();
        PushManager.getInstance(app).disablePush();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> commands = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            MiPushCommandMessage message = (MiPushCommandMessage) intent.getSerializableExtra("command_message");
            commands.add(message.getCommand() + " " + message.getCommandArguments().get(0));
        }
        assertEquals("[register stand-in-cn.nordalix.measure, set-account user_id_7, unset-account user_id_7]",
                commands.toString());
    }
}
