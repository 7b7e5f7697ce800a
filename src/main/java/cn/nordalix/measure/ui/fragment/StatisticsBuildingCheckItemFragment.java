/*
 * Shows check-item statistics for the areas under one project area. A header holds the overall
 * completion, pass rate, average issue count and repair rate, and each area gets a row with its
 * own figures, highlighted against the overall values. onCreateView reads the arguments, builds
 * the views and calls loadAreas, which fetches the area list off the main thread, draws it and
 * then calls loadStatistics. loadStatistics fetches per-area info, attaches it to the shared areas
 * list and redraws through showStatistics. Confirming the category filter reruns loadStatistics
 * with the new category key, and StatisticsSummary does the arithmetic for both the header and
 * each row.
 */
package cn.nordalix.measure.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.framework.util.NetworkUtils;
import cn.nordalix.inspectionframework.dialog.callback.DialogListener;
import cn.nordalix.inspectionframework.sync.util.SyncErrors;
import cn.nordalix.inspectionframework.ui.fragment.BaseFragment;
import cn.nordalix.inspectionframework.utils.NetworkSettingDialog;
import cn.nordalix.inspectionframework.utils.ProgressDialogManager;
import cn.nordalix.inspectionframework.widget.filter.BaseFilterView;
import cn.nordalix.measure.R;
import cn.nordalix.measure.binding.FragmentStatisticsBuildingCheckItemBinding;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.biz.sync.support.SyncErrorHandler;
import cn.nordalix.measure.domain.response.StatisticsInfoResponse;
import cn.nordalix.measure.domain.statistics.StatisticsArea;
import cn.nordalix.measure.domain.statistics.StatisticsCategory;
import cn.nordalix.measure.domain.statistics.StatisticsInfo;
import cn.nordalix.measure.ui.activity.biz.statistic.StatisticBuildingActivity;
import cn.nordalix.measure.widget.filter.StatisticsCategoryFilterView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 工点详情下查看检查项目
 */
public class StatisticsBuildingCheckItemFragment extends BaseFragment {

    public static final String TAG = StatisticsBuildingCheckItemFragment.class.getSimpleName();

    /**
     * Created on the first filter-button click and then kept, so later clicks show the same view
     * again with its current selection.
     */
    StatisticsCategoryFilterView filterView;

    private FragmentStatisticsBuildingCheckItemBinding binding;

    private Long projectId;
    private Long areaId;
    /**
     * Category sent with each statistics request. It starts from the arguments and is replaced by
     * the filter's selection on confirm.
     */
    private String categoryKey;
    private StatisticsCheckItemAdapter adapter;
    private TextView progressText;
    private TextView passPercentText;
    private TextView breakIssueText;
    private TextView repairPercentText;
    /**
     * Areas currently loaded. loadAreas refills this list in place and loadStatistics attaches
     * info to its elements, so it holds the same objects the adapter binds.
     */
    private List<StatisticsArea> areas = new ArrayList<>();
    /**
     * Holds whichever request was started last, because loadAreas and loadStatistics both assign
     * it. onDestroyView can cancel only that one.
     */
    private Disposable areasDisposable;

    @Override
    public void onDestroyView() {
        // Cancels a request still running when the view goes away, so its callbacks are not
        // delivered to a destroyed view, and closes the progress dialog that request opened.
        if (areasDisposable != null && !areasDisposable.isDisposed()) {
            areasDisposable.dispose();
            ProgressDialogManager.getInstance().dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_statistics_building_check_item, container, false);
        // Order matters: the arguments and the adapter must exist before loadAreas, whose
        // callbacks use projectId, areaId and the adapter.
        loadArguments();
        initViews();
        loadAreas();
        return binding.getRoot();
    }

    private void loadArguments() {
        // Bundle.getLong returns 0 for a missing key, so an absent id reaches the requests as 0
        // rather than null. getArguments must be non-null here.
        projectId = getArguments().getLong("PROJECT_ID");
        areaId = getArguments().getLong("AREA_ID");
        categoryKey = getArguments().getString("CATEGORY_KEY");
    }

