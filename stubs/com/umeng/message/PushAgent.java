// Stand-in for the Umeng push SDK (com.umeng.message), which no package registry serves.
// A plain stand-in so the app runs without the push service: requests succeed at once, no network.
package com.umeng.message;

import android.content.Context;

/**
 * Entry point of the push service, one per process. The stand-in talks to no server: registering,
 * alias requests and turning push off or on succeed at once, and their callbacks run before the
 * call returns.
 */
public class PushAgent {

    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** Marks the app as started; the service counts starts, the stand-in has nothing to do. */
    public void onAppStart() {
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        callback.onMessage(true, alias);
    }

    public void removeAlias(String alias, String type, UTrack.ICallBack callback) {
        callback.onMessage(true, alias);
    }

    public void disable(IUmengCallback callback) {
        callback.onSuccess();
    }

    public void enable(IUmengCallback callback) {
        callback.onSuccess();
    }

    /** Registers this device; the stand-in gives a fixed device token at once. */
    public void register(IUmengRegisterCallback callback) {
        callback.onSuccess("stand-in-device-token");
    }
}
