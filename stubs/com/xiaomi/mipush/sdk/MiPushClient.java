// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no package registry serves.
// A plain stand-in so the app runs without the push service: commands succeed at once, no network.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;

/**
 * Entry point of the push service. The stand-in talks to no server: registering, and binding and
 * unbinding a user account succeed at once, and their results reach the app's PushMessageReceiver
 * as a broadcast within the app.
 */
public class MiPushClient {

    private MiPushClient() {
    }

    /** Registers this device; the stand-in answers at once with a "register" result. */
    public static void registerPush(Context context, String appId, String appKey) {
        sendCommandResult(context, "register", "stand-in-" + context.getPackageName());
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
        sendCommandResult(context, "set-account", userAccount);
    }

    public static void unsetUserAccount(Context context, String userAccount, String category) {
        sendCommandResult(context, "unset-account", userAccount);
    }

    /** Stops pushes to this device; there is nothing to stop here. */
    public static void unregisterPush(Context context) {
    }

    private static void sendCommandResult(Context context, String command, String argument) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND_MESSAGE,
                new MiPushCommandMessage(command, Collections.singletonList(argument), 0L, null));
        context.sendBroadcast(intent);
    }
}
