/*
 * Shows a paged list of inspection issues grouped by zone, with tabs and quick-filter items that
 * depend on the user's roles, plus bulk actions to appoint a person or set a repair time. onCreate
 * reads the scope passed through buildArguments, and onCreateView builds the view once, wires the
 * tab bar, filter panel and bottom action bar, and starts the first load. Every query goes through
 * buildFilterCondition, which merges the fixed scope, the selected tab and item, and any filter
 * panel choices. loadIssues queries on a new thread and appends on the main thread, using the
 * number of issues already held as its offset, so each fresh reload first clears that state
 * through refreshIssueList. The action dialogs and the person picker report back through callbacks
 * or onActivityResult, and these reset and reload the list.
 */
package cn.nordalix.measure.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.framework.util.Logger;
import cn.nordalix.framework.util.ToastUtils;
import cn.nordalix.inspectionframework.ui.fragment.BaseFragment;
import cn.nordalix.inspectionframework.utils.ProgressDialogManager;
import cn.nordalix.inspectionframework.widget.MultilayerTabAndFilterBar;
import cn.nordalix.inspectionframework.widget.filter.BaseFilterView;
import cn.nordalix.measure.MeasureConstants;
import cn.nordalix.measure.R;
import cn.nordalix.measure.binding.FragmentIssueListBinding;
import cn.nordalix.measure.biz.area.IssueManager2;
import cn.nordalix.measure.biz.area.IssueStatusHelper;
import cn.nordalix.measure.biz.area.SessionState;
import cn.nordalix.measure.biz.area.ZoneIssueHelper;
import cn.nordalix.measure.biz.callback.IssueActionListener;
import cn.nordalix.measure.biz.dialog.IssueActions;
import cn.nordalix.measure.db.model.Issue;
import cn.nordalix.measure.domain.issue.FilterIssueCondition;
import cn.nordalix.measure.domain.issue.IssueConditionBuilder;
import cn.nordalix.measure.domain.issue.IssueListConfig;
import cn.nordalix.measure.domain.issue.ShowZoneIssue;
import cn.nordalix.measure.domain.login.LoginInfo;
import cn.nordalix.measure.ui.activity.biz.SelectPersonActivity;
import cn.nordalix.measure.ui.adapter.IssueGroupAdapter;
import cn.nordalix.measure.widget.filter.IssueFilterView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问题列表
 */
public class IssueListFragment extends BaseFragment implements BaseFragment.OnBackPressedListener {
    private static final String TAG = IssueListFragment.class.getSimpleName();

    private View rootView;
    private FragmentIssueListBinding binding;
    private IssueFilterView filterView;
    private IssueGroupAdapter issueAdapter;
    /**
     * Keys of the quick-filter items under the CARE tab, in the order they were added. The first
     * key is the default item, and loadTabCounts runs one count query per key. The list stays
     * empty for users with neither role two nor role three.
     */
    private List<String> tabKeys = new ArrayList<>();
    /**
     * Zone groups loaded so far, appended in the same order as the adapter's data.
     * loadedIssueCount sums their issues to get the paging offset.
     */
    private List<ShowZoneIssue> issues = new ArrayList<>();
    private Long taskId;
    private Long areaId;
    private Long taskFilterId;
    private String categoryKey;
    private String regionUuid;
    /**
     * Tab key, either "CARE" or "DYNAMIC". currentTabValue is the selected item key under CARE, or
     * null when no item is selected.
     */
    private String currentTab = "CARE";
    private String currentTabValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Keys that buildArguments left out fall back to INVALID_ID or an empty string. The
            // task filter is not passed in the arguments; it comes from the session state.
            taskId = args.getLong("TASK_ID", MeasureConstants.INVALID_ID);
            areaId = args.getLong("AREA_ID", MeasureConstants.INVALID_ID);
            categoryKey = args.getString("CATEGORY_KEY", "");
            regionUuid = args.getString("REGION_UUID", "");
            taskFilterId = SessionState.getInstance().getTaskFilterId();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached. Inflation, listener wiring and the first load happen only once per
        // fragment instance, so a recreated view reuses the list that is already loaded instead of
        // querying again.
        if (rootView == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_issue_list, container, false);
            rootView = binding.getRoot();

