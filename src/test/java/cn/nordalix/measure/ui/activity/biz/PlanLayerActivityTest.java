package cn.nordalix.measure.ui.activity.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.nordalix.measure.AreaFixture;
import cn.nordalix.measure.R;
import cn.nordalix.measure.TestApp;
import cn.nordalix.measure.biz.area.RegionManager;
import cn.nordalix.measure.biz.area.ZoneService;
import cn.nordalix.measure.db.model.MeasureRegion;
import cn.nordalix.measure.db.model.MeasureZone;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Jobs on the plan layer, reached from an area's plan: add a measuring point (a tap on the plan
 * and a check item), and see where a zone is.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanLayerActivityTest {
    @Rule
    public final TestApp app = new TestApp();

    @Before
    public void setUp() throws Exception {
        AreaFixture.seed();
    }

    @Test
    public void addMeasuringPoint() throws Exception {
        final AreaCheckScreen check = AreaCheckScreen.open();
        check.tap(R.id.tv_add_region);
        ShadowActivity.IntentForResult started = shadowOf(check.activity).getNextStartedActivityForResult();
        assertEquals(2, started.requestCode);
        PlanLayerActivity layerActivity = TestApp.launch(PlanLayerActivity.class, started.intent);
        AreaCheckScreen layer = new AreaCheckScreen(layerActivity);

        layer.tapPlan(80, 20);
        View tree = TestApp.dialog(layerActivity, "SelectCategoryDialogFragment").findViewById(R.id.task_category_tree_view);
        AreaCheckScreen.pickNode(tree, "Concrete");
        AreaCheckScreen.pickNode(tree, "Flatness");
        assertTrue(layerActivity.isFinishing());
        Intent result = shadowOf(layerActivity).getResultIntent();
        final String uuid = result.getStringExtra("REGION_UUID");
        MeasureRegion region = RegionManager.getInstance().loadRegion(uuid);
        assertEquals("800,600/2/1", region.getPolygon() + "/" + region.getSrc_type() + "/" + region.getUpload_flag());

        shadowOf(check.activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        check.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return check.plan.getAreaRegionList().size() == 2 && !check.valueCells().isEmpty()
                        && check.activity.findViewById(R.id.custom_keyboard).getVisibility() == View.VISIBLE;
            }
        });
        List<MeasureZone> zones = ZoneService.getInstance().getZoneDao().loadAll();
        assertEquals(2, zones.size());
        assertEquals(uuid + "/SC_HNT_PZD", zones.get(1).getRegion_uuid() + "/" + zones.get(1).getCategory_key());
        assertEquals(1, check.activity.<android.support.v7.widget.RecyclerView>findViewById(R.id.rv_measure_zone_list)
                .getAdapter().getItemCount());
    }

    @Test
    public void showZoneOnPlan() throws Exception {
        AreaCheckScreen check = AreaCheckScreen.open();
        check.selectPin(40, 50);
        check.tap(R.id.iv_show_measure_zone_location);
        AreaCheckScreen layer = new AreaCheckScreen(
                TestApp.next(PlanLayerActivity.class));

        assertEquals(120, layer.plan.getSWidth());
        assertEquals(1, layer.plan.getAreaRegionList().size());
        assertEquals("r-1", layer.plan.getAreaRegionList().get(0).getUuid());
        assertEquals(Integer.valueOf(1), layer.plan.getAreaRegionList().get(0).getPin_state());
    }
}
