/*
 * Lists areas as rows for a subclass that decides, per area, whether it can be picked and whether
 * it is a leaf. Each bound row shows the area name, a next-level link when the area is not a leaf,
 * and an issue count started through IssueCountLoader. The name is drawn in the primary color and
 * made clickable only when the area is selectable. The count uses one filter condition built in
 * the constructor from the session task, the task filter and the logged-in user, and its area id
 * is reset to each row's area just before the count starts. Clicks go to the AreaClickListener set
 * through setListener, and they are ignored while none is set.
 */
package cn.nordalix.measure.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordalix.framework.widget.adapter.base.BaseListAdapter;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.SessionState;
import cn.nordalix.measure.db.model.Area;
import cn.nordalix.measure.domain.issue.FilterIssueCondition;
import cn.nordalix.measure.domain.issue.IssueConditionBuilder;
import cn.nordalix.measure.domain.login.LoginInfo;
import cn.nordalix.measure.helper.IssueCountLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AreaAdapter extends BaseListAdapter<Area> {
    private AreaClickListener listener;
    private Map<Long, Boolean> leafMap = new HashMap<>();
    private Context context;
    private FilterIssueCondition issueCondition;

    public AreaAdapter(Context context, List<Area> list) {
        super(context, list);
        this.context = context;
        // A null list is allowed here and leaves the leaf map empty.
        if (list != null) {
            for (Area area : list) {
                // isLeaf runs from this constructor before a subclass's own fields are assigned,
                // so a subclass's isLeaf must not depend on them.
                leafMap.put(area.getId(), isLeaf(area));
            }
        }
        // 构造基础过滤条件 — 此时不设置区域过滤
        issueCondition = IssueConditionBuilder.buildBaseIssueFilterCondition(
                SessionState.getInstance().getTaskId(),
                LoginInfo.getInstance().getUserId());
        issueCondition.setTaskFilterId(SessionState.getInstance().getTaskFilterId());
    }

    @Override
    public View bindView(final int position, View convertView, ViewHolder holder) {
        final Area area = getItem(position);
        LinearLayout ll_name_root = (LinearLayout) holder.findView(R.id.ll_area_name_root);
        TextView tv_name = (TextView) holder.findView(R.id.tv_name);
        tv_name.setText(area.getName());
        if (isSelectable(area)) {
            tv_name.setTextColor(context.getResources().getColor(
                    R.color.theme_primary));

            ll_name_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAreaClick(area.getId());
                    }
                }
            });
        } else {
            tv_name.setTextColor(context.getResources().getColor(
                    R.color.theme_primary_text));
            // Rows are recycled, so the handler is cleared here; otherwise a row bound earlier for
            // a selectable area would keep opening that area.
            ll_name_root.setOnClickListener(null);
        }

        TextView tvNextLevel = (TextView) holder.findView(R.id.tv_next_level);
        if (isLeaf(area)) {
            tvNextLevel.setVisibility(View.GONE);
        } else {
            tvNextLevel.setVisibility(View.VISIBLE);
            tvNextLevel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reports the row position, not the area id, so the listener has to look
                        // the area up in this adapter's list.
                        listener.onNextLevelClick(position);
                    }
                }
            });
        }

        // The shared condition is pointed at this row's area right before the count starts, so
        // each row's count is filtered by its own area.
        issueCondition.setAreaId(area.getId());
        TextView breakIssueCountText = (TextView) holder.findView(R.id.tv_break_issue_count);

        breakIssueCountText.setTag(position);

        IssueCountLoader.getInstance().startCount(position, breakIssueCountText,
                issueCondition, R.string.area_break_issue_count);

        return convertView;
    }

    public void setListener(AreaClickListener listener) {
        this.listener = listener;
    }

    public abstract boolean isSelectable(Area area);

    public abstract boolean isLeaf(Area area);

    public interface AreaClickListener {
        void onNextLevelClick(int position);

        void onAreaClick(Long areaId);
    }
}
