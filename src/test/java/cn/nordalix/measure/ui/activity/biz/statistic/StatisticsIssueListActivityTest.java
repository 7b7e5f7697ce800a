package cn.nordalix.measure.ui.activity.biz.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.nordalix.measure.R;
import cn.nordalix.measure.TestApp;
import cn.nordalix.measure.domain.statistics.StatisticsIssue;
import cn.nordalix.measure.ui.adapter.StatisticsIssueAdapter;

import java.util.ArrayList;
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

/**
 * The issue list behind a statistic: it pages through the server's issues and opens one.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsIssueListActivityTest {

    private static final String ISSUE = "{\"id\":%d,\"squadName\":\"Squad A\",\"senderName\":\"Tom\","
            + "\"clientCreateAt\":\"2024-01-02 10:00\",\"status\":2,\"planEndOn\":0%s}";

    @Rule
    public final TestApp app = new TestApp();
    /** The issues the server answers at each paging offset; none at any other. */
    private final Map<Integer, String> pages = new HashMap<>();
    private TestApp.Server server;

    @Before
    public void setUp() throws Exception {
        server = new TestApp.Server() {
            @Override
            protected String answer(RecordedRequest request) {
                String issues = pages.get(offset(request));
                return "{\"issueList\":[" + (issues == null ? "" : issues) + "]}";
            }
        };
        TestApp.login(server.url());
    }

    @Test
    public void pagesThroughIssuesAndOpensOne() throws Exception {
        pages.put(0, issue(1) + "," + issue(2));
        pages.put(2, issue(3));
        StatisticsIssueListActivity.start(TestApp.host(), 3L, 7L, "1,2", "k1");
        StatisticsIssueListActivity activity = TestApp.next(StatisticsIssueListActivity.class);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_issue_list);

        // The user scrolls to the end of the list until no more pages come.
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.scrollBy(0, 10000);
                return server.received.size() == 3;
            }
        });
        list.scrollBy(0, -10000);
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> offsets = new ArrayList<>();
        for (RecordedRequest request : server.received) {
            offsets.add(offset(request));
        }
        assertEquals("[0, 2, 3]", offsets.toString());
        String query = server.received.get(0).getRequestUrl().queryParameter("query");
        assertTrue(query, query.contains("projId:3, areaIds:\"7\", status:\"1,2\""));
        assertTrue(query, query.contains("categoryKey:\"k1\""));

        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Squad A -Tom -2024-01-02 10:00", TestApp.text(first, R.id.tv_issue_name));
        assertEquals("Wall 1", TestApp.text(first, R.id.tv_issue_check_item));
        assertEquals("Wall 3", TestApp.text(list.getLayoutManager().findViewByPosition(2), R.id.tv_issue_check_item));

        TestApp.tapInList(list, list.getLayoutManager().findViewByPosition(1));
        Intent next = TestApp.started();
        assertEquals(StatistcsViewIssueActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Long.valueOf(2), ((StatisticsIssue) next.getSerializableExtra("STATISTIC_SISSUE")).getId());
    }

    @Test
    public void aReusedRowShowsOnlyItsOwnIssue() throws Exception {
        // Odd issues have a check item and a description, even ones have neither.
        StringBuilder issues = new StringBuilder(issue(1));
        for (int id = 2; id <= 16; id++) {
            issues.append(',').append(id % 2 == 1 ? issue(id) : String.format(ISSUE, id, ""));
        }
        pages.put(0, issues.toString());
        StatisticsIssueListActivity.start(TestApp.host(), 3L, 7L, "1,2", null);
        StatisticsIssueListActivity activity = TestApp.next(StatisticsIssueListActivity.class);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_issue_list);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });

        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            StatisticsIssue issue = ((StatisticsIssueAdapter) list.getAdapter()).getItem(list.getChildAdapterPosition(row));
            if (issue != null && issue.getId() % 2 == 0) {
                assertEquals("", TestApp.text(row, R.id.tv_issue_check_item));
                assertEquals(View.GONE, row.findViewById(R.id.tv_issue_desc).getVisibility());
            }
        }
    }

    private static String issue(int id) {
        return String.format(ISSUE, id, ",\"categoryName\":\"Wall " + id + "\",\"desc\":\"Crack " + id + "\"");
    }

    private static int offset(RecordedRequest request) {
        Matcher m = Pattern.compile("offset:(\\d+)").matcher(request.getRequestUrl().queryParameter("query"));
        m.find();
        return Integer.parseInt(m.group(1));
    }
}
