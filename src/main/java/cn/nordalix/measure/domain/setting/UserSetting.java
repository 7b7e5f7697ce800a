/*
 * Per-user settings stored through PreferenceHelper: a lazily created single instance builds every
 * key by appending the current LoginInfo user id, so each logged-in user reads and writes separate
 * entries for the WiFi auto-sync flag and the project id.
 */
package cn.nordalix.measure.domain.setting;

import cn.nordalix.framework.util.PreferenceHelper;
import cn.nordalix.measure.domain.login.LoginInfo;

public class UserSetting {

    private static UserSetting sInstance;
    private PreferenceHelper mPreferencesUtils;

    private static final String AUTO_SYNC_BY_WIFI = "auto_sync_by_wifi_";
    private static final String PROJECT_ID = "project_id";


    private UserSetting() {
        mPreferencesUtils = PreferenceHelper.getInstance();
    }

    /**
     * Creates the instance on the first call, then returns that same object on later calls.
     */
    public static UserSetting getInstance() {
        if (sInstance == null) {
            sInstance = new UserSetting();
        }
        return sInstance;
    }

    /**
     * For example, with user id 42 the keys become "auto_sync_by_wifi_42" and "project_id42"; the
     * trailing underscore exists in only one of the two constants.
     */
    private String buildPersonalSPKey(String key) {
        return key + LoginInfo.getInstance().getUserId();
    }

    /**
     * Defaults to false when this user has no stored value.
     */
    public boolean isAutoSyncByWifi() {
        return mPreferencesUtils.getBoolean(buildPersonalSPKey(AUTO_SYNC_BY_WIFI), false);
    }

    public void setAutoSyncByWifi(boolean value) {
        mPreferencesUtils.putBoolean(buildPersonalSPKey(AUTO_SYNC_BY_WIFI), value);
    }

    public Long getProjectId() {
        // project_id -1 返回null
        Long projectId = mPreferencesUtils.getLong(buildPersonalSPKey(PROJECT_ID));
        // equals is called on the returned object, so this relies on getLong returning a non-null
        // Long.
        if (projectId.equals(-1L)) {
            projectId = null;
        }
        return projectId;
    }

    /**
     * Storing -1 makes a later getProjectId return null for this user.
     */
    public void setProjectId(long projectId) {
        mPreferencesUtils.putLong(buildPersonalSPKey(PROJECT_ID), projectId);
    }
}
