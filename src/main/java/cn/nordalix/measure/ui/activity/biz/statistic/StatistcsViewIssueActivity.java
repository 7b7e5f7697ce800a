/*
 * Shows one statistics issue read-only. onCreate takes the StatisticsIssue that start() serialized
 * into the intent, initViews hides the editing controls and caches the result views, and showIssue
 * fills them from the issue. The status decides whether the corrective section with repairer and
 * deadline is shown. A marked plan position makes the mark row open the plan layer. Logs with text
 * or attachments are listed through IssueLogAdapter, and the activity also handles photo taps from
 * that adapter by opening the gallery.
 */
package cn.nordalix.measure.ui.activity.biz.statistic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.nordalix.framework.util.ClickFilter;
import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.framework.util.ToastUtils;
import cn.nordalix.framework.widget.NoScrollExpandableListView;
import cn.nordalix.inspectionframework.domain.biz.GalleryPhoto;
import cn.nordalix.inspectionframework.domain.biz.PhotoInfo;
import cn.nordalix.inspectionframework.ui.adapter.PhotoAdapter;
import cn.nordalix.inspectionframework.ui.activity.PhotoGalleryActivity;
import cn.nordalix.inspectionframework.ui.activity.base.BaseTitleActivity;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.IssueStatusHelper;
import cn.nordalix.measure.domain.statistics.StatisticsIssue;
import cn.nordalix.measure.domain.statistics.StatisticsIssueLog;
import cn.nordalix.measure.ui.activity.biz.PlanLayerActivity;
import cn.nordalix.measure.ui.adapter.IssueLogAdapter;
import cn.nordalix.measure.widget.IssueStateView;

import java.util.ArrayList;
import java.util.List;

public class StatistcsViewIssueActivity extends BaseTitleActivity implements PhotoAdapter.PhotoClickListener {
    /**
     * Set in onCreate only when the intent carried an issue; if it stays null, no result view is
     * filled.
     */
    private StatisticsIssue issue;
    private TextView repairerText;
    private TextView repairTimeText;
    private TextView checkItemText;
    private TextView markText;
    private TextView areaText;
    private TextView issueTypeText;
    private NoScrollExpandableListView logListView;
    private IssueStateView stateView;

