/*
 * Shows issues grouped by zone in a list with load-more, where each group row has a title, action
 * buttons, one child view per issue, and a header checkbox in selection mode. Selection state
 * lives in groupChecked and childChecked, which parallel the data list by group index and issue
 * index. resetChecks rebuilds them on new data and on entering or leaving selection mode, and
 * addData extends them. Checking a header sets all of its group's issues, and checking an issue
 * recomputes its group. Action buttons pass the group's filtered issues to an IssueActionListener,
 * and getSelectedUuids collects the checked issues while in selection mode.
 */
package cn.nordalix.measure.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.framework.util.Logger;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.AreaService;
import cn.nordalix.measure.biz.area.CategoryManager;
import cn.nordalix.measure.biz.area.IssueManager2;
import cn.nordalix.measure.biz.area.RegionManager;
import cn.nordalix.measure.biz.area.SessionState;
import cn.nordalix.measure.biz.area.ZoneIssueHelper;
import cn.nordalix.measure.biz.callback.IssueActionListener;
import cn.nordalix.measure.db.model.Issue;
import cn.nordalix.measure.db.model.MeasureRegion;
import cn.nordalix.measure.db.model.MeasureZone;
import cn.nordalix.measure.domain.issue.IssueListConfig;
import cn.nordalix.measure.domain.issue.ShowZoneIssue;
import cn.nordalix.measure.helper.PopupHelper;
import cn.nordalix.measure.ui.activity.biz.IssueActivity;
import cn.nordalix.measure.ui.activity.biz.ZoneIssueActivity;
import cn.nordalix.measure.widget.issue.IssueItemView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class IssueGroupAdapter extends BaseQuickAdapter<ShowZoneIssue, BaseViewHolder> {
    /**
     * Used to build the issue views and to start activities; the issue click handler casts it to
     * Activity.
     */
    private Context context;
    /**
     * While true, title and issue clicks do nothing and the header checkbox can appear.
     */
    private boolean selectMode = false;
    /**
     * One flag per group, at the group's data index; updateGroupCheckState keeps it true only when
     * every issue in the group is checked.
     */
    private List<Boolean> groupChecked = new ArrayList<>();
    /**
     * One list per group, holding one flag per issue in the same order as the group's issue list.
     */
    private List<List<Boolean>> childChecked = new ArrayList<>();
    /**
     * The issues last passed to an action or collected by getSelectedUuids; outside selection
     * mode, getSelectedUuids returns the uuids of this list.
     */
    private List<Issue> selectedIssues = new ArrayList<>();
    /**
     * Groups added later through addData(List) start with this value.
     */
    private boolean allSelected = false;
    /**
     * Receives the appoint, repair and audit actions; while it is null, those clicks have no
     * effect.
     */
    private IssueActionListener bizCallback;
    /**
     * Decides whether group titles start with the area path.
     */
    private IssueListConfig config;
    /**
     * Notified on each load-more request.
     */
    private TriggerListener triggerListener;

    public IssueGroupAdapter(Context context, List<ShowZoneIssue> zoneIssueList, IssueListConfig config) {
        super(R.layout.item_group_issue, zoneIssueList);
        this.context = context;
        // The check lists must match the initial data before any row is bound, because convert
        // indexes them by group and issue.
        resetChecks(zoneIssueList);
        this.mData = zoneIssueList;
        this.config = config;

        initTriggerListener();
    }

    private void initTriggerListener() {
        // Load-more requests from the base adapter are forwarded to triggerListener if one is set,
        // and are logged either way.
        setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (triggerListener != null) {
                    triggerListener.onTriggered();
                }
                Logger.info("tag 事件触发");
            }
        });
    }

    @Override
    public void setNewData(List<ShowZoneIssue> data) {
        // Checks are rebuilt before the base class swaps the data, so rows bound afterwards find
        // lists of the right size.
        resetChecks(data);
        super.setNewData(data);
    }

    @Override
    public void addData(List<ShowZoneIssue> newData) {
        // New groups are appended after the existing ones, so their flags are appended in the same
        // order; each starts as allSelected, e.g. while it is true, a new group of 3 issues adds
        // true and [true, true, true].
        super.addData(newData);
        for (int i = 0; i < newData.size(); i++) {
            groupChecked.add(allSelected);
            List<Boolean> childItem = new ArrayList<>();
            for (int j = 0; j < newData.get(i).getIssueList().size(); j++) {
                childItem.add(allSelected);
            }
            childChecked.add(childItem);
        }
    }

    /**
     * Empties the data as well as the checks, so the list shows no rows afterwards; selection mode
     * itself is not changed.
     */
    public void clearSelection() {
        allSelected = false;
        mData.clear();
        groupChecked.clear();
        childChecked.clear();
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, ShowZoneIssue item) {
        // Captured for the click and check handlers, where it is the index into the data and both
        // check lists, so layout positions must equal data indexes.
        final int position = holder.getLayoutPosition();

        List<Issue> zoneIssueList = item.getIssueList();
        final MeasureZone zone = item.getZone();
        MeasureRegion region = RegionManager.getInstance().loadRegion(zone.getRegion_uuid());
        String type = CategoryManager.getInstance().getNamePathByKey(zone.getCategory_key());

        // Rows with a session string show it between two divider-colored dashes; rows without one
        // hide the session view.
        if (!TextUtils.isEmpty(item.getSession())) {
            TextView dateView = (TextView) holder.getView(R.id.tv_session);
            dateView.setVisibility(View.VISIBLE);
            Spannable dash = new SpannableString("   ──── " + "  ");
            dash.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme_divider)), 0, dash.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            dateView.setText(dash); //dateView将首先显示虚线, 然后没有空隙地显示日期

            Spannable date = new SpannableString(item.getSession());
            date.setSpan(date, 0, date.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            dateView.append(date);

            dash.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme_divider)), 0, dash.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            dateView.append(dash); //dateView将在日期后面接着显示一段虚线
        } else {
            // In this holder the boolean means visible, so false hides the view, and the true
            // calls below show it.
            holder.setGone(R.id.tv_session, false);
        }

        String regionLabel = RegionManager.getInstance().getRegionLabel(mContext, region);

        // With isShowArea the title is "<area path> <region label>\n<category path>"; otherwise it
        // is "<region label>\n<category path>".
        holder.setText(R.id.tv_group_title,
                config.isShowArea() ?
                    AreaService.getInstance().getAreaPath(region.getArea_id()) + " " + regionLabel + "\n" + type :
                    regionLabel + "\n" + type);
        holder.getView(R.id.tv_group_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openZone(position);
            }
        });
        // Shows the action buttons for the first role check that matches, in the order written;
        // when none matches, no button visibility is changed here.
        if (SessionState.getInstance().hasRoleTwo()) {
            holder.setGone(R.id.tv_appoint, true);
            holder.setGone(R.id.tv_audit, true);
        } else if (SessionState.getInstance().hasRoleThree()) {
            holder.setGone(R.id.tv_appoint, true);
            holder.setGone(R.id.tv_repair, true);
        } else if (SessionState.getInstance().hasRoleOne()) {
            holder.setGone(R.id.tv_appoint, true);
            holder.setGone(R.id.tv_audit, true);
        }

        // An enabled action gets the primary color and a handler; a disabled one turns gray and
        // its handler is cleared, which also removes a handler left by a reused row.
        if (item.isCanAppoint()) {
            holder.setTextColor(R.id.tv_appoint, context.getResources().getColor(R.color.theme_primary));
            holder.getView(R.id.tv_appoint).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Appointing is ignored while selecting.
                    if (!selectMode) {
                        showAppointMenu(view, position);
                    }
                }
            });
        } else {
            holder.setTextColor(R.id.tv_appoint, context.getResources().getColor(R.color.lightgray));
            holder.getView(R.id.tv_appoint).setOnClickListener(null);
        }

        // Audit needs isRoleTwo in addition to the group's audit flag.
        if (item.isCanAudit() && SessionState.getInstance().isRoleTwo()) {
            holder.setTextColor(R.id.tv_audit, context.getResources().getColor(R.color.theme_primary));
            holder.getView(R.id.tv_audit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    auditIssues(position);
                }
            });
        } else {
            holder.setTextColor(R.id.tv_audit, context.getResources().getColor(R.color.lightgray));
            holder.getView(R.id.tv_audit).setOnClickListener(null);
        }

        if (item.isCanRepair()) {
            holder.setTextColor(R.id.tv_repair, context.getResources().getColor(R.color.theme_primary));
            holder.getView(R.id.tv_repair).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    assignIssues(position);
                }
            });
        } else {
            holder.setTextColor(R.id.tv_repair, context.getResources().getColor(R.color.lightgray));
            holder.getView(R.id.tv_repair).setOnClickListener(null);
        }

        // Issue views are rebuilt on every bind, so they line up one to one with this group's
        // childChecked list, and setGroupChecked can reach them by index.
        final LinearLayout layout = (LinearLayout) holder.getView(R.id.ll_issue);
        layout.removeAllViews();
        for (int i = 0; i < zoneIssueList.size(); i++) {
            Issue zoneIssue = zoneIssueList.get(i);
            // Each view starts from this issue's stored check flag and the current selection mode.
            IssueItemView issueItemView = new IssueItemView(context, selectMode, zoneIssue, childChecked.get(position).get(i));
            // The uuid tag is read back in the click handler to open this issue.
            issueItemView.setTag(zoneIssue.getUuid());
            final int finalI = i;
            issueItemView.setIssueCheckedChangeListener(new IssueItemView.IssueCheckedChangeListener() {
                @Override
                public void onCheckChanged(boolean checked) {
                    // Stores the issue's flag, then recomputes the group flag and rebinds the
                    // group row.
                    childChecked.get(position).set(finalI, checked);
                    updateGroupCheckState(position);
                }
            });
            layout.addView(issueItemView);
            issueItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!selectMode) {
                        String issueUuid = (String) v.getTag();
                        IssueActivity.start((Activity) context, issueUuid);
                    }
                }
            });
        }

        // Overridden below, where the box is shown only in selection mode and only for groups that
        // can be appointed.
        holder.setGone(R.id.cb_head, selectMode);
        CheckBox cb = (CheckBox) holder.getView(R.id.cb_head);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Restoring the stored state below (a reused box may hold another group's) is no
                // user's change, so it must not reset this group's issues.
                if (groupChecked.get(position) == b) {
                    return;
                }
                // A real change checks or unchecks every issue of this group, both the stored
                // flags and the views on screen.
                setGroupChecked(position, b, layout);
            }
        });
        if (selectMode && item.isCanAppoint()) {
            cb.setVisibility(View.VISIBLE);
            cb.setChecked(groupChecked.get(position));
        } else {
            cb.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the value to the group flag and to every issue flag, and pushes it into the child
     * views directly without a rebind; this requires the layout to hold one IssueItemView per
     * issue, in order, as convert builds it.
     */
    private void setGroupChecked(int groupPosition, boolean b, LinearLayout layout) {
        groupChecked.set(groupPosition, b);
        List<Boolean> childM = childChecked.get(groupPosition);
        for (int i = 0; i < childM.size(); i++) {
            childM.set(i, b);
            IssueItemView v = (IssueItemView) layout.getChildAt(i);
            v.setIssueCheckState(b);
        }
    }

    /**
     * The group counts as checked only when all of its issues are, e.g. flags [true, false, true]
     * give false; an empty group gives true.
     */
    private void updateGroupCheckState(int groupPosition) {
        boolean groupChooseAll = true;
        List<Boolean> childM = childChecked.get(groupPosition);
        for (boolean m : childM) {
            if (!m) {
                groupChooseAll = false;
                break;
            }
        }
        groupChecked.set(groupPosition, groupChooseAll);
        // Rebinds the group so the header box shows the new value; the header handler ignores that
        // restore because the stored flag already matches.
        notifyItemChanged(groupPosition);
    }

    /** 展开区域 */
    private void openZone(int position) {
        // Ignored while selecting; the zone's issues are loaded again here, and exactly one issue
        // opens that issue while any other count opens the zone's issue list.
        if (!selectMode) {
            ShowZoneIssue zoneIssue = getItem(position);
            List<Issue> issueList = IssueManager2.getInstance().getIssuesByZone(zoneIssue.getZone());
            if (issueList.size() == 1) {
                IssueActivity.start((Activity) mContext, issueList.get(0).getUuid());
            } else {
                ZoneIssueActivity.start(mContext, zoneIssue.getZone().getUuid());
            }
        }
    }

    private void showAppointMenu(View v, int position) {
        ShowZoneIssue zoneIssue = getItem(position);
        // The menu acts on the group's appointable issues as chosen by ZoneIssueHelper, not on the
        // checked ones.
        final List<String> issueUuids = ZoneIssueHelper.getInstance().getAppointableUuids(zoneIssue.getIssueList());
        final String personLabel = mContext.getString(R.string.person_in_charge);
        final String timeLabel = mContext.getString(R.string.time_limit);
        List<String> menus = new ArrayList<>();
        menus.add(personLabel);
        // The time-limit entry is offered only when hasRoleOneOrTwo is true.
        if (SessionState.getInstance().hasRoleOneOrTwo()) {
            menus.add(timeLabel);
        }
        PopupHelper.show(mContext, v, menus, new PopupHelper.ValueSelectListener() {
            @Override
            public void onValueSelected(String choice) {
                if (bizCallback != null) {
                    // The person entry calls onPersonsAppointed; any other entry, which can only
                    // be the time-limit one, calls onPersonsUnappointed.
                    if (choice.equals(personLabel)) {
                        bizCallback.onPersonsAppointed(issueUuids);
                    } else {
                        bizCallback.onPersonsUnappointed(issueUuids);
                    }
                }
            }
        });
    }

    /** 指派问题整改 */
    private void assignIssues(int position) {
        if (!selectMode) {
            ShowZoneIssue zoneIssue = getItem(position);
            // Stored in selectedIssues, so a later getSelectedUuids call outside selection mode
            // returns these uuids.
            selectedIssues = ZoneIssueHelper.getInstance().getRepairableIssues(zoneIssue.getIssueList());
            if (bizCallback != null) {
                bizCallback.onIssuesRepaired(selectedIssues);
            }
        }
    }

    /** 审核问题 */
    private void auditIssues(int position) {
        if (!selectMode) {
            ShowZoneIssue zoneIssue = getItem(position);
            // The group's auditable issues are stored in selectedIssues and passed to
            // onIssuesRejected.
            selectedIssues = ZoneIssueHelper.getInstance().getAuditableIssues(zoneIssue.getIssueList());
            if (bizCallback != null) {
                bizCallback.onIssuesRejected(selectedIssues);
            }
        }
    }

    /** 全选/全部不选 */
    public void selectAll(boolean selected) {
        allSelected = true;
        // Sets every group and issue flag to the given value and rebinds all rows, so headers and
        // issue views pick it up.
        for (int i = 0; i < groupChecked.size(); i++) {
            groupChecked.set(i, selected);
            List<Boolean> childM = childChecked.get(i);
            for (int j = 0; j < childM.size(); j++) {
                childM.set(j, selected);
            }
        }
        notifyDataSetChanged();
    }

    /** 复位选中情况 */
    private void resetChecks(List<ShowZoneIssue> zoneIssueList) {
        // Replaces the lists rather than clearing them and fills them with false, e.g. groups of 2
        // and 0 issues give [false, false] and [[false, false], []].
        groupChecked = new ArrayList<>();
        childChecked = new ArrayList<>();
        for (int i = 0; i < zoneIssueList.size(); i++) {
            groupChecked.add(false);
            List<Boolean> childItem = new ArrayList<>();
            for (int j = 0; j < zoneIssueList.get(i).getIssueList().size(); j++) {
                childItem.add(false);
            }
            childChecked.add(childItem);
        }
    }

    /** 选中的问题列表 */
    public List<String> getSelectedUuids() {
        // In selection mode the result is rebuilt from the checked flags and keeps only issues
        // whose status equals 1 or 2; outside it, the issues last passed to an action are used.
        if (selectMode) {
            selectedIssues = new ArrayList<>();
            for (int i = 0; i < childChecked.size(); i++) {
                List<Boolean> childM = childChecked.get(i);
                for (int j = 0; j < childM.size(); j++) {
                    boolean checked = childM.get(j);
                    if (checked) {
                        ShowZoneIssue zoneIssue = this.mData.get(i);
                        Issue issue = zoneIssue.getIssueList().get(j);
                        if (issue.getStatus().equals(1) || issue.getStatus().equals(2)) {
                            selectedIssues.add(issue);
                        }
                    }
                }
            }
        }
        List<String> issueUuids = new ArrayList<>();
        // When no issues are held, an empty list is returned.
        if (!ListUtils.isEmpty(selectedIssues)) {
            for (Issue issue : selectedIssues) {
                issueUuids.add(issue.getUuid());
            }
        }
        return issueUuids;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void enterSelectMode() {
        // Selection starts with nothing checked; allSelected keeps its current value.
        resetChecks(mData);
        selectMode = true;
        notifyDataSetChanged();
    }

    public void exitSelectMode() {
        // Clears allSelected as well as every check, so groups loaded later start unchecked.
        allSelected = false;
        resetChecks(mData);
        selectMode = false;
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public void setBizCallback(IssueActionListener bizCallback) {
        this.bizCallback = bizCallback;
    }

    public void setTriggerListener(TriggerListener triggerListener) {
        this.triggerListener = triggerListener;
    }

    /**
     * Fired when the list requests more data.
     */
    public interface TriggerListener {
        void onTriggered();
    }
}
