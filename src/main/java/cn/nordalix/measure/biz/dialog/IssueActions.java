/*
 * Static helpers that open batch dialogs for issues and write the chosen change through
 * IssueManager2. Each helper either casts the given Context to FragmentActivity to show a fragment
 * dialog or builds an AlertDialog. On confirmation it applies a status, audit result, repairer or
 * repair time to every qualifying issue, then runs the caller's optional Runnable. All saving
 * happens in dialog callbacks, so each method returns before anything is written.
 */
package cn.nordalix.measure.biz.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import cn.nordalix.framework.util.DateUtils;
import cn.nordalix.framework.util.ToastUtils;
import cn.nordalix.inspectionframework.domain.biz.PhotoInfo;
import cn.nordalix.inspectionframework.ui.fragment.AddDescAndPhotoDialogFragment;
import cn.nordalix.inspectionframework.ui.fragment.SelectDateDialogFragment;
import cn.nordalix.measure.MeasureConstants;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.IssueManager2;
import cn.nordalix.measure.biz.area.UserManager;
import cn.nordalix.measure.db.model.Issue;
import cn.nordalix.measure.db.model.User;
import cn.nordalix.measure.domain.issue.SaveDescInfo;
import cn.nordalix.measure.domain.issue.SaveIssueInfo;
import cn.nordalix.measure.domain.login.LoginInfo;
import cn.nordalix.measure.ui.fragment.AuditIssueDialogFragment;

import java.util.List;

/**
 * 问题批量操作工具类
 */
public class IssueActions {

    /**
     * 批量标记问题为已修复
     *
     * @param context   Activity上下文
     * @param issues    要标记的问题列表
     * @param onConfirm 确认后的回调
     * @param onShown   对话框显示后的回调
     */
    public static void markIssuesRepaired(Context context,
                                          List<Issue> issues,
                                          Runnable onConfirm,
                                          Runnable onShown) {
        String dialogTitle = context.getString(R.string.finish_repair);
        String dialogMessage = context.getString(R.string.already_finish_repair);
        String relativeDir = MeasureConstants.ISSUE_DIR;
        // The logged-in user's display name goes to the dialog as its prefix argument, together
        // with the issue directory.
        String prefix = LoginInfo.getInstance().getDisplayName();

        AddDescAndPhotoDialogFragment addDescAndPhotoDialogFragment =
                new AddDescAndPhotoDialogFragment(dialogTitle, dialogMessage, relativeDir, prefix,
                        new AddDescAndPhotoDialogFragment.OnDescAndPhotoListener() {
                            @Override
                            public void onDialogShown() {
                                if (onShown != null) {
                                    onShown.run();
                                }
                            }

                            @Override
                            public void onConfirm(String description, List<PhotoInfo> selectedPhotoList) {
                                for (Issue issue : issues) {
                                    // Only issues in status 2 change; any other issue is skipped,
                                    // but onConfirm still runs. Example: a status-2 issue of type
                                    // 2 is saved with status 4, and any other type is saved with
                                    // status 3.
                                    if (issue.getStatus().equals(2)) {
                                        Integer status = issue.getType().equals(2)
                                                ? 4 : 3;
                                        SaveIssueInfo saveIssueInfo = new SaveIssueInfo();
                                        saveIssueInfo.setUuid(issue.getUuid());
                                        saveIssueInfo.setStatus(status);

                                        SaveDescInfo saveDescInfo = new SaveDescInfo();
                                        saveDescInfo.setDesc(description);
                                        saveDescInfo.setPhotoInfoList(selectedPhotoList);

                                        IssueManager2.getInstance()
                                                .saveIssue(saveIssueInfo, saveDescInfo);
                                    }
                                }
                                if (onConfirm != null) {
                                    onConfirm.run();
                                }
                            }
                        });

        // The context must be a FragmentActivity; any other Context fails this cast with a
        // ClassCastException.
        FragmentActivity activity = (FragmentActivity) context;
        addDescAndPhotoDialogFragment
                .show(activity.getSupportFragmentManager().beginTransaction(),
                        AddDescAndPhotoDialogFragment.TAG);
    }


    /**
     * 显示审核对话框
     *
     * @param context      Activity上下文
     * @param issues       要审核的问题列表
     * @param onAuditDone  审核完成后的回调
     * @param onShown      对话框显示后的回调
     */
    public static void showAuditDialog(Context context,
                                       List<Issue> issues,
                                       Runnable onAuditDone,
                                       Runnable onShown) {
        AuditIssueDialogFragment auditIssueDialogFragment = new AuditIssueDialogFragment(
                new AuditIssueDialogFragment.AuditCallback() {
                    @Override
                    public void onPassAudit(SaveDescInfo saveDescInfo) {
                        for (Issue issue : issues) {
                            // Only issues in status 3 are audited; a pass sets status 4 with
                            // check_status 1, and the reviewer's SaveDescInfo is stored with each
                            // issue.
                            if (issue.getStatus().equals(3)) {
                                SaveIssueInfo saveIssueInfo = new SaveIssueInfo();
                                saveIssueInfo.setUuid(issue.getUuid());
                                saveIssueInfo.setStatus(4);
                                saveIssueInfo.setCheck_status(1);

                                IssueManager2.getInstance().saveIssue(saveIssueInfo, saveDescInfo);
                            }
                        }
                        if (onAuditDone != null) {
                            onAuditDone.run();
                        }
                    }

                    @Override
                    public void onNotPassAudit(SaveDescInfo saveDescInfo) {
                        for (Issue issue : issues) {
                            // A rejection moves status-3 issues back to status 2 with check_status
                            // 2, and issues in any other status are left alone.
                            if (issue.getStatus().equals(3)) {
                                SaveIssueInfo saveIssueInfo = new SaveIssueInfo();
                                saveIssueInfo.setUuid(issue.getUuid());
                                saveIssueInfo.setStatus(2);
                                saveIssueInfo.setCheck_status(2);

                                IssueManager2.getInstance().saveIssue(saveIssueInfo, saveDescInfo);
                            }
                        }
                        if (onAuditDone != null) {
                            onAuditDone.run();
                        }
                    }

                    @Override
                    public void onShown() {
                        if (onShown != null) {
                            onShown.run();
                        }
                    }
                });

        // Same FragmentActivity requirement as markIssuesRepaired.
        FragmentActivity activity = (FragmentActivity) context;
        auditIssueDialogFragment
                .show(activity.getSupportFragmentManager().beginTransaction(),
                        AuditIssueDialogFragment.TAG);
    }