    @Override
    protected boolean isPageTrackingSkipped() {
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_issue);
        initViews();
        // Without extras or an issue, the layout stays as inflated, apart from the views hidden in
        // initViews.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The key must match the one written by start().
            issue = (StatisticsIssue) bundle.getSerializable("STATISTIC_SISSUE");
            if (issue != null) {
                showIssue(issue);
            }
        }
    }

    private void initViews(){
        // Hides the add-description, divider, check-item-description and close controls, leaving
        // the layout display-only.
        findViewById(R.id.layout_add_desc).setVisibility(View.GONE);
        findViewById(R.id.v_line).setVisibility(View.GONE);
        findViewById(R.id.iv_show_check_item_desc).setVisibility(View.GONE);
        findViewById(R.id.btn_close).setVisibility(View.GONE);

        repairerText = (TextView) findViewById(R.id.tv_repair_person_result);
        repairTimeText = (TextView) findViewById(R.id.tv_repair_time_result);
        checkItemText = (TextView) findViewById(R.id.tv_check_item_result);
        logListView = (NoScrollExpandableListView) findViewById(R.id.lv_issue_log);
        stateView = (IssueStateView) findViewById(R.id.tv_state);
        areaText = (TextView) findViewById(R.id.tv_area_result);
        markText = (TextView) findViewById(R.id.tv_tile_result);
        issueTypeText = (TextView) findViewById(R.id.tv_issue_type_result);
    }

    private void showIssue(StatisticsIssue issue) {
        int status = issue.getStatus();
        stateView.setIssueState(status);
        // Status 0 hides the whole corrective card, so the repairer and the deadline are filled
        // only for other status values.
        switch (status) {
            case 0:
                findViewById(R.id.cv_view_issue_corrective).setVisibility(View.GONE);
                break;
            default:
                if (issue.getRepairerName()!=null) {
                    repairerText.setText(issue.getRepairerName());
                }else{
                    repairerText.setText(getString(R.string.no_select));
                }
                // Status 1 also draws the deadline in the highlight colour.
                if (status == 1) {
                    repairTimeText.setTextColor(getResources().getColor(R.color.high_line_color));
                }
                // A null or zero plan end counts as no deadline and shows the no-selection text.
                if (issue.getPlanEndOn() != null && !issue.getPlanEndOn().equals(0l)) {
                    // plan end is stored in seconds
                    long dateEnd = issue.getPlanEndOn() != null ? issue.getPlanEndOn() * 1000 : 0;
                    // IssueStatusHelper builds the text from the status and the millisecond value;
                    // for example 86400 seconds becomes 86400000 here.
                    String deadlineText = IssueStatusHelper.getInstance().getDeadlineText(status, dateEnd);
                    repairTimeText.setText(deadlineText);
                } else {
                    repairTimeText.setText(getString(R.string.no_select));
                }
                break;
        }

        if (!TextUtils.isEmpty(issue.getCategoryName())) {
            checkItemText.setText(issue.getCategoryName());
        }else{
            checkItemText.setText(getString(R.string.no_select));
        }

        if (!TextUtils.isEmpty(issue.getAreaPathName())) {
            areaText.setText(issue.getAreaPathName());
        }else {
            areaText.setText(getString(R.string.no_select));
        }

        // The plan mark counts as set only when both coordinates are non-zero. A point with either
        // coordinate at 0 shows as unmarked, and the row gets no click listener.
        final int polygonX = issue.getPolygonX();
        final int polygonY = issue.getPolygonY();
        if (polygonX != 0 && polygonY != 0) {
            markText.setText(getString(R.string.had_mark));
            // Captured as a final local so the click listener opens the drawing this issue was
            // marked on.
            final String drawingMd5 = issue.getDrawingMd5();
            findViewById(R.id.linl_tile_result)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openPlanLayer(polygonX, polygonY, drawingMd5);
                        }
                    });
        } else {
            markText.setText(getString(R.string.no_mark));
        }

        List<StatisticsIssueLog> statisticsIssueLogs = issue.getLogs();
        // A null or empty log list leaves the list view as it is, with no adapter; it is hidden
        // only when logs exist but none pass the filter.
        if (!ListUtils.isEmpty(statisticsIssueLogs)) {
            // only keep logs that have a description or attachments
            List<StatisticsIssueLog> issueLogs = new ArrayList<>();
            for (StatisticsIssueLog log : statisticsIssueLogs) {
                if (TextUtils.isEmpty(log.getDesc()) && TextUtils.isEmpty(log.getAttachmentMd5ListUrl())) {
                    continue;
                }
                issueLogs.add(log);
            }
            IssueLogAdapter adapter;
            if (!ListUtils.isEmpty(issueLogs)) {
                // The activity is passed as the third argument; it implements
                // PhotoAdapter.PhotoClickListener, whose onPhotoClick below opens the gallery.
                adapter = new IssueLogAdapter(this, issueLogs, this) ;
                logListView.setAdapter(adapter);
            }else {
                logListView.setVisibility(View.GONE);
            }
        }
        // Type 0 means none was chosen; any other value is mapped to a display name by
        // IssueStatusHelper.
        if (issue.getTyp()!=0) {
            issueTypeText.setText(IssueStatusHelper.getInstance().getIssueTypeName(issue.getTyp()));
        }else {
            issueTypeText.setText(getString(R.string.no_select));
        }
    }

    /**
     * Ignores taps that ClickFilter reports as too fast. When the issue has no drawing checksum,
     * it shows the cannot-find-plan toast instead of navigating.
     */
    private void openPlanLayer(int polygonX, int polygonY, String drawingMd5) {
        if (!ClickFilter.isFastClick()) {
            if (TextUtils.isEmpty(drawingMd5)) {
                ToastUtils.showToastResId(this, R.string.can_not_find_plan_file);
            } else {
                PlanLayerActivity.startWithPosition(this, polygonX, polygonY, drawingMd5);
            }
        }
    }

    /**
     * Serializes the issue under the same key that onCreate reads, so StatisticsIssue has to be
     * Serializable.
     */
    public static void start(Activity activity, StatisticsIssue issue) {
        Intent intent = new Intent(activity, StatistcsViewIssueActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("STATISTIC_SISSUE", issue);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onPhotoClick(PhotoAdapter adapter, int position) {
        List<PhotoInfo> photoInfos = adapter.getTakenPhotos();
        if (!ListUtils.isEmpty(photoInfos)) {
            ArrayList<GalleryPhoto> galleryPhotos = new ArrayList<>();
            for (PhotoInfo photoInfo : photoInfos) {
                galleryPhotos.add(new GalleryPhoto(photoInfo.getUrl(), photoInfo.getPath()));
            }
            PhotoGalleryActivity.startWithPhotos(this, galleryPhotos, position);
        }
    }

}
