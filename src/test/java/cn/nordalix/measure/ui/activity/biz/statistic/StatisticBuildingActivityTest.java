package cn.nordalix.measure.ui.activity.biz.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.nordalix.measure.R;
import cn.nordalix.measure.TestApp;
import cn.nordalix.measure.biz.area.ProjectTeamManager;
import cn.nordalix.measure.db.model.Project;
import cn.nordalix.measure.db.model.Team;
import cn.nordalix.measure.ui.fragment.StatisticsBuildingCheckItemFragment;
import cn.nordalix.measure.ui.fragment.StatisticsBuildingProgressFragment;
import cn.nordalix.measure.ui.fragment.StatisticsBuildingRepairFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Building statistics: progress per floor, check-item rates and the repair chart, each tab from
 * the statistics endpoint.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticBuildingActivityTest {
    @Rule
    public final TestApp app = new TestApp();
    /** The statistics the server holds, by area id: building 7 with floors 71 and 72. */
    private final Map<String, String> infos = new HashMap<>();
    private String floors = "[{\"id\":71,\"name\":\"F1\"},{\"id\":72,\"name\":\"F2\"}]";

    @Before
    public void setUp() throws Exception {
        infos.put("71", "\"totalZoneCount\":4,\"finishedZoneCount\":3,\"issueZoneCount\":1,\"issueCount\":2,"
                + "\"overdueToAssign\":1,\"overdueChecked\":1");
        infos.put("72", "\"totalZoneCount\":4,\"finishedZoneCount\":1");
        infos.put("7", "\"totalZoneCount\":8,\"finishedZoneCount\":4,\"issueZoneCount\":1,\"issueCount\":2,"
                + "\"overdueToAssign\":1,\"overdueChecked\":1");
        TestApp.Server server = new TestApp.Server() {
            @Override
            protected String answer(RecordedRequest request) {
                return statistics(request.getRequestUrl().queryParameter("query"));
            }
        };
        TestApp.login(server.url());
        ProjectTeamManager.getInstance().saveTeams(Collections.singletonList(new Team(11L, "Team", 0L, 0L, 0L)));
        ProjectTeamManager.getInstance().saveProjects(Collections.singletonList(new Project(3L, "P", 11L, 0L, 0L)));
    }

    /** The statistics endpoint: floors of building 7, categories, and the infos of the asked areas. */
    private String statistics(String query) {
        if (query.contains("areaSubs(projId: 3, fatherId: 7)")) {
            return "{\"areaList\":" + floors + "}";
        }
        if (query.contains("categorySubs")) {
            return "{\"categoryList\":[{\"key\":\"c1\",\"name\":\"Wall\",\"order\":\"1\"}]}";
        }
        Matcher m = Pattern.compile("areaIds:\"([^\"]*)\"").matcher(query);
        m.find();
        List<String> found = new ArrayList<>();
        for (String id : m.group(1).split(",")) {
            if (infos.containsKey(id)) {
                found.add("{\"areaId\":" + id + "," + infos.get(id) + "}");
            }
        }
        return "{\"statInfos\":" + found + "}";
    }

    @Test
    public void showsProgressRatesAndRepairsOfABuilding() throws Exception {
        StatisticBuildingActivity activity = openBuilding(2);
        assertEquals("Building 1", activity.getToolbar().getTitle().toString());

        RecyclerView floors = (RecyclerView) activity.findViewById(R.id.rv_list);
        assertEquals("F2", TestApp.text(floors.getChildAt(0), R.id.tv_area_name));
        assertEquals("25%", TestApp.text(floors.getChildAt(0), R.id.tv_percent));
        assertEquals("F1", TestApp.text(floors.getChildAt(1), R.id.tv_area_name));
        assertEquals("75%", TestApp.text(floors.getChildAt(1), R.id.tv_percent));

        View head = showTab(activity, StatisticsBuildingCheckItemFragment.TAG, R.id.tv_check_progress)
                .findViewById(R.id.statistics_check_item_head);
        assertEquals("50%", TestApp.text(head, R.id.tv_check_progress));
        assertEquals("88%", TestApp.text(head, R.id.tv_percent_of_pas));
        assertEquals("1", TestApp.text(head, R.id.tv_break_issue_num));
        assertEquals("50%", TestApp.text(head, R.id.tv_percent_of_repair));

        View repair = showTab(activity, StatisticsBuildingRepairFragment.TAG, R.id.tv_issue_total_num);
        assertEquals("2", TestApp.text(repair, R.id.tv_issue_total_num));
        assertEquals("1", TestApp.text(repair, R.id.tv_overtime_unfinish));
        assertEquals("1", TestApp.text(repair, R.id.tv_overtime_finish));
        assertEquals("0", TestApp.text(repair, R.id.tv_no_plan_end_on));
        repair.findViewById(R.id.linl_overtime_unfinish).performClick();
        Intent list = TestApp.started();
        assertEquals(StatisticsIssueListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("1,2", list.getStringExtra("REPAIR_TYPE"));
        assertEquals(7L, list.getLongExtra("AREA_ID", 0));
        assertEquals("c1", list.getStringExtra("CATEGORY_KEY"));
    }

    @Test
    public void anEmptyBuildingShowsNoErrorAndNoEndlessLoading() throws Exception {
        floors = "[]";
        infos.clear();
        StatisticBuildingActivity activity = openBuilding(0);
        View repair = showTab(activity, StatisticsBuildingRepairFragment.TAG, R.id.tv_issue_total_num);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), !dialog.isShowing());
        assertEquals("0", TestApp.text(repair, R.id.tv_issue_total_num));

        // Back on the progress tab, its floors are fetched again and the loading dialog goes away.
        ((FragmentTabHost) activity.findViewById(android.R.id.tabhost))
                .setCurrentTabByTag(StatisticsBuildingProgressFragment.TAG);
        shadowOf(Looper.getMainLooper()).idle();
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading.isShowing();
            }
        });
    }

    /** Opens building 7 as its caller does and waits for its floors, their figures and categories. */
    private StatisticBuildingActivity openBuilding(final int floorCount) throws Exception {
        StatisticBuildingActivity.start(TestApp.host(), 3L, 7L, "Building 1", "c1");
        final StatisticBuildingActivity activity = TestApp.next(StatisticBuildingActivity.class);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_list);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == floorCount && !activity.getCategories().isEmpty()
                        && (floorCount == 0 || TestApp.text(list.getChildAt(0), R.id.tv_percent).length() > 0);
            }
        });
        return activity;
    }

    /** Opens a tab and waits until the view with the given id shows a figure. */
    private static View showTab(StatisticBuildingActivity activity, String tag, final int id) throws Exception {
        ((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        shadowOf(Looper.getMainLooper()).idle();
        final View tab = activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // "--" is what the check-item head shows until its figures arrive.
                return TestApp.text(tab, id).length() > 0 && !"--".equals(TestApp.text(tab, id));
            }
        });
        return tab;
    }
}
