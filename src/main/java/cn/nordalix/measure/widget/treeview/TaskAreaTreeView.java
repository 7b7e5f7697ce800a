/*
 * Area browser for the current task. Each area row shows a break-issue count, and above the list a
 * highlighted self row stands for the area entered last, shown only when that area is one of the
 * task's checked areas. loadAreas builds the candidate set (checked areas plus their ancestors)
 * and seeds the top level. Path changes and refresh both rebuild the self row, and tapping that
 * row reports the area's id to the listener. The issue filters are built from the session's task
 * and task filter and the logged-in user when the view is constructed.
 */
package cn.nordalix.measure.widget.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordalix.framework.widget.adapter.base.BaseListAdapter;
import cn.nordalix.inspectionframework.widget.BaseLevelTreeView;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.AreaService;
import cn.nordalix.measure.biz.area.SessionState;
import cn.nordalix.measure.db.model.Area;
import cn.nordalix.measure.domain.issue.FilterIssueCondition;
import cn.nordalix.measure.domain.issue.IssueConditionBuilder;
import cn.nordalix.measure.domain.login.LoginInfo;
import cn.nordalix.measure.helper.IssueCountLoader;

import java.util.Iterator;
import java.util.List;

public class TaskAreaTreeView extends BaseLevelTreeView<Area> {

    public interface OnAreaSelectedListener {
        void onAreaSelected(Long areaId);
    }

    /**
     * Only an entered area found in this list gets a self row.
     */
    protected List<Area> checkedAreas;
    /**
     * Checked areas plus their ancestors. getChildNodes hides any child outside this set.
     */
    protected List<Area> candidateAreas;

    private OnAreaSelectedListener listener;

    private LinearLayout selfNodeRoot;
    private TextView nameView;
    private TextView breakIssueCountView;

    /**
     * Used only by the self row. updatePathView changes its area id, while task, user and task
     * filter are fixed at construction.
     */
    private FilterIssueCondition filterCondition = IssueConditionBuilder.buildBaseIssueFilterCondition(
            SessionState.getInstance().getTaskId(), LoginInfo.getInstance().getUserId());

    public TaskAreaTreeView(Context context) {
        this(context, null);
    }

    public TaskAreaTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The task filter id is read once, here in the constructor.
        filterCondition.setTaskFilterId(SessionState.getInstance().getTaskFilterId());
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The self-row views are found once, inside this view's default layout_task_area_tree_view
        // layout.
        selfNodeRoot = (LinearLayout) findViewById(R.id.ll_current_self_node_root);
        nameView = (TextView) selfNodeRoot.findViewById(R.id.tv_name);
        breakIssueCountView = (TextView) selfNodeRoot.findViewById(R.id.tv_break_issue_count);

        // The primary theme color sets the self row apart from the list rows.
        nameView.setTextColor(getContext().getResources().getColor(R.color.theme_primary));
    }

    public void loadAreas(List<Area> checkedAreas, OnAreaSelectedListener listener) {
        this.checkedAreas = checkedAreas;
        this.listener = listener;

        candidateAreas = AreaService.getInstance().expandWithAncestors(checkedAreas);
        List<Area> topLevelAreas = AreaService.getInstance().filterTopLevel(candidateAreas);

        adapter.setItems(topLevelAreas);
        setLastLevelAddToPath(true);
    }

    @Override
    protected void onPathUpdated() {
        super.onPathUpdated();
        updatePathView();
    }

    private void updatePathView() {
        // Only the last path entry matters. With the path [building, floor 3], the self row
        // describes floor 3 and is shown only if floor 3 is checked. An empty path hides the row.
        if (pathItems.size() > 0) {
            final Area area = pathItems.get(pathItems.size() - 1);
            if (checkedAreas.contains(area)) {
                selfNodeRoot.setVisibility(View.VISIBLE);

                String rawName = area.getName();
                // The area name is inserted into a string-resource template rather than shown raw.
                nameView.setText(getContext().getString(R.string.area_self_level_name, rawName));
                filterCondition.setAreaId(area.getId());

                // The tag is set to the same value passed as the first argument of startCount, as
                // the row adapter does with row positions. -1 lies outside the range of list
                // positions.
                breakIssueCountView.setTag(-1);
                IssueCountLoader.getInstance().startCount(-1, breakIssueCountView, filterCondition, R.string.break_issue_count);

                // A new click listener is attached on every update and captures the final area
                // variable, so a tap reports the area currently shown.
                selfNodeRoot.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAreaSelected(area.getId());
                        }
                    }
                });
            } else {
                selfNodeRoot.setVisibility(View.GONE);
            }
        } else {
            selfNodeRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh() {
        // A refresh also rebuilds the self row, so its count is reloaded alongside the list.
        super.refresh();
        updatePathView();
    }

    @Override
    public List<Area> getChildNodes(Area item) {
        // Same trimming as in the picker: children outside the candidate set are removed from the
        // fetched list before it is returned.
        List<Area> childs = AreaService.getInstance().getChildAreas(item.getId());
        for (Iterator<Area> it = childs.iterator(); it.hasNext();) {
            Area area = it.next();
            if (!candidateAreas.contains(area)) {
                it.remove();
            }
        }
        return childs;
    }

    @Override
    public String getNodeName(Area item) {
        return item.getName();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.layout_task_area_tree_view;
    }

    @Override
    protected BaseListAdapter getNodeAdapter() {
        // An empty anonymous subclass is needed only because AreaNodeAdapter is declared abstract.
        return new AreaNodeAdapter(getContext(), null) {
        };
    }

    /**
     * Inner adapter for the area rows. Each row shows the area name and a break-issue count
     * filtered by that area's id in the path.
     */
    public abstract class AreaNodeAdapter extends BaseListAdapter<Area> {

        /**
         * One condition object serves every row. bindView overwrites the path area id and passes
         * the object to startCount at once, so each call receives the row's own id at call time.
         */
        private FilterIssueCondition filterCondition = IssueConditionBuilder.buildBaseIssueFilterCondition(
                SessionState.getInstance().getTaskId(), LoginInfo.getInstance().getUserId());

        public AreaNodeAdapter(Context context, List<Area> items) {
            super(context, items);
            filterCondition.setTaskFilterId(SessionState.getInstance().getTaskFilterId());
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_task_area_card_view;
        }

        @Override
        public View bindView(int position, View convertView, ViewHolder holder) {
            Area item = getItem(position);
            TextView textView = ((TextView) holder.findView(R.id.tv_name));
            textView.setText(item.getName());

            filterCondition.setAreaIdInPath(item.getId());

            TextView breakCountView = (TextView) holder.findView(R.id.tv_break_issue_count);

            // The tag and the first argument of startCount are the same position, for example 2
            // for the third row.
            breakCountView.setTag(Integer.valueOf(position));
            IssueCountLoader.getInstance().startCount(position, breakCountView, filterCondition, R.string.break_issue_count);
            return convertView;
        }
    }
}
