/*
 * Offers a flat single-choice filter over issue statuses: loadIssueStates sets the listener and
 * fills the adapter with a fixed list of five IssueStatusEnum values, each labelled by its
 * getValue.
 */
package cn.nordalix.measure.widget.filter.sub;

import android.content.Context;
import android.util.AttributeSet;

import cn.nordalix.inspectionframework.widget.filter.TreeFilterView;
import cn.nordalix.measure.R;
import cn.nordalix.measure.domain.enumeration.IssueStatusEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题状态过滤器
 */

public class IssueStateSubFilterView extends TreeFilterView<IssueStatusEnum> {

    public IssueStateSubFilterView(Context context) {
        super(context);
    }

    public IssueStateSubFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getItemTitleResId() {
        return R.string.all_issue_state;
    }

    @Override
    public List<IssueStatusEnum> getChildren(IssueStatusEnum node) {
        // Returns null for every status, so no status lists child nodes here.
        return null;
    }

    public void loadIssueStates(OnFilterNodeSelectListener listener) {
        setOnFilterNodeSelectListener(listener);
        // The order added here is the order in which the adapter receives the statuses.
        List<IssueStatusEnum> status_list = new ArrayList<>();
        status_list.add(IssueStatusEnum.WAIT_APPOINT);
        status_list.add(IssueStatusEnum.WAIT_REPAIR);
        status_list.add(IssueStatusEnum.WAIT_AUDIT);
        status_list.add(IssueStatusEnum.PASS_AUDIT);
        status_list.add(IssueStatusEnum.CANCEL);
        nodeAdapter.setItems(status_list);
    }

    @Override
    public String getNodeName(IssueStatusEnum node) {
        return node.getValue();
    }
}
