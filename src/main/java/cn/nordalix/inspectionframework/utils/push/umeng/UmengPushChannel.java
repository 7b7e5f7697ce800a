/*
 * Drives push through the Umeng PushAgent for the application context held by the base class.
 * register re-enables the agent, then registers, and binds the user alias once a device token
 * arrives. unbindAlias and disable undo those steps. The failure callbacks are empty, so errors
 * never reach callers.
 */
package cn.nordalix.inspectionframework.utils.push.umeng;

import android.content.Context;

import cn.nordalix.framework.util.Logger;
import cn.nordalix.inspectionframework.utils.push.base.BasePushChannel;

import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

public class UmengPushChannel extends BasePushChannel {

    private UmengConfig config = null;

    public UmengPushChannel(Context context, UmengConfig config) {
        super(context);
        // A null config is replaced by one with an empty tag, so the field is never null.
        if (config != null) {
            this.config = config;
        } else {
            this.config = new UmengConfig("");
        }

    }

    public void disable() {
        PushAgent mPushAgent = PushAgent.getInstance(getContext());
        mPushAgent.disable(new IUmengCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
    }

    public void register() {
        PushAgent mPushAgent = PushAgent.getInstance(getContext());
        // enable undoes an earlier disable (logout); the alias is bound once the device token
        // is known.
        mPushAgent.enable(new IUmengCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Logger.debug("友盟推送-注册-成功 deviceToken : " + deviceToken);
                // Runs asynchronously after register returns; the alias uses whatever user id is
                // set at that moment.
                bindAlias();
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
    }

    public void bindAlias() {
        PushAgent mPushAgent = PushAgent.getInstance(getContext());
        // The alias type user_id must match the one passed to removeAlias, or unbinding would
        // target a different alias.
        mPushAgent.addAlias(getUserAlias(), "user_id", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                Logger.debug("友盟推送-绑定用户-" + isSuccess + "  :" + message);
            }
        });
    }

    public void unbindAlias() {
        PushAgent mPushAgent = PushAgent.getInstance(getContext());
        mPushAgent.removeAlias(getUserAlias(), "user_id", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {

            }
        });
    }

    @Override
    public void onAppStart() {
        PushAgent mPushAgent = PushAgent.getInstance(getContext());
        // Reached through PushManager.onAppStart; the base class version does nothing, and the
        // Xiaomi channel keeps that empty version.
        mPushAgent.onAppStart();
    }

    public static class UmengConfig {
        private String deviceTag = "";

        public UmengConfig(String deviceTag) {
            this.deviceTag = deviceTag;
        }
    }
}
