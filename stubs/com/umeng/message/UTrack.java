// Stand-in for the Umeng push SDK (com.umeng.message), which no package registry serves.
// A plain stand-in so the app runs without the push service: requests succeed at once, no network.
package com.umeng.message;

/**
 * Holds the callback type of alias requests.
 */
public class UTrack {

    private UTrack() {
    }

    /** Result of adding or removing an alias. */
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
