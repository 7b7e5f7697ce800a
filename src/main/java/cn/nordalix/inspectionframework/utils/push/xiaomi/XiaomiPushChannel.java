/*
 * Drives push through MiPushClient. register starts an asynchronous registration with the
 * configured app id and key. The user alias is set as the Xiaomi user account, and disable
 * unregisters the device.
 */
package cn.nordalix.inspectionframework.utils.push.xiaomi;

import android.content.Context;

import cn.nordalix.inspectionframework.utils.push.base.BasePushChannel;

import com.xiaomi.mipush.sdk.MiPushClient;

public class XiaomiPushChannel extends BasePushChannel {
    private XiaomiConfig config = null;

    public XiaomiPushChannel(Context context, XiaomiConfig config) {
        super(context);
        // A null config becomes one with an empty id and key, so register never reads a null
        // config.
        if (config != null) {
            this.config = config;
        } else {
            this.config = new XiaomiConfig("", "");
        }
    }

    public void disable() {
        MiPushClient.unregisterPush(getContext());
    }

    public void register() {
        // The result arrives later as a "register" command in
        // XMPushMessageReceiver.onCommandResult, which then binds the alias.
        MiPushClient.registerPush(getContext(), config.appId, config.appKey);
    }

    public void bindAlias() {
        // unbindAlias recomputes the same alias, so it removes the right account only while the
        // user id is unchanged.
        MiPushClient.setUserAccount(getContext(), getUserAlias(), null);
    }

    public void unbindAlias() {
        MiPushClient.unsetUserAccount(getContext(), getUserAlias(), null);
    }


    public static class XiaomiConfig {
        private String appId = "";
        private String appKey = "";

        public XiaomiConfig(String appId, String appKey) {
            this.appId = appId;
            this.appKey = appKey;
        }
    }
}
