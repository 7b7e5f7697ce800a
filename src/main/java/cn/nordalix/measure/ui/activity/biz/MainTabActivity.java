/*
 * Main screen: three tabs (task list, statistics, settings) in a FragmentTabHost, plus a toolbar
 * holding a project spinner and a sync status area with a conflict icon. The project list is
 * reloaded on every resume and is fetched from the network when none is stored locally. A
 * selection from the spinner or from the project id saved in SessionState goes through
 * onProjectSelected. That method saves the id in SessionState, cleans up a running sync and calls
 * onPageResume on the fragments. Other code drives the sync display through updateSyncState and
 * the conflict-icon methods. The TaskListFragment registered with setTaskListFragment is the one
 * onSyncClick uses to start or refresh syncing.
 */
package cn.nordalix.measure.ui.activity.biz;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.framework.util.Logger;
import cn.nordalix.framework.util.NetworkUtils;
import cn.nordalix.framework.util.ToastUtils;
import cn.nordalix.inspectionframework.ui.activity.base.BaseTitleActivity;
import cn.nordalix.inspectionframework.ui.fragment.BaseFragment;
import cn.nordalix.inspectionframework.utils.TabViewFactory;
import cn.nordalix.inspectionframework.utils.UpdateChecker;
import cn.nordalix.inspectionframework.widget.spinner.SpinnerView;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.CustomLogManager;
import cn.nordalix.measure.biz.area.MeasureZoneResultManager;
import cn.nordalix.measure.biz.area.ProjectTeamManager;
import cn.nordalix.measure.biz.area.SessionState;
import cn.nordalix.measure.biz.sync.fetch.ProjectTeamFetcher;
import cn.nordalix.measure.biz.sync.task.MeasureSyncManager;
import cn.nordalix.measure.db.model.Project;
import cn.nordalix.measure.ui.activity.biz.zone.ConflictMeasureZoneListActivity;
import cn.nordalix.measure.ui.fragment.SettingListFragment;
import cn.nordalix.measure.ui.fragment.StatisticsMainFragment;
import cn.nordalix.measure.ui.fragment.TaskListFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MainTabActivity extends BaseTitleActivity implements StatisticsMainFragment.StatisticsHost {
    private static final String TAG = MainTabActivity.class.getSimpleName();

    private FragmentTabHost tabHost;
    private SpinnerView<Project> projectSpinner;
    private TextView syncText;
    /**
     * The last project id that onProjectSelected accepted; used to ignore a repeated selection of
     * the same project.
     */
    private Long currentProjectId;
    private ProgressBar progressBar;
    private LinearLayout syncInfoLayout;
    private ImageView conflictIcon;
    /**
     * Set together with currentProjectId. Non-null means a project has been chosen, which
     * onSyncClick checks.
     */
    private Long selectedProjectId;
    /**
     * The last state applied by updateSyncState. It starts at 0, so a first call with 0 returns
     * early and leaves the text from the layout.
     */
    private int syncState;
    /**
     * Dereferenced by onSyncClick once a project is chosen, so it must be registered through
     * setTaskListFragment before then.
     */
    private TaskListFragment taskListFragment;
    private Context context;
    /**
     * Makes showSyncHint and hideSyncHint change the drawable only when the state actually
     * changes.
     */
    private boolean syncHintShown = false;

    @Override
    protected boolean isPageTrackingSkipped() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        setTitleText("");
        context = this;
        // Paired with UpdateChecker.unregister in onStop.
        UpdateChecker.checkUpdate(this, true);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the project list on every resume, so projects fetched elsewhere appear when the
        // user returns.
        trackResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Refreshes the conflict icon each time the activity becomes visible, for example after
        // coming back from the conflict list.
        updateConflictIcon();
    }

    @Override
    public void onStop() {
        super.onStop();
        UpdateChecker.unregister();
    }

    private void initViews() {
        disableHomeAsUp();

        // Inflated with no parent, then added to the toolbar on the right with full height.
        syncInfoLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_sync_info, null);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        getToolbar().addView(syncInfoLayout, layoutParams);

        progressBar = (ProgressBar) syncInfoLayout.findViewById(R.id.pb_progress);
        syncText = (TextView) syncInfoLayout.findViewById(R.id.tv_sync);
        syncText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSyncClick();
            }
        });

        conflictIcon = (ImageView) syncInfoLayout.findViewById(R.id.iv_conflict);
        conflictIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConflictMeasureZoneListActivity.start(context);
            }
        });

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // Tab fragments are created by the support fragment manager inside R.id.realtabcontent.
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        tabHost.getTabWidget().setDividerDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Indexes 0, 1 and 2 give the task, statistics and settings titles, so the array needs at
        // least three entries.
        String[] title_array = getResources().getStringArray(R.array.main_tab_title_array);
        String todo_task_title = title_array[0];
        TabHost.TabSpec home = tabHost.newTabSpec(TaskListFragment.TAG)
                .setIndicator(TabViewFactory.createTabItemView(this, R.drawable.ic_tab_todo_task_normal, todo_task_title));
        tabHost.addTab(home, TaskListFragment.class, null);
        String progress_statistics_title = title_array[1];
        TabHost.TabSpec progressStatistic = tabHost.newTabSpec(StatisticsMainFragment.class.getSimpleName())
                .setIndicator(TabViewFactory.createTabItemView(this, R.drawable.ic_tab_progress_statistics_normal, progress_statistics_title));
        tabHost.addTab(progressStatistic, StatisticsMainFragment.class, null);
        String setting_tab_title = title_array[2];
        TabHost.TabSpec spaceSystemTabSpec = tabHost.newTabSpec(SettingListFragment.TAG)
                .setIndicator(TabViewFactory.createTabItemView(this, R.drawable.ic_tab_setting_normal, setting_tab_title));
        tabHost.addTab(spaceSystemTabSpec, SettingListFragment.class, null);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Tab ids are the tags used in newTabSpec. The task tab clears the title and shows
                // the spinner and sync area. Statistics hides the action bar. Settings shows the
                // bar with a "settings" title.
                if (tabId.equals(TaskListFragment.TAG)) {
                    setTitleText("");
                    setProjectSpinnerVisible(true);
                    setSyncInfoVisible(true);
                    showActionBar();
                } else if (tabId.equals(StatisticsMainFragment.class.getSimpleName())) {
                    setProjectSpinnerVisible(false);
                    setSyncInfoVisible(false);
                    hideActionBar();
                } else if (tabId.equals(SettingListFragment.TAG)) {
                    setProjectSpinnerVisible(false);
                    setSyncInfoVisible(false);
                    showActionBar();
                    setTitleText(getString(R.string.setting));
                }
            }
        });

        List<Project> projectList = new ArrayList<>();
        // Starts with an empty list; setProjects fills it later.
        projectSpinner = new SpinnerView<Project>(this, projectList, new SpinnerView.SelectionListener<Project>() {
            @Override
            public void onItemSelected(Project item, int position) {
                Long projectId = item.getId();
                // Every spinner pick goes through onProjectSelected, as does a programmatic
                // selection.
                onProjectSelected(projectId);
            }
        }) {
            @Override
            public String getItemText(Project item) {
                return item.getName();
            }
        };
        projectSpinner.setSpinnerText(getString(R.string.select_project));
        Toolbar.LayoutParams layoutParams2 = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT);
        projectSpinner.setPadding(0, 20, 0, 20);
        getToolbar().addView(projectSpinner, layoutParams2);
    }

    public void trackResume() {
        // With no local projects and no network, nothing happens and the spinner keeps its "select
        // project" text.
        List<Project> list = ProjectTeamManager.getInstance().getAllProjects();
        if (list.isEmpty()) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                // Emitted values are ignored; only completion matters, and it reloads the projects
                // from ProjectTeamManager. An error is only logged, so the spinner is not filled.
                Observable.create(new ProjectTeamFetcher(null))
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                                       @Override
                                       public void accept(String s) {

                                       }
                                   }, new Consumer<Throwable>() {
                                       @Override
                                       public void accept(Throwable throwable) {
                                           Logger.error(throwable.getMessage());
                                       }
                                   },
                                new Action() {
                                    @Override
                                    public void run() throws Exception {
                                        setProjects(ProjectTeamManager.getInstance().getAllProjects());
                                    }
                                });
            }
        } else {
            // The saved session project is restored after the list is set. If setProjects already
            // auto-selected the same id, onProjectSelected ignores the repeat.
            setProjects(list);
            // 选择上次选择的项目
            Long projectId = SessionState.getInstance().getProjectId();
            if (projectId != null) {
                selectProject(projectId);
            }
        }
    }

    private void setProjects(List<Project> list) {
        // An empty list only changes the spinner text and leaves its data list as it was.
        if (list.isEmpty()) {
            projectSpinner.setSpinnerText(getResources().getString(R.string.no_project));
        } else {
            projectSpinner.setDataList(list);
            if (list.size() == 1) {
                // If there is only one project, then select the first project when launch the app
                selectProject(list.get(0).getId());
            }
        }
    }

    /**
     * Searches the spinner data for the id and selects the first match. If none matches, the
     * spinner stays as it was but onProjectSelected still runs.
     */
    private void selectProject(Long projectId) {
        List<Project> projectList = projectSpinner.getDataList();
        for (int i = 0; i < projectList.size(); i++) {
            if (projectList.get(i).getId().equals(projectId)) {
                projectSpinner.selectPosition(i);
                break;
            }
        }
        onProjectSelected(projectId);
    }

    private void onProjectSelected(Long projectId) {
        // The id must be non-null because equals is called on it. currentProjectId starts null, so
        // the first selection always passes.
        if (!projectId.equals(currentProjectId)) {
            currentProjectId = projectId;
            selectedProjectId = currentProjectId;
            SessionState.getInstance().setProjectId(selectedProjectId);
            // A sync still running is cleaned up before the fragments reload for the new project.
            if (MeasureSyncManager.getInstance().isRunning()) {
                MeasureSyncManager.getInstance().cleanup();
            }
            // Fragments are notified only once the tab host exists.
            if (tabHost != null) {
                notifyFragments();
            }
        }
    }

    private void onSyncClick() {
        // Three paths: no project chosen opens the selector; a running sync may be stopped;
        // otherwise the task list starts a sync.
        if (selectedProjectId != null) {
            if (MeasureSyncManager.getInstance().isRunning()) {
                // 用户手动停止同步
                if (MeasureSyncManager.getInstance().getSyncConfig().getSelectMode() == 1) {
                    // The sync date is read before cleanup so that it can still go into the log
                    // entry.
                    String code = MeasureSyncManager.getInstance().getSyncDate();
                    MeasureSyncManager.getInstance().cleanup();
                    taskListFragment.onPageResume();
                    CustomLogManager.getInstance().logError("debug", "同步", code + "-触发多任务停止同步");
                }
            } else {
                // Starting a sync is delegated to the registered TaskListFragment.
                taskListFragment.syncThenSelect();
            }
        } else{
            // 用户没有点击Spinner
            showProjectSelector();
        }
    }

    public void showProjectSelector() {
        // No projects in ProjectTeamManager gives the resource toast. Projects that are stored but
        // not yet in the spinner show the same message as text. Only a filled spinner opens its
        // popup.
        if (ProjectTeamManager.getInstance().getAllProjects().isEmpty()) {
            ToastUtils.showToastResId(this, R.string.not_join_project);
        } else if (projectSpinner.getItemCount() <= 0) {
            ToastUtils.showToastText(this, getString(R.string.not_join_project));
        } else {
            projectSpinner.showPopup();
        }
    }

    public void updateSyncState(int syncState) {
        // Repeating the current state is ignored, so the views change only on a transition.
        if (syncState == this.syncState) {
            return;
        }

        this.syncState = syncState;
        switch (syncState) {
            // States 0 and 1 show the progress bar with "syncing" or "stop sync". States 2 and 3
            // hide it and show "sync all", and 3 also adds the hint icon. Any other value is
            // stored but changes no view.
            case 0:
                syncText.setText(getString(R.string.syncing));
                hideSyncHint();
                progressBar.setVisibility(View.VISIBLE);
                break;
            case 1:
                syncText.setText(getString(R.string.stop_sync));
                hideSyncHint();
                progressBar.setVisibility(View.VISIBLE);
                break;
            case 2:
                syncText.setText(getString(R.string.sync_all));
                hideSyncHint();
                progressBar.setVisibility(View.GONE);
                break;
            case 3:
                syncText.setText(getString(R.string.sync_all));
                showSyncHint();
                progressBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void setSyncInfoVisible(boolean visible) {
        if (visible) {
            syncInfoLayout.setVisibility(View.VISIBLE);
        } else {
            syncInfoLayout.setVisibility(View.GONE);
        }
    }

    public void setProjectSpinnerVisible(boolean visible) {
        if (visible) {
            projectSpinner.setVisibility(View.VISIBLE);
        } else {
            projectSpinner.setVisibility(View.GONE);
        }
    }

    public void showSyncHint() {
        if (!syncHintShown) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_sync_hint);
            // setCompoundDrawables uses the drawable's bounds as they are, so the bounds must be
            // set first or the icon draws at zero size.
            drawable.setBounds(0, 0, 20, 20);
            syncText.setCompoundDrawables(drawable, null, null, null);
            syncText.setCompoundDrawablePadding(10);
            syncHintShown = true;
        }
    }

    public void hideSyncHint() {
        if (syncHintShown) {
            syncText.setCompoundDrawables(null, null, null, null);
            syncHintShown = false;
        }
    }

    public void showConflictIcon() {
        conflictIcon.setVisibility(View.VISIBLE);
    }

    public void hideConflictIcon() {
        conflictIcon.setVisibility(View.GONE);
    }

    public void showSyncFailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.hint_sync_result_fail);
        // "See list" opens the conflict list and then closes the dialog.
        builder.setPositiveButton(R.string.see_list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ConflictMeasureZoneListActivity.start(context);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.i_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void setTaskListFragment(TaskListFragment taskListFragment) {
        this.taskListFragment = taskListFragment;
    }

    public void updateConflictIcon() {
        // hasConflicts is queried on a new thread and the icon is updated on the main thread.
        // Errors are only logged, so the icon keeps its current state.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                e.onNext(MeasureZoneResultManager.getInstance().hasConflicts());
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean hasConflicts) {
                        if (hasConflicts) {
                            showConflictIcon();
                        } else {
                            hideConflictIcon();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.error(throwable.getMessage());
                    }
                });
    }

    public void notifyFragments() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Only fragments that implement OnPageResumeListener are told; instanceof also skips null
        // entries.
        if (!ListUtils.isEmpty(fragments)) {
            for (Fragment f : fragments) {
                if (f instanceof BaseFragment.OnPageResumeListener) {
                    ((BaseFragment.OnPageResumeListener) f).onPageResume();
                }
            }
        }
    }

    /**
     * Called through StatisticsHost; hides the whole tab host, including the tab bar.
     */
    @Override
    public void onStatisticsExit() {
        tabHost.setVisibility(View.GONE);
    }

    /**
     * Shows the tab host again after onStatisticsExit hid it.
     */
    @Override
    public void onStatisticsRefresh() {
        tabHost.setVisibility(View.VISIBLE);
    }
}
