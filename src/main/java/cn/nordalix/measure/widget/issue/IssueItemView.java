/*
 * Inflates the item_issue layout into a vertical row and fills it once, at construction, from a
 * single Issue: status badge, title from IssueStatusHelper, description, an overdue label, a sync
 * marker and an optional batch-selection checkbox. Every checkbox change is mirrored into the
 * checked field. Taps are passed on to the IssueCheckedChangeListener, while setIssueCheckState
 * changes the box without telling the listener. Until a listener is set through
 * setIssueCheckedChangeListener, toggles only update the field.
 */
package cn.nordalix.measure.widget.issue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordalix.framework.util.DateUtils;
import cn.nordalix.framework.widget.NoScrollNoTouchGridView;
import cn.nordalix.inspectionframework.utils.ServerTimeUtils;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.IssueStatusHelper;
import cn.nordalix.measure.db.model.Issue;
import cn.nordalix.measure.widget.IssueStateView;

import java.util.Date;

public class IssueItemView extends LinearLayout {

    private Context context;
    private boolean checked;
    private boolean showCheckBox;
    private Issue issue;
    private CheckBox checkBox;
    private IssueCheckedChangeListener checkedChangeListener;
    /**
     * Set to true only while setIssueCheckState runs, so the checkbox callback can tell a
     * programmatic change from a user tap.
     */
    private boolean updatingCheck;

    public IssueItemView(Context context, boolean showCheckBox, Issue issue, boolean checked) {
        super(context);
        this.context = context;
        this.showCheckBox = showCheckBox;
        this.issue = issue;
        this.checked = checked;
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.item_issue, this);
        bindViews();
    }

    private void bindViews() {
        checkBox = (CheckBox) findViewById(R.id.cb_issue);
        IssueStateView tvState = (IssueStateView) findViewById(R.id.tv_state);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvDesc = (TextView) findViewById(R.id.tv_desc);
        TextView tvOverTime = (TextView) findViewById(R.id.tv_over_time);
        TextView tvSync = (TextView) findViewById(R.id.tv_sync);
        NoScrollNoTouchGridView gvPhoto = (NoScrollNoTouchGridView) findViewById(R.id.gv_photo);

        // 判断是否支持批量操作
        if (showCheckBox && (issue.getStatus().equals(1) || issue.getStatus().equals(2))) {
            // The box is shown only when batch mode was requested and the status is 1 or 2; for
            // any other status it is hidden and its checked state is left untouched here.
            checkBox.setVisibility(View.VISIBLE);
            if (checked) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        } else {
            checkBox.setVisibility(View.GONE);
        }

        // Attached even when the box is GONE, so setIssueCheckState on a hidden box still updates
        // the checked field.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                IssueItemView.this.checked = checked;
                // Skipping the callback while updatingCheck is set keeps programmatic changes from
                // being reported back to the owner as selections.
                if (checkedChangeListener != null && !updatingCheck) {
                    checkedChangeListener.onCheckChanged(checked);
                }
            }
        });

        tvState.setIssueState(issue.getStatus());
        tvTitle.setText(IssueStatusHelper.getInstance().getIssueDescription(issue));
        tvDesc.setText(issue.getDesc());

        // Hidden by default, so issues without a plan end, or not overdue, never show a stale
        // label.
        tvOverTime.setVisibility(GONE);
        // The label appears only for status 2 with a negative daysBetween result. For example, -3
        // shows the exceed text followed by the day2 string formatted with "3".
        if (IssueStatusHelper.getInstance().hasPlanEndOn(issue)) {
            Long longPlanEndTime = issue.getPlan_end_on();
            Date today = new Date(ServerTimeUtils.getServerAdjustedTime());
            Date planEndTime = new Date(longPlanEndTime);
            long day = DateUtils.daysBetween(today, planEndTime);
            if (day < 0 && issue.getStatus().equals(2)) {
                tvOverTime.setText(context.getString(R.string.exceed) + context.getString(R.string.day2, String.valueOf(Math.abs(day))));
                tvOverTime.setVisibility(VISIBLE);
            }
        }
        // Any non-zero upload_flag shows the sync marker.
        if (issue.getUpload_flag() == 0) {
            tvSync.setVisibility(GONE);
        } else {
            tvSync.setVisibility(VISIBLE);
        }
    }

    /**
     * Raising updatingCheck around setChecked suppresses the listener but still lets the checkbox
     * callback store the new value in checked.
     */
    public void setIssueCheckState(boolean isChecked) {
        updatingCheck = true;
        checkBox.setChecked(isChecked);
        updatingCheck = false;
    }

    public void setIssueCheckedChangeListener(IssueCheckedChangeListener checkedListener) {
        this.checkedChangeListener = checkedListener;
    }

    public interface IssueCheckedChangeListener {
        void onCheckChanged(boolean isCheck);
    }
}
