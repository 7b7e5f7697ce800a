package cn.nordalix.measure.biz.area;

import android.content.Context;

import cn.nordalix.measure.IssueFixture;
import cn.nordalix.measure.R;
import cn.nordalix.measure.TestApp;
import cn.nordalix.measure.db.model.Issue;
import cn.nordalix.measure.domain.issue.ShowZoneIssue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Grouping, ordering and labelling of the issue list's zone groups by ZoneIssueHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoneIssueHelperTest {
    @Rule
    public final TestApp app = new TestApp();

    private final ZoneIssueHelper helper = ZoneIssueHelper.getInstance();
    private final IssueManager2 manager = IssueManager2.getInstance();

    @Before
    public void setUp() throws Exception {
        IssueFixture.loadAs(1L);
    }

    @Test
    public void groupsIssuesByZoneWithTheActionsTheyAllow() {
        Issue orphan = manager.getIssueByUuid("i-3").clone();
        orphan.setZone_uuid("z-9");
        List<Issue> issues = all();
        issues.add(orphan);

        List<ShowZoneIssue> groups = helper.groupByZone(issues);

        // The issue of an unknown zone is dropped.
        assertEquals(2, groups.size());
        ShowZoneIssue z1 = groups.get(0);
        assertEquals("z-1", z1.getZone().getUuid());
        assertTrue(z1.isCanAppoint());
        assertTrue(z1.isCanAudit());
        assertFalse(z1.isCanRepair());
        assertEquals(manager.getIssueByUuid("i-2").getUpdate_at().longValue(), z1.getLastUpdated());
        // i-1 has no deadline (0), so the zone's first deadline is i-2's.
        assertEquals(manager.getIssueByUuid("i-2").getPlan_end_on(), z1.getFirstRepairTime());
        ShowZoneIssue z2 = groups.get(1);
        assertTrue(z2.isCanRepair());
        assertFalse(z2.isCanAudit());
    }

    @Test
    public void ordersTheIssuesOfAZoneByTheRolesPriority() {
        List<ShowZoneIssue> groups = helper.groupByZone(all());
        // Role two: waiting for appointment first.
        helper.sortIssuesByState(groups, null);
        assertEquals("i-1", groups.get(0).getIssueList().get(0).getUuid());
        // The "wait audit" quick filter puts status 3 first.
        helper.sortIssuesByState(groups, 3);
        assertEquals("i-2", groups.get(0).getIssueList().get(0).getUuid());

        SessionState.getInstance().setRoles("3");
        helper.sortIssuesByState(groups, null);
        assertEquals("i-2", groups.get(0).getIssueList().get(0).getUuid());
    }

    @Test
    public void labelsZonesByTheirFirstDeadline() {
        Context context = RuntimeEnvironment.getApplication();
        manager.updateIssueRepairTime(java.util.Arrays.asList("i-1", "i-2"), 0L);
        List<ShowZoneIssue> groups = helper.setRepairTimeSessions(context, helper.groupByZone(all()));

        // The overdue zone z-2 comes before z-1, which has no deadline.
        assertEquals("z-2", groups.get(0).getZone().getUuid());
        assertEquals(context.getString(R.string.exceed), groups.get(0).getSession());
        assertNull(groups.get(1).getFirstRepairTime());
        assertEquals(context.getString(R.string.no_time), groups.get(1).getSession());
    }

    private List<Issue> all() {
        return new ArrayList<>(manager.queryIssues(
                cn.nordalix.measure.domain.issue.IssueConditionBuilder.buildEmptyIssueFilterCondition()));
    }
}
