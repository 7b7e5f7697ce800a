/*
 * Lists the areas of the current project with per-area statistics for one chosen category, and
 * opens the building statistics screen for a tapped area. Each page resume resets the screen and
 * loads the category list for the project's team. Choosing a category in the filter dialog loads
 * the project's areas, then their statistics, matches the statistics to areas by id and shows the
 * result. projectId, categories and selectedCategory are shared by these steps, so areas are only
 * listed after a category has been picked.
 */
package cn.nordalix.measure.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.framework.util.NetworkUtils;
import cn.nordalix.inspectionframework.dialog.callback.DialogListener;
import cn.nordalix.inspectionframework.ui.fragment.BaseFragment;
import cn.nordalix.inspectionframework.utils.NetworkSettingDialog;
import cn.nordalix.inspectionframework.utils.ProgressDialogManager;
import cn.nordalix.measure.R;
import cn.nordalix.measure.binding.StatisticsSelectBuildingBinding;
import cn.nordalix.measure.biz.area.ProjectTeamManager;
import cn.nordalix.measure.biz.area.SessionState;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.biz.sync.support.SyncErrorHandler;
import cn.nordalix.measure.db.model.Project;
import cn.nordalix.measure.db.model.Team;
import cn.nordalix.measure.domain.response.StatisticsAreaResponse;
import cn.nordalix.measure.domain.response.StatisticsCategoryListResponse;
import cn.nordalix.measure.domain.response.StatisticsInfoResponse;
import cn.nordalix.measure.domain.statistics.StatisticsArea;
import cn.nordalix.measure.domain.statistics.StatisticsCategory;
import cn.nordalix.measure.domain.statistics.StatisticsInfo;
import cn.nordalix.measure.ui.activity.biz.MainTabActivity;
import cn.nordalix.measure.ui.activity.biz.statistic.StatisticBuildingActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Deprecated
public class StatisticsSelectBuildingFragment extends BaseFragment implements BaseFragment.OnPageResumeListener {

    public final static String TAG = StatisticsSelectBuildingFragment.class.getSimpleName();

    private StatisticsSelectBuildingBinding binding;
    private Context context;
    private StatisticsSelectBuildingFragment.AreaAdapter areaAdapter;

    private Long projectId;

