/*
 * Shows issue logs as an expandable list with one group per log and exactly one child under each
 * group. The group row shows the sender's real name and the log's creation time, and changes its
 * color and arrow when expanded. The child row shows the log's description and a photo grid parsed
 * from the log's photo JSON. Both rows reuse views through holders kept in the view tag, and photo
 * clicks go to the callback given to the constructor.
 */
package cn.nordalix.measure.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import cn.nordalix.framework.util.DateUtils;
import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.framework.widget.NoScrollGridView;
import cn.nordalix.inspectionframework.domain.biz.PhotoInfo;
import cn.nordalix.inspectionframework.ui.adapter.PhotoAdapter;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.UserManager;
import cn.nordalix.measure.db.model.IssueLog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class IssuePhotoDescAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Read on every call and indexed directly by group position; the adapter keeps the caller's
     * list rather than a copy.
     */
    private List<IssueLog> issueLogs;
    /**
     * Passed to each photo grid adapter built in getChildView.
     */
    private PhotoAdapter.PhotoClickListener callback;

    public IssuePhotoDescAdapter(Context context, List<IssueLog> issueLogs, PhotoAdapter.PhotoClickListener callback) {
        this.context = context;
        this.issueLogs = issueLogs;
        this.callback = callback;
    }

    @Override
    public int getGroupCount() {
        return issueLogs.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every log has exactly one child, the detail view, even when the log has no text and no
        // photos.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return issueLogs.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the same log as its group.
        return issueLogs.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they change when the list changes.
        return false;
    }

    private static class GroupViewHolder {
        TextView descView;
        ImageView indicatorView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        IssueLog issueLog = issueLogs.get(groupPosition);
        GroupViewHolder groupViewHolder;
        // Inflates and caches the views once per new row; a recycled row reads them back from its
        // tag.
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_desc_group, parent, false);
            groupViewHolder.descView = (TextView) convertView.findViewById(R.id.tv_issue_desc_info);
            groupViewHolder.indicatorView = (ImageView) convertView.findViewById(R.id.iv_issue_desc_indicator);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // Joins the real name and the creation time with a space; the time is formatted as
        // year-month-day hour:minute.
        groupViewHolder.descView.setText(UserManager.getInstance().getRealName(issueLog.getSender_id())
                + " " + DateUtils.formatMillis(issueLog.getClient_create_at(), "yyyy-MM-dd HH:mm"));
        // Expanded rows use the primary color and the up icon; collapsed rows use the normal text
        // color and the down icon.
        if (isExpanded) {
            groupViewHolder.descView.setTextColor(context.getResources().getColor(R.color.theme_primary));
            groupViewHolder.indicatorView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_expandup1));
        } else {
            groupViewHolder.descView.setTextColor(context.getResources().getColor(R.color.primary_text_color));
            groupViewHolder.indicatorView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_expanddown1));
        }

        if (issueLogs.size() == 1) {//如果只有一条日志数据，则去掉展开收起的视图
            groupViewHolder.indicatorView.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class ChildViewHolder {
        NoScrollGridView photoGrid;
        TextView descText;
        Space spaceCenter;
        View lineView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        // Same holder caching as the group view.
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_desc_child, parent, false);
            childViewHolder.photoGrid = (NoScrollGridView) convertView.findViewById(R.id.gv_issue_photo_desc);
            childViewHolder.spaceCenter = (Space) convertView.findViewById(R.id.space_center);
            childViewHolder.descText = (TextView) convertView.findViewById(R.id.tv_issue_photo_desc_write);
            childViewHolder.lineView = convertView.findViewById(R.id.layout_child_line);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        IssueLog issueLog = issueLogs.get(groupPosition);
        String desc = issueLog.getDesc();
        // Without a description the text is hidden and the space is shown in its place.
        if (TextUtils.isEmpty(desc)) {
            childViewHolder.spaceCenter.setVisibility(View.VISIBLE);
            childViewHolder.descText.setVisibility(View.GONE);
        } else {
            childViewHolder.spaceCenter.setVisibility(View.GONE);
            childViewHolder.descText.setVisibility(View.VISIBLE);
            childViewHolder.descText.setText(desc);
        }
        // Hides the separator line only under the last log, e.g. with 3 logs, only under group
        // position 2.
        if (issueLogs.size() == groupPosition + 1) {
            childViewHolder.lineView.setVisibility(View.GONE);
        } else {
            childViewHolder.lineView.setVisibility(View.VISIBLE);
        }
        // The photo JSON is parsed again on every bind; Gson returns null for null input, and the
        // grid is shown only when the parsed list is not empty.
        List<PhotoInfo> photos = new Gson().fromJson(issueLog.getPhoto_info(), new TypeToken<List<PhotoInfo>>() {
        }.getType());
        if (!ListUtils.isEmpty(photos)) {
            childViewHolder.photoGrid.setVisibility(View.VISIBLE);
            // A new adapter is built on every bind, so a reused grid never keeps the previous
            // log's photos.
            PhotoAdapter photoAdapter = new PhotoAdapter(context, photos);
            photoAdapter.setClickListener(callback);
            childViewHolder.photoGrid.setAdapter(photoAdapter);
        } else {
            childViewHolder.photoGrid.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable, so the list delivers clicks on them.
        return true;
    }
}
