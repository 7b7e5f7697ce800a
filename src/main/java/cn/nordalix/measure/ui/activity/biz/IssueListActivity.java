/*
 * Shows the issue list for one area, optionally narrowed to one region, by hosting an
 * IssueListFragment. The launching Intent carries the area id and an optional region uuid, which
 * start and startWithRegion put there. onCreate loads the Area and MeasureRegion from those extras
 * and then builds the title and the fragment arguments from them. Activity results are passed on
 * to the hosted fragments.
 */
package cn.nordalix.measure.ui.activity.biz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.nordalix.inspectionframework.ui.activity.base.BaseTitleActivity;
import cn.nordalix.measure.MeasureConstants;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.AreaService;
import cn.nordalix.measure.biz.area.RegionManager;
import cn.nordalix.measure.biz.area.SessionState;
import cn.nordalix.measure.db.model.Area;
import cn.nordalix.measure.db.model.Category;
import cn.nordalix.measure.db.model.MeasureRegion;
import cn.nordalix.measure.ui.fragment.IssueListFragment;

/**
 * 问题列表
 */

public class IssueListActivity extends BaseTitleActivity {
    /**
     * Looked up from the AREA_ID extra; when this is null the fragment gets a null area id.
     */
    private Area area = null;
    /**
     * Read only to build the fragment's category key; a null category gives a null key.
     */
    private Category category = null;
    /**
     * Stays null unless the REGION_UUID extra is non-empty.
     */
    private MeasureRegion region = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_list);
        trackResume();
        // Must come after trackResume, because setupFragment reads the area and region that
        // trackResume loads.
        setupFragment();
    }

    @Override
    protected boolean isPageTrackingSkipped() {
        return true;
    }

    private void trackResume() {
        // Falls back to MeasureConstants.INVALID_ID when the activity is launched without the
        // extra.
        long areaId = getIntent().getLongExtra("AREA_ID", MeasureConstants.INVALID_ID);

        area = AreaService.getInstance().getArea(areaId);
        // isEmpty is true for a missing extra (null) as well as an empty one, so start() without a
        // uuid leaves region null.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("REGION_UUID"))) {
            region = RegionManager.getInstance().loadRegion(getIntent().getStringExtra("REGION_UUID"));
        }
    }

    private void setupFragment() {
        // Uses the region label when a region was loaded, otherwise the area path.
        String pageTitle = region != null ? RegionManager.getInstance().getRegionLabel(this, region) : AreaService.getInstance().buildAreaPath(area);
        setTitleText(pageTitle);
        // After a recreation the fragment manager restores the fragment under this tag, so
        // returning here avoids adding a second copy. The title is set before this check because
        // the title is not restored.
        if (getSupportFragmentManager().findFragmentByTag(IssueListFragment.class.getSimpleName()) != null) {
            return;
        }

        Long areaId = area != null ? area.getId() : null;
        String categoryKey = category != null ? category.getKey() : null;
        String regionUuid = region != null ? region.getUuid() : null;
        // Needs SessionState to hold a current task, because its id is read without a null check.
        Bundle bundle = IssueListFragment.buildArguments(SessionState.getInstance().getTask().getId(), areaId, categoryKey, regionUuid);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, IssueListFragment.instantiate(this, IssueListFragment.class.getName(), bundle),
                        IssueListFragment.class.getSimpleName())
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Passes the result to every fragment and skips null entries in the list.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    /**
     * Opens the list for a whole area, with no region.
     */
    public static void start(Context context, long areaId) {
        Intent intent = new Intent(context, IssueListActivity.class);
        intent.putExtra("AREA_ID", areaId);
        context.startActivity(intent);
    }

    /**
     * Opens the list for an area narrowed to the region with this uuid.
     */
    public static void startWithRegion(Context context, long areaId, String uuid) {
        Intent intent = new Intent(context, IssueListActivity.class);
        intent.putExtra("AREA_ID", areaId);
        intent.putExtra("REGION_UUID", uuid);
        context.startActivity(intent);
    }
}
