/*
 * Fills the filter list nested in a task row. Each TaskFilter shows its name and a break-issue
 * count for that filter, started through IssueCountLoader. Tapping the name opens TaskActivity
 * limited to that filter, and tapping the edit icon opens TaskFilterActivity for it. The context
 * given to the constructor is kept for starting those activities.
 */
package cn.nordalix.measure.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.nordalix.measure.R;
import cn.nordalix.measure.db.model.TaskFilter;
import cn.nordalix.measure.domain.issue.FilterIssueCondition;
import cn.nordalix.measure.domain.issue.IssueConditionBuilder;
import cn.nordalix.measure.domain.login.LoginInfo;
import cn.nordalix.measure.helper.IssueCountLoader;
import cn.nordalix.measure.ui.activity.biz.TaskActivity;
import cn.nordalix.measure.ui.activity.biz.TaskFilterActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 任务下面的筛选条件
 */

public class TaskFilterAdapter extends BaseQuickAdapter<TaskFilter, BaseViewHolder> {

    private Context context;

    public TaskFilterAdapter(Context context, List<TaskFilter> data) {
        this(R.layout.item_task_filter, data);
        this.context = context;
    }

    private TaskFilterAdapter(int layoutResId, List<TaskFilter> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final TaskFilter taskFilter) {
        helper.setText(R.id.tv_filter_name, taskFilter.getName());

        // This is the same base condition TaskAdapter counts for a whole task and the current
        // user, narrowed here by the filter id.
        FilterIssueCondition filterIssueCondition = IssueConditionBuilder.buildBaseIssueFilterCondition(taskFilter.getTask_id(), LoginInfo.getInstance().getUserId());
        filterIssueCondition.setTaskFilterId(taskFilter.getId());
        TextView tvBreakCount = (TextView) helper.getView(R.id.tv_task_break_issue_count);
        // This position belongs to this nested list, not to the outer task list.
        int position = helper.getAdapterPosition();
        tvBreakCount.setTag(position);
        IssueCountLoader.getInstance().startCount(position, tvBreakCount, filterIssueCondition, R.string.break_issue_count);

        // The listeners are replaced on every bind and capture this row's final taskFilter, so a
        // recycled view opens the filter it currently shows.
        helper.getView(R.id.ll_filter_name_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskActivity.startTask(context, taskFilter.getTask_id(), taskFilter.getId());
            }
        });
        helper.getView(R.id.iv_task_filter_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskFilterActivity.start(context, taskFilter.getTask_id(), taskFilter.getId());
            }
        });
    }
}
