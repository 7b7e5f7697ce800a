/*
 * Shows a floor-plan drawing in one of three modes, chosen by the EXTRA_CONDITION_TYPE extra:
 * picking a point to create a new measure region in an area, showing one stored region with its
 * pin state, or marking a bare position on a drawing identified only by its hash. The static start
 * methods write the extras, initData reads them and the session task, and initView loads the
 * drawing and sets up the chosen mode. The activity registers itself as the plan view's listener
 * only in create mode. In that mode a chosen point plus a category picked in a dialog creates and
 * inserts a region, and the result intent carries the region uuid and category key back to the
 * caller. A progress dialog is shown when the plan starts loading and is dismissed by each of the
 * loaded, not-found and failed callbacks.
 */
package cn.nordalix.measure.ui.activity.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import cn.nordalix.framework.util.Logger;
import cn.nordalix.framework.util.UuidUtils;
import cn.nordalix.framework.util.ToastUtils;
import cn.nordalix.inspectionframework.ui.activity.base.BaseTitleActivity;
import cn.nordalix.inspectionframework.utils.ProgressDialogManager;
import cn.nordalix.inspectionframework.utils.ServerTimeUtils;
import cn.nordalix.inspectionframework.widget.planview.PlanView2;
import cn.nordalix.measure.MeasureConstants;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.AreaService;
import cn.nordalix.measure.biz.area.RegionManager;
import cn.nordalix.measure.biz.area.SessionState;
import cn.nordalix.measure.biz.area.TaskManager;
import cn.nordalix.measure.db.model.Area;
import cn.nordalix.measure.db.model.Category;
import cn.nordalix.measure.db.model.MeasureRegion;
import cn.nordalix.measure.db.model.Task;
import cn.nordalix.measure.ui.fragment.SelectCategoryDialogFragment;
import cn.nordalix.measure.widget.PlanView;

public class PlanLayerActivity extends BaseTitleActivity implements PlanView.PlanViewListener {

    /**
     * Mode values carried in EXTRA_CONDITION_TYPE; any other value falls to the default branch in
     * initView, so no drawing is loaded.
     */
    private final static int CONDITION_CREATE_AREA = 2;
    private final static int CONDITION_SHOW_REGION = 4;
    private final static int CONDITION_SHOW_POSITION = 5;

    private PlanView planView;
    /**
     * Read once in initData; it picks the setup branch in initView and decides whether
     * onPointSelected does anything.
     */
    private int conditionType;
    private Context context;
    /**
     * Stays INVALID_ID when the extra is absent, until initData recovers it from the region.
     */
    private Long areaId;
    private Long taskId;
    private Long projectId;
    /**
     * posX and posY are only used in show-position mode, where they become a one-point polygon.
     */
    private int posX;
    private int posY;
    private String drawingMd5;
    private String categoryKey;
    private String regionUuid;