    /**
     * 确认指派操作（已经选择了指派人员的情况下）
     *
     * @param context         Activity上下文
     * @param selectedUserId  选中的用户ID
     * @param selectedUuids   选中的问题UUID列表
     * @param onDone          完成后的回调
     */
    public static void confirmAppoint(Context context,
                                      Long selectedUserId,
                                      List<String> selectedUuids,
                                      Runnable onDone) {
        String confirmContent;
        // Either sentinel ID means the selection clears the repairer, so the message asks to
        // cancel the appointment instead of naming a user.
        if (selectedUserId.equals(MeasureConstants.INVALID_ID) || selectedUserId.equals(MeasureConstants.ZERO_ID)) {
            confirmContent = context.getString(R.string.confirm_cancel_appoint_person,
                    "" + selectedUuids.size());
        } else {
            // Any other ID must resolve to a user, because getReal_name is read from the result at
            // once.
            User user = UserManager.getInstance().getUser(selectedUserId);
            confirmContent = context.getString(R.string.confirm_appoint_person,
                    "" + selectedUuids.size(), user.getReal_name());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.hint));
        builder.setMessage(confirmContent);
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The update runs only from the positive button, and cancel dismisses with no
                // change. The selected ID, a sentinel included, is passed unchanged to
                // IssueManager2.
                IssueManager2.getInstance().updateIssueStatusAndRepairer(selectedUuids, selectedUserId);

                // onDone runs before the toast is shown.
                if (onDone != null) {
                    onDone.run();
                }

                // The toast treats an ID of 0 as a cancellation; every other ID shows the appoint
                // text.
                if (selectedUserId.longValue() == 0) {
                    ToastUtils.showToastText(context, context.getString(R.string.cancel_appoint_success));
                } else {
                    ToastUtils.showToastText(context, context.getString(R.string.appoint_success));
                }
            }
        });
        builder.setNegativeButton(R.string.common_cancel, null);
        builder.show();
    }

    /**
     * 确认指派时间操作（包含选择时间的对话框展示）
     *
     * @param context         Activity上下文
     * @param selectedUuids   选中的问题UUID列表
     * @param onDone          完成后的回调
     */
    public static void confirmAppointTime(Context context,
                                          List<String> selectedUuids,
                                          Runnable onDone) {
        // The picker starts at 0L, and a selected value of 0 stands for clearing the repair time
        // of the selected issues.
        SelectDateDialogFragment selectDateDialogFragment = new SelectDateDialogFragment(0L,
                new SelectDateDialogFragment.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(long millis) {
                        // A non-zero pick is moved to DateUtils.endOfDay, so the chosen date
                        // becomes the end of that day. A value of 0 is left as it is so the cancel
                        // branches below still match it.
                        if (millis != 0L) {
                            millis = DateUtils.endOfDay(millis);
                        }
                        String confirmContent;
                        if (millis == 0L) {
                            confirmContent = context.getString(
                                    R.string.confirm_cancel_appoint_time, "" + selectedUuids.size());
                        } else {
                            confirmContent = context.getString(R.string.confirm_appoint_time,
                                    "" + selectedUuids.size(), DateUtils.formatMillisDefault(millis));
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(context.getString(R.string.hint));
                        builder.setMessage(confirmContent);

                        // A final copy is needed because millis is reassigned above, and the click
                        // listener can only capture effectively final locals.
                        final long finalMillis = millis;
                        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The same time, or 0 to clear it, is written to every selected
                                // UUID.
                                IssueManager2.getInstance()
                                        .updateIssueRepairTime(selectedUuids, finalMillis);

                                if (onDone != null) {
                                    onDone.run();
                                }

                                if (finalMillis == 0L) {
                                    ToastUtils.showToastText(context, context.getString(R.string.cancel_appoint_success));
                                } else {
                                    ToastUtils.showToastText(context, context.getString(R.string.appoint_success));
                                }
                            }
                        });
                        builder.setNegativeButton(R.string.common_cancel, null);
                        builder.show();

                    }
                });

        // The context must be a FragmentActivity, or this cast throws before the date picker is
        // shown.
        FragmentActivity activity = (FragmentActivity) context;
        selectDateDialogFragment
                .show(activity.getSupportFragmentManager().beginTransaction(),
                        SelectDateDialogFragment.TAG);
    }
}
