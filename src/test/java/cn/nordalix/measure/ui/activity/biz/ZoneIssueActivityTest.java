package cn.nordalix.measure.ui.activity.biz;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.nordalix.measure.IssueFixture;
import cn.nordalix.measure.R;
import cn.nordalix.measure.TestApp;
import cn.nordalix.measure.biz.area.IssueManager2;
import cn.nordalix.measure.db.model.Issue;
import cn.nordalix.measure.ui.fragment.AuditIssueDialogFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The issues of one zone in ZoneIssueActivity, opened from the zone's title in the issue list.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoneIssueActivityTest {
    @Rule
    public final TestApp app = new TestApp();

    private ZoneIssueActivity activity;
    private RecyclerView cards;

    @Before
    public void setUp() throws Exception {
        IssueFixture.loadAs(1L);
        IssueListActivity list = IssueFixture.openIssueList(1);
        list.findViewById(R.id.rb_2).performClick();
        IssueFixture.waitLoaded(list, 2);
        IssueFixture.rows(list).get(0).findViewById(R.id.tv_group_title).performClick();
        activity = TestApp.next(ZoneIssueActivity.class);
        cards = (RecyclerView) activity.findViewById(R.id.rv_list);
        cards.measure(0, 0);
        cards.layout(0, 0, 1080, 1920);
    }

    @Test
    public void showsTheZoneIssuesAndOpensOne() throws Exception {
        assertEquals(2, cards.getChildCount());
        Issue second = (Issue) ((BaseQuickAdapter) cards.getAdapter()).getData().get(1);
        TestApp.tapInList(cards, cards.getChildAt(1).findViewById(R.id.cv_issue));

        IssueActivity issue = TestApp.next(IssueActivity.class);
        assertEquals(second.getUuid(), issue.getIntent().getStringExtra("ISSUE_UUID"));
    }

    @Test
    public void auditsTheZoneIssuesWaitingForAudit() throws Exception {
        View audit = activity.findViewById(R.id.button_first_zone_issue);
        assertTrue(audit.isClickable());
        assertTrue(activity.findViewById(R.id.btn_left).isClickable());
        assertEquals(View.GONE, activity.findViewById(R.id.button_last).getVisibility());

        audit.performClick();
        TestApp.dialog(activity, AuditIssueDialogFragment.TAG).findViewById(R.id.radio_pass).performClick();
        TestApp.confirm();

        assertEquals(Integer.valueOf(4), IssueManager2.getInstance().getIssueByUuid("i-2").getStatus());
        assertFalse(audit.isClickable());
    }

    @Test
    public void auditDialogOutlivesARotation() throws Exception {
        activity.findViewById(R.id.button_first_zone_issue).performClick();
        TestApp.dialog(activity, AuditIssueDialogFragment.TAG);

        activity.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<?> rotated = ReflectionHelpers.getField(shadowOf(activity), "controller");
        assertTrue(TestApp.dialog(rotated.get(), AuditIssueDialogFragment.TAG).isShowing());
    }
}
