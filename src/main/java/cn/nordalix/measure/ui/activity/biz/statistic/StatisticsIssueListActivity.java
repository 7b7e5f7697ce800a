/*
 * Lists statistics issues for one project, area, repair type and category key, one page at a time.
 * onCreate binds the layout, reads the filters that start() stored, sets up the RecyclerView and
 * requests the first page. Each successful page is appended to issues, the list the adapter was
 * built on. The adapter's load-more action moves pageOffset to the number of issues held and
 * requests again. Tapping an issue opens StatistcsViewIssueActivity with it.
 */
package cn.nordalix.measure.ui.activity.biz.statistic;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import cn.nordalix.framework.util.ClickFilter;
import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.framework.util.NetworkUtils;
import cn.nordalix.inspectionframework.dialog.callback.DialogListener;
import cn.nordalix.inspectionframework.ui.activity.base.BaseTitleActivity;
import cn.nordalix.inspectionframework.utils.NetworkSettingDialog;
import cn.nordalix.inspectionframework.utils.ProgressDialogManager;
import cn.nordalix.measure.R;
import cn.nordalix.measure.binding.ActivityStatisticsIssueListBinding;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.biz.sync.support.SyncErrorHandler;
import cn.nordalix.measure.domain.response.StatisticsIssueListResponse;
import cn.nordalix.measure.domain.statistics.StatisticsIssue;
import cn.nordalix.measure.ui.adapter.StatisticsIssueAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class StatisticsIssueListActivity extends BaseTitleActivity {

    private Long projectId;
    private Long areaId;
    private String repairType;
    private String categoryKey;

    private StatisticsIssueAdapter adapter;
    private ActivityStatisticsIssueListBinding binding;
    /**
     * Gathers every page loaded so far; its size is the offset for the next request.
     */
    private List<StatisticsIssue> issues = new ArrayList<>();
    /**
     * Offset of the next page, counted in issues: 0 for the first request, then the number already
     * held.
     */
    private int pageOffset = 0;
    private RecyclerView recyclerView;
    /**
     * Holds only the latest request, so onDestroy can drop a response that arrives after the
     * screen is gone.
     */
    private Disposable issuesDisposable;


    @Override
    protected boolean isPageTrackingSkipped() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.inflate(LayoutInflater.from(this),
                R.layout.activity_statistics_issue_list, null, false);
        setContentView(binding.getRoot());
        setTitleText(getString(R.string.break_issue_list));
        readIntentExtras();
        initRecyclerView();
        loadIssues();
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getLong returns 0 for a missing key; with no bundle at all, these fields stay
            // null.
            projectId = bundle.getLong("PROJECT_ID");
            areaId = bundle.getLong("AREA_ID");
            repairType = bundle.getString("REPAIR_TYPE");
            categoryKey = bundle.getString("CATEGORY_KEY");
        }
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_issue_list);
        adapter = new StatisticsIssueAdapter(issues);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Fast repeat taps are filtered so the detail screen is not opened twice; a null
                // item at the position opens nothing.
                if (!ClickFilter.isFastClick()) {
                    StatisticsIssue issue = adapter.getItem(baseQuickAdapter, position);
                    if (issue != null) {
                        StatistcsViewIssueActivity.start(StatisticsIssueListActivity.this, issue);
                    }
                }
            }
        });
        adapter.setListener(new StatisticsIssueAdapter.OnIssueActionListener() {
            @Override
            public void onAction() {
                // The next page starts after what is already loaded: with 40 issues held, the
                // request uses offset 40. A failed request leaves the offset unchanged, so the
                // retry asks for the same page.
                pageOffset = issues.size();
                loadIssues();
            }
        });
    }

    private void loadIssues() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            NetworkSettingDialog.showNoNetworkDialog(this);
        } else {
            ProgressDialogManager.getInstance().show(this);
            // The area id is sent in string form, for example 12 as "12", and the fifth argument
            // is passed as null.
            issuesDisposable = MeasureApiClient.getStatisticsIssueList(projectId, String.valueOf(areaId), repairType, pageOffset, null, categoryKey)
                    .subscribe(new Consumer<StatisticsIssueListResponse>() {
                        @Override
                        public void accept(@NonNull StatisticsIssueListResponse response) {
                            if (!ListUtils.isEmpty(response.getIssueList())) {
                                // New issues are appended, the adapter is given the same list
                                // again and then told the load-more finished. An empty page
                                // instead marks the end, so no further load-more is offered.
                                issues.addAll(response.getIssueList());
                                adapter.setNewData(issues);
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd();
                            }
                            ProgressDialogManager.getInstance().dismiss();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            // The load-more is marked failed before the error dialog. Confirm
                            // repeats the request with the unchanged pageOffset, and cancel only
                            // closes the dialog.
                            adapter.loadMoreFail();
                            ProgressDialogManager.getInstance().dismiss();
                            SyncErrorHandler.showSyncErrorDialog(StatisticsIssueListActivity.this,
                                    throwable, new DialogListener() {
                                        @Override
                                        public void onConfirm(DialogInterface dialog) {
                                            loadIssues();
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

    @Override
    protected void onDestroy() {
        // Disposing skips the callback, so its dismiss of the progress dialog is made here.
        if (issuesDisposable != null && !issuesDisposable.isDisposed()) {
            issuesDisposable.dispose();
            ProgressDialogManager.getInstance().dismiss();
        }
        super.onDestroy();
    }

    /**
     * key is stored as REPAIR_TYPE. projectId and areaId are unboxed, so neither may be null.
     */
    public static void start(@NonNull Activity activity, Long projectId, Long areaId, String key, String categoryKey) {
        Intent intent = new Intent(activity, StatisticsIssueListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("PROJECT_ID", projectId);
        bundle.putLong("AREA_ID", areaId);
        bundle.putString("REPAIR_TYPE", key);
        bundle.putString("CATEGORY_KEY", categoryKey);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

}
