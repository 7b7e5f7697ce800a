/*
 * Receives Xiaomi push broadcasts and routes two of them back into PushManager. A notification
 * click opens the app. A successful register command binds the user alias, completing the
 * registration begun by XiaomiPushChannel.register. Account set and unset results are only logged,
 * and the pass-through, arrival and register-result callbacks do nothing.
 */
package cn.nordalix.inspectionframework.utils.push.xiaomi;

import android.content.Context;

import cn.nordalix.framework.util.Logger;
import cn.nordalix.inspectionframework.utils.push.PushManager;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XMPushMessageReceiver extends PushMessageReceiver {

    private String mRegId;
    private String mAccount;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Logger.debug("自定义通知消息-clicked");

        // If the singleton does not exist yet, this call creates it and picks the channel for this
        // ROM.
        PushManager.getInstance(context).launchApp();

    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first command argument, or null when there are none; it is logged as the regId or
        // the account.
        String cmdArgument = ((arguments != null && arguments.size() > 0)
                ? arguments.get(0) : null);
        // 1.获取regId
        switch (command) {
            case "register":
                // A result code of zero is treated as success; any other code is only logged.
                if (message.getResultCode() == 0L) {
                    mRegId = cmdArgument;
                    Logger.debug("小米推送-注册-成功 regId : " + mRegId);
                    // The alias is built from the user id that PushManager.register set before it
                    // asked for registration.
                    PushManager.getInstance(context).bindAlias();
                } else {
                    Logger.debug("小米推送-注册-失败");
                }
                break;
            case "set-account":
                if (message.getResultCode() == 0L) {
                    mAccount = cmdArgument;
                    Logger.debug("小米推送-绑定用户-成功 :" + mAccount);
                } else {
                    Logger.debug("小米推送-绑定用户-失败 :" + message.getReason());
                }
                break;
            case "unset-account":
                if (message.getResultCode() == 0L) {
                    mAccount = cmdArgument;
                    Logger.debug("unset_account_success :" + mAccount);
                } else {
                    Logger.debug("unset_account_fail :" + message.getReason());
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {

    }

}