    /**
     * Filled by loadCategories. The filter dialog lists the categories in this order, so a chosen
     * index maps straight back to a category.
     */
    private List<StatisticsCategory> categories = new ArrayList<>();
    /**
     * Null after every page resume until a category is picked in the dialog. Its key is sent with
     * the statistics request and with the area tap.
     */
    private StatisticsCategory selectedCategory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_statistics_select_building,
                container, false);
        context = getActivity();
        // bindListeners creates areaAdapter, which onPageResume uses, so it must run first.
        bindListeners();
        onPageResume();
        return binding.getRoot();
    }

    private void bindListeners() {
        binding.tvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCategoryDialog();
            }
        });

        // Starts with an empty list. Rows appear only once loadAreaStatistics hands the adapter
        // the areas.
        areaAdapter = new StatisticsSelectBuildingFragment.AreaAdapter(getActivity(), Collections.EMPTY_LIST);
        binding.rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.rvList.setAdapter(areaAdapter);
        // 设置监听事件
        binding.rvList.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The project is read from SessionState at tap time, not from the projectId field.
                Long projectId = SessionState.getInstance().getProjectId();
                StatisticsArea area = (StatisticsArea) adapter.getItem(position);

                StatisticBuildingActivity.start(getActivity(), projectId,
                        area.getId(), area.getName(), selectedCategory.getKey());
            }
        });

    }

    @Override
    public void onPageResume() {
        // Reads the project each time the page resumes, so a project switched elsewhere is picked
        // up. With no project, nothing is reset or loaded and the screen keeps what it showed.
        projectId = SessionState.getInstance().getProjectId();
        if (projectId == null) {
            return;
        }
        ProgressDialogManager.getInstance().show(activity);
        // Clears the category label, the selection, the cached categories and the list, so no rows
        // from the previous project or category stay visible.
        binding.tvRootCategoryName.setText("");
        selectedCategory = null;
        categories.clear();
        areaAdapter.setNewData(new ArrayList<StatisticsArea>());
        loadCategories();
    }

    private void showCategoryDialog() {
        // With no project, the filter asks the host MainTabActivity to show its project selector
        // instead of listing categories, so the host must be that activity.
        if (projectId == null) {
            ((MainTabActivity) getActivity()).showProjectSelector();
        } else {
            // 获取专业
            String[] arr = new String[categories.size()];
            // Names are copied in list order, so whichButton in the click handler is also the
            // index into categories.
            for (int i = 0; i < categories.size(); i++) {
                arr[i] = categories.get(i).getName();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setItems(arr, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    selectedCategory = categories.get(whichButton);
                    if (selectedCategory != null) {
                        binding.tvRootCategoryName.setText(selectedCategory.getName());
                    }
                    dialog.dismiss();
                    // Picking a category starts the chain loadAreas, then loadAreaStatistics,
                    // which redraws the list.
                    loadAreas();
                }
            });
            builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    private void loadCategories() {
        // Dismisses the dialog that onPageResume showed, because no request will be made to
        // dismiss it.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            NetworkSettingDialog.showNoNetworkDialog(getActivity());
            ProgressDialogManager.getInstance().dismiss();
            return;
        }
        Project project = ProjectTeamManager.getInstance().getProject(projectId);
        // The team is looked up from the project's team id. With no matching team, no categories
        // are requested and only the progress dialog is dismissed.
        Team team = ProjectTeamManager.getInstance().getTeam(Long.valueOf(project.getTeam_id()));
        if (team != null) {
            ProgressDialogManager.getInstance().show(getActivity());
            MeasureApiClient.getStatisticsCategoryList(team.getId())
                    .subscribe(new Consumer<StatisticsCategoryListResponse>() {
                        @Override
                        public void accept(StatisticsCategoryListResponse response) throws Exception {
                            // The field is replaced by the response list, not filled in place.
                            categories = response.getCategoryList();
                            ProgressDialogManager.getInstance().dismiss();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            SyncErrorHandler.showSyncErrorDialog(getActivity(), throwable, new DialogListener() {
                                @Override
                                public void onConfirm(DialogInterface dialog) {
                                    // Retrying repeats the network check and the request from the
                                    // start.
                                    loadCategories();
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                            ProgressDialogManager.getInstance().dismiss();
                        }
                    });
        } else {
            ProgressDialogManager.getInstance().dismiss();
        }
    }

    private void loadAreas() {
        // This dialog stays up through loadAreaStatistics. It is dismissed when that request
        // succeeds or fails, or in this method's error callback if the area request fails.
        ProgressDialogManager.getInstance().show(getActivity());
        MeasureApiClient.getStatisticsArea(projectId)
                .subscribe(new Consumer<StatisticsAreaResponse>() {
                    @Override
                    public void accept(StatisticsAreaResponse statisticsAreaResponse) throws Exception {
                        final List<StatisticsArea> areas = statisticsAreaResponse.getAreaList();
                        loadAreaStatistics(areas);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        SyncErrorHandler.showSyncErrorDialog(activity, throwable, new DialogListener() {
                            @Override
                            public void onConfirm(DialogInterface dialog) {
                                loadAreas();
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                        ProgressDialogManager.getInstance().dismiss();
                    }
                });
    }

    private void loadAreaStatistics(final List<StatisticsArea> areas) {
        // Area ids are joined with commas using each area's toString(). An empty area list sends
        // an empty string.
        String areaIds = !ListUtils.isEmpty(areas) ? TextUtils.join(",", areas) : "";
        MeasureApiClient.getStatisticsInfo(projectId, areaIds, selectedCategory.getKey())
                .subscribe(new Consumer<StatisticsInfoResponse>() {
                    @Override
                    public void accept(StatisticsInfoResponse response) throws Exception {
                        List<StatisticsInfo> statInfos = response.getStatInfos();
                        if (!ListUtils.isEmpty(statInfos)) {
                            // Each statistics entry is attached to the first area with the same
                            // id. Entries with no matching area are dropped, and areas with no
                            // entry keep a null info. Example: areas 1, 2 and 3 with entries for 3
                            // and 1 leave area 2 without info.
                            for (int i = 0; i < statInfos.size(); i++) {
                                StatisticsInfo statisticsInfo = statInfos.get(i);
                                for (int j = 0; j < areas.size(); j++) {
                                    if (areas.get(j).getId().equals(statisticsInfo.getAreaId())) {
                                        areas.get(j).setInfo(statisticsInfo);
                                        break;
                                    }
                                }
                            }
                        }
                        areaAdapter.setNewData(areas);
                        ProgressDialogManager.getInstance().dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        SyncErrorHandler.showSyncErrorDialog(activity, throwable, new DialogListener() {
                            @Override
                            public void onConfirm(DialogInterface dialog) {
                                // A failed statistics request retries from loadAreas, so the area
                                // list is fetched again as well.
                                loadAreas();
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                        ProgressDialogManager.getInstance().dismiss();
                    }
                });
    }

    /**
     * Each row shows the area name and, when that area has statistics carrying a category name,
     * that name on a second line.
     */
    private class AreaAdapter extends BaseQuickAdapter<StatisticsArea, BaseViewHolder> {
        private Context context;

        public AreaAdapter(Context context, List<StatisticsArea> areas) {
            this(R.layout.item_statistics_area, areas);
            this.context = context;
        }

        private AreaAdapter(int layoutResId, List<StatisticsArea> areas) {
            super(layoutResId, areas);
        }

        @Override
        protected void convert(BaseViewHolder helper, StatisticsArea area) {
            helper.setText(R.id.tv_name, area.getName());
            StatisticsInfo statisticsInfo = area.getInfo();
            // setGone with true makes the content line visible, and false hides it. Setting it in
            // both branches keeps a recycled row from showing another area's text.
            if (statisticsInfo != null && statisticsInfo.getCategoryName() != null) {
                helper.setText(R.id.tv_content, statisticsInfo.getCategoryName());
                helper.setGone(R.id.tv_content, true);
            } else {
                helper.setGone(R.id.tv_content, false);
            }
        }
    }

}
