package cn.nordalix.measure.ui.activity.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordalix.framework.util.GsonUtils;
import cn.nordalix.measure.AreaFixture;
import cn.nordalix.measure.R;
import cn.nordalix.measure.TestApp;
import cn.nordalix.measure.biz.area.CategoryManager;
import cn.nordalix.measure.biz.area.IssueManager;
import cn.nordalix.measure.biz.area.IssueManager2;
import cn.nordalix.measure.biz.area.MeasureZoneResultManager;
import cn.nordalix.measure.biz.area.RegionManager;
import cn.nordalix.measure.biz.area.RuleManager;
import cn.nordalix.measure.biz.area.TaskManager;
import cn.nordalix.measure.biz.area.ZoneService;
import cn.nordalix.measure.db.model.Issue;
import cn.nordalix.measure.db.model.MeasureRegion;
import cn.nordalix.measure.db.model.MeasureRule;
import cn.nordalix.measure.db.model.MeasureZone;
import cn.nordalix.measure.db.model.MeasureZoneGroupResult;
import cn.nordalix.measure.db.model.MeasureZoneResult;
import cn.nordalix.measure.ui.adapter.MeasureDataAdapter;
import cn.nordalix.measure.widget.InputControlEditText;

import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Jobs on the plan of an area, opened from the task's area tree: inspect the pins of both tabs,
 * filter them, add a check item to a pin's region, delete a region made on this device, enter
 * measured values of a zone, clear them, and delete a zone made on this device.
 */
@RunWith(RobolectricTestRunner.class)
public class AreaCheckActivityTest {
    @Rule
    public final TestApp app = new TestApp();
    private AreaCheckScreen screen;

    @Before
    public void setUp() throws Exception {
        AreaFixture.seed();
    }

    @Test
    public void showsPlanWithPinsAndProgress() throws Exception {
        screen = AreaCheckScreen.open();
        assertEquals("Block 1-Floor 1-Room 101", ((AreaCheckActivity) screen.activity).getSupportActionBar().getTitle().toString());
        assertEquals(120, screen.plan.getSWidth());
        assertEquals(1, screen.plan.getAreaRegionList().size());
        assertEquals(Integer.valueOf(1), screen.plan.getAreaRegionList().get(0).getPin_state());
        assertTrue(screen.text(R.id.tv_finished_check_per).endsWith("0%"));
    }

