package cn.nordalix.measure.ui.activity.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.nordalix.measure.AreaFixture;
import cn.nordalix.measure.R;
import cn.nordalix.measure.TestApp;
import cn.nordalix.measure.biz.area.TaskFilterManager;
import cn.nordalix.measure.db.model.TaskFilter;
import cn.nordalix.measure.ui.adapter.TaskAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Job: create, edit and delete a saved task filter, reached from a task row ("add filter") and
 * from a filter row under it ("edit").
 */
@RunWith(RobolectricTestRunner.class)
public class TaskFilterActivityTest {
    @Rule
    public final TestApp app = new TestApp();

    @Before
    public void setUp() throws Exception {
        AreaFixture.seed();
    }

    @Test
    public void createFilterKeepingOneCheckItem() throws Exception {
        RecyclerView tasks = AreaFixture.showTaskList();
        View row = tasks.getChildAt(0);
        ((TaskAdapter) tasks.getAdapter()).handleItemChildClick(0, row.findViewById(R.id.iv_task_filter_add));
        TaskFilterActivity activity = TestApp.next(TaskFilterActivity.class);

        activity.findViewById(R.id.cb_keep_all_category).performClick();
        activity.findViewById(R.id.ll_keep_category).performClick();
        ListView nodes = activity.findViewById(R.id.task_filter_category_tree_view).findViewById(R.id.lv_node);
        shadowOf(nodes).populateItems();
        nodes.performItemClick(nodes.getChildAt(0), 0, 0);   // Concrete: opens its check items
        shadowOf(nodes).populateItems();
        nodes.getChildAt(0).findViewById(R.id.cb).performClick();   // Flatness
        shadowOf(activity).clickMenuItem(android.view.Menu.FIRST);

        List<TaskFilter> filters = TaskFilterManager.getInstance().listTaskFilters(AreaFixture.TASK);
        assertEquals(1, filters.size());
        assertEquals(activity.getString(R.string.default_task_filter_name, "1"), filters.get(0).getName());
        assertTrue(filters.get(0).getKeepAllArea());
        assertEquals("1003", filters.get(0).getKeepAreaIds());
        assertFalse(filters.get(0).getKeepAllCategory());
        assertEquals("SC_HNT_PZD", filters.get(0).getKeepCategoryKeys());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void renameFilter() throws Exception {
        long id = saveFilter();
        TaskFilterActivity activity = openFromFilterRow();
        assertEquals("East", activity.<android.widget.EditText>findViewById(R.id.et_task_name).getText().toString());

        activity.<android.widget.EditText>findViewById(R.id.et_task_name).setText("West");
        shadowOf(activity).clickMenuItem(android.view.Menu.FIRST);

        TaskFilter filter = TaskFilterManager.getInstance().getTaskFilter(id);
        assertEquals("West", filter.getName());
        assertEquals("SC_HNT_PZD", filter.getKeepCategoryKeys());
    }

    @Test
    public void deleteFilter() throws Exception {
        saveFilter();
        TaskFilterActivity activity = openFromFilterRow();

        activity.findViewById(R.id.btn_delete).performClick();
        TestApp.confirm();

        assertEquals(0, TaskFilterManager.getInstance().countTaskFilters(AreaFixture.TASK));
        assertTrue(activity.isFinishing());
    }

    private long saveFilter() {
        TaskFilter filter = new TaskFilter(null, AreaFixture.TASK, "East", "1003", "SC_HNT_PZD", true, false, null);
        return TaskFilterManager.getInstance().saveTaskFilter(filter);
    }

    private TaskFilterActivity openFromFilterRow() throws Exception {
        RecyclerView tasks = AreaFixture.showTaskList();
        RecyclerView filters = tasks.getChildAt(0).findViewById(R.id.rv_task_filter);
        ((ViewGroup) filters.getChildAt(0)).findViewById(R.id.iv_task_filter_edit).performClick();
        return TestApp.next(TaskFilterActivity.class);
    }
}
