package cn.nordalix.measure.ui.activity.biz;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.nordalix.framework.util.ClickFilter;
import cn.nordalix.framework.util.DateUtils;
import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.framework.util.ToastUtils;
import cn.nordalix.framework.widget.NoScrollExpandableListView;
import cn.nordalix.inspectionframework.domain.biz.GalleryPhoto;
import cn.nordalix.inspectionframework.domain.biz.PhotoInfo;
import cn.nordalix.inspectionframework.ui.activity.PhotoGalleryActivity;
import cn.nordalix.inspectionframework.ui.activity.base.BaseTitleActivity;
import cn.nordalix.inspectionframework.ui.adapter.PhotoAdapter;
import cn.nordalix.inspectionframework.ui.fragment.AddDescAndPhotoDialogFragment;
import cn.nordalix.inspectionframework.ui.fragment.SelectDateDialogFragment;
import cn.nordalix.inspectionframework.utils.ServerTimeUtils;
import cn.nordalix.measure.MeasureConstants;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.AreaService;
import cn.nordalix.measure.biz.area.CategoryManager;
import cn.nordalix.measure.biz.area.IssueManager2;
import cn.nordalix.measure.biz.area.IssueStatusHelper;
import cn.nordalix.measure.biz.area.SessionState;
import cn.nordalix.measure.biz.area.UserManager;
import cn.nordalix.measure.biz.dialog.IssueActions;
import cn.nordalix.measure.biz.display.CategoryDescDialog;
import cn.nordalix.measure.biz.issue.IssueContract;
import cn.nordalix.measure.biz.issue.IssuePresenter;
import cn.nordalix.measure.db.model.Category;
import cn.nordalix.measure.db.model.Issue;
import cn.nordalix.measure.db.model.IssueLog;
import cn.nordalix.measure.domain.issue.SaveDescInfo;
import cn.nordalix.measure.domain.issue.SaveIssueInfo;
import cn.nordalix.measure.domain.login.LoginInfo;
import cn.nordalix.measure.ui.adapter.IssuePhotoDescAdapter;
import cn.nordalix.measure.widget.IssueStateView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One issue: its state, area, check item, plan mark and type, its repairer and deadline, and its
 * log with photos. From here the repairer and deadline are changed, the repair is finished or
 * audited, the issue is closed, and a description with photos is added. Every change sets the
 * result IssueListFragment reloads on: 10 after an appointment, 11 after a repair, 12 after an
 * audit or any other change.
 */