            initViews();
            loadIssues();
        }

        return rootView;
    }

    private void initViews() {
        IssueListConfig config = new IssueListConfig();
        // The area is shown on each row only when the list is not limited to a single area.
        config.setShowArea(areaId.equals(MeasureConstants.INVALID_ID));
        issueAdapter = new IssueGroupAdapter(getActivity(), new ArrayList<ShowZoneIssue>(), config);
        // The adapter fires this when it wants more rows. loadIssues is called without clearing,
        // so the next page is appended.
        issueAdapter.setTriggerListener(new IssueGroupAdapter.TriggerListener() {
            @Override
            public void onTriggered() {
                loadIssues();
            }
        });
        issueAdapter.setBizCallback(new IssueActionListener() {
            @Override
            public void onIssuesRepaired(List<Issue> issueList) {
                completeIssues(issueList);
            }

            @Override
            public void onIssuesRejected(List<Issue> issueList) {
                revokeIssues(issueList);
            }

            @Override
            public void onPersonsAppointed(List<String> issueUuidList) {
                // 指派人员
                showSelectPerson(issueUuidList);
            }

            @Override
            public void onPersonsUnappointed(List<String> issueUuidList) {
                // 设置整改时间
                showSetTime(issueUuidList);
            }
        });
        binding.issueList.setAdapter(issueAdapter);
        binding.issueList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Role two or three users get both tabs and start on CARE. Other users get no tabs and
        // stay on DYNAMIC, so their loads use date grouping and skip tab counts.
        if (SessionState.getInstance().hasRoleTwo() || SessionState.getInstance().hasRoleThree()) {
            binding.tabAndFilterBar.addTab("CARE", R.string.wait_deal_matter);
            binding.tabAndFilterBar.addTab("DYNAMIC", R.string.issue_dynamic);
            currentTab = "CARE";
        } else {
            currentTab = "DYNAMIC";
        }

        if (SessionState.getInstance().hasRoleTwo()) {
            // Role two item keys must stay numeric, because loadIssues parses the current key with
            // Integer.parseInt to pick the default group index.
            binding.tabAndFilterBar.addItem("CARE", String.valueOf(1), R.string.wait_appoint);
            binding.tabAndFilterBar.addItem("CARE", String.valueOf(3), R.string.wait_audit);
            tabKeys.add(String.valueOf(1));
            tabKeys.add(String.valueOf(3));
            currentTabValue = tabKeys.get(0);

            binding.tabAndFilterBar.checkTab(currentTab);
        } else if (SessionState.getInstance().hasRoleThree()) {
            // Role three items split pending issues into repair-deadline buckets. Each key is
            // passed to addQuickFilterToCondition as the quick filter value.
            binding.tabAndFilterBar.addItem("CARE", "EXCEED", R.string.exceed);
            binding.tabAndFilterBar.addItem("CARE", "RECENT", R.string.recent);
            binding.tabAndFilterBar.addItem("CARE", "THREE_TO_SEVEN", R.string.one_week);
            binding.tabAndFilterBar.addItem("CARE", "LONG", R.string.longer);
            binding.tabAndFilterBar.addItem("CARE", "NO_TIME", R.string.uncertain);
            tabKeys.add("EXCEED");
            tabKeys.add("RECENT");
            tabKeys.add("THREE_TO_SEVEN");
            tabKeys.add("LONG");
            tabKeys.add("NO_TIME");
            currentTabValue = tabKeys.get(0);

            binding.tabAndFilterBar.checkTab(currentTab);
        }

        binding.tabAndFilterBar.setOnTagChangeListener(new MultilayerTabAndFilterBar.OnTagChangeListener() {
            @Override
            public void onTabSelected(MultilayerTabAndFilterBar.Tab tab) {
                // Switching to CARE selects its first item, which exists because the CARE tab is
                // only added when tabKeys is filled. DYNAMIC has no items, so its value is null.
                // The list is cleared before reloading so the offset restarts at zero.
                currentTab = tab.getKey();
                if (currentTab.equals("CARE")) {
                    currentTabValue = tabKeys.get(0);
                } else {
                    currentTabValue = null;
                }
                refreshIssueList();
                loadIssues();
            }

            @Override
            public void onItemSelected(MultilayerTabAndFilterBar.ToggleItem item) {
                // A null item means the selection was cleared, so the query covers the whole tab.
                if (item == null) {
                    currentTabValue = null;
                } else {
                    // getTag is used as the tab key that owns the item, so choosing an item also
                    // switches the tab.
                    currentTab = item.getTag();
                    currentTabValue = item.getKey();
                }
                refreshIssueList();
                loadIssues();
            }
        });

        binding.tabAndFilterBar.setOnFilterBtnClickListener(new MultilayerTabAndFilterBar.OnFilterClickListener() {
            @Override
            public void onFilterClick() {
                // The panel is created on the first click and then reused, so its choices persist
                // between openings. Until it exists, buildFilterCondition adds no panel criteria.
                // The last setupFilters argument is true for every user except role three.
                if (filterView == null) {
                    filterView = new IssueFilterView(getContext());
                    filterView.setupFilters(taskId, taskFilterId, areaId, !SessionState.getInstance().hasRoleThree());
                    filterView.setFilterViewChangeListener(new BaseFilterView.FilterViewChangeListener() {
                        @Override
                        public void onShown() {
                        }

                        @Override
                        public void onConfirmed(boolean isFilterApplied) {
                            // The filter button is highlighted while any filter is applied, and
                            // the list restarts from the first page under the new criteria.
                            binding.tabAndFilterBar.setFilterHighlighted(isFilterApplied);
                            refreshIssueList();
                            loadIssues();
                        }
                    });
                }

                // The issue-state filter is hidden on CARE, because buildFilterCondition ignores
                // the panel's status list when onlyCareWaitDeal is true.
                filterView.setIssueStateVisible(!currentTab.equals("CARE"));
                filterView.show();
            }
        });

        binding.bottomControlBar.setVisibility(View.VISIBLE);
        // The appoint button and the cancel label both toggle select mode. toggleEditMode swaps
        // which of the two controls is visible.
        binding.appointButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleEditMode();
            }
        });
        binding.controlFrame.findViewById(R.id.tv_cancel_appoint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });
        binding.controlFrame.findViewById(R.id.tv_appoint_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                issueAdapter.selectAll(true);
            }
        });
        binding.controlFrame.findViewById(R.id.tv_appoint_person).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When every row is selected, appointIssues also fetches the pending issues not
                // yet loaded, so the action covers the whole filtered result. Otherwise only the
                // selected loaded rows are used.
                if (issueAdapter.isAllSelected()) {
                    appointIssues(1);
                } else {
                    showSelectPerson(issueAdapter.getSelectedUuids());
                }
            }
        });
        // The repair-time action is wired only for role one or role two. For other users the label
        // is hidden.
        if (SessionState.getInstance().hasRoleOne() || SessionState.getInstance().hasRoleTwo()) {
            binding.controlFrame.findViewById(R.id.tv_appoint_time).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (issueAdapter.isAllSelected()) {
                        appointIssues(2);
                    } else {
                        showSetTime(issueAdapter.getSelectedUuids());
                    }
                }
            });
        } else {
            binding.controlFrame.findViewById(R.id.tv_appoint_time).setVisibility(View.GONE);
        }
    }

    /**
     * Starts from the base condition for the task and the logged-in user, then adds the fragment's
     * fixed scope and the quick filter for tabValue. Panel criteria are copied only when they are
     * set. A null offset produces an unpaged condition, which is used for counts.
     */
    private FilterIssueCondition buildFilterCondition(boolean onlyCareWaitDeal, String tabValue,
                                                      Integer offset, Integer limit) {
        FilterIssueCondition condition = IssueConditionBuilder.buildBaseIssueFilterCondition(taskId,
                LoginInfo.getInstance().getUserId());
        condition.setTaskFilterId(taskFilterId);
        condition.setAreaId(areaId);
        condition.setCategoryKey(categoryKey);
        condition.setRegionUuid(regionUuid);
        condition.setOnlyCareWaitDeal(onlyCareWaitDeal);

        IssueConditionBuilder.addQuickFilterToCondition(onlyCareWaitDeal, tabValue, condition);

        if (filterView != null) {
            FilterIssueCondition filterCondition = filterView.getFilterCondition();
            if (filterCondition.getSquadId() != null) {
                condition.setSquadId(filterCondition.getSquadId());
            }
            // On CARE the status range comes from the quick filter, so the panel's status list
            // must not replace it.
            if (filterCondition.getStatusList() != null && !onlyCareWaitDeal) {
                condition.setStatusList(filterCondition.getStatusList());
            }
            if (!ListUtils.isEmpty(filterCondition.getCategoryKeyInPathList())) {
                condition.setCategoryKeyInPathList(filterCondition.getCategoryKeyInPathList());
            }
            // The panel's area applies only when the fragment has no fixed area, so it can never
            // widen or replace an area passed in the arguments.
            if (filterCondition.getAreaIdInPath() != null
                    && (areaId == null || areaId.equals(MeasureConstants.INVALID_ID))) {
                condition.setAreaIdInPath(filterCondition.getAreaIdInPath());
            }
            if (filterCondition.getRepairEmpty() != null) {
                condition.setRepairEmpty(filterCondition.getRepairEmpty());
            }
            if (filterCondition.getRepairTimeBegin() != null) {
                condition.setRepairTimeBegin(filterCondition.getRepairTimeBegin());
            }
            if (filterCondition.getRepairTimeEnd() != null) {
                condition.setRepairTimeEnd(filterCondition.getRepairTimeEnd());
            }
            if (filterCondition.getRepairerId() != null) {
                condition.setRepairerId(filterCondition.getRepairerId());
            }
        }

        // The limit is set only together with the offset, so the null, null call in loadTabCounts
        // counts every match.
        if (offset != null) {
            condition.setOffset(offset);
            condition.setLimit(limit);
        }
        return condition;
    }

    /**
     * Resets the paging state: loadIssues uses loadedIssueCount() as the offset, so this must run
     * before any reload that should start from the first page.
     */
    private void refreshIssueList() {
        issues.clear();
        issueAdapter.clearSelection();
    }

    /**
     * Number of issues in the loaded zone groups; the queries page over issues, not groups.
     */
    private int loadedIssueCount() {
        int count = 0;
        for (ShowZoneIssue zoneIssue : issues) {
            count += zoneIssue.getIssueList().size();
        }
        return count;
    }

    /**
     * Loads the next page of 10 issues from offset loadedIssueCount() and appends it. For example,
     * after 20 rows the query uses offset 20, limit 10.
     */
    public void loadIssues() {
        Logger.debug("加载issue列表");

        ProgressDialogManager.getInstance().show(getActivity());
        Observable.create(new ObservableOnSubscribe<List<ShowZoneIssue>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ShowZoneIssue>> e) throws Exception {
                // Tab state is read on the worker thread when the subscription runs, not when
                // loadIssues is called.
                boolean onlyCareWaitDeal = currentTab.equals("CARE");
                String tabValue = currentTabValue;
                FilterIssueCondition condition = buildFilterCondition(onlyCareWaitDeal, tabValue,
                        loadedIssueCount(), 10);
                List<Issue> dataList = IssueManager2.getInstance().getIssuesWithPhotos(condition);
                List<ShowZoneIssue> zoneIssueList = ZoneIssueHelper.getInstance().groupByZone(dataList);
                // Only role two users on CARE get a default group index, taken from the numeric
                // item key; for example, item "3" gives index 3. All other cases pass null to
                // sortIssuesByState.
                Integer defaultGroupIndex = null;
                if (currentTab.equals("CARE")) {
                    if (SessionState.getInstance().hasRoleTwo()) {
                        // 设置时间和指派状态，默认选中的数据范围
                        if (currentTabValue != null) {
                            defaultGroupIndex = Integer.parseInt(currentTabValue);
                        }
                        ZoneIssueHelper.getInstance().setAppointAuditSessions(getActivity(), zoneIssueList);
                    } else if (SessionState.getInstance().hasRoleThree()) {
                        ZoneIssueHelper.getInstance().setRepairTimeSessions(getActivity(), zoneIssueList);
                    }
                } else {
                    ZoneIssueHelper.getInstance().setDateSessions(getActivity(), zoneIssueList);
                }
                ZoneIssueHelper.getInstance().sortIssuesByState(zoneIssueList, defaultGroupIndex);
                e.onNext(zoneIssueList);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ShowZoneIssue>>() {
                    @Override
                    public void accept(List<ShowZoneIssue> dataList) {
                        // Tab badges are recounted after every CARE page load, including later
                        // pages.
                        if (currentTab.equals("CARE")) {
                            loadTabCounts();
                        }
                        // An empty page tells the adapter there is no more data. Pages that have
                        // rows are added to issues and to the adapter together, keeping the offset
                        // in step with what is shown.
                        if (!ListUtils.isEmpty(dataList)) {
                            issues.addAll(dataList);
                            issueAdapter.addData(dataList);
                            issueAdapter.loadMoreComplete();
                        } else {
                            issueAdapter.loadMoreEnd();
                        }
                        ProgressDialogManager.getInstance().dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On an error the adapter's load-more state is marked as failed. The
                        // progress dialog is dismissed on both the success path and the error
                        // path.
                        issueAdapter.loadMoreFail();
                        throwable.printStackTrace();
                        Logger.error(throwable.getMessage());
                        ProgressDialogManager.getInstance().dismiss();
                    }
                });
    }

    private void loadTabCounts() {
        Observable.create(new ObservableOnSubscribe<Map<String, Integer>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Integer>> emitter) throws Exception {
                // Counts always use CARE conditions, with one count query per item key on the
                // worker thread; a role three user, for example, gets five counts.
                boolean onlyCareWaitDeal = true;
                Map<String, Integer> issueCountMap = new HashMap<>();
                for (String tabKey : tabKeys) {
                    FilterIssueCondition condition = buildFilterCondition(onlyCareWaitDeal, tabKey, null, null);
                    Integer issueCount = IssueManager2.getInstance().countIssues(condition);
                    issueCountMap.put(tabKey, issueCount);
                }
                emitter.onNext(issueCountMap);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, Integer>>() {
                    @Override
                    public void accept(Map<String, Integer> countMap) {
                        // The CARE tab badge is the sum of its item counts; for example, 4 and 2
                        // give 6. Each item keeps its own count.
                        int sumCount = 0;
                        for (Map.Entry<String, Integer> entry : countMap.entrySet()) {
                            sumCount += entry.getValue();
                        }
                        Map<String, Integer> tabCountMap = new HashMap<>();
                        tabCountMap.put("CARE", sumCount);
                        binding.tabAndFilterBar.updateTabCounts(tabCountMap);
                        binding.tabAndFilterBar.updateItemCounts(countMap);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Action 1 appoints a person and action 2 sets the repair time. Rows already loaded come from
     * the adapter's selection; only the rows past loadedIssueCount() are fetched, keeping just those
     * still pending.
     */
    private void appointIssues(final int action) {
        Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                String tabValue = currentTabValue;
                boolean onlyCareWaitDeal = currentTab.equals("CARE");
                // The offset skips rows that are already in the adapter, so their UUIDs come only
                // from the adapter's selection and are not added twice.
                FilterIssueCondition condition = buildFilterCondition(onlyCareWaitDeal, tabValue,
                        loadedIssueCount(), -1);
                List<Issue> dataList = IssueManager2.getInstance().getIssuesWithPhotos(condition);
                List<String> selectedUuids = new ArrayList<>();
                if (!ListUtils.isEmpty(dataList)) {
                    for (Issue issue : dataList) {
                        // Only issues still pending are kept from the fetched rows.
                        if (IssueStatusHelper.getInstance().isPendingDeal(issue)) {
                            selectedUuids.add(issue.getUuid());
                        }
                    }
                }
                emitter.onNext(selectedUuids);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> selectedUuids) throws Exception {
                        // 合并当前已选中的 issue
                        List<String> existingUuids = issueAdapter.getSelectedUuids();
                        // For example, 20 selected loaded rows and 7 pending rows beyond them give
                        // 27 UUIDs, with the adapter's selection first.
                        if (!ListUtils.isEmpty(selectedUuids)) {
                            existingUuids.addAll(selectedUuids);
                        }
                        // Action values other than 1 and 2 do nothing.
                        switch (action) {
                            case 1:
                                // 指派人员
                                showSelectPerson(existingUuids);
                                break;

                            case 2:
                                // 设置整改时间
                                showSetTime(existingUuids);
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    private void showSelectPerson(List<String> selectedUuids) {
        // A null or empty selection shows a toast instead of opening the picker.
        if (ListUtils.isEmpty(selectedUuids)) {
            ToastUtils.showToastText(getActivity(), getString(R.string.no_issue_to_appoint));
            return;
        }

        SelectPersonActivity.startWithIssues(getActivity(), new ArrayList<>(selectedUuids));
    }

    private void showSetTime(List<String> selectedUuids) {
        if (ListUtils.isEmpty(selectedUuids)) {
            ToastUtils.showToastText(getActivity(), getString(R.string.no_issue_to_appoint));
            return;
        }

        // After the time is confirmed, select mode is left and the list restarts from the first
        // page.
        IssueActions.confirmAppointTime(activity, selectedUuids, new Runnable() {
            @Override
            public void run() {
                if (issueAdapter.isSelectMode()) {
                    toggleEditMode();
                }

                // 重新加载列表
                refreshIssueList();
                loadIssues();
            }
        });
    }

    private void completeIssues(List<Issue> selectedIssues) {
        // Reloads only after the issues are marked repaired; the second callback does nothing.
        IssueActions.markIssuesRepaired(activity, selectedIssues, new Runnable() {
            @Override
            public void run() {
                // 重新加载列表
                refreshIssueList();
                loadIssues();
            }
        }, new Runnable() {
            @Override
            public void run() {
                // 不处理
            }
        });
    }

    private void revokeIssues(List<Issue> selectedIssues) {
        // Reloads after the audit dialog reports success; the second callback does nothing.
        IssueActions.showAuditDialog(activity, selectedIssues, new Runnable() {
            @Override
            public void run() {
                // 重新加载列表
                refreshIssueList();
                loadIssues();
            }
        }, new Runnable() {
            @Override
            public void run() {
                // 不处理
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 carries a chosen user ID and the issue UUIDs to appoint; once the appointment
        // is confirmed, select mode is left and the list reloads. Request 13 reloads only for
        // result codes 10, 11 and 12, and ignores any other result.
        switch (requestCode) {
            case 1:
                // 返回用户ID
                if (resultCode == Activity.RESULT_OK) {
                    final Long personId = data.getLongExtra("USER_ID", MeasureConstants.INVALID_ID);
                    final List<String> issueUuidList = (List<String>) data.getSerializableExtra("ISSUE_UUID_LIST");
                    IssueActions.confirmAppoint(getActivity(), personId, issueUuidList, new Runnable() {
                        @Override
                        public void run() {
                            if (issueAdapter.isSelectMode()) {
                                toggleEditMode();
                            }

                            refreshIssueList();
                            loadIssues();
                        }
                    });
                }
                break;
            case 13:
                switch (resultCode) {
                    case 10:
                    case 11:
                    case 12:
                        refreshIssueList();
                        loadIssues();
                        break;
                }
                break;
        }
    }

    public void toggleEditMode() {
        if (issueAdapter.isSelectMode()) {
            binding.controlFrame.setVisibility(View.GONE);
            binding.appointButton.setVisibility(View.VISIBLE);
            issueAdapter.exitSelectMode();
        } else {
            binding.controlFrame.setVisibility(View.VISIBLE);
            binding.appointButton.setVisibility(View.GONE);
            issueAdapter.enterSelectMode();
        }
    }

    @Override
    public boolean onBackPressed() {
        // A back press is consumed only when the filter panel reports that it was dismissed.
        // Before the panel exists, the press is never consumed.
        if (filterView != null) {
            return filterView.dismissIfShown();
        }

        return false;
    }

    /**
     * Null IDs and empty strings are left out of the bundle, so onCreate applies its defaults for
     * them.
     */
    public static Bundle buildArguments(@Nullable Long taskId, @Nullable Long areaId,
                                        @Nullable String categoryKey, @Nullable String regionUuid) {
        Bundle args = new Bundle();
        if (taskId != null) {
            args.putLong("TASK_ID", taskId);
        }
        if (areaId != null) {
            args.putLong("AREA_ID", areaId);
        }
        if (!TextUtils.isEmpty(categoryKey)) {
            args.putString("CATEGORY_KEY", categoryKey);
        }
        if (!TextUtils.isEmpty(regionUuid)) {
            args.putString("REGION_UUID", regionUuid);
        }
        return args;
    }
}
