/*
 * Forwards a throwable to the Umeng analytics SDK's error reporting for the given context.
 */
package cn.nordalix.inspectionframework.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class ErrorReporter {

    public static void reportError(Context context, Throwable error) {
        MobclickAgent.reportError(context, error);
    }
}
