package cn.nordalix.framework.util;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells which vendor system the device runs, to choose the push channel.
 */
public class RomUtils {
    private static RomUtils instance;

    private RomUtils(Context context) {
    }

    public static synchronized RomUtils getInstance(Context context) {
        if (instance == null) {
            instance = new RomUtils(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * True on Xiaomi's MIUI, which sets the system property ro.miui.ui.version.name.
     */
    public boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    private static String getSystemProperty(String name) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            return (String) get.invoke(null, name);
        } catch (Exception e) {
            Logger.warn("cannot read system property " + name + ": " + e);
            return null;
        }
    }
}
