package cn.nordalix.measure.ui.activity.biz;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.nordalix.measure.IssueFixture;
import cn.nordalix.measure.R;
import cn.nordalix.measure.TestApp;
import cn.nordalix.measure.biz.area.IssueManager2;
import cn.nordalix.measure.db.model.Issue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Appointing a repairer from the issue list through SelectPersonActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectPersonActivityTest {
    @Rule
    public final TestApp app = new TestApp();

    @Test
    public void appointsTheChosenRepairer() throws Exception {
        IssueFixture.loadAs(1L);
        IssueListActivity list = IssueFixture.openIssueList(1);
        IssueFixture.rows(list).get(0).findViewById(R.id.tv_appoint).performClick();
        IssueFixture.chooseFromMenu(0);

        SelectPersonActivity select = TestApp.next(SelectPersonActivity.class);
        ListView persons = (ListView) select.findViewById(R.id.lv_corrective_list);
        assertEquals(1, persons.getAdapter().getCount());
        persons.performItemClick(null, 0, 0);
        TestApp.deliverResult(list, select);
        TestApp.confirm();

        Issue issue = IssueManager2.getInstance().getIssueByUuid("i-1");
        assertEquals(Long.valueOf(2), issue.getRepairer_id());
        assertEquals(Integer.valueOf(2), issue.getStatus());
        // The appointed issue leaves the "wait appoint" list.
        IssueFixture.waitLoaded(list, 0);
    }

    @Test
    public void appointsTheIssuesCheckedInBatchMode() throws Exception {
        IssueFixture.loadAs(1L);
        IssueListActivity list = IssueFixture.openIssueList(1);
        list.findViewById(R.id.rb_2).performClick();
        IssueFixture.waitLoaded(list, 2);
        list.findViewById(R.id.btn_appoint).performClick();
        // z-2's group is checked and its issue unchecked again: its row is drawn anew and its checked
        // group box is left for reuse. i-1, checked next, must stay checked when its row is redrawn.
        View second = IssueFixture.rows(list).get(1);
        second.findViewById(R.id.cb_head).performClick();
        ((ViewGroup) second.findViewById(R.id.ll_issue)).getChildAt(0).findViewById(R.id.cb_issue).performClick();
        IssueFixture.rows(list);
        IssueFixture.waitLoaded(list, 2);
        View firstIssue = ((ViewGroup) IssueFixture.rows(list).get(0).findViewById(R.id.ll_issue)).getChildAt(0);
        firstIssue.findViewById(R.id.cb_issue).performClick();
        IssueFixture.waitLoaded(list, 2);
        list.findViewById(R.id.tv_appoint_person).performClick();

        SelectPersonActivity select = TestApp.next(SelectPersonActivity.class);
        ((ListView) select.findViewById(R.id.lv_corrective_list)).performItemClick(null, 0, 0);
        TestApp.deliverResult(list, select);
        TestApp.confirm();

        assertEquals(Integer.valueOf(2), IssueManager2.getInstance().getIssueByUuid("i-1").getStatus());
        assertEquals(Long.valueOf(2), IssueManager2.getInstance().getIssueByUuid("i-1").getRepairer_id());
        assertEquals(View.VISIBLE, list.findViewById(R.id.btn_appoint).getVisibility());
    }
}