public class IssueActivity extends BaseTitleActivity implements IssueContract.IssueView,
        PhotoAdapter.PhotoClickListener {

    private String issueUuid;
    private Issue issue;
    private IssuePresenter presenter;

    private IssueStateView stateView;
    private TextView areaText;
    private TextView checkItemText;
    private View checkItemDescView;
    private TextView markText;
    private TextView issueTypeText;
    private View correctiveView;
    private TextView repairerText;
    private TextView repairTimeText;
    private NoScrollExpandableListView logListView;
    private View closeButton;
    private View repairButton;
    private View auditButton;

    @Override
    protected boolean isPageTrackingSkipped() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_issue);
        setTitleRes(R.string.break_issue);
        issueUuid = getIntent().getStringExtra("ISSUE_UUID");
        presenter = new IssuePresenter(this);
        initViews();
        showIssue();
    }

    private void initViews() {
        stateView = (IssueStateView) findViewById(R.id.tv_state);
        areaText = (TextView) findViewById(R.id.tv_area_result);
        checkItemText = (TextView) findViewById(R.id.tv_check_item_result);
        checkItemDescView = findViewById(R.id.iv_show_check_item_desc);
        markText = (TextView) findViewById(R.id.tv_tile_result);
        issueTypeText = (TextView) findViewById(R.id.tv_issue_type_result);
        correctiveView = findViewById(R.id.cv_view_issue_corrective);
        repairerText = (TextView) findViewById(R.id.tv_repair_person_result);
        repairTimeText = (TextView) findViewById(R.id.tv_repair_time_result);
        logListView = (NoScrollExpandableListView) findViewById(R.id.lv_issue_log);
        closeButton = findViewById(R.id.btn_close);
        repairButton = findViewById(R.id.btn_repair);
        auditButton = findViewById(R.id.btn_audit);

        checkItemDescView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Category category = CategoryManager.getInstance().loadCategory(issue.getCategory_key());
                CategoryDescDialog.showCategoryDialog(IssueActivity.this, category);
            }
        });
        findViewById(R.id.linl_tile_result).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlanLayer();
            }
        });
        // The repairer and deadline rows take the whole row as their tap target.
        ((View) repairerText.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canAppoint() && !ClickFilter.isFastClick()) {
                    // Repairer presets are kept per building, as createIssueFromZone looks them up.
                    SelectPersonActivity.startWithArea(IssueActivity.this,
                            AreaService.getInstance().getArea(issue.getArea_id()).getRootBuildingId(),
                            issue.getCategory_key());
                }
            }
        });
        ((View) repairTimeText.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canAppoint() && SessionState.getInstance().hasRoleOneOrTwo()) {
                    selectDeadline();
                }
            }
        });
        findViewById(R.id.layout_add_desc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDescription();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClose();
            }
        });
        repairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IssueActions.markIssuesRepaired(IssueActivity.this, Collections.singletonList(issue),
                        new Runnable() {
                            @Override
                            public void run() {
                                onIssueChanged(11);
                            }
                        }, null);
            }
        });
        auditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IssueActions.showAuditDialog(IssueActivity.this, Collections.singletonList(issue),
                        new Runnable() {
                            @Override
                            public void run() {
                                onIssueChanged(12);
                            }
                        }, null);
            }
        });
    }

    /**
     * Reads the issue again and fills every view from it, so it also serves as the refresh after
     * a change.
     */
    private void showIssue() {
        issue = IssueManager2.getInstance().getIssueByUuid(issueUuid);
        int status = issue.getStatus();
        stateView.setIssueState(status);

        String areaPath = AreaService.getInstance().getAreaPath(issue.getArea_id());
        areaText.setText(TextUtils.isEmpty(areaPath) ? getString(R.string.no_select) : areaPath);

        Category category = CategoryManager.getInstance().loadCategory(issue.getCategory_key());
        if (category != null) {
            checkItemText.setText(CategoryManager.getInstance().buildNamePath(category));
            checkItemDescView.setVisibility(View.VISIBLE);
        } else {
            checkItemText.setText(getString(R.string.no_select));
            checkItemDescView.setVisibility(View.GONE);
        }

        if (hasMark()) {
            markText.setText(getString(R.string.had_mark));
        } else {
            markText.setText(getString(R.string.no_mark));
        }

        issueTypeText.setText(IssueStatusHelper.getInstance().getIssueTypeName(issue.getType()));

        // A recorded issue (status 0) has no repairer or deadline yet.
        if (status == 0) {
            correctiveView.setVisibility(View.GONE);
        } else {
            correctiveView.setVisibility(View.VISIBLE);
            if (IssueStatusHelper.getInstance().hasRepairer(issue)) {
                repairerText.setText(UserManager.getInstance().getRealName(issue.getRepairer_id()));
            } else {
                repairerText.setText(getString(R.string.no_select));
            }
            if (IssueStatusHelper.getInstance().hasPlanEndOn(issue)) {
                presenter.showIssueState(status, issue.getPlan_end_on());
            } else {
                showDescription(getString(R.string.no_select));
                setDeadlineNear(false);
            }
        }

        showLogs();

        closeButton.setVisibility(!IssueStatusHelper.getInstance().isFinished(issue)
                && SessionState.getInstance().hasRoleOneOrTwo() ? View.VISIBLE : View.GONE);
        repairButton.setVisibility(IssueStatusHelper.getInstance().isNeedDeal(issue)
                && SessionState.getInstance().hasRoleThree() ? View.VISIBLE : View.GONE);
        auditButton.setVisibility(IssueStatusHelper.getInstance().isCompleteDeal(issue)
                && SessionState.getInstance().isRoleTwo() ? View.VISIBLE : View.GONE);
    }

    private void showLogs() {
        List<IssueLog> issueLogs = presenter.getIssueLogs(issueUuid);
        if (ListUtils.isEmpty(issueLogs)) {
            logListView.setVisibility(View.GONE);
            return;
        }
        logListView.setVisibility(View.VISIBLE);
        logListView.setAdapter(new IssuePhotoDescAdapter(this, issueLogs, this));
        for (int i = 0; i < issueLogs.size(); i++) {
            logListView.expandGroup(i);
        }
    }

    /**
     * Issues waiting for a repairer or a repair can get another repairer or deadline.
     */
    private boolean canAppoint() {
        return IssueStatusHelper.getInstance().isPendingDeal(issue);
    }

    private boolean hasMark() {
        return issue.getPos_x() != null && issue.getPos_y() != null
                && issue.getPos_x() != 0 && issue.getPos_y() != 0;
    }

    private void openPlanLayer() {
        if (hasMark() && !ClickFilter.isFastClick()) {
            if (TextUtils.isEmpty(issue.getDrawing_md5())) {
                ToastUtils.showToastResId(this, R.string.can_not_find_plan_file);
            } else {
                PlanLayerActivity.startWithPosition(this, issue.getPos_x(), issue.getPos_y(),
                        issue.getDrawing_md5());
            }
        }
    }

    /**
     * Saves the new repairer. A user id of 0 clears the repairer, which puts the issue back to
     * waiting for a repairer.
     */
    private void appointRepairer(Long userId) {
        SaveIssueInfo saveIssueInfo = new SaveIssueInfo();
        saveIssueInfo.setUuid(issueUuid);
        saveIssueInfo.setRepairerId(userId);
        saveIssueInfo.setStatus(presenter.resolveStatus(issue.getStatus(), userId));
        presenter.saveIssue(saveIssueInfo, new SaveDescInfo());

        if (userId == 0L) {
            ToastUtils.showToastText(this, getString(R.string.cancel_appoint_success));
        } else {
            ToastUtils.showToastText(this, getString(R.string.appoint_success));
        }
        onIssueChanged(10);
    }

    /**
     * A picked day is saved as its end; clearing the date saves 0.
     */
    private void selectDeadline() {
        long selectedDate = IssueStatusHelper.getInstance().hasPlanEndOn(issue) ? issue.getPlan_end_on() : 0L;
        SelectDateDialogFragment selectDateDialogFragment = new SelectDateDialogFragment(selectedDate,
                new SelectDateDialogFragment.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(long millis) {
                        if (millis != 0L) {
                            millis = DateUtils.endOfDay(millis);
                        }
                        SaveIssueInfo saveIssueInfo = new SaveIssueInfo();
                        saveIssueInfo.setUuid(issueUuid);
                        saveIssueInfo.setRepairTime(millis);
                        presenter.saveIssue(saveIssueInfo, new SaveDescInfo());

                        if (millis == 0L) {
                            ToastUtils.showToastText(IssueActivity.this, getString(R.string.cancel_appoint_success));
                        } else {
                            ToastUtils.showToastText(IssueActivity.this, getString(R.string.appoint_success));
                        }
                        onIssueChanged(10);
                    }
                });
        selectDateDialogFragment.show(getSupportFragmentManager().beginTransaction(),
                SelectDateDialogFragment.TAG);
    }

    /**
     * Adds a log with a description and photos; the issue's state is kept. Nothing is saved when
     * both are empty.
     */
    private void addDescription() {
        AddDescAndPhotoDialogFragment addDescAndPhotoDialogFragment = new AddDescAndPhotoDialogFragment(
                getString(R.string.add_desc), "", MeasureConstants.ISSUE_DIR,
                LoginInfo.getInstance().getDisplayName(),
                new AddDescAndPhotoDialogFragment.OnDescAndPhotoListener() {
                    @Override
                    public void onDialogShown() {
                    }

                    @Override
                    public void onConfirm(String description, List<PhotoInfo> takenPhotos) {
                        if (TextUtils.isEmpty(description) && ListUtils.isEmpty(takenPhotos)) {
                            return;
                        }
                        SaveIssueInfo saveIssueInfo = new SaveIssueInfo();
                        saveIssueInfo.setUuid(issueUuid);
                        SaveDescInfo saveDescInfo = new SaveDescInfo();
                        saveDescInfo.setDesc(description);
                        saveDescInfo.setPhotoInfoList(takenPhotos);
                        presenter.saveIssue(saveIssueInfo, saveDescInfo);
                        onIssueChanged(12);
                    }
                });
        addDescAndPhotoDialogFragment.show(getSupportFragmentManager().beginTransaction(),
                AddDescAndPhotoDialogFragment.TAG);
    }

    /**
     * Closing records the current user and time as the issue's closer.
     */
    private void confirmClose() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.hint));
        builder.setMessage(getString(R.string.confirm_close_issue));
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SaveIssueInfo saveIssueInfo = new SaveIssueInfo();
                saveIssueInfo.setUuid(issueUuid);
                saveIssueInfo.setClose_user(LoginInfo.getInstance().getUserId());
                saveIssueInfo.setClose_time(ServerTimeUtils.getServerAdjustedTime());
                presenter.saveIssue(saveIssueInfo, new SaveDescInfo());
                onIssueChanged(12);
            }
        });
        builder.setNegativeButton(R.string.common_cancel, null);
        builder.show();
    }

    private void onIssueChanged(int resultCode) {
        setResult(resultCode);
        showIssue();
    }

    @Override
    public void setDeadlineNear(boolean nearer) {
        repairTimeText.setTextColor(getResources().getColor(
                nearer ? R.color.high_line_color : R.color.primary_text_color));
    }

    @Override
    public void showDescription(String deadlineText) {
        repairTimeText.setText(deadlineText);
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

    /**
     * The camera of the description and audit dialogs reports to this activity, so results are
     * passed on to the fragments. Request 1 returns the repairer chosen in SelectPersonActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            appointRepairer(data.getLongExtra("USER_ID", MeasureConstants.INVALID_ID));
        }
    }

    /**
     * Started for result 13, which IssueListFragment handles.
     */
    public static void start(Activity activity, String issueUuid) {
        Intent intent = new Intent(activity, IssueActivity.class);
        intent.putExtra("ISSUE_UUID", issueUuid);
        activity.startActivityForResult(intent, 13);
    }
}
