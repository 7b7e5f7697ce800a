/*
 * Shows issue log entries in an expandable list, with one group per entry and exactly one child
 * under each group. The group header shows the sender name and the client creation time, and it
 * changes its text color and arrow icon when expanded. The child shows the entry's description, a
 * grid of attachment photos parsed from a comma-separated field, and a divider line below every
 * entry but the last. Photo clicks reach the PhotoClickListener passed in, through a new
 * PhotoAdapter created on each child bind. Row views are recycled through holder objects stored in
 * each view's tag.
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

import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.framework.widget.NoScrollGridView;
import cn.nordalix.inspectionframework.domain.biz.PhotoInfo;
import cn.nordalix.inspectionframework.ui.adapter.PhotoAdapter;
import cn.nordalix.measure.R;
import cn.nordalix.measure.domain.statistics.StatisticsIssueLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IssueLogAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<StatisticsIssueLog> logs;
    private PhotoAdapter.PhotoClickListener listener;

    public IssueLogAdapter(Context context, List<StatisticsIssueLog> logs,
                           PhotoAdapter.PhotoClickListener listener) {
        super();
        this.context = context;
        this.logs = logs;
        this.listener = listener;
    }

    /**
     * Adds a single space between sender and time only when both are present. For example, sender
     * "A" and time "T" give "A T", time alone gives "T", and neither gives an empty string.
     */
    private String buildSenderAndTime(StatisticsIssueLog log) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(log.getSenderName())) {
            sb.append(log.getSenderName());
        }

        if (!TextUtils.isEmpty(log.getClientCreateAt())) {
            if (!TextUtils.isEmpty(sb.toString())) {
                sb.append(" ");
            }
            sb.append(log.getClientCreateAt());
        }

        return sb.toString();
    }

    /**
     * Turns the comma-separated attachment field into one PhotoInfo per entry, in order, so "a,b"
     * gives two items with the urls "a" and "b". Returns null when the field is empty, and
     * getChildView treats that as no photos.
     */
    private List<PhotoInfo> getPhotoInfos(StatisticsIssueLog log) {
        String attachmentMd5ListUrl = log.getAttachmentMd5ListUrl();
        if (TextUtils.isEmpty(attachmentMd5ListUrl)) {
            return null;
        }

        List<String> md5Urls = Arrays.asList(attachmentMd5ListUrl.split(","));
        if (ListUtils.isEmpty(md5Urls)) {
            return null;
        }

        List<PhotoInfo> infos = new ArrayList<PhotoInfo>();
        for (int i = 0; i < md5Urls.size(); i++) {
            PhotoInfo info = new PhotoInfo();
            String md5Url = md5Urls.get(i);
            info.setShowType(2);
            info.setUrl(md5Url);
            infos.add(info);
        }

        return infos;
    }

    @Override
    public int getGroupCount() {
        return logs.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every log has exactly one child, which holds its description and photos, so getChild
        // returns the same log as getGroup.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return logs.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return logs.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        StatisticsIssueLog log = logs.get(groupPosition);
        GroupViewHolder groupViewHolder = null;
        // Inflates and caches the two views only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_desc_group, parent, false);
            groupViewHolder.descView = (TextView) convertView.findViewById(R.id.tv_issue_desc_info);
            groupViewHolder.indicatorView = (ImageView) convertView.findViewById(R.id.iv_issue_desc_indicator);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        groupViewHolder.descView.setText(buildSenderAndTime(log));
        if (isExpanded) {
            groupViewHolder.descView.setTextColor(context.getResources().getColor(R.color.theme_primary));
            groupViewHolder.indicatorView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_expandup1));
        } else {
            groupViewHolder.descView.setTextColor(context.getResources().getColor(R.color.primary_text_color));
            groupViewHolder.indicatorView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_expanddown1));
        }

        // When there is only one log, the expand arrow is hidden.
        if (logs.size() == 1) {
            groupViewHolder.indicatorView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder = null;
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_desc_child, parent, false);
            childViewHolder.photoGrid = (NoScrollGridView) convertView.findViewById(R.id.gv_issue_photo_desc);
            childViewHolder.centerSpace = (Space) convertView.findViewById(R.id.space_center);
            childViewHolder.descView = (TextView) convertView.findViewById(R.id.tv_issue_photo_desc_write);
            childViewHolder.lineView = convertView.findViewById(R.id.layout_child_line);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        StatisticsIssueLog log = logs.get(groupPosition);
        String desc = log.getDesc();
        // An empty description hides the text view and shows the center spacer in its place.
        if (TextUtils.isEmpty(desc)) {
            childViewHolder.centerSpace.setVisibility(View.VISIBLE);
            childViewHolder.descView.setVisibility(View.GONE);
        } else {
            childViewHolder.centerSpace.setVisibility(View.GONE);
            childViewHolder.descView.setVisibility(View.VISIBLE);
            childViewHolder.descView.setText(desc);
        }

        // Hides the divider under the last entry. With three logs, only the child of group 2
        // passes, because 3 == 2 + 1.
        if (logs.size() == groupPosition + 1) {
            childViewHolder.lineView.setVisibility(View.GONE);
        } else {
            childViewHolder.lineView.setVisibility(View.VISIBLE);
        }

        List<PhotoInfo> photos = getPhotoInfos(log);

        // A new PhotoAdapter is set on every bind because the grid of a recycled child still holds
        // the previous log's adapter. When there are no photos, the grid is hidden instead.
        if (!ListUtils.isEmpty(photos)) {
            PhotoAdapter adapter = new PhotoAdapter(context, photos);
            adapter.setClickListener(listener);
            childViewHolder.photoGrid.setAdapter(adapter);
            childViewHolder.photoGrid.setVisibility(View.VISIBLE);
        } else {
            childViewHolder.photoGrid.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable as list items, and photo clicks are handled through the
        // grid's adapter.
        return false;
    }

    private static class GroupViewHolder {
        ImageView indicatorView;
        TextView descView;
    }

    private static class ChildViewHolder {
        View lineView;
        NoScrollGridView photoGrid;
        Space centerSpace;
        TextView descView;
    }
}
