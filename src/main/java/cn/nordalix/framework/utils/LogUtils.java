package cn.nordalix.framework.utils;

import cn.nordalix.framework.util.Logger;

/**
 * Debug logging for callers in the older utils package; it writes through Logger, so
 * Logger.setEnabled silences it too.
 */
public class LogUtils {

    public static void debug(String msg) {
        Logger.debug(msg);
    }
}
