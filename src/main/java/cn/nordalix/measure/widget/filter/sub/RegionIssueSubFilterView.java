/*
 * Multi-choice filter over region issue types: loadIssueStatuses passes two
 * RegionIssueFilterStatus values with the listener to setItems and then calls showSelectAll, and
 * each item is labelled by its getName.
 */
package cn.nordalix.measure.widget.filter.sub;

import android.content.Context;
import android.util.AttributeSet;

import cn.nordalix.inspectionframework.widget.filter.MultiChoiceFilterView;
import cn.nordalix.measure.R;
import cn.nordalix.measure.domain.region.RegionIssueFilterStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 异常类型过滤器
 */

public class RegionIssueSubFilterView extends MultiChoiceFilterView<RegionIssueFilterStatus> {

    public RegionIssueSubFilterView(Context context) {
        super(context);
    }

    public RegionIssueSubFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void loadIssueStatuses(OnSelectionChangeListener listener) {
        // A new list is built on each call.
        List<RegionIssueFilterStatus> statusList = new ArrayList<>();
        statusList.add(RegionIssueFilterStatus.ISSUE_NEED_DEAL);
        statusList.add(RegionIssueFilterStatus.ISSUE_COMPLETE_DEAL);
        setItems(statusList, listener);
        // Called only after setItems has received the list and the listener.
        showSelectAll();
    }

    @Override
    public int getFilterTitleResId() {
        return R.string.break_issue_type;
    }

    @Override
    public String getItemName(RegionIssueFilterStatus item) {
        return item.getName();
    }
}
