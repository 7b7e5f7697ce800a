package cn.nordalix.measure.ui.activity.biz;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.nordalix.inspectionframework.widget.spinner.SpinnerView;
import cn.nordalix.measure.R;
import cn.nordalix.measure.TestApp;
import cn.nordalix.measure.biz.area.SessionState;
import cn.nordalix.measure.biz.area.TaskManager;
import cn.nordalix.measure.db.model.Task;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing the current project in the main screen's project spinner.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {
    @Rule
    public final TestApp app = new TestApp();

    @Test
    public void choosingAProjectMakesItCurrentAndListsItsTasks() throws Exception {
        MainTabActivity activity = new TestApp.Server().startMain();
        TaskManager.getInstance().syncTasks(20L, Arrays.asList(new Task(201L, 20L, "Tower frame", 0, 1, 1L, 2L,
                "2001", "SC", 1L, 0L, false, true, 0L)));
        final RecyclerView tasks = (RecyclerView) activity.findViewById(R.id.rv_task_list);
        TestApp.waitFor(() -> tasks.getChildCount() == 2);

        TextView spinnerText = (TextView) activity.findViewById(R.id.tv_name);
        View spinner = spinnerText;
        while (!(spinner instanceof SpinnerView)) {
            spinner = (View) spinner.getParent();
        }
        spinner.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf((ListView) popup.getContentView().findViewById(R.id.lv)).clickFirstItemContainingText("Tower");
        TestApp.waitFor(() -> tasks.getChildCount() == 1);

        assertEquals("Tower", spinnerText.getText().toString());
        assertEquals(Long.valueOf(20L), SessionState.getInstance().getProjectId());
        assertEquals("Tower frame", TestApp.text(tasks.getChildAt(0), R.id.tv_task_name));
    }
}
