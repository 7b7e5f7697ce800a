/*
 * Reacts to each broadcast it receives by checking Wi-Fi and, when Wi-Fi is down while the shared
 * MeasureSyncManager reports both running and finished, aborting that sync.
 */
package cn.nordalix.measure.biz.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.nordalix.framework.util.NetworkUtils;
import cn.nordalix.measure.biz.sync.task.MeasureSyncManager;

public class SyncWifiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!NetworkUtils.isWifiConnected(context)
                && MeasureSyncManager.getInstance().isRunning()
                && MeasureSyncManager.getInstance().isFinished()) {
            MeasureSyncManager.getInstance().abortSync();
        }
    }
}
