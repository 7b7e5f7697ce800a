package cn.nordalix.measure.ui.activity.biz;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;

import cn.nordalix.inspectionframework.ui.fragment.SelectDateDialogFragment;
import cn.nordalix.measure.IssueFixture;
import cn.nordalix.measure.R;
import cn.nordalix.measure.TestApp;
import cn.nordalix.measure.biz.area.IssueManager;
import cn.nordalix.measure.biz.area.IssueManager2;
import cn.nordalix.measure.db.model.Issue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One issue in IssueActivity, opened from its row in the issue list.
 */
@RunWith(RobolectricTestRunner.class)
public class IssueActivityTest {
    @Rule
    public final TestApp app = new TestApp();

    private IssueListActivity list;

    @Before
    public void setUp() throws Exception {
        IssueFixture.loadAs(1L);
        list = IssueFixture.openIssueList(1);
    }

    @Test
    public void showsTheIssueWithItsLog() throws Exception {
        list.findViewById(R.id.rb_2).performClick();
        IssueFixture.waitLoaded(list, 2);
        IssueActivity activity = open(1, 0);

        assertEquals(activity.getString(R.string.wait_repair), TestApp.text(activity, R.id.tv_issue_state_message));
        assertEquals("Block 1-1F-Room 101", TestApp.text(activity, R.id.tv_area_result));
        assertEquals("Measure-Plumb", TestApp.text(activity, R.id.tv_check_item_result));
        assertEquals("Li Repairer", TestApp.text(activity, R.id.tv_repair_person_result));
        assertTrue(TestApp.text(activity, R.id.tv_repair_time_result).contains("2025-01-0"));
        ExpandableListView logs = (ExpandableListView) activity.findViewById(R.id.lv_issue_log);
        assertEquals(1, logs.getExpandableListAdapter().getGroupCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_close).getVisibility());
    }

    @Test
    public void appointsARepairerAndTellsTheList() throws Exception {
        IssueActivity activity = open(0, 0);
        ((View) activity.findViewById(R.id.tv_repair_person_result).getParent()).performClick();
        SelectPersonActivity select = TestApp.next(SelectPersonActivity.class);
        // The repairers preset for the issue's building and check item come first.
        assertEquals("60", ((TabHost) select.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        ((ListView) select.findViewById(R.id.lv_corrective_list)).performItemClick(null, 0, 0);
        TestApp.deliverResult(activity, select);

        Issue issue = IssueManager2.getInstance().getIssueByUuid("i-1");
        assertEquals(Long.valueOf(2), issue.getRepairer_id());
        assertEquals(Integer.valueOf(2), issue.getStatus());
        assertEquals("Li Repairer", TestApp.text(activity, R.id.tv_repair_person_result));

        activity.finish();
        TestApp.deliverResult(list, activity);
        IssueFixture.waitLoaded(list, 0);
    }

    @Test
    public void changesADeadlineSetMoreThanAYearAhead() throws Exception {
        Issue synced = IssueManager2.getInstance().getIssueByUuid("i-3");
        synced.setPlan_end_on(1924991999000L);
        IssueManager.getInstance().saveIssues(Collections.singletonList(synced));
        list.findViewById(R.id.rb_2).performClick();
        IssueFixture.waitLoaded(list, 2);
        IssueActivity activity = open(1, 0);

        ((View) activity.findViewById(R.id.tv_repair_time_result).getParent()).performClick();
        View picker = TestApp.dialog(activity, SelectDateDialogFragment.TAG).getWindow().getDecorView();
        IssueFixture.selectableDay(picker).performClick();

        long deadline = IssueManager2.getInstance().getIssueByUuid("i-3").getPlan_end_on();
        assertTrue(deadline > System.currentTimeMillis() && deadline < 1924991999000L);
        assertEquals(10, shadowOf(activity).getResultCode());
    }

    @Test
    public void closesTheIssue() throws Exception {
        IssueActivity activity = open(0, 0);
        activity.findViewById(R.id.btn_close).performClick();
        TestApp.confirm();

        assertEquals(Long.valueOf(1), IssueManager2.getInstance().getIssueByUuid("i-1").getClose_user());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_close).getVisibility());
        assertEquals(12, shadowOf(activity).getResultCode());
    }

    /** Taps an issue of a group in the list, as the user opens it. */
    private IssueActivity open(int group, int issue) {
        View row = IssueFixture.rows(list).get(group);
        ((LinearLayout) row.findViewById(R.id.ll_issue)).getChildAt(issue).performClick();
        return TestApp.next(IssueActivity.class);
    }
}
