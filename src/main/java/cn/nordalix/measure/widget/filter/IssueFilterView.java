/*
 * Builds the issue filter panel: setupFilters loads each sub-filter and attaches a listener that
 * writes the user's choice straight into the shared filterCondition, with null meaning no
 * restriction. show() snapshots that condition into savedCondition, canConfirm compares the live
 * condition with that snapshot field by field, and collectResult reports whether any restriction
 * is set. The area picker appears only when no concrete area is passed in, and the repairer and
 * repair-time pickers only when showRepair is true. getFilterCondition hands out the live object,
 * so callers also see later edits.
 */
package cn.nordalix.measure.widget.filter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.framework.util.ObjectUtils;
import cn.nordalix.inspectionframework.widget.filter.BaseFilterView;
import cn.nordalix.inspectionframework.widget.filter.TreeFilterView;
import cn.nordalix.inspectionframework.widget.filter.TreeMultiChoiceFilterView;
import cn.nordalix.measure.MeasureConstants;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.UserManager;
import cn.nordalix.measure.biz.area.ZoneIssueHelper;
import cn.nordalix.measure.db.model.Area;
import cn.nordalix.measure.db.model.MeasureSquad;
import cn.nordalix.measure.db.model.User;
import cn.nordalix.measure.domain.enumeration.IssueStatusEnum;
import cn.nordalix.measure.domain.issue.FilterIssueCondition;
import cn.nordalix.measure.domain.issue.IssueConditionBuilder;
import cn.nordalix.measure.widget.filter.sub.AreaSubFilterView;
import cn.nordalix.measure.widget.filter.sub.CategoryMultiChoiceSubFilterView;
import cn.nordalix.measure.widget.filter.sub.IssueStateSubFilterView;
import cn.nordalix.measure.widget.filter.sub.RepairTimeSubFilterView;
import cn.nordalix.measure.widget.filter.sub.RepairerSubFilterView;
import cn.nordalix.measure.widget.filter.sub.SquadSubFilterView;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题筛选视图
 */
public class IssueFilterView extends BaseFilterView {

    private IssueStateSubFilterView issueStateFilterView;
    private SquadSubFilterView squadFilterView;
    private CategoryMultiChoiceSubFilterView categoryFilterView;
    private AreaSubFilterView areaFilterView;
    private RepairerSubFilterView repairerFilterView;
    private RepairTimeSubFilterView repairTimeFilterView;

    /**
     * Starts as the builder's empty condition and is then mutated in place by every listener
     * below; the field is never reassigned, so a reference obtained from getFilterCondition stays
     * current.
     */
    private FilterIssueCondition filterCondition= IssueConditionBuilder.buildEmptyIssueFilterCondition();

    /**
     * Snapshot assigned in show(); canConfirm dereferences it, so canConfirm can only run after
     * show() has set it.
     */
    private FilterIssueCondition savedCondition;

    @Override
    protected int getContentLayoutResId() {
        return R.layout.layout_issue_filter_view;
    }

    @Override
    protected void inflateContent() {
        // The views come from the layout named by getContentLayoutResId; setupFilters and
        // setIssueStateVisible use these fields, so this lookup must have run before either is
        // called.
        squadFilterView = (SquadSubFilterView) findViewById(R.id.squad_sub_filter_view);
        issueStateFilterView = (IssueStateSubFilterView) findViewById(R.id.issue_state_filter_view);
        categoryFilterView = (CategoryMultiChoiceSubFilterView) findViewById(R.id.category_sub_filter_view);
        areaFilterView = (AreaSubFilterView) findViewById(R.id.area_sub_filter_view);
        repairerFilterView = (RepairerSubFilterView)findViewById(R.id.repairer_sub_filter_view);
        repairTimeFilterView = (RepairTimeSubFilterView)findViewById(R.id.repair_time_sub_filter_view);

    }

    public IssueFilterView(Context context) {
        super(context);
    }