    private void initViews() {
        // Starts with an empty list; showStatistics later swaps in the loaded areas through
        // setNewData.
        adapter = new StatisticsCheckItemAdapter(getActivity(), Collections.<StatisticsArea>emptyList());

        // The header labels sit inside the included head layout, so they are looked up from it by
        // id rather than taken from the binding.
        View headView = binding.getRoot().findViewById(R.id.statistics_check_item_head);
        progressText = (TextView) headView.findViewById(R.id.tv_check_progress);
        passPercentText = (TextView) headView.findViewById(R.id.tv_percent_of_pas);
        breakIssueText = (TextView) headView.findViewById(R.id.tv_break_issue_num);
        repairPercentText = (TextView) headView.findViewById(R.id.tv_percent_of_repair);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyclerView.setAdapter(adapter);

        binding.filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter needs the host's categories, so the host activity must be a
                // StatisticBuildingActivity. With no categories yet, the click does nothing and no
                // view is created, so a later click can try again.
                if (filterView == null) {
                    List<StatisticsCategory> categories = ((StatisticBuildingActivity) getActivity()).getCategories();
                    if (ListUtils.isEmpty(categories)) {
                        return;
                    }
                    filterView = new StatisticsCategoryFilterView(getContext());
                    filterView.setCategories(categories);
                    filterView.setFilterViewChangeListener(new BaseFilterView.FilterViewChangeListener() {
                        @Override
                        public void onShown() {

                        }

                        @Override
                        public void onConfirmed(boolean hasChanged) {
                            // Reloads even when hasChanged is false, using the selected key and
                            // the areas already loaded.
                            categoryKey = filterView.getSelectedCategoryKey();
                            loadStatistics();
                        }
                    });
                }
                filterView.show();
            }
        });

    }

    /**
     * Fills the header from a summary of all areas, then sorts the areas and hands them to the
     * adapter, with the overall figures as highlight thresholds.
     */
    private void showStatistics(List<StatisticsArea> areas) {
        float finishedRate;
        float passRate;
        int averageIssueCount;
        float repairRate;
        if (!ListUtils.isEmpty(areas)) {
            // Totals over every area with info. For example, 40 zones with 30 finished and 10 with
            // issues, 7 issues over 3 areas and a six-counter sum of 5 give a finished rate of
            // 0.75 shown as "75%", a pass rate of (40 − 10) / 40 shown as "75%", an average of 7 /
            // 3 = 2 by integer division, and a repair rate of 5 / 7 ≈ 0.714 shown as "71%".
            StatisticsSummary summary = new StatisticsSummary(areas);
            finishedRate = summary.getFinishedRate();
            passRate = summary.getPassRate();
            averageIssueCount = summary.getAverageIssueCount();
            repairRate = summary.getRepairRate();

            // The percent format multiplies by 100, rounds to whole percent and follows the
            // default locale.
            NumberFormat format = NumberFormat.getPercentInstance();
            format.setMaximumFractionDigits(0);
            // A zero rate shows "--", as in the rows.
            if (finishedRate != 0) {
                progressText.setText(format.format(finishedRate));
            } else {
                progressText.setText("--");
            }
            if (passRate != 0) {
                passPercentText.setText(format.format(passRate));
            } else {
                passPercentText.setText("--");
            }
            if (averageIssueCount != 0) {
                breakIssueText.setText(String.valueOf(averageIssueCount));
            } else {
                breakIssueText.setText("--");
            }
            if (repairRate != 0) {
                repairPercentText.setText(format.format(repairRate));
            } else {
                repairPercentText.setText("--");
            }
        } else {
            // No summary is built on this branch, because its average would divide by a zero area
            // count. The thresholds passed to the adapter stay 0.
            progressText.setText("--");
            passPercentText.setText("--");
            breakIssueText.setText("--");
            repairPercentText.setText("--");
            finishedRate = 0;
            passRate = 0;
            averageIssueCount = 0;
            repairRate = 0;
        }
        // Ascending by id. A null id would make compareTo throw.
        Collections.sort(areas, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareAreas((StatisticsArea) o1, (StatisticsArea) o2);
            }

            public int compareAreas(StatisticsArea area1, StatisticsArea area2) {
                return area1.getId().compareTo(area2.getId());
            }
        });
        // The thresholds are set before setNewData so the rows bound by it use the current overall
        // figures. A row is highlighted when its pass or repair rate is below the overall one, or
        // when its issue-zone count is above the average issue count.
        adapter.setThresholds(passRate, averageIssueCount, repairRate);
        adapter.setNewData(areas);
    }

    /**
     * Loads the area list only when the network is up. Without network it shows just the settings
     * dialog, and nothing is loaded or retried.
     */
    private void loadAreas() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            NetworkSettingDialog.showNoNetworkDialog(this.getContext());
        } else {
            // The dialog opened here stays up until onSuccess has drawn the list; loadStatistics
            // then opens its own dialog.
            ProgressDialogManager.getInstance().show(getContext());
            Single.create(new SingleOnSubscribe<List<StatisticsArea>>() {
                        @Override
                        public void subscribe(@NonNull SingleEmitter<List<StatisticsArea>> emitter) throws Exception {
                            // Runs the blocking request inside the Single. A failure is delivered
                            // to onError, or dropped once onDestroyView has disposed the request.
                            try {
                                emitter.onSuccess(MeasureApiClient.getStatisticsFloorArea(projectId, areaId).getAreaList());
                            } catch (Exception e) {
                                emitter.tryOnError(e);
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()) // 在主线程, 依次处理请求结果
                    .subscribe(new SingleObserver<List<StatisticsArea>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            // Stored so onDestroyView can cancel the area request while it runs.
                            areasDisposable = d;
                        }

                        @Override
                        public void onSuccess(@NonNull List<StatisticsArea> statisticsInfo) {
                            // Copies the contents into areas before showing them, so
                            // loadStatistics and a later filter confirm have the ids and objects
                            // to update.
                            areas.clear();
                            areas.addAll(statisticsInfo);
                            // Draws the list right away; loadStatistics then fetches the figures
                            // and redraws the same objects.
                            showStatistics(statisticsInfo);
                            ProgressDialogManager.getInstance().dismiss();
                            loadStatistics();
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            SyncErrors.createSyncException("E207");
                            ProgressDialogManager.getInstance().dismiss();
                            // Confirm in the error dialog retries the whole load from loadAreas;
                            // cancel only closes the dialog.
                            SyncErrorHandler.showSyncErrorDialog(activity, e, new DialogListener() {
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
                        }
                    });

        }
    }


    /**
     * Fetches detail figures for every loaded area under the current categoryKey and redraws. With
     * no network it only shows the settings dialog, and with no areas it does nothing.
     */
    private void loadStatistics() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            NetworkSettingDialog.showNoNetworkDialog(getContext());
        } else {
            if (!ListUtils.isEmpty(areas)) {
                ProgressDialogManager.getInstance().show(getContext());
                // The ids go to the server as one comma-joined string built from each area's
                // string form.
                String areaIds = TextUtils.join(",", areas);
                // Replaces areasDisposable, so from here on onDestroyView cancels this request
                // instead of the area load.
                areasDisposable = MeasureApiClient.getStatisticsDetailInfo(projectId, areaIds, null, categoryKey).subscribe(new Consumer<StatisticsInfoResponse>() {
                    @Override
                    public void accept(StatisticsInfoResponse response) throws Exception {
                        List<StatisticsInfo> infos = response.getStatInfos();
                        // Old figures are cleared first so that an area left out of the new
                        // response, for example after a category switch, does not keep the
                        // previous numbers.
                        for (StatisticsArea area : areas) {
                            area.setInfo(null);
                        }
                        if (!ListUtils.isEmpty(infos)) {
                            // An info whose area id matches no loaded area is dropped. An area
                            // with no returned info is left without info.
                            for (int i = 0; i < infos.size(); i++) {
                                StatisticsInfo info = infos.get(i);
                                for (int ii = 0; ii < areas.size(); ii++) {
                                    if (areas.get(ii).getId().equals(info.getAreaId())) {
                                        areas.get(ii).setInfo(info);
                                        break;
                                    }
                                }
                            }
                        }
                        showStatistics(areas);
                        ProgressDialogManager.getInstance().dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ProgressDialogManager.getInstance().dismiss();
                        SyncErrorHandler.showSyncErrorDialog(activity, e, new DialogListener() {
                            @Override
                            public void onConfirm(DialogInterface dialog) {
                                // Retry restarts from loadAreas, which reloads the area list
                                // before the figures.
                                loadAreas();
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
            }
        }
    }


    /**
     * Binds one area per row and highlights figures that compare badly with the overall values
     * given through setThresholds. The thresholds are 0 until the first showStatistics call.
     */
    private class StatisticsCheckItemAdapter extends BaseQuickAdapter<StatisticsArea, BaseViewHolder> {
        int issueThreshold;
        float passThreshold;
        float repairThreshold;

        public StatisticsCheckItemAdapter(Context context, List<StatisticsArea> datas) {
            this(R.layout.item_statistics_building_check_item, datas);
            // mContext is set here by hand because convert reads its colors through it.
            mContext = context;
        }

        private StatisticsCheckItemAdapter(int layoutResId, List<StatisticsArea> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, StatisticsArea item) {
            helper.setText(R.id.tv_area_name, item.getName());
            StatisticsInfo info = item.getInfo();

            // An area without info (not loaded yet, or none returned) shows "--" everywhere.
            StatisticsSummary summary = new StatisticsSummary(info);

            NumberFormat format = NumberFormat.getPercentInstance();
            format.setMaximumFractionDigits(0);
            // A single-area summary has no average, so the issue figure shown for a row is the
            // area's issue-zone count.
            float finishedRate = summary.getFinishedRate();
            float passRate = summary.getPassRate();
            int issueCount = summary.getIssueZoneCount();
            float repairRate = summary.getRepairRate();

            if (finishedRate != 0) {
                helper.setText(R.id.tv_check_progress, format.format(finishedRate));
            } else {
                helper.setText(R.id.tv_check_progress, "--");
            }

            //合格率
            helper.setTextColor(R.id.tv_percent_of_pas, mContext.getResources().getColor(R.color.second_text_color));
            // The color was reset to the normal text color just before this, because a recycled
            // row view would otherwise keep the highlight from an earlier area. For example, with
            // an overall pass rate of 0.75, a row at 0.6 shows "60%" highlighted.
            if (passRate != 0) {
                if (passRate < passThreshold) {
                    helper.setTextColor(R.id.tv_percent_of_pas, mContext.getResources().getColor(R.color.statistics_value_highlight));
                }
                helper.setText(R.id.tv_percent_of_pas, format.format(passRate));
            } else {
                helper.setText(R.id.tv_percent_of_pas, "--");
            }

            //问题
            helper.setTextColor(R.id.tv_break_issue_num, mContext.getResources().getColor(R.color.second_text_color));
            if (issueCount != 0) {
                helper.setText(R.id.tv_break_issue_num, String.valueOf(issueCount));
                // Highlights when the area's issue-zone count is above the overall average issue
                // count. With an average of 0, any row with issues is highlighted.
                if (issueCount > issueThreshold) {
                    helper.setTextColor(R.id.tv_break_issue_num, mContext.getResources().getColor(R.color.statistics_value_highlight));
                }
            } else {
                helper.setText(R.id.tv_break_issue_num, "--");
            }

            //整改率
            helper.setTextColor(R.id.tv_percent_of_repair, mContext.getResources().getColor(R.color.second_text_color));
            if (repairRate != 0) {
                helper.setText(R.id.tv_percent_of_repair, format.format(repairRate));
                // A repair rate below the overall one is highlighted, the same way as the pass
                // rate.
                if (repairRate < repairThreshold) {
                    helper.setTextColor(R.id.tv_percent_of_repair, mContext.getResources().getColor(R.color.statistics_value_highlight));
                }
            } else {
                helper.setText(R.id.tv_percent_of_repair, "--");
            }

        }

        /**
         * Called by showStatistics before each setNewData. It stores the values only and does not
         * rebind rows on its own.
         */
        public void setThresholds(float passThreshold, int issueThreshold, float repairThreshold) {
            this.passThreshold = passThreshold;
            this.issueThreshold = issueThreshold;
            this.repairThreshold = repairThreshold;
        }
    }

    /**
     * Turns zone and issue counts into the rates shown, either for one area's info or summed over
     * a list of areas. A rate is 0 when its denominator is 0, and the callers show that as "--".
     */
    class StatisticsSummary {
        private float finishedRate;
        private float repairRate;
        private float passRate;
        private int totalZoneCount = 0;
        private int issueCount = 0;
        private int issueZoneCount = 0;
        private int finishedZoneCount = 0;
        private int overdueCount = 0;
        private int averageIssueCount = 0;

        /**
         * A null info leaves every count at 0, so every rate is 0. This constructor never computes
         * the average, which stays 0.
         */
        public StatisticsSummary(StatisticsInfo info) {
            if (info == null) {
                return;
            }
            totalZoneCount = info.getTotalZoneCount();
            finishedZoneCount = info.getFinishedZoneCount();
            issueCount = info.getIssueCount();
            issueZoneCount = info.getIssueZoneCount();
            // The repair rate's numerator is the sum of these six counters.
            overdueCount = info.getOverdueChecked() + info.getOverdueToCheck()
                    + info.getIntimeToCheck() + info.getIntimeChecked()
                    + info.getNotsetToCheck() + info.getNotsetChecked();

            computeRates();
        }

        /**
         * Areas without info add nothing to the counts but still count in the average's divisor.
         * The list must be non-empty because the average divides by its size; showStatistics
         * checks this before building.
         */
        public StatisticsSummary(List<StatisticsArea> areas) {
            for (StatisticsArea area : areas) {
                StatisticsInfo info = area.getInfo();
                if (info != null) {
                    totalZoneCount += info.getTotalZoneCount();
                    finishedZoneCount += info.getFinishedZoneCount();
                    issueCount += info.getIssueCount();
                    issueZoneCount += info.getIssueZoneCount();
                    overdueCount += info.getOverdueChecked()
                            + info.getOverdueToCheck() + info.getIntimeToCheck()
                            + info.getIntimeChecked() + info.getNotsetToCheck()
                            + info.getNotsetChecked();
                }
            }
            computeRates();
            computeAverageIssueCount(areas.size());
        }

        /**
         * Each rate reads only the counts, so these three calls can run in any order, but they
         * must come after the counts are filled.
         */
        private void computeRates() {
            computeFinishedRate();
            computePassRate();
            computeRepairRate();
        }

        private void computeFinishedRate() {
            if (totalZoneCount != 0) {
                finishedRate = (float) finishedZoneCount / totalZoneCount;
            } else {
                finishedRate = 0;
            }
        }

        private void computePassRate() {
            if (totalZoneCount != 0) {
                // Zones without issues divided by all zones: 40 zones with 10 issue zones gives
                // 0.75.
                passRate = (float) (totalZoneCount - issueZoneCount) / totalZoneCount;
            } else {
                passRate = 0;
            }
        }

        /**
         * Integer division truncates: 7 issues over 3 areas gives 2, and fewer issues than areas
         * gives 0, which shows as "--".
         */
        public void computeAverageIssueCount(int areaCount) {

            averageIssueCount = issueCount / areaCount;
        }


        /**
         * For example, a six-counter sum of 5 over 7 issues gives about 0.714.
         */
        private void computeRepairRate() {
            if (issueCount != 0) {
                repairRate = (float) overdueCount / issueCount;
            } else {
                repairRate = 0;
            }
        }

        public float getFinishedRate() {
            return finishedRate;
        }

        public float getRepairRate() {
            return repairRate;
        }

        public float getPassRate() {
            return passRate;
        }

        public int getIssueZoneCount() {

            return issueZoneCount;
        }

        public int getAverageIssueCount() {
            return averageIssueCount;
        }
    }
}
