package cn.nordalix.measure.biz.area;

import cn.nordalix.framework.util.DateUtils;
import cn.nordalix.framework.util.GsonUtils;
import cn.nordalix.measure.IssueFixture;
import cn.nordalix.measure.TestApp;
import cn.nordalix.measure.db.DatabaseManager;
import cn.nordalix.measure.db.model.Issue;
import cn.nordalix.measure.db.model.IssueLog;
import cn.nordalix.measure.db.model.IssueLogDao;
import cn.nordalix.measure.db.model.MeasureRule;
import cn.nordalix.measure.db.model.MeasureZoneResult;
import cn.nordalix.measure.domain.issue.FilterIssueCondition;
import cn.nordalix.measure.domain.issue.IssueConditionBuilder;
import cn.nordalix.measure.domain.zone.ZoneDisplayItem;
import cn.nordalix.measure.domain.zone.ZoneResultDisplay;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Issue state changes and queries of IssueManager2 on the synced fixture data.
 */
@RunWith(RobolectricTestRunner.class)
public class IssueManager2Test {
    @Rule
    public final TestApp app = new TestApp();

    private final IssueManager2 manager = IssueManager2.getInstance();

    @Before
    public void setUp() throws Exception {
        IssueFixture.loadAs(1L);
    }

    @Test
    public void issueCreatedFromAFailingZoneTakesTheBuildingsPreset() {
        Issue created = createFromZone();
        // Building 1001's preset for the check item names repairer 2 with 7 days.
        assertEquals(Integer.valueOf(2), created.getStatus());
        assertEquals(Long.valueOf(2), created.getRepairer_id());
        assertEquals(DateUtils.endOfDay(System.currentTimeMillis() + 7 * 24 * 3600 * 1000L),
                created.getPlan_end_on().longValue());
        assertEquals("/1001/1002/1003/", created.getArea_path_and_id());
        assertEquals(Integer.valueOf(30), created.getPos_x());
        assertTrue(created.getDesc().startsWith("Deviation\n"));
        assertTrue(created.getDesc().endsWith(" : 3,9"));
    }

    @Test
    public void appointingChangesOnlyIssuesWaitingForAppointOrRepair() {
        manager.updateIssueStatusAndRepairer(Arrays.asList("i-1", "i-2", "i-3"), 0L);

        assertEquals(Integer.valueOf(1), manager.getIssueByUuid("i-3").getStatus());
        assertEquals(Long.valueOf(0), manager.getIssueByUuid("i-3").getRepairer_id());
        assertEquals(Integer.valueOf(3), manager.getIssueByUuid("i-2").getStatus());
        assertEquals(Long.valueOf(2), manager.getIssueByUuid("i-2").getRepairer_id());
    }

    @Test
    public void anEditLogsOnlyWhatChanged() {
        manager.updateIssueRepairTime(Collections.singletonList("i-3"), 1900000000000L);

        Issue issue = manager.getIssueByUuid("i-3");
        assertEquals(Long.valueOf(1900000000000L), issue.getPlan_end_on());
        assertEquals(2, issue.getUpload_flag());
        IssueLog log = lastLog("i-3");
        assertEquals(Long.valueOf(1900000000000L), log.getPlan_end_on());
        assertEquals(Integer.valueOf(-1), log.getStatus());
        assertEquals(Long.valueOf(-1), log.getRepairer_id());
        assertEquals(Integer.valueOf(-1), log.getClose_status());
        assertTrue(TaskManager.getInstance().getTask(100L).getNeed_update());
    }

    @Test
    public void queriesNarrowToWhatTheUserMaySee() {
        // The task leader sees every issue; a repairer only the issues appointed to him.
        assertEquals(3, manager.queryIssues(IssueConditionBuilder.buildBaseIssueFilterCondition(100L, 1L)).size());
        List<String> repairerSees = new ArrayList<>();
        for (Issue issue : manager.queryIssues(IssueConditionBuilder.buildBaseIssueFilterCondition(100L, 2L))) {
            repairerSees.add(issue.getUuid());
        }
        Collections.sort(repairerSees);
        assertEquals("[i-2, i-3]", repairerSees.toString());

        FilterIssueCondition unassigned = IssueConditionBuilder.buildBaseIssueFilterCondition(100L, 1L);
        unassigned.setRepairerId(0L);
        unassigned.setRegionUuid("r-1");
        assertEquals(1, manager.countIssues(unassigned));
        assertEquals("i-1", manager.queryIssues(unassigned).get(0).getUuid());
    }

    @Test
    public void filtersByCheckItemsInThePath() {
        FilterIssueCondition condition = IssueConditionBuilder.buildEmptyIssueFilterCondition();
        condition.setCategoryKeyInPathList(Collections.singletonList("SC_CZD"));
        assertEquals("i-3", manager.queryIssues(condition).get(0).getUuid());
        assertEquals(1, manager.countIssues(condition));
        condition.setCategoryKeyInPathList(Arrays.asList("SC_PZD", "SC_CZD", "SC_X"));
        assertEquals(3, manager.countIssues(condition));
        // The filter's "no check item" choice matches nothing.
        condition.setCategoryKeyInPathList(Collections.singletonList("-1"));
        assertEquals(0, manager.countIssues(condition));
    }

    @Test
    public void onlyUnsyncedIssuesAreDeleted() {
        manager.deleteIssue("i-1");
        assertNotNull(manager.getIssueByUuid("i-1"));

        String local = createFromZone().getUuid();
        manager.deleteIssue(local);
        assertNull(manager.getIssueByUuid(local));
        assertNull(lastLog(local));
    }

    /** Creates the issue of zone z-1 from a local result whose point failed, as saving values does. */
    private Issue createFromZone() {
        ZoneDisplayItem item = new ZoneDisplayItem(ZoneService.getInstance().findZone("z-1"));
        item.setMeasureRule(GsonUtils.getGson().fromJson(
                "{\"points\":[{\"key\":\"a\",\"name\":\"Deviation\"}]}", MeasureRule.class));
        ZoneResultDisplay local = new ZoneResultDisplay();
        local.setZoneResult(GsonUtils.getGson().fromJson(
                "{\"data\":[{\"data\":[{\"key\":\"a\",\"data\":\"3,9\",\"seq\":\"10\"}]}]}", MeasureZoneResult.class));
        item.setLocalZoneResultDisplay(local);
        manager.createIssueFromZone(item);

        for (Issue issue : manager.getIssuesByZone(ZoneService.getInstance().findZone("z-1"))) {
            if (!issue.getSync_flag()) {
                return issue;
            }
        }
        throw new AssertionError("no issue created");
    }

    private static IssueLog lastLog(String issueUuid) {
        List<IssueLog> logs = DatabaseManager.getInstance().getDaoSession().getIssueLogDao().queryBuilder()
                .where(IssueLogDao.Properties.Issue_uuid.eq(issueUuid)).list();
        return logs.isEmpty() ? null : logs.get(logs.size() - 1);
    }
}