    /**
     * 设置筛选条件
     */
    public void setupFilters(@NonNull Long taskId, @Nullable Long taskFilterId, @Nullable Long areaId, boolean showRepair) {
        // Load states
        issueStateFilterView.loadIssueStates(new TreeFilterView.OnFilterNodeSelectListener<IssueStatusEnum>() {
            @Override
            public void onNodeSelected(@Nullable IssueStatusEnum state) {
                if (state == null) {
                    // Any state
                    filterCondition.setStatus(null);
                } else {
                    // Stores the enum's key rather than the enum itself, so the condition carries
                    // a plain status value.
                    filterCondition.setStatus(state.getKey());
                }
            }
        });

        // Load squads
        squadFilterView.loadSquads(taskId, new TreeFilterView.OnFilterNodeSelectListener<MeasureSquad>() {
            @Override
            public void onNodeSelected(@Nullable MeasureSquad measureSquad) {
                if (measureSquad == null) {
                    // Any measureSquad
                    filterCondition.setSquadId(null);
                } else {
                    filterCondition.setSquadId(measureSquad.getId());
                }
            }
        });

        // Load categories
        categoryFilterView.loadCategories(taskId, taskFilterId, areaId, new TreeMultiChoiceFilterView.NodeCheckListener<String>() {
            @Override
            public void onNodeChecked(@NonNull String nodeKey, boolean isChecked) {
                // Three outcomes, read fresh from the view on each check, so nodeKey and isChecked
                // are not used: all nodes checked stores null (no restriction); none checked
                // stores a one-element list holding String.valueOf(INVALID_ID), which keeps the
                // list non-empty so collectResult treats it as an active choice; any partial
                // selection stores the checked path list.
                if(categoryFilterView.isAllChecked()) {
                    // Any category
                    filterCondition.setCategoryKeyInPathList(null);
                } else if(!categoryFilterView.isAnyChecked()) {
                    // Empty category
                    List<String> categoryPathList = new ArrayList<>();
                    categoryPathList.add(String.valueOf(MeasureConstants.INVALID_ID));
                    filterCondition.setCategoryKeyInPathList(categoryPathList);
                } else {
                    filterCondition.setCategoryKeyInPathList(categoryFilterView.getCheckedPathList());
                }
            }
        });

        // Load region in zone
        if (areaId == null || areaId.equals(MeasureConstants.INVALID_ID)) {
            // The area picker appears only when the caller gives no concrete area (null or
            // INVALID_ID); otherwise it is hidden and gets no listener, so areaIdInPath keeps
            // whatever value it already had.
            areaFilterView.setVisibility(VISIBLE);
            areaFilterView.loadAreas(taskId, taskFilterId, new TreeFilterView.OnFilterNodeSelectListener<Area>() {
                @Override
                public void onNodeSelected(@Nullable Area area) {
                    if (area == null) {
                        filterCondition.setAreaIdInPath(null);
                    } else {
                        filterCondition.setAreaIdInPath(area.getId());
                    }
                }
            });
        } else {
            areaFilterView.setVisibility(GONE);
        }

        // With showRepair false, both repair pickers are hidden and get no listeners, so
        // repairerId and the repair-time fields are left untouched.
        if (showRepair) {
            // Load Repairers
            repairerFilterView.setVisibility(VISIBLE);
            // Repairers are read once per setupFilters call, so later changes to the task's
            // repairers are not picked up until setup runs again.
            List<User> mUserList = UserManager.getInstance().listRepairers(taskId);
            repairerFilterView.loadRepairers(mUserList, new TreeFilterView.OnFilterNodeSelectListener<User>() {
                @Override
                public void onNodeSelected(@Nullable User user) {
                    if (user != null) {
                        filterCondition.setRepairerId(user.getId());
                    } else {
                        filterCondition.setRepairerId(null);
                    }
                }
            });

            // Load Repair time
            repairTimeFilterView.setVisibility(VISIBLE);
            repairTimeFilterView.loadRepairTimes(new TreeFilterView.OnFilterNodeSelectListener<String>() {
                @Override
                public void onNodeSelected(@Nullable String filterName) {
                    // A null or empty name clears all four repair-related fields together,
                    // including statusList, so collectResult stops counting them.
                    if (TextUtils.isEmpty(filterName)) {
                        filterCondition.setRepairEmpty(null);
                        filterCondition.setRepairTimeBegin(null);
                        filterCondition.setRepairTimeEnd(null);
                        filterCondition.setStatusList(null);
                    } else {
                        // A named option delegates to ZoneIssueHelper to fill in the repair-time
                        // fields, after which statusList is set to [1, 2]; in this view statusList
                        // is set only here, so choosing a repair time also adds that status
                        // restriction.
                        ZoneIssueHelper.getInstance().applyRepairTimeFilter(filterName, filterCondition);
                        List<Integer> mList = new ArrayList<>();
                        mList.add(1);
                        mList.add(2);
                        filterCondition.setStatusList(mList);
                    }
                }
            });
        } else {
            repairerFilterView.setVisibility(GONE);
            repairTimeFilterView.setVisibility(GONE);
        }
    }

