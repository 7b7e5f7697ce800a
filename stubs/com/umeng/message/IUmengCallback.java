// Stand-in for the Umeng push SDK (com.umeng.message), which no package registry serves.
// A plain stand-in so the app runs without the push service: requests succeed at once, no network.
package com.umeng.message;

/**
 * Result of turning push off.
 */
public interface IUmengCallback {
    void onSuccess();

    void onFailure(String s, String s1);
}
