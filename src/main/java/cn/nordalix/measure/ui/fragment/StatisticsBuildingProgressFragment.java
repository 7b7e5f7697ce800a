/*
 * Shows, for each area under one project area, the finished share of zones for the given category
 * as a name, a percent and a progress card. onCreateView reads the arguments, sets up the list and
 * calls loadAreas. loadAreas fetches the areas off the main thread, sorts them by id from highest
 * to lowest and passes them to loadStatistics. That call fetches summary figures, attaches each to
 * its area by id and hands the list to sortAndShow. The progress dialog opened in loadAreas stays
 * up until loadStatistics finishes or a request fails; the area list is passed between these calls
 * and never kept in a field.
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

import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.framework.util.NetworkUtils;
import cn.nordalix.inspectionframework.dialog.callback.DialogListener;
import cn.nordalix.inspectionframework.sync.util.SyncErrors;
import cn.nordalix.inspectionframework.ui.fragment.BaseFragment;
import cn.nordalix.inspectionframework.utils.NetworkSettingDialog;
import cn.nordalix.inspectionframework.utils.ProgressDialogManager;
import cn.nordalix.measure.R;
import cn.nordalix.measure.binding.FragmentStatisticsBuildingProgressBinding;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.biz.sync.support.SyncErrorHandler;
import cn.nordalix.measure.domain.response.StatisticsInfoResponse;
import cn.nordalix.measure.domain.statistics.StatisticsArea;
import cn.nordalix.measure.domain.statistics.StatisticsInfo;
import cn.nordalix.measure.widget.ProgressCardView;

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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 查看某个工点下所有区域的进度
 */
public class StatisticsBuildingProgressFragment extends BaseFragment {

    public static final String TAG = StatisticsBuildingProgressFragment.class.getSimpleName();

    private FragmentStatisticsBuildingProgressBinding binding;

    private Long projectId;
    private Long areaId;
    private String categoryKey;

