/*
 * Picks one push backend per process and forwards push calls to it. init stores the launcher class
 * and both backend configs in static fields. The first getInstance call picks the Xiaomi channel
 * on MIUI and the Umeng channel elsewhere, builds it with the matching config, and creates the
 * singleton. Every instance method then works through that shared static channel. launchApp builds
 * an explicit launcher intent from the channel's application context. Both backends bind the user
 * alias later, from their own success callbacks, so the user id must be set before registration.
 */
package cn.nordalix.inspectionframework.utils.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cn.nordalix.framework.util.Logger;
import cn.nordalix.framework.util.RomUtils;
import cn.nordalix.inspectionframework.utils.push.base.BasePushChannel;
import cn.nordalix.inspectionframework.utils.push.base.PushChannel;
import cn.nordalix.inspectionframework.utils.push.umeng.UmengPushChannel;
import cn.nordalix.inspectionframework.utils.push.umeng.UmengPushChannel.UmengConfig;
import cn.nordalix.inspectionframework.utils.push.xiaomi.XiaomiPushChannel;
import cn.nordalix.inspectionframework.utils.push.xiaomi.XiaomiPushChannel.XiaomiConfig;

public class PushManager implements PushChannel {

    /**
     * Volatile so that the unlocked null check in getInstance sees an instance fully built by
     * another thread.
     */
    private static volatile PushManager instance = null;
    private static Object lock = new Object();

    /**
     * Assigned only while the singleton is being created, so any instance method runs with a
     * channel already set; later getInstance calls never replace it.
     */
    private static BasePushChannel channel = null;
    private static XiaomiConfig xiaomiConfig = null;
    private static UmengConfig umengConfig = null;

    private static String launcherClassName = null;

    private PushManager() {

    }

    /**
     * Must run before the first getInstance call (in Application.onCreate), because the channel
     * reads the configs when it is built and launchApp needs the launcher class.
     */
    public static void init(String launcherClassName, XiaomiConfig xiaomiConfig, UmengConfig umengConfig) {
        PushManager.launcherClassName = launcherClassName;
        PushManager.xiaomiConfig = xiaomiConfig;
        PushManager.umengConfig = umengConfig;
    }

    public static PushManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    // The ROM check runs once; a later call with another context still gets the
                    // channel chosen here.
                    if (RomUtils.getInstance(context).isMiui()) {
                        Logger.info("使用小米推送");
                        channel = new XiaomiPushChannel(context, xiaomiConfig);
                    } else {
                        Logger.info("使用友盟推送");
                        channel = new UmengPushChannel(context, umengConfig);
                    }
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void disable() {
        channel.disable();
    }

    @Override
    public void bindAlias() {
        channel.bindAlias();
    }

    @Override
    public void unbindAlias() {
        channel.unbindAlias();
    }

    public void disablePush() {
        Logger.info("关闭推送并解绑设备和uid的推送关系");
        channel.unbindAndDisable();
    }

    public void onAppStart() {
        channel.onAppStart();
    }

    /**
     * Gives the channel the logged-in user for the alias and registers push, at app start and at
     * login.
     */
    public void register(long userId) {
        // For user id 42 the alias becomes user_id_42; it is set first because the success
        // callback binds using getUserAlias.
        channel.setUserId(userId);
        channel.register();
    }

    private Intent createLauncherIntent() {
        ComponentName cn = new ComponentName(channel.getContext().getPackageName(), launcherClassName);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(cn);
        // NEW_TASK is needed because the context is the application context, not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    public void launchApp() {
        Intent intent = createLauncherIntent();
        channel.getContext().startActivity(intent);
    }
}
