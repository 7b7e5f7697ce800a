// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no package registry serves.
// A plain stand-in so the app runs without the push service: commands succeed at once, no network.
package com.xiaomi.mipush.sdk;

/**
 * A push message handed to PushMessageReceiver. The stand-in never receives pushes, so it
 * carries nothing.
 */
public class MiPushMessage {
}
