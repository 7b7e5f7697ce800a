/*
 * Drives the measurement filter panel: setupFilters attaches listeners to a zone-status
 * multi-choice, a category tree, a squad tree and a toggle, and each one writes into one
 * RegionFilterCondition. show() clones the condition into savedCondition; canConfirm then detects
 * any change since that snapshot, and collectResult tells whether any restriction is active. The
 * toggle feeds the onlyShowDifferentResult flag, which both checks read as a plain boolean.
 */
package cn.nordalix.measure.widget.filter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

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
import cn.nordalix.measure.domain.region.RegionZoneFilterStatus;
import cn.nordalix.measure.widget.filter.sub.CategoryMultiChoiceSubFilterView;
import cn.nordalix.measure.widget.filter.sub.RegionZoneSubFilterView;
import cn.nordalix.measure.widget.filter.sub.SquadSubFilterView;

import java.util.ArrayList;
import java.util.List;

/**
 * 实测实量筛选
 */

public class RegionMeasureFilterView extends BaseFilterView {
    private RegionZoneSubFilterView regionZoneFilterView;
    private CategoryMultiChoiceSubFilterView categoryFilterView;
    private SquadSubFilterView squadFilterView;
    /**
     * Bound in setupFilters to the condition's onlyShowDifferentResult flag.
     */
    private ToggleButton differentResultToggle;


    // 筛选条件
    private RegionFilterCondition filterCondition = new RegionFilterCondition();

    // 保存用于比较的筛选条件
    private RegionFilterCondition savedCondition;

    public RegionMeasureFilterView(Context context) {
        super(context);
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.layout_region_measure_filter_view;
    }

    @Override
    protected void inflateContent() {
        regionZoneFilterView = (RegionZoneSubFilterView) findViewById(R.id.region_zone_sub_filter_view);
        categoryFilterView = (CategoryMultiChoiceSubFilterView) findViewById(R.id.category_sub_filter_view);
        squadFilterView = (SquadSubFilterView) findViewById(R.id.squad_sub_filter_view);
        differentResultToggle = (ToggleButton) findViewById(R.id.tb_different_measure_result);
    }

    /**
     * Expects inflateContent to have assigned all four views; areaId is passed only to the
     * category loader.
     */
    public void setupFilters(@NonNull Long taskId, @Nullable Long taskFilterId, @Nullable Long areaId) {
        // Load zone statuses
        regionZoneFilterView.loadZoneStatuses(new MultiChoiceFilterView.OnSelectionChangeListener<RegionZoneFilterStatus>() {
            @Override
            public void onSelectionChanged(List<RegionZoneFilterStatus> list) {
                // The new list replaces the previous selection as a whole instead of being merged
                // with it.
                filterCondition.setRegionZoneFilterStatusList(list);
            }
        });

        // Load categories
        categoryFilterView.loadCategories(taskId, taskFilterId, areaId, new TreeMultiChoiceFilterView.NodeCheckListener<String>() {
            @Override
            public void onNodeChecked(@Nullable String nodeKey, boolean isChecked) {
                // All checked gives null (no restriction). None checked gives
                // [String.valueOf(INVALID_ID)], a non-empty list that still counts as a choice in
                // collectResult. Anything in between stores getCheckedPathList().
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

        // Load changeListener for differentResultToggle
        differentResultToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Mirrors the toggle into the condition on every change; in this class the flag is
                // never written back to the toggle.
                filterCondition.setOnlyShowDifferentResult(checked);
            }
        });


    }

    /**
     * 显示筛选视图
     */
    @Override
    public void show() {
        super.show();
        // Cloned so that canConfirm can compare the mutated live condition against the values as
        // they were when the panel opened.
        savedCondition = filterCondition.clone();
    }

    @Override
    protected boolean collectResult() {
        // Zone statuses count with one or two entries: two selected pass size < 3 and restrict,
        // while three do not, and a null or empty list counts as none. The toggle counts only
        // while it is on.
        return (!ListUtils.isEmpty(filterCondition.getRegionZoneFilterStatusList()) &&
                filterCondition.getRegionZoneFilterStatusList().size() < 3) ||
                !ListUtils.isEmpty(filterCondition.getCategoryKeyInPathList()) ||
                filterCondition.getSquadId() != null ||
                filterCondition.isOnlyShowDifferentResult();
    }

    @Override
    protected boolean canConfirm() {
        // Lists go through CollectionUtils.isSameElements and the squad through
        // ObjectUtils.isEqual; the primitive flag is compared with !=. savedCondition must already
        // have been set by show().
        return (!CollectionUtils.isSameElements(filterCondition.getRegionZoneFilterStatusList(), savedCondition.getRegionZoneFilterStatusList()) ||
                !CollectionUtils.isSameElements(filterCondition.getCategoryKeyInPathList(), savedCondition.getCategoryKeyInPathList()) ||
                !ObjectUtils.isEqual(filterCondition.getSquadId(), savedCondition.getSquadId()) ||
                filterCondition.isOnlyShowDifferentResult() != savedCondition.isOnlyShowDifferentResult());
    }

    /**
     * 获取筛选条件
     */
    public RegionFilterCondition getFilterCondition() {
        return filterCondition;
    }
}
