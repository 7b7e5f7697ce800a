/*
 * Lets the user pick a person from tabbed person lists and returns that person's user id as the
 * activity result. A preset tab (role type 60) comes first, but only when an area and category
 * were passed, a session task exists and FixingPresetManager reports an assignable user for them;
 * a role-type-20 tab follows. The search box in the menu forwards each query and each text change
 * to every PersonListFragment present. The clear button returns user id 0, and any issue uuid list
 * the caller passed is echoed back with the result.
 */
package cn.nordalix.measure.ui.activity.biz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TabHost;

import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.inspectionframework.ui.activity.base.BaseTitleActivity;
import cn.nordalix.inspectionframework.utils.TabViewFactory;
import cn.nordalix.measure.MeasureConstants;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.FixingPresetManager;
import cn.nordalix.measure.biz.area.SessionState;
import cn.nordalix.measure.ui.fragment.PersonListFragment;

import java.util.ArrayList;

/**
 * 选择人员(整改责任人)
 */
public class SelectPersonActivity extends BaseTitleActivity {
    /**
     * INVALID_ID unless the screen was opened through startWithArea.
     */
    private Long areaId;
    private String categoryKey;

    private FragmentTabHost tabHost;
    private SearchView searchView;
    /**
     * Passed in only by startWithIssues and returned unchanged, so the caller knows which issues
     * the chosen person applies to.
     */
    private ArrayList<String> issueUuidList;

    @Override
    protected boolean isPageTrackingSkipped() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_person);
        setTitleText(getResources().getString(R.string.select_corrective_person));
        initData();
        initTabs();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_action, menu);
        // The search view exists only after the menu is created; filtering before then has no view
        // to read from.
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        //设置提示词
        searchView.setQueryHint(getResources().getString(R.string.search));

        //监听事件（主要是文本框变化之后的监听））
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            //按下“提交”按钮
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit and every text change both filter, so the lists narrow as the user types;
                // returning true marks the event as handled.
                filterPersons(query);
                return true;
            }

            //文本框变化
            @Override
            public boolean onQueryTextChange(String newText) {
                filterPersons(newText);
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Null when the caller sent no list, since startWithIssues omits an empty one.
            this.issueUuidList = (ArrayList<String>) intent.getSerializableExtra("ISSUE_UUID_LIST");
            this.areaId = intent.getLongExtra("AREA_ID", MeasureConstants.INVALID_ID);
            this.categoryKey = intent.getStringExtra("CATEGORY_KEY");
        }
    }

    private void initTabs() {
        setTransparentToolbar();
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.real_tab_content);
        tabHost.getTabWidget().setDividerDrawable(null);

        // The preset tab is considered only when both the area id and the category key were
        // passed, which only startWithArea does.
        if (areaId != MeasureConstants.INVALID_ID && !TextUtils.isEmpty(categoryKey)) {
            Long taskId = SessionState.getInstance().getTaskId();
            if (taskId == null) {
                // Without a session task the method stops here, before the remaining tab and the
                // clear-button listener are set up.
                return;
            }
            if (FixingPresetManager.getInstance().hasAssignableUser(taskId, areaId, categoryKey)) {
                Bundle arguments = new Bundle();
                // The tab tag is the role type as a string, and the fragment receives the area and
                // category through its arguments.
                arguments.putInt("ARG_KEY_TASK_ROLE_TYPE", 60);
                arguments.putLong("AREA_ID", areaId);
                arguments.putString("CATEGORY_KEY", categoryKey);
                TabHost.TabSpec presetorTabSpec = tabHost
                        .newTabSpec(String.valueOf(60))
                        .setIndicator(TabViewFactory.createIncludeTabView(this, R.string.corrective_presetor));
                tabHost.addTab(presetorTabSpec, PersonListFragment.class, arguments);
            }
        }

        // This tab is added whenever initTabs gets this far: second after a preset tab, otherwise
        // the only one.
        Bundle arguments = new Bundle();
        arguments.putInt("ARG_KEY_TASK_ROLE_TYPE", 20);
        TabHost.TabSpec taskRoleTabSpec = tabHost
                .newTabSpec(String.valueOf(20))
                .setIndicator(TabViewFactory.createIncludeTabView(this, R.string.corrective_person));
        tabHost.addTab(taskRoleTabSpec, PersonListFragment.class, arguments);
        findViewById(R.id.tv_clear_person).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user id of 0 is returned to mean the person is cleared.
                returnUserId(Long.valueOf(0));
            }
        });
    }

    /**
     * Always finishes with RESULT_OK; the issue list goes back only when non-empty.
     */
    public void returnUserId(Long userId) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("USER_ID", userId);
        if (!ListUtils.isEmpty(issueUuidList)) {
            resultIntent.putExtra("ISSUE_UUID_LIST", issueUuidList);
        }
        SelectPersonActivity.this.setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    private void filterPersons(String filterStr) {
        // Only fragments already in the fragment manager are filtered, each with the same string.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PersonListFragment) {
                ((PersonListFragment) fragment).filterUsers(filterStr);
            }
        }
    }

    /**
     * The same as startWithIssues with no issues; request code 1.
     */
    public static void startForResult(Activity activity) {
        startWithIssues(activity, null);
    }

    public static void startWithIssues(Activity activity,
                                       ArrayList<String> issueUuidList) {
        Intent intent = new Intent(activity, SelectPersonActivity.class);
        // An empty or null list is left out of the intent, so initData then reads null.
        if (!ListUtils.isEmpty(issueUuidList)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("ISSUE_UUID_LIST", issueUuidList);
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Both extras together enable the preset tab check in initTabs; request code 1, as for the
     * other two starters.
     */
    public static void startWithArea(Activity activity, Long areaId, String categoryKey) {
        Intent intent = new Intent(activity, SelectPersonActivity.class);
        intent.putExtra("AREA_ID", areaId);
        intent.putExtra("CATEGORY_KEY", categoryKey);
        activity.startActivityForResult(intent, 1);
    }
}
