package cn.nordalix.measure.ui.activity.biz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import cn.nordalix.measure.AreaFixture;
import cn.nordalix.measure.R;
import cn.nordalix.measure.TestApp;
import cn.nordalix.measure.biz.area.TaskFilterManager;
import cn.nordalix.measure.db.model.TaskFilter;
import cn.nordalix.measure.ui.adapter.TaskAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: open a task from its row in the task list, or through one of its saved filters, and pick an
 * area in its area tree.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {
    @Rule
    public final TestApp app = new TestApp();

    @Test
    public void openTaskAndPickRoom() throws Exception {
        AreaFixture.seed();
        RecyclerView tasks = AreaFixture.showTaskList();
        ((TaskAdapter) tasks.getAdapter()).handleItemChildClick(0, tasks.getChildAt(0).findViewById(R.id.ll_task_info));
        TaskActivity activity = TestApp.next(TaskActivity.class);
        assertEquals("Block 1 structure", activity.getSupportActionBar().getTitle().toString());

        Intent check = pickRoom(activity);
        assertEquals(AreaCheckActivity.class.getName(), check.getComponent().getClassName());
        assertEquals(AreaFixture.TASK, check.getLongExtra("TASK_ID", 0));
        assertEquals(AreaFixture.ROOM, check.getLongExtra("AREA_ID", 0));
        assertEquals(-1L, check.getLongExtra("TASK_FILTER_ID", -1L));
    }

    @Test
    public void openTaskThroughItsFilter() throws Exception {
        AreaFixture.seed();
        long filterId = TaskFilterManager.getInstance().saveTaskFilter(
                new TaskFilter(null, AreaFixture.TASK, "East", "1003", "SC_HNT_PZD", false, false, null));
        RecyclerView tasks = AreaFixture.showTaskList();
        RecyclerView filters = tasks.getChildAt(0).findViewById(R.id.rv_task_filter);
        filters.getChildAt(0).findViewById(R.id.ll_filter_name_root).performClick();
        TaskActivity activity = TestApp.next(TaskActivity.class);
        assertEquals("East-Block 1 structure", activity.getSupportActionBar().getTitle().toString());

        Intent check = pickRoom(activity);
        assertEquals(AreaFixture.ROOM, check.getLongExtra("AREA_ID", 0));
        assertEquals(filterId, check.getLongExtra("TASK_FILTER_ID", -1L));
    }

    /** Walks the task's area tree down to Room 101 and picks it; returns what that starts. */
    private static Intent pickRoom(TaskActivity activity) {
        ListView nodes = activity.findViewById(R.id.task_area_tree_view).findViewById(R.id.lv_node);
        for (int level = 0; level < 3; level++) {   // Block 1, Floor 1, Room 101
            shadowOf(nodes).populateItems();
            nodes.performItemClick(nodes.getChildAt(0), 0, 0);
        }
        activity.findViewById(R.id.ll_current_self_node_root).performClick();
        return TestApp.started();
    }
}
