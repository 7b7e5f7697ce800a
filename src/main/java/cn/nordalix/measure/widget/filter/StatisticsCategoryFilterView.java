/*
 * Wraps a single-choice statistics category tree: setCategories loads the categories and records
 * the chosen node's key in selectedCategoryKey. show() resets selectionChanged, so canConfirm is
 * true only after a node has been picked since the panel was last shown. collectResult is true
 * while a non-null key is held.
 */
package cn.nordalix.measure.widget.filter;

import android.content.Context;
import android.support.annotation.Nullable;

import cn.nordalix.inspectionframework.widget.filter.BaseFilterView;
import cn.nordalix.inspectionframework.widget.filter.TreeFilterView;
import cn.nordalix.measure.R;
import cn.nordalix.measure.domain.statistics.StatisticsCategory;
import cn.nordalix.measure.widget.filter.sub.StatisticsCategorySubFilterView;

import java.util.List;

public class StatisticsCategoryFilterView extends BaseFilterView {
    /**
     * Set by any pick, including picking null or the key already held, so confirm enables even
     * when the key ends up unchanged.
     */
    private boolean selectionChanged = false;
    private String selectedCategoryKey;

    private StatisticsCategorySubFilterView categoryFilterView;

    public StatisticsCategoryFilterView(Context context) {
        super(context);
    }

    @Override
    protected boolean collectResult() {
        return selectedCategoryKey != null;
    }

    @Override
    protected boolean canConfirm() {
        return selectionChanged;
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.layout_statistics_category_filter_view;
    }

    @Override
    protected void inflateContent() {
        categoryFilterView = (StatisticsCategorySubFilterView) findViewById(R.id.category_sub_filter);
    }

    public void setCategories(List<StatisticsCategory> categories) {
        categoryFilterView.loadStatisticsCategories(categories, new TreeFilterView.OnFilterNodeSelectListener() {
            @Override
            public void onNodeSelected(@Nullable Object category) {
                selectionChanged = true;
                if (category == null) {
                    selectedCategoryKey = null;
                } else {
                    // The listener is untyped, so the node arrives as Object and is cast to
                    // StatisticsCategory to read its key.
                    StatisticsCategory sc = (StatisticsCategory)category;
                    selectedCategoryKey = sc.getKey();
                }
            }
        });
    }

    public String getSelectedCategoryKey() {
        return selectedCategoryKey;
    }

    /**
     * 显示筛选视图
     */
    @Override
    public void show() {
        super.show();

        // Cleared after super.show(), so a pick made during an earlier showing does not enable
        // confirm for this one.
        selectionChanged = false;
    }
}
