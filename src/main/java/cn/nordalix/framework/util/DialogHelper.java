package cn.nordalix.framework.util;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;

import java.lang.reflect.Field;

/**
 * Keeps an AlertDialog open after a button click. The dialog closes itself after a click only
 * while its private Dialog.mShowing flag is true, so setCanClose(dialog, false) clears the flag
 * and setCanClose(dialog, true) sets it back so that dismiss works again.
 */
public class DialogHelper {

    public static void setCanClose(AlertDialog dialog, boolean canClose) {
        try {
            Field showing = Dialog.class.getDeclaredField("mShowing");
            showing.setAccessible(true);
            showing.set(dialog, canClose);
        } catch (Exception e) {
            Logger.error("cannot set mShowing: " + e);
        }
    }
}
