// Stand-in for the Umeng push SDK (com.umeng.message), which no package registry serves.
// A plain stand-in so the app runs without the push service: requests succeed at once, no network.
package com.umeng.message;

/**
 * Result of registering the device with the push service.
 */
public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
