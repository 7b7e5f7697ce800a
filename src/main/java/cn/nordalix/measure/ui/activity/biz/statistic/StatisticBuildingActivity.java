/*
 * Hosts three statistics tabs for one building area and loads the category tree they draw on.
 * onCreate reads the project id, area id, category key and title from the intent that start()
 * builds. initTabs hands the same ids and key to every tab fragment. loadCategories fetches the
 * sub-categories of that key for the project's team and folds them into a tree by order string.
 * Only the top-level entries are kept in categories, which getCategories hands out as the same
 * list object.
 */
package cn.nordalix.measure.ui.activity.biz.statistic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.widget.TabHost;
import android.widget.TabWidget;

import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.framework.util.NetworkUtils;
import cn.nordalix.inspectionframework.dialog.callback.DialogListener;
import cn.nordalix.inspectionframework.ui.activity.base.BaseTitleActivity;
import cn.nordalix.inspectionframework.ui.fragment.BaseFragment;
import cn.nordalix.inspectionframework.utils.NetworkSettingDialog;
import cn.nordalix.inspectionframework.utils.ProgressDialogManager;
import cn.nordalix.inspectionframework.utils.TabViewFactory;
import cn.nordalix.measure.MeasureConstants;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.ProjectTeamManager;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.biz.sync.support.SyncErrorHandler;
import cn.nordalix.measure.db.model.Project;
import cn.nordalix.measure.db.model.Team;
import cn.nordalix.measure.domain.response.StatisticsCategoryListResponse;
import cn.nordalix.measure.domain.statistics.StatisticsCategory;
import cn.nordalix.measure.ui.fragment.StatisticsBuildingCheckItemFragment;
import cn.nordalix.measure.ui.fragment.StatisticsBuildingProgressFragment;
import cn.nordalix.measure.ui.fragment.StatisticsBuildingRepairFragment;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class StatisticBuildingActivity extends BaseTitleActivity {

    /**
     * Boxed from getLongExtra, so a missing extra gives MeasureConstants.INVALID_ID rather than
     * null; areaId behaves the same way.
     */
    private Long projectId;
    private Long areaId;
    private String categoryKey;

    /**
     * Top-level categories from the last non-empty response, with nested ones reachable through
     * their parents' subs. The list starts empty and stays so until a load returns items.
     */
    private List<StatisticsCategory> categories = new ArrayList<>();


    @Override
    protected boolean isPageTrackingSkipped() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistic_building);

        projectId = getIntent().getLongExtra("PROJECT_ID", MeasureConstants.INVALID_ID);
        areaId = getIntent().getLongExtra("AREA_ID", MeasureConstants.INVALID_ID);
        categoryKey = getIntent().getStringExtra("CATEGORY_KEY");
        setTitleText(getIntent().getStringExtra("NAME"));

        initTabs();
        loadCategories();
    }

    private void initTabs() {
        setTransparentToolbar();

        FragmentTabHost tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // Tab fragments are placed in the real_tab_content container.
        tabHost.setup(this, getSupportFragmentManager(), R.id.real_tab_content);

        TabWidget tabWidget = tabHost.getTabWidget();
        tabWidget.setDividerDrawable(null);

        // One bundle is shared by all three tabs, so each fragment gets the same project, area and
        // category key as arguments.
        Bundle bundle = new Bundle();
        bundle.putLong("PROJECT_ID", projectId);
        bundle.putLong("AREA_ID", areaId);
        bundle.putString("CATEGORY_KEY", categoryKey);
        tabHost.addTab(tabHost.newTabSpec(StatisticsBuildingProgressFragment.TAG).
                        setIndicator(TabViewFactory.createIncludeTabView(this, R.string.measure_progress)),
                StatisticsBuildingProgressFragment.class,
                bundle);
        tabHost.addTab(tabHost.newTabSpec(StatisticsBuildingCheckItemFragment.TAG).
                        setIndicator(TabViewFactory.createIncludeTabView(this, R.string.check_item_detail)),
                StatisticsBuildingCheckItemFragment.class,
                bundle);
        tabHost.addTab(tabHost.newTabSpec(StatisticsBuildingRepairFragment.TAG).
                        setIndicator(TabViewFactory.createIncludeTabView(this, R.string.follow_repair)),
                StatisticsBuildingRepairFragment.class,
                bundle);

        // On selection, tracking is switched on for the tab's fragment if it extends BaseFragment.
        // The fragment is looked up by the tab id, which is its TAG from the tab spec, and a null
        // lookup is ignored.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabId);
                if (fragment != null) {
                    if (fragment instanceof BaseFragment) {
                        ((BaseFragment) fragment).setTrackingEnabled(true);
                    }
                }
            }
        });
    }

    /**
     * Builds the intent that onCreate reads. projectId and areaId are unboxed into long extras,
     * and a null categoryKey reaches the tabs and the request as null.
     */
    public static void start(@NonNull Context context, @NonNull Long projectId, @NonNull Long areaId, @Nullable String buildingName, String categoryKey) {
        Intent intent = new Intent(context, StatisticBuildingActivity.class);
        intent.putExtra("PROJECT_ID", projectId);
        intent.putExtra("AREA_ID", areaId);
        intent.putExtra("NAME", buildingName);
        intent.putExtra("CATEGORY_KEY", categoryKey);
        context.startActivity(intent);
    }

    private void loadCategories() {
        // With no network, only the settings dialog is shown; no request is made and categories
        // keep their current contents.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            NetworkSettingDialog.showNoNetworkDialog(this);
        } else {
            ProgressDialogManager.getInstance().show(this);
            // The team comes from the locally known project. When the team can't be resolved, the
            // progress dialog is closed and nothing is requested.
            Project project = ProjectTeamManager.getInstance().getProject(projectId);
            final Team team = ProjectTeamManager.getInstance().getTeam(project.getTeam_id());
            if (team != null) {
                MeasureApiClient.getStatisticsSubCategoryList(team.getId(), categoryKey, true)
                        .subscribe(new Consumer<StatisticsCategoryListResponse>() {
                            @Override
                            public void accept(StatisticsCategoryListResponse response) throws Exception {
                                List<StatisticsCategory> items = response.getCategoryList();
                                if (!ListUtils.isEmpty(items)) {
                                    // Cleared only when the response has items, so an empty reply
                                    // keeps the previous tree.
                                    categories.clear();
                                    // top-level categories have a one-character order; others are nested
                                    // under the category whose order is their prefix
                                    for (StatisticsCategory category : items) {
                                        if (category.getOrder().length() == 1) {
                                            categories.add(category);
                                        } else {
                                            for (int i = 0; i < items.size(); i++) {
                                                StatisticsCategory item = items.get(i);
                                                // The parent order is the child's order minus its
                                                // last two characters, so "1.2" goes under "1" and
                                                // "1.2.3" under "1.2". The search runs over the
                                                // whole response and stops at the first match; a
                                                // child with no matching parent is dropped. Parents
                                                // are the response objects themselves, so a
                                                // second-level entry that gains children stays
                                                // reachable through its top-level ancestor.
                                                if (category.getOrder().substring(0, category.getOrder().length() - 2).equals(item.getOrder())) {
                                                    // A missing or empty subs list is replaced by a new
                                                    // list before the child is added.
                                                    if (ListUtils.isEmpty(item.getSubs())) {
                                                        item.setSubs(new ArrayList<StatisticsCategory>());
                                                    }
                                                    item.getSubs().add(category);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                // The dialog is closed on every success, including an empty reply.
                                ProgressDialogManager.getInstance().dismiss();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ProgressDialogManager.getInstance().dismiss();
                                // Confirm reruns the whole load, including the network check and
                                // the team lookup; cancel only closes the dialog.
                                SyncErrorHandler.showSyncErrorDialog(StatisticBuildingActivity.this,
                                        throwable, new DialogListener() {
                                            @Override
                                            public void onConfirm(DialogInterface dialog) {
                                                loadCategories();
                                            }

                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                dialog.dismiss();
                                            }
                                        });
                            }
                        });
            } else {
                ProgressDialogManager.getInstance().dismiss();
            }

        }
    }

    /**
     * Returns the live list, not a copy. Callers see the result of later loads, and any change
     * they make alters this activity's state.
     */
    public List<StatisticsCategory> getCategories() {
        return categories;
    }
}