    /**
     * 启用任务状态的筛选器
     */
    public void setIssueStateVisible(boolean enabled) {
        // Only changes visibility; a status chosen earlier stays in filterCondition when the
        // picker is hidden.
        if (enabled) {
            issueStateFilterView.setVisibility(VISIBLE);
        } else {
            issueStateFilterView.setVisibility(GONE);
        }
    }

    /**
     * 显示筛选视图
     */
    @Override
    public void show() {
        super.show();
        // Cloned rather than referenced: the listeners mutate filterCondition in place, so a
        // shared reference would always compare equal in canConfirm.
        savedCondition = filterCondition.clone();
    }

    @Override
    protected boolean collectResult() {
        // True once at least one restriction is set. The category list counts only when it is
        // non-empty, so the all-checked null case reads as no filter, while the none-checked
        // INVALID_ID list reads as a filter.
        return (filterCondition.getStatusList() != null ||
                filterCondition.getSquadId() != null ||
                !ListUtils.isEmpty(filterCondition.getCategoryKeyInPathList()) ||
                filterCondition.getAreaIdInPath() != null ||
                filterCondition.getRepairEmpty() != null ||
                filterCondition.getRepairTimeBegin() != null ||
                filterCondition.getRepairTimeEnd() != null ||
                filterCondition.getRepairerId() != null);
    }

    @Override
    protected boolean canConfirm() {
        // Compares each field with the snapshot from show(), using CollectionUtils.isSameElements
        // for lists and ObjectUtils.isEqual for scalars. For example, changing squadId from null
        // to 5 and back to null before confirming yields false.
        return (!CollectionUtils.isSameElements(filterCondition.getStatusList(), savedCondition.getStatusList())
                || !ObjectUtils.isEqual(filterCondition.getSquadId(), savedCondition.getSquadId())
                || !CollectionUtils.isSameElements(filterCondition.getCategoryKeyInPathList(), savedCondition.getCategoryKeyInPathList())
                || !ObjectUtils.isEqual(filterCondition.getAreaIdInPath(), savedCondition.getAreaIdInPath())
                || !ObjectUtils.isEqual(filterCondition.getRepairEmpty(), savedCondition.getRepairEmpty())
                || !ObjectUtils.isEqual(filterCondition.getRepairTimeBegin(), savedCondition.getRepairTimeBegin())
                || !ObjectUtils.isEqual(filterCondition.getRepairTimeEnd(), savedCondition.getRepairTimeEnd())
                || !ObjectUtils.isEqual(filterCondition.getRepairerId(), savedCondition.getRepairerId()));
    }

    /**
     * 获取筛选条件
     */
    public FilterIssueCondition getFilterCondition() {
        // Returns the live instance, not a copy, so picker changes made after this call are
        // visible through it.
        return filterCondition;
    }

}
