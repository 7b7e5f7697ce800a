/*
 * Lists the current project's tasks and drives their sync with the server through a SyncPresenter,
 * acting as the view that receives sync progress, errors and completion. onStart refreshes project
 * and team data and then the project's tasks from the server when online and idle, reloads the
 * list, and subscribes to sync progress until onStop. A sync starts either from a row's sync
 * button or the only task (select mode 0) or from the multi-choice task dialog (select mode 1);
 * both paths fill selectedTaskIds and go through startSelectedTasks. Every view callback posts its
 * work through runOnUiThread, and most of them reload the list and the host tab's sync state.
 */
package cn.nordalix.measure.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.nordalix.framework.util.DialogHelper;
import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.framework.util.Logger;
import cn.nordalix.framework.util.NetworkUtils;
import cn.nordalix.framework.util.ToastUtils;
import cn.nordalix.inspectionframework.dialog.callback.DialogListener;
import cn.nordalix.inspectionframework.sync.entity.TaskSyncState;
import cn.nordalix.inspectionframework.ui.fragment.BaseFragment;
import cn.nordalix.inspectionframework.utils.ProgressDialogManager;
import cn.nordalix.measure.R;
import cn.nordalix.measure.binding.TaskListBinding;
import cn.nordalix.measure.biz.area.CustomLogManager;
import cn.nordalix.measure.biz.area.MeasureZoneResultManager;
import cn.nordalix.measure.biz.area.SessionState;
import cn.nordalix.measure.biz.area.TaskManager;
import cn.nordalix.measure.biz.sync.SyncContract;
import cn.nordalix.measure.biz.sync.SyncPresenter;
import cn.nordalix.measure.biz.sync.fetch.ProjectTeamFetcher;
import cn.nordalix.measure.biz.sync.fetch.TaskSync;
import cn.nordalix.measure.biz.sync.task.DisposableTask;
import cn.nordalix.measure.biz.sync.task.MeasureSyncManager;
import cn.nordalix.measure.biz.sync.support.SyncErrorHandler;
import cn.nordalix.measure.db.model.Task;
import cn.nordalix.measure.helper.IssueCountLoader;
import cn.nordalix.measure.ui.adapter.TaskAdapter;
import cn.nordalix.measure.ui.activity.biz.MainTabActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TaskListFragment extends BaseFragment implements BaseFragment.OnPageResumeListener,
        SyncContract.SyncView {

    public static final String TAG = TaskListFragment.class.getSimpleName();

    private Context context;
    private MainTabActivity mainActivity;
    private SyncContract.SyncModel presenter;
    private DisposableTask syncListener;
    private TaskListBinding binding;
    private TaskAdapter adapter;
    /**
     * The list shown by the adapter; replaced on each onPageResume that has a project, and the
     * list that selected ids are matched against.
     */
    private List<Task> tasks = new ArrayList<>();

    /**
     * Ids chosen for the next sync; they are kept after the sync starts so the error dialog's
     * retry can start the same tasks again.
     */
    private List<Long> selectedTaskIds = new ArrayList<>();
    /**
     * 0 when one task is synced from its row or as the only task, 1 when the tasks come from the
     * multi-choice dialog; passed to the presenter with the tasks.
     */
    private int selectMode;

    /**
     * The selection dialog's list, captured before show() so the button handlers can read and
     * change its checked positions.
     */
    private ListView listView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_task_list, container, false);
        context = getActivity();
        // The host must be a MainTabActivity or this cast throws; the activity keeps a reference
        // to this fragment through setTaskListFragment.
        mainActivity = (MainTabActivity) getActivity();
        mainActivity.setTaskListFragment(this);
        presenter = new SyncPresenter(this);
        setupRecyclerView();

        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The remote refresh runs asynchronously, so onPageResume below shows the stored tasks at
        // once and the refresh reloads them again when it completes.
        checkAndSync();
        onPageResume();
        Logger.debug(TAG + " bind sync");
        // The progress subscription is held inside the task so onStop can release it with
        // dispose(); a new one is made on every start.
        syncListener = new DisposableTask() {
            @Override
            public void execute() {
                disposable = presenter.subscribeSyncProgress();
            }
        };
        syncListener.execute();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug(TAG + " unbind sync");
        if (syncListener != null) {
            syncListener.dispose();
            syncListener = null;
        }
        IssueCountLoader.getInstance().cancelAll();
    }

    private void setupRecyclerView() {
        // Starts empty; onPageResume fills it with the project's tasks.
        adapter = new TaskAdapter(getActivity(), Collections.EMPTY_LIST, new TaskAdapter.OnSyncClickListener() {
            @Override
            public void onSyncClick(TaskSyncState taskSyncState, int position) {
                handleSyncState(taskSyncState);
            }
        });
        binding.rvTaskList.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.rvTaskList.setAdapter(adapter);
        // disable change animations
        SimpleItemAnimator animator = (SimpleItemAnimator) binding.rvTaskList.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        binding.rvTaskList.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Clicks on child views inside a row are handed to the adapter with the row
                // position.
                adapter.handleItemChildClick(position, view);
            }
        });
    }

    @Override
    public void onPageResume() {
        // Reloads the task list and tab state. With no current project the
        // previous list stays shown.
        Long currentProjectId = SessionState.getInstance().getProjectId();
        if (currentProjectId != null) {
            tasks = TaskManager.getInstance().listTasksByProject(currentProjectId);
            adapter.setNewData(tasks);
            // updateTabState reads the freshly loaded tasks, so it must follow the assignment.
            updateTabState();
        }
    }

    /**
     * Row sync button: a running single-task sync (mode 0) is stopped; otherwise, including while
     * a mode 1 sync runs, the clicked task is started alone in mode 0.
     */
    private void handleSyncState(TaskSyncState state) {
        // if syncing, stop sync the task
        if (MeasureSyncManager.getInstance().isRunning() &&
                MeasureSyncManager.getInstance().getSyncConfig().getSelectMode() == 0) {
            String taskName = MeasureSyncManager.getInstance().getSyncDate();
            MeasureSyncManager.getInstance().cleanup();
            // Reloads the rows and tab state after cleanup so they reflect the stopped sync.
            onPageResume();

            CustomLogManager.getInstance().logError("debug",
                    "同步", taskName + "-触发单任务停止同步");
        } else {
            selectedTaskIds.clear();
            selectedTaskIds.add(state.getTaskId());
            selectMode = 0;
            startSelectedTasks();
        }
    }

    public void syncThenSelect() {
        // Online, the task list is refreshed from the server first and the dialog opens on the new
        // list once that completes; offline, it opens at once with the tasks already loaded.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            ProgressDialogManager.getInstance().show(activity);
            syncTasks(new io.reactivex.functions.Action() {
                @Override
                public void run() {
                    onPageResume();
                    ProgressDialogManager.getInstance().dismiss();
                    showTaskSelectDialog();
                }
            });
        }else {
            showTaskSelectDialog();
        }
    }

    public void showTaskSelectDialog() {
        // Cleared first, so a dialog closed with nothing checked leaves the selection empty and
        // startSelectedTasks starts nothing.
        selectedTaskIds.clear();
        if (tasks.isEmpty()) {
            ToastUtils.showToastResId(activity, R.string.hint_no_task);
        } else if (tasks.size() == 1) {
            selectedTaskIds.add(tasks.get(0).getId());
            selectMode = 0;
            startSelectedTasks();
        } else {
            final String[] names = new String[tasks.size()];
            // Every entry starts unchecked; no click listener is passed because the list tracks
            // checks itself and the buttons read them from listView.
            boolean[] checkedItems = new boolean[tasks.size()];
            for (int i = 0; i < tasks.size(); i++) {
                names[i] = tasks.get(i).getName();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.select_task);
            builder.setMultiChoiceItems(names, checkedItems, null);
            builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        // The lookup climbs from the AlertDialog class two superclasses up to
                        // android.app.Dialog, which declares mShowing; setting it back to true
                        // undoes the neutral button's false so the dialog closes after this click.
                        // If the lookup fails the stack trace is printed and the dialog closes as
                        // usual.
                        Field field = dialogInterface.getClass().getSuperclass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialogInterface, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Positions never touched read as false, so each checked row adds the id of
                    // the task at the same index in tasks.
                    SparseBooleanArray checkedPositions = listView.getCheckedItemPositions();
                    for (int position = 0; position < names.length; position++) {
                        if (checkedPositions.get(position)) {
                            selectedTaskIds.add(tasks.get(position).getId());
                        }
                    }
                    selectMode = 1;
                    startSelectedTasks();
                }
            });
            builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    try {
                        // The same mShowing reset as the OK button, made before closing.
                        Field field = dialogInterface.getClass().getSuperclass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialogInterface, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    dialogInterface.dismiss();
                }
            });
            builder.setNeutralButton(R.string.all_select, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // keep the dialog open while toggling the selection
                    try {
                        // With mShowing false the dialog's own dismiss after this button click
                        // returns early, so the dialog stays up; OK, Cancel and the back key set
                        // it true again.
                        Field field = dialogInterface.getClass().getSuperclass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialogInterface, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SparseBooleanArray checkedPositions = listView.getCheckedItemPositions();
                    // Toggle rule: all rows are unchecked only when every row is already checked,
                    // and any unchecked row makes the press check all; with 3 rows and 2 checked,
                    // one press checks all 3 and a second press clears them.
                    boolean selectAllChecked = true;
                    for (int position = 0; position < names.length; position++) {
                        if (!checkedPositions.get(position)) {
                            selectAllChecked = false;
                        }
                    }
                    for (int position = 0; position < names.length; position++) {
                        listView.setItemChecked(position, !selectAllChecked);
                    }
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Same reset as the OK button, so back still closes after a select-all.
                        DialogHelper.setCanClose((AlertDialog) dialogInterface, true);
                    }
                    // Returning false leaves the key to the dialog's default handling, so back
                    // still cancels it.
                    return false;
                }
            });
            AlertDialog dialog = builder.create();
            listView = dialog.getListView();
            dialog.show();
        }
    }

    private void startSelectedTasks() {
        // An empty selection, as from OK with nothing checked, starts nothing.
        if (!ListUtils.isEmpty(selectedTaskIds)) {
            List<Task> selectedTasks = new ArrayList<>();
            // Tasks are taken in list order and ids no longer in tasks are dropped; tasks with ids
            // 5, 7, 9 and a selection of [9, 5] give tasks 5 then 9.
            for (Task task : tasks) {
                if (selectedTaskIds.contains(task.getId())) {
                    selectedTasks.add(task);
                }
            }
            Long currentProjectId = SessionState.getInstance().getProjectId();
            presenter.startSync(activity, currentProjectId, selectedTasks, selectMode);
        }
    }

    private void updateTabState() {
        // Idle: state 3 as soon as any task needs an update, else 2. Running: 1 for a mode 1 sync,
        // 0 for any other mode.
        if (!MeasureSyncManager.getInstance().isRunning()) {
            for (Task task : tasks) {
                if (TaskManager.getInstance().needsUpdate(task)) {
                    mainActivity.updateSyncState(3);
                    return;
                }
            }
            mainActivity.updateSyncState(2);
        } else {
            if (MeasureSyncManager.getInstance().getSyncConfig().getSelectMode() == 1) {
                mainActivity.updateSyncState(1);
            } else {
                mainActivity.updateSyncState(0);
            }
        }
    }

    @Override
    public void showSyncFinished(boolean existNewTask) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onPageResume();
                // Conflicts left by the sync show the host's conflict icon and the failure dialog;
                // a sync without conflicts hides the icon and shows a done toast.
                if (MeasureZoneResultManager.getInstance().hasConflicts()) {
                    enableMainTabs();
                    mainActivity.showSyncFailDialog();
                } else {
                    disableMainTabs();
                    ToastUtils.showToastText(context, getString(R.string.sync_done));
                }
            }
        });
    }

    @Override
    public void showSyncError(final Throwable error) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closes a progress dialog left from showInitTaskSync or syncThenSelect before the
                // error dialog appears.
                ProgressDialogManager.getInstance().dismiss();
                onPageResume();

                SyncErrorHandler.showSyncErrorDialog((Activity) context, error, new DialogListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        // Retry resends selectedTaskIds and selectMode, which still hold the
                        // values of the failed sync.
                        startSelectedTasks();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void showSingleTaskProgress(final TaskSyncState state) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Single-task progress also refreshes the tab state; multi-task progress below
                // only updates the rows.
                updateTabState();
                adapter.updateSyncState(state);
            }
        });
    }

    @Override
    public void showMultiTaskProgress(final Map<Long, TaskSyncState> taskStates) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.updateSyncStates(taskStates);
            }
        });
    }

    @Override
    public void showNetworkSlow() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToastText(context, getString(R.string.network_slow));
            }
        });
    }

    @Override
    public void showLargeDataHint() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToastWithDuration(context, getString(R.string.hint_sync_large_data), 5000);
            }
        });
    }

    /**
     * Only shows the host's conflict icon; no tab is changed here.
     */
    public void enableMainTabs() {
        mainActivity.showConflictIcon();
    }

    public void disableMainTabs() {
        mainActivity.hideConflictIcon();
    }

    @Override
    public void showInitTaskSync() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the same ProgressDialogManager instance as syncThenSelect and hideLoading,
                // so a dismiss from any of them closes it.
                ProgressDialogManager.getInstance().show(activity);
            }
        });
    }


    @Override
    public void hideLoading() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialogManager.getInstance().dismiss();
            }
        });
    }

    private void checkAndSync() {
        // Runs only when no sync is in progress and the network is available; otherwise nothing is
        // fetched and onStart just shows the stored tasks.
        if (!MeasureSyncManager.getInstance().isRunning()
                && NetworkUtils.isNetworkAvailable(activity)) {
            // Project and team data are fetched on a new thread and delivered on the main thread,
            // where emitted strings are ignored and only errors and completion act.
            io.reactivex.Observable.create(new ProjectTeamFetcher(null))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<String>() {
                        @Override
                        public void accept(String s) {
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(final Throwable throwable) {
                            // Confirming the error dialog restarts the whole fetch from the
                            // project step; cancelling drops it.
                            SyncErrorHandler.handleSyncError(activity, throwable, new DialogListener() {
                                @Override
                                public void onConfirm(DialogInterface dialog) {
                                    dialog.dismiss();
                                    // retry sync
                                    checkAndSync();
                                }

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }, new io.reactivex.functions.Action() {
                        @Override
                        public void run() {
                            if (SessionState.getInstance().getProjectId() == null) {
                                // The main screen's own project fetch may not have chosen a
                                // project yet: choose it from the projects stored just now.
                                mainActivity.trackResume();
                            }
                            // The task refresh starts only after the project fetch completes, so a
                            // project chosen by trackResume is the one used.
                            syncTasks(new io.reactivex.functions.Action() {
                                @Override
                                public void run() {
                                    onPageResume();
                                }
                            });
                        }
                    });
        }
    }

    private void syncTasks(final io.reactivex.functions.Action action) {
        Long currentProjectId = SessionState.getInstance().getProjectId();
        // With no project set nothing is fetched and the given action never runs.
        if (currentProjectId != null) {
            // sync task
            io.reactivex.Observable.create(new TaskSync(null, currentProjectId))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer() {
                        @Override
                        public void accept(Object o) {

                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(final Throwable throwable) {
                            // Task fetch errors use the same handler; confirm dismisses the
                            // progress dialog and retries with the same completion action, cancel
                            // gives up and dismisses it.
                            SyncErrorHandler.handleSyncError(activity, throwable, new DialogListener() {
                                @Override
                                public void onConfirm(DialogInterface dialog) {
                                    ProgressDialogManager.getInstance().dismiss();
                                    dialog.dismiss();
                                    // retry sync
                                    syncTasks(action);
                                }

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                    ProgressDialogManager.getInstance().dismiss();
                                }
                            });
                        }
                    }, action);
        }
    }
}
