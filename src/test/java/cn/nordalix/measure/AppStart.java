package cn.nordalix.measure;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * README's start command (run.sh): runs the app in Robolectric from its start, its application and then its launcher
 * activity, pointed at the server named by the system property measure.server, and prints what the screen shows.
 * Given app.user and app.password it logs in on that screen and prints the main screen too. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName() + ", server " + System.getProperty("measure.server"));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = open(launch);
        String user = System.getProperty("app.user", "");
        if (user.isEmpty()) {
            return;
        }
        type(activity, "et_enterprise_id", System.getProperty("app.enterprise", ""));
        type(activity, "et_account", user);
        type(activity, "et_password", System.getProperty("app.password", ""));
        activity.findViewById(id("btn_login")).performClick();
        System.out.println("login pressed");
        Intent next = null;
        for (int i = 0; i < 300 && next == null && ShadowToast.getLatestToast() == null && !alertShown(); i++) {
            ShadowLooper.idleMainLooper();
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50);
            }
        }
        if (next == null) {
            System.out.println("no next screen; toast: " + ShadowToast.getTextOfLatestToast() + "; the login screen shows:");
            print(activity);
            if (alertShown()) {
                System.out.println("with the dialog:");
                print(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "  ");
            }
            return;
        }
        activity = open(next);
        // The main screen loads its projects and tasks from the server in the background.
        View tasks = activity.findViewById(id("rv_task_list"));
        for (int i = 0; i < 200 && tasks instanceof ViewGroup && ((ViewGroup) tasks).getChildCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        System.out.println("after loading, " + activity.getClass().getSimpleName() + " shows:");
        print(activity);
    }

    private Activity open(Intent intent) throws Exception {
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        Activity activity = (Activity) Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen " + type.getName() + ":");
        print(activity);
        return activity;
    }

    private static boolean alertShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing();
    }

    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    private static void type(Activity activity, String idName, String text) {
        ((EditText) activity.findViewById(id(idName))).setText(text);
    }

    private static void print(Activity activity) {
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getId() > 0 ? idName(view) : "";
        String line = null;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            line = view.getClass().getSimpleName() + name + " \"" + text.getText() + "\""
                    + (text.getText().length() == 0 && text.getHint() != null ? " hint \"" + text.getHint() + "\"" : "");
        } else if (!(view instanceof ViewGroup) || !name.isEmpty()) {
            line = view.getClass().getSimpleName() + name;
        }
        if (line != null) {
            System.out.println(indent + line);
            indent = indent + "  ";
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    private static String idName(View view) {
        try {
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
