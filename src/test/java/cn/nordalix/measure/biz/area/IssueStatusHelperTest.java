package cn.nordalix.measure.biz.area;

import android.content.Context;

import cn.nordalix.framework.util.DateUtils;
import cn.nordalix.measure.IssueFixture;
import cn.nordalix.measure.R;
import cn.nordalix.measure.TestApp;
import cn.nordalix.measure.db.model.Issue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Issue states and deadline texts of IssueStatusHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class IssueStatusHelperTest {
    @Rule
    public final TestApp app = new TestApp();

    private static final long DAY = 24L * 60 * 60 * 1000;
    private final IssueStatusHelper helper = IssueStatusHelper.getInstance();

    @Before
    public void setUp() throws Exception {
        IssueFixture.loadAs(1L);
    }

    @Test
    public void aClosedIssueNeedsNoMoreAction() {
        Issue issue = IssueManager2.getInstance().getIssueByUuid("i-3");
        assertTrue(helper.isNeedDeal(issue));
        issue.setClose_user(1L);

        assertFalse(helper.isPendingDeal(issue));
        assertFalse(helper.isNeedDeal(issue));
        assertTrue(helper.isFinished(issue));
    }

    @Test
    public void deadlineTextCountsDaysAndWeeks() {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        long inTwoWeeks = DateUtils.endOfDay(now + 14 * DAY);
        long threeDaysAgo = DateUtils.endOfDay(now - 3 * DAY);

        assertEquals(context.getString(R.string.today) + "（" + DateUtils.formatMillisDefault(now) + "）",
                helper.getDeadlineText(2, DateUtils.endOfDay(now)));
        assertEquals(context.getString(R.string.week2, "2") + "（" + DateUtils.formatMillisDefault(inTwoWeeks) + "）",
                helper.getDeadlineText(2, inTwoWeeks));
        assertEquals(context.getString(R.string.exceed2, context.getString(R.string.day2, "3"))
                + "（" + DateUtils.formatMillisDefault(threeDaysAgo) + "）", helper.getDeadlineText(2, threeDaysAgo));
        // Audited or finished issues show the date only.
        assertEquals(DateUtils.formatMillisDefault(threeDaysAgo), helper.getDeadlineText(4, threeDaysAgo));
    }
}
