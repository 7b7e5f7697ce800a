/*
 * Single-choice tree filter over statistics categories supplied by the caller.
 * loadStatisticsCategories sets the listener, stores the list and hands it to the adapter.
 * getChildren descends through each node's getSubs, so the depth shown matches whatever nesting
 * the caller built.
 */
package cn.nordalix.measure.widget.filter.sub;

import android.content.Context;
import android.util.AttributeSet;

import cn.nordalix.inspectionframework.widget.filter.TreeFilterView;
import cn.nordalix.measure.R;
import cn.nordalix.measure.domain.statistics.StatisticsCategory;

import java.util.List;

/**
 * 统计专业过滤View
 */
public class StatisticsCategorySubFilterView extends TreeFilterView<StatisticsCategory> {

    private List<StatisticsCategory> categories;

    public StatisticsCategorySubFilterView(Context context) {
        super(context);
    }

    public StatisticsCategorySubFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getItemTitleResId() {
        return R.string.check_item;
    }

    @Override
    public List<StatisticsCategory> getChildren(StatisticsCategory node) {
        return node.getSubs();
    }

    @Override
    public String getNodeName(StatisticsCategory node) {
        return node.getName();
    }

    public void loadStatisticsCategories(List<StatisticsCategory> categories,OnFilterNodeSelectListener
            listener) {
        setOnFilterNodeSelectListener(listener);
        // Stores the caller's list reference as given; no copy is made.
        this.categories=categories;
        nodeAdapter.setItems(this.categories);
    }
}
