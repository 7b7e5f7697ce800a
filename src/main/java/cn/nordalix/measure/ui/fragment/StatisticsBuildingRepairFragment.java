/*
 * Shows repair statistics for one area as five status groups, each with a count row and, when its
 * count is above zero, a pie slice; tapping a row or a slice opens the issue list for that group.
 * Project, area and category come from the fragment arguments, and onCreateView starts loading the
 * statistics straight away. loadStatistics fetches the counts and hands the first result to
 * renderStatistics, which fills the rows, builds the chart and rebuilds entryKeyMap so that a
 * slice index can be turned back into its status list. The filter replaces categoryKey and
 * reloads. openIssueList always passes the current categoryKey, so rows and slices follow the
 * latest filter.
 */
package cn.nordalix.measure.ui.fragment;

import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.framework.util.NetworkUtils;
import cn.nordalix.inspectionframework.dialog.callback.DialogListener;
import cn.nordalix.inspectionframework.ui.fragment.BaseFragment;
import cn.nordalix.inspectionframework.utils.NetworkSettingDialog;
import cn.nordalix.inspectionframework.utils.ProgressDialogManager;
import cn.nordalix.inspectionframework.widget.filter.BaseFilterView;
import cn.nordalix.measure.R;
import cn.nordalix.measure.binding.StatisticsBuildingRepairBinding;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.biz.sync.support.SyncErrorHandler;
import cn.nordalix.measure.domain.response.StatisticsInfoResponse;
import cn.nordalix.measure.domain.statistics.StatisticsCategory;
import cn.nordalix.measure.domain.statistics.StatisticsInfo;
import cn.nordalix.measure.ui.activity.biz.statistic.StatisticBuildingActivity;
import cn.nordalix.measure.ui.activity.biz.statistic.StatisticsIssueListActivity;
import cn.nordalix.measure.widget.filter.StatisticsCategoryFilterView;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticsBuildingRepairFragment extends BaseFragment {

    public final static String TAG = StatisticsBuildingRepairFragment.class.getSimpleName();

    private StatisticsBuildingRepairBinding binding;

    /**
     * projectId and areaId are read once from the arguments in initData. A missing argument gives
     * 0 rather than null, because Bundle.getLong defaults to 0.
     */
    private Long projectId;
    private Long areaId;
    /**
     * Category sent with every statistics request and every issue-list launch. It starts from the
     * arguments (null if absent) and is replaced by whatever the filter view selects.
     */
    private String categoryKey;

    /**
     * Created on the first filter tap that finds categories, then reused, so its selection is kept
     * between openings.
     */
    StatisticsCategoryFilterView filterView;

    /**
     * Maps a pie entry's x-index to the status list that slice stands for. It is rebuilt on each
     * render because the indexes shift when zero-count groups are left out.
     */
    private Map<Integer, String> entryKeyMap;
    private List<StatisticsCategory> categories;
    /**
     * Held so that onDestroyView can cancel a request still running when the view goes away. Each
     * load overwrites it, so only the latest request is held.
     */
    private Disposable statisticsDisposable;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_statistics_building_repair,
                container, false);
        // initData starts a load whose result is written into the views, so the binding must be
        // inflated first.
        initData();
        bindClickListeners();
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any slice left highlighted by the tap that opened the issue list. The chart then
        // comes back unselected, and the next tap on that slice selects it again.
        binding.pieChart.highlightValues(null);
    }

    @Override
    public void onDestroyView() {
        // The success and error callbacks dismiss the progress dialog themselves. Here it only
        // needs dismissing when the request is cancelled before either callback runs.
        if (statisticsDisposable != null && !statisticsDisposable.isDisposed()) {
            statisticsDisposable.dispose();
            ProgressDialogManager.getInstance().dismiss();
        }
        super.onDestroyView();
    }

    private void initData() {
        // getArguments() must be non-null here: the fragment has to be created with these
        // arguments already set.
        projectId = getArguments().getLong("PROJECT_ID");
        areaId = getArguments().getLong("AREA_ID");
        categoryKey = getArguments().getString("CATEGORY_KEY");

        loadStatistics();
    }

    private void bindClickListeners() {
        binding.tvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built only once. The categories come from the host activity, which must be a
                // StatisticBuildingActivity or this cast throws.
                if (filterView == null) {
                    StatisticBuildingActivity statisticBuildingActivity
                            = (StatisticBuildingActivity) getActivity();
                    categories = statisticBuildingActivity.getCategories();
                    // With no categories yet, nothing is built and filterView stays null, so the
                    // next tap tries again.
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
                        public void onConfirmed(boolean isFilterChanged) {
                            // Reloads on every confirmation, whether or not isFilterChanged
                            // reports a changed selection.
                            categoryKey = filterView.getSelectedCategoryKey();
                            loadStatistics();
                        }
                    });
                }
                filterView.show();
            }
        });

        binding.linlNoPlanEndOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each row passes the same status list as its matching slice in renderStatistics,
                // so the two must be changed together. Rows open the list even when their count is
                // zero.
                openIssueList("9,12,11,10");
            }
        });

        binding.linlIntimeUnfinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openIssueList("5,6");
            }
        });

        binding.linlOvertimeUnfinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openIssueList("1,2");
            }
        });

        binding.linlOvertimeFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openIssueList("3,4");
            }
        });

        binding.linlIntimeFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openIssueList("8,7");
            }
        });
    }

    private void openIssueList(String issueStatus) {
        // Reads the categoryKey field at call time, so the category from the filter applied last
        // is the one passed on.
        StatisticsIssueListActivity.start(getActivity(), projectId, areaId, issueStatus, categoryKey);
    }

    private void renderStatistics(StatisticsInfo statisticsInfo) {
        // A null result returns without touching the views. loadStatistics never passes null,
        // because its mapper substitutes an empty StatisticsInfo.
        if (statisticsInfo == null) {
            return;
        }
        binding.tvIssueTotalNum.setText(String.valueOf(statisticsInfo.getIssueCount()));

        entryKeyMap = new HashMap<>();
        // key is the x-index of the next slice and advances only when a slice is added, so slices
        // are numbered without gaps. Example: group totals 0, 3, 0, 2, 5 give entries 0 for "5,6",
        // 1 for "3,4" and 2 for "8,7".
        int key = 0;
        List<Integer> colors = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();

        // Every group's total is written to its row even when it is zero. Only positive totals add
        // an entry, a label and a colour, which keeps xVals, yVals and colors the same length and
        // in the same order.
        int noPlanEndOn = statisticsInfo.getNotsetChecked() + statisticsInfo.getNotsetToAssign() +
                statisticsInfo.getNotsetToCheck() + statisticsInfo.getNotsetToReform();
        binding.tvNoPlanEndOn.setText(String.valueOf(noPlanEndOn));
        if (noPlanEndOn > 0) {
            Entry entry = new Entry(noPlanEndOn, key);
            xVals.add(getString(R.string.no_plan_end_on));
            yVals.add(entry);
            colors.add(Color.parseColor("#D8D8D8"));
            entryKeyMap.put(key++, "9,12,11,10");
        }
        int intimeUnfinish = statisticsInfo.getIntimeToAssign() + statisticsInfo.getIntimeToReform();
        binding.tvIntimeUnfinish.setText(String.valueOf(intimeUnfinish));
        if (intimeUnfinish > 0) {
            Entry entry = new Entry(intimeUnfinish, key);
            xVals.add(getString(R.string.intime_unfinish));
            yVals.add(entry);
            colors.add(Color.parseColor("#FDA920"));
            entryKeyMap.put(key++, "5,6");
        }
        int overtimeUnfinish = statisticsInfo.getOverdueToAssign() + statisticsInfo.getOverdueToReform();
        binding.tvOvertimeUnfinish.setText(String.valueOf(overtimeUnfinish));
        if (overtimeUnfinish > 0) {
            Entry entry = new Entry(overtimeUnfinish, key);
            xVals.add(getString(R.string.overtime_unfinish));
            yVals.add(entry);
            colors.add(Color.parseColor("#A6FF0B0B"));
            entryKeyMap.put(key++, "1,2");
        }
        int overtimeFinish = statisticsInfo.getOverdueChecked() + statisticsInfo.getOverdueToCheck();
        binding.tvOvertimeFinish.setText(String.valueOf(overtimeFinish));
        if (overtimeFinish > 0) {
            Entry entry = new Entry(overtimeFinish, key);
            xVals.add(getString(R.string.overtime_finish));
            yVals.add(entry);
            colors.add(Color.parseColor("#F8A8A8"));
            entryKeyMap.put(key++, "3,4");
        }
        int intimeFinish = statisticsInfo.getIntimeChecked() + statisticsInfo.getIntimeToCheck();
        binding.tvIntimeFinish.setText(String.valueOf(intimeFinish));
        if (intimeFinish > 0) {
            Entry entry = new Entry(intimeFinish, key);
            xVals.add(getString(R.string.intime_finish));
            yVals.add(entry);
            colors.add(Color.parseColor("#69D196"));
            // This is the last group, so key is not advanced.
            entryKeyMap.put(key, "8,7");
        }

        PieDataSet pieDataSet = new PieDataSet(yVals, "");
        pieDataSet.setSliceSpace(0f);
        pieDataSet.setColors(colors);
        // 指示线
        pieDataSet.setValueLineColor(Color.BLACK);
        pieDataSet.setValueLinePart1OffsetPercentage(80);
        pieDataSet.setValueLinePart1Length(0.4f);
        pieDataSet.setValueLinePart2Length(0.4f);
        pieDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setValueLineVariableLength(false);

        // Labels in xVals line up with the entries by x-index, so each slice gets the text of its
        // own group.
        PieData pieData = new PieData(xVals, pieDataSet);
        // With no positive group there is nothing to draw. The chart is cleared, and the styling
        // and tap listener below are skipped.
        if (yVals.isEmpty()) {
            binding.pieChart.clear();
        } else {
            binding.pieChart.setDrawHoleEnabled(true);
            // 描述圆片圆心半径所占比例
            binding.pieChart.setHoleRadius(40f);
            binding.pieChart.setRotationEnabled(true);
            // 起始位置的旋转角度
            binding.pieChart.setRotationAngle(90f);
            binding.pieChart.setDescription("");
            binding.pieChart.animateXY(1000, 1000);
            binding.pieChart.setDrawSliceText(true);
            binding.pieChart.setExtraOffsets(0, 10, 0, 10);
            //设置为百分比形式
            binding.pieChart.setUsePercentValues(true);
            // With percent values turned on, the formatter receives each slice's share of the
            // total rather than its count. Counts 5, 3 and 2 give 50, 30 and 20, printed as "50.00
            // %", "30.00 %" and "20.00 %". The pattern always keeps two decimals and at least one
            // integer digit.
            pieData.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPort) {
                    DecimalFormat mDecimalFormat = new DecimalFormat("###,###,##0.00");
                    String str = mDecimalFormat.format(value);
                    return str + " %";
                }
            });
            pieData.setValueTextSize(12f);
            // 设置文字颜色
            pieData.setValueTextColor(Color.BLACK);

            Legend legend = binding.pieChart.getLegend();
            legend.setEnabled(false);
            legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
            legend.setWordWrapEnabled(true);
            legend.setXEntrySpace(2f);
            legend.setYEntrySpace(2f);
            // The data is set after the styling and the formatter, so the chart uses them when it
            // draws.
            binding.pieChart.setData(pieData);

            binding.pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                    // The local categoryKey here holds the status list looked up from entryKeyMap,
                    // not the category filter. openIssueList still adds the categoryKey field on
                    // its own.
                    int key = e.getXIndex();
                    String categoryKey = null;
                    // Scans the map for the tapped index. An index with no mapping leaves null,
                    // and nothing opens.
                    for (Map.Entry entry : entryKeyMap.entrySet()) {
                        if ((int) entry.getKey() == key) {
                            categoryKey = (String) entry.getValue();
                            break;
                        }
                    }
                    if (categoryKey != null) {
                        openIssueList(categoryKey);
                    }
                }

                @Override
                public void onNothingSelected() {

                }
            });
        }
    }

    private void loadStatistics() {
        // Without a network, a settings dialog is shown and the current counts and chart stay as
        // they were.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            NetworkSettingDialog.showNoNetworkDialog(getContext());
            return;
        }
        // Shown before the request starts. It is dismissed by one of the callbacks below, or by
        // onDestroyView.
        ProgressDialogManager.getInstance().show(getContext());

        // The single area id is sent as text, together with the project and the current category.
        statisticsDisposable = MeasureApiClient.getStatisticsProgressInfo(projectId, String.valueOf(areaId), categoryKey)
                .map(new Function<StatisticsInfoResponse, StatisticsInfo>() {
                    @Override
                    public StatisticsInfo apply(StatisticsInfoResponse response) throws Exception {
                        // Only the first statistics entry is used. An empty list becomes a blank
                        // StatisticsInfo, so the screen still renders with whatever counts that
                        // blank object holds.
                        List<StatisticsInfo> statisticsInfos = response.getStatInfos();
                        if (!ListUtils.isEmpty(statisticsInfos)) {
                            return statisticsInfos.get(0);
                        }
                        return new StatisticsInfo();
                    }
                })
                .subscribe(new Consumer<StatisticsInfo>() {
                    @Override
                    public void accept(StatisticsInfo statisticsInfo) throws Exception {
                        if (statisticsInfo != null) {
                            renderStatistics(statisticsInfo);
                        }
                        ProgressDialogManager.getInstance().dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ProgressDialogManager.getInstance().dismiss();
                        // Confirming runs the whole load again, including the network check and a
                        // new progress dialog. Cancelling only closes the dialog.
                        SyncErrorHandler.showSyncErrorDialog(activity, throwable, new DialogListener() {
                            @Override
                            public void onConfirm(DialogInterface dialog) {
                                loadStatistics();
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
