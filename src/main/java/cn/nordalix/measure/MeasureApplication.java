package cn.nordalix.measure;

import android.content.Context;
import android.text.TextUtils;

import cn.nordalix.framework.util.Logger;
import cn.nordalix.framework.util.PreferenceHelper;
import cn.nordalix.framework.util.SystemUtils;
import cn.nordalix.inspectionframework.InspectionApplication;
import cn.nordalix.inspectionframework.utils.push.PushManager;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.db.DatabaseManager;
import cn.nordalix.measure.domain.login.LoginInfo;
import cn.nordalix.measure.helper.JsEvaluator;
import cn.nordalix.measure.ui.activity.biz.LoginActivity;

/**
 * Application entry point for this module; it sets up shared helpers and keeps the cached device
 * id.
 */
public class MeasureApplication extends InspectionApplication {

    private static String deviceId = "";

    @Override
    public void onCreate() {
        // Framework setup runs first so its services exist before this module's helpers start.
        super.onCreate();
        // Stored for getCachedDeviceId, which uses this context when no id is saved yet.
        context = getApplicationContext();
        Logger.setEnabled(false);
        // Must run before any getCachedDeviceId call, which reads and writes through this helper.
        PreferenceHelper.init(getApplicationContext());
        DatabaseManager.init(getApplicationContext());
        JsEvaluator.init(getApplicationContext());
        MeasureApiClient.init(System.getProperty("measure.server", "https://api.example"));
        // Notification clicks open the launcher. No push app keys are known here, so the channels
        // use their empty default configs.
        PushManager.init(LoginActivity.class.getName(), null, null);
        if (LoginInfo.getInstance().isUserLogin()) {
            PushManager.getInstance(this).register(LoginInfo.getInstance().getUserId());
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    // Cached device id, read from preferences or generated once and stored back
    public static String getCachedDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = PreferenceHelper.getInstance().getString("DEVICE_ID");
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = SystemUtils.getDeviceId(context);
            }
            // Written back even when the id came from preferences. An empty result leaves the
            // cache empty, so the lookup repeats on the next call.
            PreferenceHelper.getInstance().putString("DEVICE_ID", deviceId);
        }
        return deviceId;
    }
}
