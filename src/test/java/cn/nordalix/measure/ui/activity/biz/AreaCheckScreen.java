package cn.nordalix.measure.ui.activity.biz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.nordalix.measure.AreaFixture;
import cn.nordalix.measure.R;
import cn.nordalix.measure.TestApp;
import cn.nordalix.measure.widget.InputControlEditText;
import cn.nordalix.measure.widget.PlanView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Drives a plan screen (AreaCheckActivity or PlanLayerActivity) as a user does: the plan is drawn
 * frame by frame while waiting (it loads and animates only while drawn), pins are tapped on the
 * plan, value cells are typed into with the screen's own keyboard.
 */
public class AreaCheckScreen {
    public final Activity activity;
    public final PlanView plan;
    private final Canvas frame;

    public AreaCheckScreen(Activity activity) throws Exception {
        this.activity = activity;
        this.plan = activity.findViewById(R.id.pv_plan);
        this.frame = new Canvas(Bitmap.createBitmap(plan.getWidth(), plan.getHeight(), Bitmap.Config.ARGB_8888));
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return plan.isReady();
            }
        });
    }

    /** The room's plan as the task's area tree opens it (TaskActivity first fills the session). */
    public static AreaCheckScreen open() throws Exception {
        Activity host = TestApp.host();
        TaskActivity.startTask(host, AreaFixture.TASK, null);
        TestApp.started();
        AreaCheckActivity.start(host, AreaFixture.TASK, null, AreaFixture.ROOM);
        final AreaCheckScreen screen = new AreaCheckScreen(TestApp.next(AreaCheckActivity.class));
        screen.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.plan.getAreaRegionList() != null;
            }
        });
        return screen;
    }

    public void until(final Callable<Boolean> condition) throws Exception {
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                plan.draw(frame);
                return condition.call();
            }
        });
    }

    /** Taps the plan at a point of the picture. */
    public void tapPlan(float x, float y) {
        idle(600);   // past the tap debounce
        PointF at = plan.sourceToViewCoord(x, y);
        TestApp.touch(plan, at.x, at.y);
        idle(ViewConfiguration.getDoubleTapTimeout() + 100);
    }

    /** Taps the pin at a point of the picture and waits for its zones' value cells. */
    public void selectPin(float x, float y) throws Exception {
        tapPlan(x, y);
        waitForCells();
    }

    /** Waits for the selected pin's value cells. */
    public void waitForCells() throws Exception {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !valueCells().isEmpty();
            }
        });
    }

    /** Taps a view; Robolectric's activity is first told which view has the window's focus, as Android knows it. */
    public void tap(View view) {
        shadowOf(activity).setCurrentFocus(activity.getWindow().getCurrentFocus());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void tap(int id) {
        tap(activity.findViewById(id));
    }

    /** Taps a value cell: it takes the focus and the screen's keyboard opens. */
    public void tapCell(View cell) {
        cell.requestFocus();
        tap(cell);
    }

    /** Presses custom-keyboard keys by their codes, touching each key as a finger would. */
    public void press(int... codes) {
        KeyboardView keyboard = activity.findViewById(R.id.custom_keyboard);
        for (int code : codes) {
            for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
                if (key.codes[0] == code) {
                    TestApp.touch(keyboard, keyboard.getPaddingLeft() + key.x + key.width / 2f,
                            keyboard.getPaddingTop() + key.y + key.height / 2f);
                }
            }
        }
    }

    /** Picks a node by name in a level tree (a ListView of nodes). */
    public static void pickNode(View tree, String name) {
        ListView nodes = tree.findViewById(R.id.lv_node);
        shadowOf(nodes).populateItems();
        for (int i = 0; i < nodes.getChildCount(); i++) {
            if (name.equals(TestApp.text(nodes.getChildAt(i), R.id.tv_name))) {
                nodes.performItemClick(nodes.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no node " + name);
    }

    /** The editable value cells of the zone rows shown, in screen order. */
    public List<InputControlEditText> valueCells() {
        List<InputControlEditText> cells = new ArrayList<>();
        collectCells(activity.findViewById(R.id.rv_measure_zone_list), cells);
        return cells;
    }

    private static void collectCells(View view, List<InputControlEditText> cells) {
        if (view instanceof InputControlEditText) {
            if (((InputControlEditText) view).getInputType() != 0) {
                cells.add((InputControlEditText) view);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectCells(((ViewGroup) view).getChildAt(i), cells);
            }
        }
    }

    public String text(int id) {
        return TestApp.text(activity, id);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
