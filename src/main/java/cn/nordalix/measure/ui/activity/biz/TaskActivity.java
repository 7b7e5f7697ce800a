/*
 * Shows one task as two tabs, an area tab and an issue list, both built from the task id in the
 * EXTRA_TASK_ID extra. startTask first fills the session with the task, filter, roles and squad,
 * then opens the screen; initViews reads the filter back from the session to build the title.
 * Activity results are passed on to every fragment, and back presses are offered to fragments
 * before the activity closes.
 */
package cn.nordalix.measure.ui.activity.biz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.widget.TabHost;

import cn.nordalix.inspectionframework.ui.activity.base.BaseTitleActivity;
import cn.nordalix.inspectionframework.ui.fragment.BaseFragment;
import cn.nordalix.inspectionframework.utils.TabViewFactory;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.SessionState;
import cn.nordalix.measure.biz.area.SquadManager;
import cn.nordalix.measure.biz.area.TaskFilterManager;
import cn.nordalix.measure.biz.area.TaskManager;
import cn.nordalix.measure.db.model.Task;
import cn.nordalix.measure.domain.login.LoginInfo;
import cn.nordalix.measure.ui.fragment.IssueListFragment;
import cn.nordalix.measure.ui.fragment.TaskAreaFragment;

public class TaskActivity extends BaseTitleActivity {
    private FragmentTabHost tabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        initViews();
    }

    @Override
    protected boolean isPageTrackingSkipped() {
        return true;
    }

    private void initViews() {
        Intent intent = getIntent();

        // Defaults to 0 when the extra is missing, and the task found for that id is then used
        // without a null check.
        long taskId = intent.getLongExtra("EXTRA_TASK_ID", 0);
        Task task = TaskManager.getInstance().getTask(taskId);
        // When the session has a task filter, the title gets the filter name as a prefix, as in
        // "filter-task".
        Long taskFilterId = SessionState.getInstance().getTaskFilterId();
        if (taskFilterId != null) {
            setTitleText(TaskFilterManager.getInstance().getTaskFilter(taskFilterId).getName() + "-" + task.getName());
        } else {
            setTitleText(task.getName());
        }

        setTransparentToolbar();
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.real_tab_content);
        tabHost.getTabWidget().setDividerDrawable(null);
        Bundle args = new Bundle();
        // The area tab gets the task id under "TASK_ID"; the issue tab gets its arguments from
        // buildArguments with only the task id set.
        args.putLong("TASK_ID", taskId);
        TabHost.TabSpec areaTabSpec = tabHost
                .newTabSpec(TaskAreaFragment.class.getSimpleName())
                .setIndicator(TabViewFactory.createIncludeTabView(this, R.string.area_model));
        tabHost.addTab(areaTabSpec, TaskAreaFragment.class, args);

        TabHost.TabSpec pointTabSpec = tabHost
                .newTabSpec(IssueListFragment.class.getSimpleName())
                .setIndicator(TabViewFactory.createIncludeTabView(this, R.string.break_point_list));
        tabHost.addTab(pointTabSpec, IssueListFragment.class, IssueListFragment.buildArguments(
                task.getId(),null,null,null));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every non-null fragment receives every result, so each fragment must check the request
        // code itself.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * The session is filled before the activity starts because initViews reads the task-filter
     * id from it. Roles and the squad id come from the squad of the logged-in user.
     */
    public static void startTask(Context context, Long taskId, Long taskFilterId) {
        SessionState.getInstance().setTaskId(taskId);
        SessionState.getInstance().setTaskFilterId(taskFilterId);
        // Roles and squad are looked up again on each start, replacing whatever an earlier task
        // left in the session.
        SessionState.getInstance().setRoles(SquadManager.getInstance().getRoleTypes(taskId, LoginInfo.getInstance().getUserId()));
        SessionState.getInstance().setSquadId(SquadManager.getInstance().findSquadId(taskId, LoginInfo.getInstance().getUserId()));
        Intent intent;
        intent = new Intent(context, TaskActivity.class);
        intent.putExtra("EXTRA_TASK_ID", taskId);
        context.startActivity(intent);
    }

    /**
     * 如果某个Fragment处理了返回事件，则不关闭此界面。
     */
    @Override
    public void onBackPressed() {
        // Fragments are asked in the fragment manager's list order, and the first one that returns
        // true stops the back press; null entries are skipped.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment instanceof BaseFragment.OnBackPressedListener) {
                BaseFragment.OnBackPressedListener listener = (BaseFragment.OnBackPressedListener) fragment;
                boolean intercept = listener.onBackPressed();
                if (intercept) {
                    return;
                }
            }
        }
        super.onBackPressed();
    }
}
