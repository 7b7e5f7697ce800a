package cn.nordalix.measure.ui.activity.biz.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.nordalix.framework.util.ClickFilter;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.db.model.User;
import cn.nordalix.measure.domain.login.LoginInfo;
import cn.nordalix.measure.domain.statistics.StatisticsIssue;
import cn.nordalix.measure.ui.adapter.StatisticsIssueAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The issue list behind a statistic: it pages through the server's issues and opens one.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsIssueListActivityTest {

    private static final String ISSUE = "{\"id\":%d,\"squadName\":\"Squad A\",\"senderName\":\"Tom\","
            + "\"clientCreateAt\":\"2024-01-02 10:00\",\"status\":2,\"planEndOn\":0%s}";

    private final MockWebServer server = new MockWebServer();
    /** The paging offset of each request, in order. */
    private final List<Integer> offsets = new ArrayList<>();
    private final List<String> queries = new ArrayList<>();
    /** The issues the server answers at each offset; none at any other. */
    private final Map<Integer, String> pages = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String query = request.getRequestUrl().queryParameter("query");
                Matcher m = Pattern.compile("offset:(\\d+)").matcher(query);
                m.find();
                int offset = Integer.parseInt(m.group(1));
                synchronized (offsets) {
                    queries.add(query);
                    offsets.add(offset);
                }
                String issues = pages.containsKey(offset) ? pages.get(offset) : "";
                return new MockResponse().setBody("{\"result\":0,\"message\":\"\",\"timestamp\":0,"
                        + "\"data\":{\"issueList\":[" + issues + "]}}");
            }
        });
        server.start();
        MeasureApiClient.setBaseUrl("http://" + server.getHostName() + ":" + server.getPort());
        LoginInfo.getInstance().updateUserInfo(new User(5L, "Inspector", 0L, 0L), "tok5", null, null);
        ReflectionHelpers.setStaticField(ClickFilter.class, "lastClickTime", 0L);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // The tap's time would make the first tap of a later test (its clock starts again) look too fast.
        ReflectionHelpers.setStaticField(ClickFilter.class, "lastClickTime", 0L);
    }

    @Test
    public void pagesThroughIssuesAndOpensOne() throws Exception {
        pages.put(0, issue(1) + "," + issue(2));
        pages.put(2, issue(3));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        StatisticsIssueListActivity.start(caller, 3L, 7L, "1,2", "k1");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        StatisticsIssueListActivity activity = Robolectric.buildActivity(StatisticsIssueListActivity.class, intent)
                .setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_issue_list);

        // The user scrolls to the end of the list until no more pages come.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.scrollBy(0, 10000);
                synchronized (offsets) {
                    return offsets.size() == 3;
                }
            }
        });
        list.scrollBy(0, -10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0, 2, 3]", offsets.toString());
        assertTrue(queries.get(0), queries.get(0).contains("projId:3, areaIds:\"7\", status:\"1,2\""));
        assertTrue(queries.get(0), queries.get(0).contains("categoryKey:\"k1\""));

        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Squad A -Tom -2024-01-02 10:00", text(first, R.id.tv_issue_name));
        assertEquals("Wall 1", text(first, R.id.tv_issue_check_item));
        assertEquals("Wall 3", text(list.getLayoutManager().findViewByPosition(2), R.id.tv_issue_check_item));

        View second = list.getLayoutManager().findViewByPosition(1);
        tap(list, second.getLeft() + second.getWidth() / 2f, second.getTop() + second.getHeight() / 2f);
        Intent next = shadowOf(activity).getNextStartedActivity();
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
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        StatisticsIssueListActivity.start(caller, 3L, 7L, "1,2", null);
        StatisticsIssueListActivity activity = Robolectric.buildActivity(StatisticsIssueListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_issue_list);
        waitUntil(new Callable<Boolean>() {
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
                assertEquals("", text(row, R.id.tv_issue_check_item));
                assertEquals(View.GONE, row.findViewById(R.id.tv_issue_desc).getVisibility());
            }
        }
    }

    private static String issue(int id) {
        return String.format(ISSUE, id, ",\"categoryName\":\"Wall " + id + "\",\"desc\":\"Crack " + id + "\"");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds; answers come from io() threads. */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.call());
    }
}
