/*
 * Drives the region issue filter: setupFilters wires three sub-filters (an issue-status
 * multi-choice, a category tree and a squad tree), and each change is written into one
 * RegionFilterCondition. show() clones that condition as a baseline, canConfirm reports whether
 * anything differs from it, and collectResult reports whether the condition narrows the results.
 * getFilterCondition exposes the live, mutable instance.
 */
package cn.nordalix.measure.widget.filter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.framework.util.ObjectUtils;
import cn.nordalix.inspectionframework.widget.filter.BaseFilterView;
import cn.nordalix.inspectionframework.widget.filter.MultiChoiceFilterView;
import cn.nordalix.inspectionframework.widget.filter.TreeFilterView;
import cn.nordalix.inspectionframework.widget.filter.TreeMultiChoiceFilterView;
import cn.nordalix.measure.MeasureConstants;
import cn.nordalix.measure.R;
import cn.nordalix.measure.db.model.MeasureSquad;
import cn.nordalix.measure.domain.region.RegionFilterCondition;
import cn.nordalix.measure.domain.region.RegionIssueFilterStatus;
import cn.nordalix.measure.widget.filter.sub.CategoryMultiChoiceSubFilterView;
import cn.nordalix.measure.widget.filter.sub.RegionIssueSubFilterView;
import cn.nordalix.measure.widget.filter.sub.SquadSubFilterView;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼栋问题筛选
 */

public class RegionIssueFilterView extends BaseFilterView{
    private RegionIssueSubFilterView regionIssueFilterView;
    private CategoryMultiChoiceSubFilterView categoryFilterView;
    private SquadSubFilterView squadFilterView;

    // 筛选条件
    private RegionFilterCondition filterCondition = new RegionFilterCondition();

    // 保存用于比较的筛选条件
    private RegionFilterCondition savedCondition;

    public RegionIssueFilterView(Context context) {
        super(context);
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.layout_region_issue_filter_view;
    }

    @Override
    protected void inflateContent() {
        regionIssueFilterView = (RegionIssueSubFilterView) findViewById(R.id.region_issue_sub_filter_view);
        categoryFilterView = (CategoryMultiChoiceSubFilterView) findViewById(R.id.category_sub_filter_view);
        squadFilterView = (SquadSubFilterView) findViewById(R.id.squad_sub_filter_view);
    }

    /**
     * Needs the sub-views that inflateContent looked up. Here areaId only scopes the category
     * list; unlike IssueFilterView, this view has no area picker.
     */
    public void setupFilters(@NonNull Long taskId, @Nullable Long taskFilterId, @Nullable Long areaId) {
        // Load issue statuses
        regionIssueFilterView.loadIssueStatuses(new MultiChoiceFilterView.OnSelectionChangeListener<RegionIssueFilterStatus>() {
            @Override
            public void onSelectionChanged(List<RegionIssueFilterStatus> list) {
                // Replaces the stored selection with the list from the sub-filter; collectResult
                // treats a null or empty list as no status restriction.
                filterCondition.setRegionIssueFilterStatusList(list);
            }
        });

        // Load categories
        categoryFilterView.loadCategories(taskId, taskFilterId, areaId, new TreeMultiChoiceFilterView.NodeCheckListener<String>() {
            @Override
            public void onNodeChecked(@Nullable String nodeKey, boolean isChecked) {
                // Uses the same three-way mapping as the other filters: all checked gives null,
                // none checked gives a one-element INVALID_ID list so the choice still counts as
                // active, and a partial selection stores the checked paths.
                if (categoryFilterView.isAllChecked()) {
                    // Any category
                    filterCondition.setCategoryKeyInPathList(null);
                } else if (!categoryFilterView.isAnyChecked()) {
                    // Empty category
                    List<String> categoryPathList = new ArrayList<>();
                    categoryPathList.add(String.valueOf(MeasureConstants.INVALID_ID));
                    filterCondition.setCategoryKeyInPathList(categoryPathList);
                } else {
                    filterCondition.setCategoryKeyInPathList(categoryFilterView.getCheckedPathList());
                }
            }
        });

        // Load squads
        squadFilterView.loadSquads(taskId, new TreeFilterView.OnFilterNodeSelectListener<MeasureSquad>() {
            @Override
            public void onNodeSelected(@Nullable MeasureSquad measureSquad) {
                // Any measureSquad
                if (measureSquad == null) {
                    filterCondition.setSquadId(null);
                } else {
                    filterCondition.setSquadId(measureSquad.getId());
                }
            }
        });
    }

    /**
     * 显示筛选视图
     */
    @Override
    public void show() {
        super.show();
        // Cloned so that in-place edits made by the listeners show up as differences in
        // canConfirm.
        savedCondition = filterCondition.clone();
    }

    @Override
    protected boolean collectResult() {
        // The status list counts only with exactly one entry: a size of 1 passes the size < 2
        // check, while two selections count as no status restriction, the same as a null or empty
        // list.
        return (!ListUtils.isEmpty(filterCondition.getRegionIssueFilterStatusList()) &&
                filterCondition.getRegionIssueFilterStatusList().size() < 2) ||
                !ListUtils.isEmpty(filterCondition.getCategoryKeyInPathList()) ||
                filterCondition.getSquadId() != null;
    }

    @Override
    protected boolean canConfirm() {
        // Checks each field against the snapshot from show(), which must have run first because
        // savedCondition starts as null.
        return (!CollectionUtils.isSameElements(filterCondition.getRegionIssueFilterStatusList(), savedCondition.getRegionIssueFilterStatusList()) ||
                !CollectionUtils.isSameElements(filterCondition.getCategoryKeyInPathList(), savedCondition.getCategoryKeyInPathList()) ||
                !ObjectUtils.isEqual(filterCondition.getSquadId(), savedCondition.getSquadId()));
    }

    /**
     * 获取筛选条件
     */
    public RegionFilterCondition getFilterCondition() {
        return filterCondition;
    }
}
