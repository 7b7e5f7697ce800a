/*
 * Shows StatisticsIssue rows. Each row has a title joined from squad, sender and creation time,
 * plus category, description, state, a photo grid and an overdue label. Photos come from a
 * comma-separated attachment list turned into PhotoInfo entries. The overdue label compares the
 * deadline, given in seconds, with the server-adjusted clock. Load-more requests from
 * BaseQuickAdapter are forwarded to an optional OnIssueActionListener.
 */
package cn.nordalix.measure.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.nordalix.framework.util.DateUtils;
import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.framework.util.Logger;
import cn.nordalix.framework.widget.NoScrollNoTouchGridView;
import cn.nordalix.inspectionframework.domain.biz.PhotoInfo;
import cn.nordalix.inspectionframework.ui.adapter.PhotoAdapter;
import cn.nordalix.inspectionframework.utils.ServerTimeUtils;
import cn.nordalix.measure.R;
import cn.nordalix.measure.domain.statistics.StatisticsIssue;
import cn.nordalix.measure.widget.IssueStateView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class StatisticsIssueAdapter extends BaseQuickAdapter<StatisticsIssue, BaseViewHolder> {

    /**
     * This may be null until setListener is called; load-more events are then only logged.
     */
    private OnIssueActionListener listener;

    /**
     * The layout is fixed here, and the load-more callback is registered once per adapter.
     */
    public StatisticsIssueAdapter(List<StatisticsIssue> data) {
        this(R.layout.item_statistics_issue, data);
        setupItemClickListener();
    }

    private StatisticsIssueAdapter(int layoutResId, List<StatisticsIssue> data) {
        super(layoutResId, data);
    }

    private void setupItemClickListener() {
        // This registers a load-more callback, not an item click: whenever the list asks for more
        // data, onAction runs if a listener is set, and a log line is written either way.
        setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (listener != null) {
                    listener.onAction();
                }
                Logger.info("tag 事件触发");
            }
        });
    }

    @Nullable
    public StatisticsIssue getItem(BaseQuickAdapter adapter, int position) {
        return (StatisticsIssue) adapter.getItem(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, StatisticsIssue statisticsIssue) {
        helper.setText(R.id.tv_issue_name, buildTitle(statisticsIssue));

        // Cleared first, like the overdue label below, so a reused row keeps no earlier issue's text.
        helper.setText(R.id.tv_issue_check_item, "");
        // The description starts hidden and is shown only when it is non-null; an empty string is
        // still shown, as a blank line.
        helper.setGone(R.id.tv_issue_desc, false);
        if (statisticsIssue.getCategoryName() != null) {
            helper.setText(R.id.tv_issue_check_item, statisticsIssue.getCategoryName());
        }

        if (statisticsIssue.getDesc() != null) {
            helper.setGone(R.id.tv_issue_desc, true);
            helper.setText(R.id.tv_issue_desc, statisticsIssue.getDesc());
        }

        ((IssueStateView) helper.getView(R.id.tv_issue_state)).setIssueState(statisticsIssue == null ? 0 : statisticsIssue.getStatus());

        NoScrollNoTouchGridView gridView = (NoScrollNoTouchGridView) helper.getView(R.id.gv_issue_photos);
        // A new PhotoAdapter is set on every bind when buildPhotos yields entries; otherwise the
        // grid is hidden, so no stale photos stay on a recycled row.
        List<PhotoInfo> photoInfoList = buildPhotos(statisticsIssue);
        if (!ListUtils.isEmpty(photoInfoList)) {
            PhotoAdapter photoAdapter = new PhotoAdapter(mContext, photoInfoList);
            gridView.setAdapter(photoAdapter);
            gridView.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.GONE);
        }

        TextView tvOverTime = (TextView) helper.getView(R.id.tv_over_time);
        tvOverTime.setVisibility(View.GONE);
        // The deadline is in seconds, hence the multiplication by 1000 for Date; null or 0 means
        // there is no deadline and the label stays hidden.
        if (statisticsIssue.getPlanEndOn() != null && !new Long(0L).equals(statisticsIssue.getPlanEndOn())) {
            // Uses the server-adjusted time instead of the device clock. The label appears only
            // for status 2 with a negative day count.
            long daysBetween = DateUtils.daysBetween(new Date(ServerTimeUtils.getServerAdjustedTime())
                    , new Date(statisticsIssue.getPlanEndOn() * (long) 1000));
            if (daysBetween < 0 && statisticsIssue.getStatus() == 2) {
                // Math.abs turns the count positive: a daysBetween of -3 is shown as the exceed
                // text followed by day2 formatted with "3".
                tvOverTime.setText(mContext.getString(R.string.exceed) + mContext.getString(R.string.day2, String.valueOf(Math.abs(daysBetween))));
                tvOverTime.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setListener(OnIssueActionListener listener) {
        this.listener = listener;
    }

    public interface OnIssueActionListener {

        void onAction();
    }

    /**
     * Joins the non-empty parts with " -", adding it only after something is already present, so
     * there is never a leading separator. Squad "A", no sender and time "T" give "A -T"; all parts
     * empty give "".
     */
    private String buildTitle(StatisticsIssue issue) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(issue.getSquadName())) {
            sb.append(issue.getSquadName());
        }
        if (!TextUtils.isEmpty(issue.getSenderName())) {
            if (!TextUtils.isEmpty(sb.toString())) {
                sb.append(" -");
            }
            sb.append(issue.getSenderName());
        }
        if (!TextUtils.isEmpty(issue.getClientCreateAt())) {
            if (!TextUtils.isEmpty(sb.toString())) {
                sb.append(" -");
            }
            sb.append(issue.getClientCreateAt());
        }
        return sb.toString();
    }

    /**
     * Returns null for a null issue or an empty attachment list. Otherwise each comma-separated
     * entry becomes a PhotoInfo whose path is that entry. split drops trailing empty pieces, so
     * "," gives an empty array and the result stays null. "a,,b" still yields three entries, one
     * of them empty.
     */
    private List<PhotoInfo> buildPhotos(StatisticsIssue issue) {
        List<PhotoInfo> photoInfoList = null;
        if (issue != null) {
            String fileList = issue.getAttachmentMd5List();
            if (!TextUtils.isEmpty(fileList)) {
                List<String> fileNames = Arrays.asList(fileList.split(","));
                if (!ListUtils.isEmpty(fileNames)) {
                    photoInfoList = new ArrayList<>();
                    for (String fileName : fileNames) {
                        PhotoInfo photoInfo = new PhotoInfo();
                        photoInfo.setShowType(2);
                        photoInfo.setPath(fileName);
                        photoInfoList.add(photoInfo);
                    }
                }
            }
        }
        return photoInfoList;
    }
}
