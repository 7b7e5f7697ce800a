package cn.nordalix.measure.biz.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import cn.nordalix.framework.util.DateUtils;
import cn.nordalix.inspectionframework.ui.fragment.AddDescAndPhotoDialogFragment;
import cn.nordalix.inspectionframework.ui.fragment.SelectDateDialogFragment;
import cn.nordalix.measure.IssueFixture;
import cn.nordalix.measure.R;
import cn.nordalix.measure.TestApp;
import cn.nordalix.measure.biz.area.IssueManager2;
import cn.nordalix.measure.db.model.Issue;
import cn.nordalix.measure.db.model.IssueLog;
import cn.nordalix.measure.ui.activity.biz.IssueListActivity;
import cn.nordalix.measure.ui.fragment.AuditIssueDialogFragment;

import com.squareup.timessquare.CalendarPickerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Setting a deadline, marking repaired and auditing from the issue list's group buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class IssueActionsTest {
    @Rule
    public final TestApp app = new TestApp();

    @Test
    public void setsTheChosenDeadline() throws Exception {
        IssueFixture.loadAs(1L);
        IssueListActivity list = IssueFixture.openIssueList(1);
        IssueFixture.rows(list).get(0).findViewById(R.id.tv_appoint).performClick();
        IssueFixture.chooseFromMenu(1);

        View dialogView = TestApp.dialog(list, SelectDateDialogFragment.TAG).getWindow().getDecorView();
        CalendarPickerView picker = (CalendarPickerView) dialogView.findViewById(R.id.calendar_view);
        IssueFixture.selectableDay(dialogView).performClick();
        TestApp.confirm();

        long deadline = IssueManager2.getInstance().getIssueByUuid("i-1").getPlan_end_on();
        assertEquals(DateUtils.endOfDay(picker.getSelectedDate().getTime()), deadline);
        assertTrue(deadline > System.currentTimeMillis());
    }

    @Test
    public void marksIssuesRepaired() throws Exception {
        IssueFixture.loadAs(2L);
        // The repairer's list starts with the overdue issues: i-3.
        IssueListActivity list = IssueFixture.openIssueList(1);
        IssueFixture.rows(list).get(0).findViewById(R.id.tv_repair).performClick();

        ((EditText) TestApp.dialog(list, AddDescAndPhotoDialogFragment.TAG).findViewById(R.id.et_desc)).setText("Ground flat ");
        TestApp.confirm();

        assertEquals(Integer.valueOf(3), IssueManager2.getInstance().getIssueByUuid("i-3").getStatus());
        assertEquals("Ground flat", lastLog("i-3").getDesc());
        IssueFixture.waitLoaded(list, 0);
    }

    @Test
    public void repairDialogComesBackAfterRotation() throws Exception {
        IssueFixture.loadAs(2L);
        IssueListActivity list = IssueFixture.openIssueList(1);
        IssueFixture.rows(list).get(0).findViewById(R.id.tv_repair).performClick();
        TestApp.dialog(list, AddDescAndPhotoDialogFragment.TAG);

        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(list), "controller");
        controller.recreate();

        Dialog dialog = TestApp.dialog(controller.get(), AddDescAndPhotoDialogFragment.TAG);
        assertTrue(dialog.isShowing());
        assertEquals(list.getString(R.string.already_finish_repair), TestApp.text(dialog.getWindow().getDecorView(), R.id.et_desc));
    }

    @Test
    public void auditsIssuesNotPassed() throws Exception {
        IssueFixture.loadAs(1L);
        IssueListActivity list = IssueFixture.openIssueList(1);
        list.findViewById(R.id.rb_2).performClick();
        IssueFixture.waitLoaded(list, 2);
        IssueFixture.rows(list).get(0).findViewById(R.id.tv_audit).performClick();

        ((EditText) TestApp.dialog(list, AuditIssueDialogFragment.TAG).findViewById(R.id.et_not_pass_desc))
                .setText("Still uneven");
        TestApp.confirm();

        Issue issue = IssueManager2.getInstance().getIssueByUuid("i-2");
        assertEquals(Integer.valueOf(2), issue.getStatus());
        IssueLog log = lastLog("i-2");
        assertEquals("Still uneven", log.getDesc());
        assertEquals(Integer.valueOf(2), log.getCheck_status());
    }

    private static IssueLog lastLog(String issueUuid) {
        List<IssueLog> logs = IssueManager2.getInstance().getIssueLogsByIssue(issueUuid);
        return logs.get(logs.size() - 1);
    }
}
