/*
 * Keeps the signed-in user's state in preferences through PreferenceHelper, behind one lazily
 * created instance. updateUserInfo writes the login flag, user id, display name, token and
 * enterprise values, then initialises database sessions. clearUserInfo only turns the login flag
 * off and resets the API base URL, leaving the other stored values in place. Getters read
 * preferences on every call, so nothing is cached here. Login name and password go through the
 * helper's encrypted put and get.
 */
package cn.nordalix.measure.domain.login;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.nordalix.framework.util.PreferenceHelper;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.db.DatabaseManager;
import cn.nordalix.measure.db.model.User;

/**
 * 登录信息。
 */
public class LoginInfo {

    private static LoginInfo sInstance = null;
    private PreferenceHelper mPreferencesUtils = null;

    private LoginInfo() {
        mPreferencesUtils = PreferenceHelper.getInstance();
    }

    /**
     * Created on first call and reused after that.
     */
    public static LoginInfo getInstance() {
        if (sInstance == null) {
            sInstance = new LoginInfo();
        }
        return sInstance;
    }

    /**
     * These strings are the preference keys; renaming one makes values saved under the old key
     * unreachable.
     */
    private static final String IS_USER_LOGIN = "is_user_login";
    private static final String USER_ID = "user_id";
    private static final String TOKEN = "token";
    private static final String DISPLAY_NAME = "displayName";
    private static final String LOGIN_NAME = "login_name";
    private static final String LOGIN_PWD = "login_pwd";
    private static final String ENTERPRISE_ID = "enterprise_id";
    private static final String ENTERPRISE_URL = "enterprise_url";

    /* 是否已登录 */
    public boolean isUserLogin() {
        // Returns false until a login has been stored.
        return mPreferencesUtils.getBoolean(IS_USER_LOGIN, false);
    }

    private void setUserLogin(boolean isLogin) {
        mPreferencesUtils.putBoolean(IS_USER_LOGIN, isLogin);
    }

    /* 当前用户ID */
    public long getUserId() {
        return mPreferencesUtils.getLong(USER_ID);
    }

    private void setUserId(long userId) {
        mPreferencesUtils.putLong(USER_ID, userId);
    }

    /* token */
    public String getToken() {
        return mPreferencesUtils.getString(TOKEN);
    }

    private void setToken(String token) {
        mPreferencesUtils.putString(TOKEN, token);
    }

    public String getDisplayName() {
        return mPreferencesUtils.getString(DISPLAY_NAME);
    }

    private void setDisplayName(String displayName) {
        mPreferencesUtils.putString(DISPLAY_NAME, displayName);
    }

    public String getEnterpriseId() {
        return mPreferencesUtils.getString(ENTERPRISE_ID);
    }

    private void setEnterpriseId(String enterpriseId) {
        mPreferencesUtils.putString(ENTERPRISE_ID, enterpriseId);
    }

    public String getEnterpriseUrl() {
        return mPreferencesUtils.getString(ENTERPRISE_URL);
    }

    private void setEnterpriseUrl(String enterpriseUrl) {
        mPreferencesUtils.putString(ENTERPRISE_URL, enterpriseUrl);
    }

    /**
     * 更新用户信息
     */
    public void updateUserInfo(@NonNull User user, @NonNull String token, @Nullable String enterpriseId, @Nullable String enterpriseUrl) {
        setUserLogin(true);
        setUserId(user.getId());
        setDisplayName(user.getReal_name());
        setToken(token);
        // TextUtils.isEmpty covers both null and "", so a missing enterprise id or URL is stored
        // as an empty string and never as null.
        setEnterpriseId(TextUtils.isEmpty(enterpriseId) ? "" : enterpriseId);
        setEnterpriseUrl(TextUtils.isEmpty(enterpriseUrl) ? "" : enterpriseUrl);
        // Called only after every value above has been written.
        DatabaseManager.getInstance().initSessions();
    }

    public void clearUserInfo() {
        // User id, token and display name stay stored, so getUserId still returns the last user
        // after this call.
        getInstance().setUserLogin(false);
        // The base URL comes from the measure.server system property, with the given default used
        // when that property is unset.
        MeasureApiClient.setBaseUrl(System.getProperty("measure.server", "https://enterprise.example"));
    }

    public void setLoginName(String loginName) {
        mPreferencesUtils.putEncryptedString(LOGIN_NAME, loginName);
    }

    public String getLoginName() {
        // Returns "" when no login name has been saved.
        return mPreferencesUtils.getEncryptedString(LOGIN_NAME, "");
    }

    public void setLoginPwd(String loginPwd) {
        mPreferencesUtils.putEncryptedString(LOGIN_PWD, loginPwd);
    }

    public String getLoginPwd() {
        return mPreferencesUtils.getEncryptedString(LOGIN_PWD, "");
    }
}
