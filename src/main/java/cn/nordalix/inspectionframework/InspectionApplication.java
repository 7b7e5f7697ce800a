package cn.nordalix.inspectionframework;

import android.app.Application;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Base application of the inspection apps: it keeps the application context and instance for
 * static access, and the offset between the server clock and the device clock.
 */
public class InspectionApplication extends Application {

    /**
     * Set in onCreate; subclasses may assign it again. Classes with static fields that need a
     * context read it through getContext, so they must not load before onCreate.
     */
    protected static Context context;

    private static InspectionApplication instance;

    /**
     * Server time minus device time, in milliseconds. 0 until the server time is first known.
     */
    private static volatile long timeOffset = 0L;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        // Pages are reported by hand (onPageStart/onPageEnd in BaseAnalyticsActivity and
        // BaseFragment), so Umeng must not count activities as pages on its own as well.
        MobclickAgent.openActivityDurationTrack(false);
    }

    public static Context getContext() {
        return context;
    }

    public static InspectionApplication getInstance() {
        return instance;
    }

    /**
     * Stores the server time given by a response (login or a sync timestamp), in milliseconds.
     */
    public static void setServerTime(long serverMs) {
        timeOffset = serverMs - System.currentTimeMillis();
    }

    /**
     * Server time minus device time, in milliseconds.
     */
    public static long getTimeOffset() {
        return timeOffset;
    }
}
