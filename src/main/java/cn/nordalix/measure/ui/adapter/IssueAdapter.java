/*
 * Binds each Issue to a card row in a BaseQuickAdapter list. Each bind fills the state view, a
 * title built by IssueStatusHelper, the description, a sync label, the repairer and deadline
 * fields, and the type name. The repairer name is looked up through UserManager. Because every
 * field is written on every bind, a recycled card never keeps an earlier issue's content.
 */
package cn.nordalix.measure.ui.adapter;

import android.content.Context;

import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.IssueStatusHelper;
import cn.nordalix.measure.biz.area.UserManager;
import cn.nordalix.measure.db.model.Issue;
import cn.nordalix.measure.db.model.User;
import cn.nordalix.measure.widget.IssueStateView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class IssueAdapter extends BaseQuickAdapter<Issue, BaseViewHolder> {

    public IssueAdapter(Context context, List<Issue> data) {
        super(R.layout.item_issue_with_cardview, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Issue item) {
        // In BaseQuickAdapter, setGone(id, false) makes the view GONE, so the checkbox is hidden
        // in every row of this adapter.
        helper.setGone(R.id.cb_issue, false);
        // Card taps are reported through the adapter's item child click listener, not handled
        // here.
        helper.addOnClickListener(R.id.cv_issue);

        ((IssueStateView) helper.getView(R.id.tv_state)).setIssueState(item.getStatus());
        helper.setText(R.id.tv_title, IssueStatusHelper.getInstance().getIssueDescription(item));
        helper.setText(R.id.tv_desc, item.getDesc());

        // 是否同步
        if (item.getUpload_flag() == 0) {
            // An upload flag of 0 hides the sync label; any other value shows it.
            helper.setGone(R.id.tv_sync, false);
        } else {
            helper.setGone(R.id.tv_sync, true);
        }

        // The repair info block is shown for every issue, even when both of its fields stay empty.
        helper.setGone(R.id.ll_repair_info, true);
        // The repairer name is set only when the issue has a repairer and UserManager finds that
        // user, the deadline only when it has one. Otherwise they stay empty: cleared first, so a
        // reused card shows nothing of an earlier issue.
        helper.setText(R.id.tv_repairer, "");
        helper.setText(R.id.tv_repair_time, "");
        if (IssueStatusHelper.getInstance().hasRepairer(item)) {
            Long id = item.getRepairer_id();
            User user = UserManager.getInstance().getUser(id);
            if (user != null) {
                helper.setText(R.id.tv_repairer, user.getReal_name());
            }
        }
        if (IssueStatusHelper.getInstance().hasPlanEndOn(item)) {
            long planEndOn = item.getPlan_end_on();
            helper.setText(R.id.tv_repair_time, IssueStatusHelper.getInstance()
                    .getDeadlineText(item.getStatus(), planEndOn));
        }
        // The type name is always set, so a reused card cannot keep an earlier issue's type.
        helper.setText(R.id.tv_issue_type, IssueStatusHelper.getInstance()
                .getIssueTypeName(item.getType()));
    }
}