    private StatisticsBuildingProgressAdapter adapter;
    /**
     * Holds the area request, then the statistics request once loadStatistics replaces it, so
     * onDestroyView cancels whichever request was started last.
     */
    private Disposable areasDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_statistics_building_progress, container, false);
        loadArguments();
        initViews();
        loadAreas();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Cancels a request still in flight so its callbacks are not delivered to a destroyed
        // view, and closes the dialog left open for it.
        if (areasDisposable != null && !areasDisposable.isDisposed()) {
            areasDisposable.dispose();
            ProgressDialogManager.getInstance().dismiss();
        }
        super.onDestroyView();
    }

    private void loadArguments() {
        // A missing key gives 0 from Bundle.getLong. categoryKey stays as given, because nothing
        // in this fragment changes it.
        projectId = getArguments().getLong("PROJECT_ID");
        areaId = getArguments().getLong("AREA_ID");
        categoryKey = getArguments().getString("CATEGORY_KEY");

    }

    private void initViews() {
        // Starts empty; sortAndShow replaces the data once the figures arrive.
        adapter = new StatisticsBuildingProgressAdapter(getActivity(), Collections.<StatisticsArea>emptyList());

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyclerView.setAdapter(adapter);
    }

    /**
     * Sorts descending by id, highest first, and makes the given list the adapter's data.
     */
    private void sortAndShow(List<StatisticsArea> areas) {
        Collections.sort(areas, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareAreas((StatisticsArea) o1, (StatisticsArea) o2);
            }

            public int compareAreas(StatisticsArea area1, StatisticsArea area2) {
                return area2.getId().compareTo(area1.getId());
            }
        });
        adapter.setNewData(areas);
    }

    /**
     * Without network only the settings dialog appears and nothing loads.
     */
    private void loadAreas() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            NetworkSettingDialog.showNoNetworkDialog(this.getContext());
        } else {
            ProgressDialogManager.getInstance().show(getContext());
            Single.create(new SingleOnSubscribe<List<StatisticsArea>>() {
                        @Override
                        public void subscribe(@NonNull SingleEmitter<List<StatisticsArea>> emitter) throws Exception {
                            // A failure after onDestroyView disposed the request is dropped.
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
                            // Stored so onDestroyView can cancel the area request.
                            areasDisposable = d;
                        }

                        @Override
                        public void onSuccess(@NonNull List<StatisticsArea> statisticsInfo) {
                            // An empty list closes the dialog and leaves the rows as they were,
                            // without a statistics request.
                            if (!ListUtils.isEmpty(statisticsInfo)) {
                                Collections.sort(statisticsInfo, new Comparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        return compareAreas((StatisticsArea) o1, (StatisticsArea) o2);
                                    }

                                    public int compareAreas(StatisticsArea area1, StatisticsArea area2) {
                                        return area2.getId().compareTo(area1.getId());
                                    }
                                });
                                // The dialog stays open here; loadStatistics closes it when its
                                // request ends.
                                loadStatistics(statisticsInfo);
                            } else {
                                ProgressDialogManager.getInstance().dismiss();
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            SyncErrors.createSyncException("E207");
                            // Confirm retries from loadAreas. The dialog opened for this load is
                            // closed right after the error dialog is shown.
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
                            ProgressDialogManager.getInstance().dismiss();
                        }
                    });

        }

    }

    /**
     * Requests summary figures for the given areas under categoryKey, attaches each returned info
     * to the area with the same id and shows the list. The areas come fresh from loadAreas, so no
     * old info is cleared. An info with no matching area is dropped.
     */
    private void loadStatistics(final List<StatisticsArea> areas) {
        String areaIds = "";
        if (!ListUtils.isEmpty(areas)) {
            // The id string is built from each area's string form, separated by commas.
            areaIds = TextUtils.join(",", areas);
        }

        // Replaces areasDisposable, so onDestroyView now cancels this request instead of the area
        // load.
        areasDisposable = MeasureApiClient.getStatisticsInfoSummary(projectId, areaIds, categoryKey).subscribe(new Consumer<StatisticsInfoResponse>() {
            @Override
            public void accept(StatisticsInfoResponse response) throws Exception {
                List<StatisticsInfo> infos = response.getStatInfos();
                if (!ListUtils.isEmpty(infos)) {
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
                sortAndShow(areas);
                ProgressDialogManager.getInstance().dismiss();

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                SyncErrorHandler.showSyncErrorDialog(activity, e, new DialogListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        // Retry restarts from loadAreas, reloading the areas as well as the
                        // figures.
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
     * Binds an area's name, its category name and its finished share. Each bind first clears these
     * fields, because a recycled row would otherwise keep another area's values.
     */
    private class StatisticsBuildingProgressAdapter extends BaseQuickAdapter<StatisticsArea, BaseViewHolder> {

        public StatisticsBuildingProgressAdapter(Context context, List<StatisticsArea> datas) {
            this(R.layout.item_statistics_building_progress, datas);
            mContext = context;
        }

        private StatisticsBuildingProgressAdapter(int layoutResId, List<StatisticsArea> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, StatisticsArea item) {
            helper.setText(R.id.tv_area_name, item.getName());
            ProgressCardView progressCard = (ProgressCardView) helper.getView(R.id.progress_card);

            StatisticsInfo info = item.getInfo();
            // An area without info shows no category name, no percent and no progress.
            helper.setText(R.id.tv_progress_name, "");
            helper.setText(R.id.tv_percent, "");
            progressCard.setCurrentCount(0);
            if (info != null) {
                if (info.getCategoryName() != null) {
                    helper.setText(R.id.tv_progress_name, info.getCategoryName());
                }

                int finishedCount = info.getFinishedZoneCount();
                int totalCount = info.getTotalZoneCount();
                // With zero zones the cleared values stay, which also avoids dividing by zero.
                if (totalCount != 0) {
                    NumberFormat format = NumberFormat.getPercentInstance();
                    format.setMaximumFractionDigits(0);
                    // For example, 3 finished out of 8 zones gives 0.375. The default half-even
                    // rounding shows it as "38%", and the card shows 3 of 8.
                    helper.setText(R.id.tv_percent, format.format((float) finishedCount / totalCount));
                    progressCard.setMaxCount(totalCount);
                    progressCard.setCurrentCount(finishedCount);
                }

            }

        }
    }
}
