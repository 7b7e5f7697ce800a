package cn.nordalix.inspectionframework.utils.push.base;

import android.content.Context;

public abstract class BasePushChannel implements PushChannel {

    private Context context;
    private long userId;

    /**
     * Holds the application context, so a channel kept in a static field does not retain an
     * Activity.
     */
    public BasePushChannel(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /**
     * For example, userId 42 gives "user_id_42"; bind and unbind must build the same string.
     */
    public String getUserAlias() {
        return String.format("user_id_%d", userId);
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Asks the push service to register this device (again after disable); the alias is bound
     * once registration succeeds.
     */
    public abstract void register();

    public void onAppStart() {

    }

    /**
     * The alias is removed before push is disabled.
     */
    public void unbindAndDisable() {
        unbindAlias();
        disable();
    }
}