    @Override
    protected boolean isPageTrackingSkipped() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_layer);
        // Kept so the anonymous load listener can show its toast.
        context = this;
        // initData must run before initView, because initView's switch reads conditionType,
        // areaId, regionUuid and taskId.
        initData();
        initView();
    }

    private void initData() {
        // Defaults to show-region mode when the caller sets no mode.
        conditionType = getIntent().getIntExtra("EXTRA_CONDITION_TYPE", CONDITION_SHOW_REGION);
        areaId = getIntent().getLongExtra("EXTRA_AREA_ID", MeasureConstants.INVALID_ID);
        categoryKey = getIntent().getStringExtra("EXTRA_CATEGORY_KEY");
        regionUuid = getIntent().getStringExtra("EXTRA_REGION_UUID");
        // startWithRegion passes only the uuid, so the area id is taken from the stored region
        // before the drawing is looked up.
        if (!TextUtils.isEmpty(regionUuid) && areaId.equals(MeasureConstants.INVALID_ID)) {
            //根据uuid加载region,获得areaId
            MeasureRegion region = RegionManager.getInstance().loadRegion(regionUuid);
            areaId = region.getArea_id();
        }
        // The task comes from the session, not the intent, so the session task id must already be
        // set before this screen opens.
        taskId = SessionState.getInstance().getTaskId();

        Task task = TaskManager.getInstance().getTask(taskId);
        // When no task is found, projectId stays null and createRegionAt stores that null on the
        // new region.
        if (task != null) {
            projectId = task.getProject_id();
        }
        posX = getIntent().getIntExtra("EXTRA_POS_X", 0);
        posY = getIntent().getIntExtra("EXTRA_POS_Y", 0);
        drawingMd5 = getIntent().getStringExtra("EXTRA_DRAWING_MD5");
    }

    private void initView() {
        // A translucent toolbar with an empty title leaves the drawing visible under the bar.
        getToolbar().setBackgroundColor(getResources().getColor(R.color.translucence));
        setTitleText("");
        planView = (PlanView) findViewById(R.id.pv_plan);
        // Every end state of the load closes the progress dialog opened in onPlanLoadStart; only
        // the not-found case also tells the user.
        planView.setLoadPlanListener(new PlanView2.PlanLoadListener() {
            @Override
            public void onPlanLoadStart() {
                ProgressDialogManager.getInstance().show(PlanLayerActivity.this);
            }

            @Override
            public void onPlanNotFound() {
                Logger.error("onPlanFileNotFound");
                ToastUtils.showToastResId(context, R.string.no_plan_photo);
                ProgressDialogManager.getInstance().dismiss();
            }

            @Override
            public void onPlanLoaded() {
                ProgressDialogManager.getInstance().dismiss();
            }

            @Override
            public void onPlanLoadFailed() {
                Logger.error("onLoadError");
                ProgressDialogManager.getInstance().dismiss();
            }
        });
        switch (conditionType) {
            case CONDITION_SHOW_REGION:
                planView.loadDrawing(AreaService.getInstance().getArea(areaId));
                // The session's role decides the mode passed to getPinState (1 with role one,
                // otherwise 2), and the computed state is stored on the region before it is drawn.
                int pinMode = SessionState.getInstance().hasRoleOne() ? 1 : 2;
                MeasureRegion region = RegionManager.getInstance().loadRegion(regionUuid);
                region.setPin_state(RegionManager.getInstance().getPinState(region, taskId, null, null, pinMode));
                // In both display modes the paints are initialised before showSingleRegion draws
                // anything.
                planView.initPaints();
                planView.showSingleRegion(region);
                break;
            case CONDITION_CREATE_AREA:
                planView.loadDrawing(AreaService.getInstance().getArea(areaId));
                planView.setPlanViewListener(this);
                break;
            case CONDITION_SHOW_POSITION:
                // No stored area is looked up here; a throwaway Area that carries only the drawing
                // hash is handed to loadDrawing.
                Area area = new Area();
                area.setDrawing_md5(drawingMd5);
                planView.loadDrawing(area);
                planView.initPaints();
                // Reuses the region variable declared in the show-region case. The region is never
                // inserted, and its polygon is one point, e.g. posX 120 and posY 45 give "120,45".
                region = new MeasureRegion();
                region.setUuid("tmp_uuid");
                region.setPolygon(posX + "," + posY);
                planView.showSingleRegion(region);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The context is cast to Activity, so it must be one. Request code 2; on success the result
     * holds REGION_UUID and, after a point pick, CATEGORY_KEY.
     */
    public static void startWithArea(Context context, long areaId) {
        Intent intent = new Intent(context, PlanLayerActivity.class);
        intent.putExtra("EXTRA_CONDITION_TYPE", CONDITION_CREATE_AREA);
        intent.putExtra("EXTRA_AREA_ID", areaId);
        ((Activity) context).startActivityForResult(intent, 2);
    }

    /**
     * Fire-and-forget: no result is read back, and the area id is resolved from the uuid in
     * initData.
     */
    public static void startWithRegion(Context context, String regionUuid) {
        Intent intent = new Intent(context, PlanLayerActivity.class);
        intent.putExtra("EXTRA_CONDITION_TYPE", CONDITION_SHOW_REGION);
        intent.putExtra("EXTRA_REGION_UUID", regionUuid);
        context.startActivity(intent);
    }

    public static void startWithPosition(Context context, int posX, int posY, String drawingMd5) {
        Intent intent = new Intent(context, PlanLayerActivity.class);
        intent.putExtra("EXTRA_CONDITION_TYPE", CONDITION_SHOW_POSITION);
        intent.putExtra("EXTRA_POS_X", posX);
        intent.putExtra("EXTRA_POS_Y", posY);
        intent.putExtra("EXTRA_DRAWING_MD5", drawingMd5);
        context.startActivity(intent);
    }

    @Override
    public void onPointSelected(final Point point) {
        switch (conditionType) {
            case CONDITION_CREATE_AREA:// 新增分区
                SelectCategoryDialogFragment fragment = new SelectCategoryDialogFragment(taskId);
                fragment.setOnCategorySelectListener(new SelectCategoryDialogFragment.OnCategorySelectListener() {
                    @Override
                    public void onCategorySelected(Category category) {
                        // The region is only written once a category is chosen; on cancel the
                        // activity finishes without setting a result, so the caller sees
                        // RESULT_CANCELED.
                        String uuid = createRegionAt(point);

                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("REGION_UUID", uuid);
                        resultIntent.putExtra("CATEGORY_KEY", category.getKey());
                        PlanLayerActivity.this.setResult(Activity.RESULT_OK, resultIntent);
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
                fragment.show(getSupportFragmentManager(), "SelectCategoryDialogFragment");
                break;
            default:
                break;
        }
    }

    @Override
    public void onRegionSelected(MeasureRegion region) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("REGION_UUID", region.getUuid());
        PlanLayerActivity.this.setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Builds and inserts a one-point region in the current area and returns its new uuid.
     */
    private String createRegionAt(Point point) {
        Area area = AreaService.getInstance().getArea(areaId);
        String uuid = UuidUtils.getUuid();
        MeasureRegion region = new MeasureRegion();
        region.setUuid(uuid);
        // The index is one more than getMinRegionIndex for the area, e.g. a returned 7 gives the
        // new region index 8.
        region.setRegion_index(RegionManager.getInstance().getMinRegionIndex(areaId) + 1);
        region.setProject_id(projectId);
        region.setArea_id(areaId);
        region.setSrc_type(2);
        region.setDrawing_md5(area.getDrawing_md5());
        // The timestamp comes from the server-adjusted clock, not the raw device time.
        region.setUpdate_at(ServerTimeUtils.getServerAdjustedTime());
        region.setDelete_at(0L);
        region.setUpload_flag(1);

        region.setPolygon(point.x + "," + point.y);
        RegionManager.getInstance().insertRegion(region);
        return uuid;
    }
}
