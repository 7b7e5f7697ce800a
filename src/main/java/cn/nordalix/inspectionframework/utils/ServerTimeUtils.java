/*
 * Returns the current time, shifted by the stored server offset only when that offset is positive
 * and large.
 */
package cn.nordalix.inspectionframework.utils;

import cn.nordalix.inspectionframework.InspectionApplication;

public class ServerTimeUtils {

    /**
     * 偏移量为正且超过一小时时，才用偏移量调整当前时间
     *
     * @return 经偏移时间调整后的时间
     */
    public static long getServerAdjustedTime() {
        long serverClientTimeOffset = InspectionApplication.getTimeOffset();
        long currentTime = System.currentTimeMillis();
        if (serverClientTimeOffset > 0) {
            // The check uses whole minutes from integer division. An offset of 3,660,000 ms is 61
            // minutes and is applied, while 3,600,000 ms is 60 minutes and is ignored. Zero or
            // negative offsets are never applied.
            if (Math.abs(serverClientTimeOffset / 1000 / 60) > 60) {
                currentTime = currentTime + serverClientTimeOffset;
            }
        }
        return currentTime;
    }
}
