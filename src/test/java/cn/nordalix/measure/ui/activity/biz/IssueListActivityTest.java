package cn.nordalix.measure.ui.activity.biz;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordalix.measure.IssueFixture;
import cn.nordalix.measure.R;
import cn.nordalix.measure.TestApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * Browsing and filtering the issues of an area in IssueListActivity, as the area's plan opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class IssueListActivityTest {
    @Rule
    public final TestApp app = new TestApp();

    private IssueListActivity activity;

    @Before
    public void setUp() throws Exception {
        IssueFixture.loadAs(1L);
    }

    @Test
    public void browsesIssuesByQuickFilterAndTab() throws Exception {
        activity = IssueFixture.openIssueList("r-1", 1);
        assertEquals("7", activity.getToolbar().getTitle().toString());
        // Role two starts on the CARE tab with "wait appoint": only i-1 of zone z-1.
        assertEquals("[[i-1]]", IssueFixture.shown(activity));
        // The CARE tab counts the issues waiting for appointment and for audit.
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestApp.text(activity, R.id.rb_1).equals(
                        activity.getString(R.string.hint_num, activity.getString(R.string.wait_deal_matter), 2));
            }
        });

        clickItem(R.string.wait_audit);
        IssueFixture.waitLoaded(activity, 1);
        assertEquals("[[i-2]]", IssueFixture.shown(activity));

        activity.findViewById(R.id.rb_2).performClick();
        IssueFixture.waitLoaded(activity, 2);
        assertEquals("[[i-1, i-2], [i-3]]", IssueFixture.shown(activity));
    }

    @Test
    public void filtersIssuesByState() throws Exception {
        activity = IssueFixture.openIssueList(1);
        activity.findViewById(R.id.rb_2).performClick();
        IssueFixture.waitLoaded(activity, 2);

        activity.findViewById(R.id.tv_filter).performClick();
        View state = activity.getWindow().getDecorView().findViewById(R.id.issue_state_filter_view);
        state.findViewById(R.id.ll_filter_item_root).performClick();
        ((ListView) state.findViewById(R.id.nslv_node)).performItemClick(null, 1, 1);
        activity.getWindow().getDecorView().findViewById(R.id.btn_done).performClick();
        IssueFixture.waitLoaded(activity, 1);
        // Only the issue waiting for repair is left.
        assertEquals("[[i-3]]", IssueFixture.shown(activity));
    }

    private void clickItem(int textRes) {
        String text = activity.getString(textRes);
        LinearLayout toggles = (LinearLayout) activity.findViewById(R.id.ll_toggle);
        for (int i = 0; i < toggles.getChildCount(); i++) {
            TextView name = (TextView) toggles.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null && name.getText().toString().startsWith(text)) {
                toggles.getChildAt(i).performClick();
            }
        }
    }
}