    @Test
    public void issueTabShowsIssuePinsThatOpenTheirIssues() throws Exception {
        Issue synced = GsonUtils.getGson().fromJson("{\"uuid\":\"i-1\",\"project_id\":10,\"list_id\":100,\"zone_uuid\":\"z-1\","
                + "\"region_uuid\":\"r-1\",\"squad_id\":1,\"sender_id\":1,\"repairer_id\":2,\"area_id\":1003,"
                + "\"area_path_and_id\":\"/1001/1002/1003/\",\"category_key\":\"SC_HNT_PZD\","
                + "\"category_path_and_key\":\"/SC/SC_HNT/SC_HNT_PZD/\",\"typ\":1,\"status\":2,\"desc\":\"9mm\","
                + "\"condition\":-1,\"update_at\":0,\"delete_at\":0,\"sync_flag\":true}", Issue.class);
        IssueManager.getInstance().saveIssues(Collections.singletonList(synced));
        screen = AreaCheckScreen.open();

        screen.tap(R.id.rb_2);
        screen.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.plan.getAreaRegionList().size() == 1 && screen.plan.getAreaRegionList().get(0).getPin_state() > 2;
            }
        });
        assertEquals(View.VISIBLE, view(R.id.tv_break_issue_list).getVisibility());
        assertEquals(View.GONE, view(R.id.cv_check_progress).getVisibility());

        screen.tapPlan(40, 50);
        Intent issues = TestApp.started();
        assertEquals(IssueListActivity.class.getName(), issues.getComponent().getClassName());
        assertEquals(AreaFixture.ROOM, issues.getLongExtra("AREA_ID", 0));
        assertEquals("r-1", issues.getStringExtra("REGION_UUID"));
    }

    @Test
    public void filterHidesUnfinishedPins() throws Exception {
        screen = AreaCheckScreen.open();
        screen.tap(R.id.tv_filter);
        final RecyclerView statuses = screen.activity.findViewById(R.id.region_zone_sub_filter_view).findViewById(R.id.rv_node);
        screen.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return statuses.getChildCount() == 3;
            }
        });
        screen.tap(statuses.getChildAt(1));   // "to be measured" off
        screen.tap(R.id.btn_done);
        screen.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.plan.getAreaRegionList().isEmpty();
            }
        });
        assertEquals(screen.activity.getResources().getColor(R.color.selectable_text_selected),
                screen.activity.<TextView>findViewById(R.id.tv_filter).getCurrentTextColor());
    }

    @Test
    public void filterWithoutAnyCheckItemLeavesNoZoneOnThePins() throws Exception {
        screen = AreaCheckScreen.open();
        screen.tap(R.id.tv_filter);
        ListView items = screen.activity.findViewById(R.id.category_sub_filter_view).findViewById(R.id.nslv_node);
        shadowOf(items).populateItems();
        items.performItemClick(items.getChildAt(0), 0, 0);   // Concrete, whose only item here is Flatness
        shadowOf(items).populateItems();
        screen.tap(items.getChildAt(0).findViewById(R.id.cb));
        screen.tap(R.id.btn_done);
        screen.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.plan.getAreaRegionList().get(0).getPin_state() == 0;
            }
        });
        assertEquals(screen.activity.getResources().getColor(R.color.selectable_text_selected),
                screen.activity.<TextView>findViewById(R.id.tv_filter).getCurrentTextColor());
    }

    @Test
    public void addCheckItemToSelectedRegion() throws Exception {
        screen = AreaCheckScreen.open();
        screen.tapPlan(40, 50);
        screen.tap(R.id.iv_zoom_in);   // before the pin's focus animation ends
        screen.waitForCells();
        screen.tap(R.id.tv_add_category);
        View tree = TestApp.dialog(screen.activity, "SelectCategoryDialogFragment").findViewById(R.id.task_category_tree_view);
        AreaCheckScreen.pickNode(tree, "Concrete");
        AreaCheckScreen.pickNode(tree, "Plumb");

        List<MeasureZone> zones = ZoneService.getInstance().getZoneDao().loadAll();
        assertEquals(2, zones.size());
        MeasureZone added = zones.get(1);
        assertEquals("r-1/SC_HNT_CZD/2/1", added.getRegion_uuid() + "/" + added.getCategory_key() + "/"
                + added.getSrc_type() + "/" + added.getUpload_flag());
        MeasureDataAdapter rows = (MeasureDataAdapter) this.<RecyclerView>view(R.id.rv_measure_zone_list).getAdapter();
        assertEquals(2, rows.getItemCount());
        assertEquals("SC_HNT_CZD", rows.getItem(0).getShowCategory().getKey());
    }

    @Test
    public void pinsStillSelectAfterALongPressOnThePlan() throws Exception {
        screen = AreaCheckScreen.open();
        PointF at = screen.plan.sourceToViewCoord(80, 20);
        long t = SystemClock.uptimeMillis();
        screen.plan.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        t = SystemClock.uptimeMillis();
        screen.plan.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at.x, at.y, 0));

        screen.selectPin(40, 50);
    }

    @Test
    public void deleteRegionMadeOnThisDevice() throws Exception {
        MeasureRegion region = new MeasureRegion(null, "r-2", 2, 10L, AreaFixture.ROOM, null, 2, AreaFixture.PLAN_MD5,
                0L, 0L, 1, false, "800,600");
        RegionManager.getInstance().insertRegion(region);
        MeasureZone zone = ZoneService.getInstance().createZone(TaskManager.getInstance().getTask(AreaFixture.TASK),
                RegionManager.getInstance().loadRegion("r-2"), CategoryManager.getInstance().loadCategory("SC_HNT_CZD"));
        screen = AreaCheckScreen.open();
        assertEquals(2, screen.plan.getAreaRegionList().size());

        screen.selectPin(80, 20);
        screen.tap(R.id.tv_delete_region);
        TestApp.confirm();
        screen.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.plan.getAreaRegionList().size() == 1;
            }
        });
        assertNull(RegionManager.getInstance().loadRegion("r-2"));
        assertNull(ZoneService.getInstance().findZone(zone.getUuid()));
        assertEquals(screen.activity.getString(R.string.delete_region_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enteredValuesAreScoredSavedAndRaiseAnIssue() throws Exception {
        screen = AreaCheckScreen.open();
        screen.selectPin(40, 50);
        screen.tapCell(screen.valueCells().get(0));
        assertEquals(View.VISIBLE, view(R.id.custom_keyboard).getVisibility());
        screen.press('3', -101, '9', -101, '5');
        screen.tap(R.id.tv_save);
        screen.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !IssueManager2.getInstance().getIssuesByZone(ZoneService.getInstance().findZone("z-1")).isEmpty()
                        && screen.text(R.id.tv_save).equals(screen.activity.getString(R.string.common_save))
                        && screen.valueCells().size() > 2;
            }
        });
        List<InputControlEditText> cells = screen.valueCells();   // the rebuilt row, coloured by the rule
        assertEquals("9", cells.get(1).getText().toString());
        assertEquals(1, cells.get(0).getBackground().getLevel());
        assertEquals(2, cells.get(1).getBackground().getLevel());

        MeasureZoneResult result = MeasureZoneResultManager.getInstance().findResultByZoneUuid("z-1", false);
        assertEquals("3,9,5", result.getData().get(0).getData().get(0).getData());
        assertEquals("101", result.getData().get(0).getData().get(0).getSeq());
        Issue issue = IssueManager2.getInstance().getIssuesByZone(ZoneService.getInstance().findZone("z-1")).get(0);
        assertEquals(Integer.valueOf(1), issue.getStatus());
        assertTrue(issue.getDesc().contains("3,9,5"));
    }

    @Test
    public void clearZoneInput() throws Exception {
        MeasureZoneResult saved = MeasureZoneResultManager.getInstance().buildResultFromZone(ZoneService.getInstance().findZone("z-1"));
        saved.setData(GsonUtils.getGson().<List<MeasureZoneGroupResult>>fromJson(
                "[{\"recorder_id\":1,\"texture\":\"\",\"data\":[{\"key\":\"a\",\"data_type\":14,\"data\":\"3,5,4\"}]}]",
                new TypeToken<List<MeasureZoneGroupResult>>() { }.getType()));
        MeasureZoneResultManager.getInstance().saveResult(saved);
        screen = AreaCheckScreen.open();
        screen.selectPin(40, 50);
        assertEquals("5", screen.valueCells().get(1).getText().toString());

        screen.tap(R.id.tv_clear_all);
        TestApp.confirm();

        assertNull(MeasureZoneResultManager.getInstance().findResultByZoneUuid("z-1", false));
        for (InputControlEditText cell : screen.valueCells()) {
            assertEquals("", cell.getText().toString());
        }
    }

    @Test
    public void aChoiceFromTheAllowedRangeIsShownAgain() throws Exception {
        RuleManager.getInstance().saveRules(Collections.singletonList(GsonUtils.getGson().fromJson(
                "{\"id\":1,\"category_key\":\"SC_HNT_PZD\",\"rule_type\":3,\"textures\":\"\",\"formula\":\"\","
                        + "\"points\":[{\"key\":\"a\",\"name\":\"Joint\",\"data_type\":2,\"allow_range\":\"A,B,C\","
                        + "\"count_init\":1,\"count_min\":1,\"count_max\":1}],"
                        + "\"group_count_init\":1,\"group_count_min\":1,\"group_count_max\":1,\"delete_at\":0}",
                MeasureRule.class)));
        MeasureZoneResult saved = MeasureZoneResultManager.getInstance().buildResultFromZone(ZoneService.getInstance().findZone("z-1"));
        saved.setData(GsonUtils.getGson().<List<MeasureZoneGroupResult>>fromJson(
                "[{\"recorder_id\":1,\"texture\":\"\",\"data\":[{\"key\":\"a\",\"data_type\":2,\"data\":\"B\"}]}]",
                new TypeToken<List<MeasureZoneGroupResult>>() { }.getType()));
        MeasureZoneResultManager.getInstance().saveResult(saved);
        screen = AreaCheckScreen.open();
        screen.tapPlan(40, 50);
        final RecyclerView list = view(R.id.rv_measure_zone_list);
        screen.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.et_value) != null;
            }
        });
        assertEquals("B", TestApp.text(list.getChildAt(0), R.id.et_value));
    }

    @Test
    public void deleteZoneMadeOnThisDevice() throws Exception {
        final MeasureZone zone = ZoneService.getInstance().createZone(TaskManager.getInstance().getTask(AreaFixture.TASK),
                RegionManager.getInstance().loadRegion("r-1"), CategoryManager.getInstance().loadCategory("SC_HNT_CZD"));
        screen = AreaCheckScreen.open();
        screen.selectPin(40, 50);
        final RecyclerView list = view(R.id.rv_measure_zone_list);
        assertEquals(2, list.getAdapter().getItemCount());

        View delete = list.getChildAt(0).findViewById(R.id.tv_delete_unupload_zone);   // Plumb, the newer row
        if (delete.getVisibility() != View.VISIBLE) {
            delete = list.getChildAt(1).findViewById(R.id.tv_delete_unupload_zone);
        }
        screen.tap(delete);
        TestApp.confirm();
        screen.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        assertNull(ZoneService.getInstance().findZone(zone.getUuid()));
    }

    private <T extends View> T view(int id) {
        return screen.activity.findViewById(id);
    }
}

