package cn.nordalix.measure.ui.activity.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import cn.nordalix.inspectionframework.ui.activity.base.BaseTitleActivity;
import cn.nordalix.measure.MeasureConstants;
import cn.nordalix.measure.R;
import cn.nordalix.measure.binding.ActivityZoneIssueBinding;
import cn.nordalix.measure.biz.area.CategoryManager;
import cn.nordalix.measure.biz.area.IssueManager2;
import cn.nordalix.measure.biz.area.RegionManager;
import cn.nordalix.measure.biz.area.SessionState;
import cn.nordalix.measure.biz.area.ZoneIssueHelper;
import cn.nordalix.measure.biz.area.ZoneService;
import cn.nordalix.measure.biz.dialog.IssueActions;
import cn.nordalix.measure.db.model.Issue;
import cn.nordalix.measure.db.model.MeasureRegion;
import cn.nordalix.measure.db.model.MeasureZone;
import cn.nordalix.measure.domain.issue.ShowZoneIssue;
import cn.nordalix.measure.ui.adapter.IssueAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The issues of one zone as cards; a card opens the issue. The bar below acts on the zone's
 * issues that allow it: appoint a repairer or a deadline, audit, or finish the repair. Each
 * button is enabled by the zone's ShowZoneIssue flags and the user's roles.
 */
public class ZoneIssueActivity extends BaseTitleActivity {
    private ActivityZoneIssueBinding binding;
    private MeasureZone zone;
    private IssueAdapter adapter;
    private List<Issue> issues = new ArrayList<>();

    /**
     * Reloads the list and the buttons after an action has changed the issues.
     */
    private final Runnable reloadAction = new Runnable() {
        @Override
        public void run() {
            loadIssues();
        }
    };

    @Override
    protected boolean isPageTrackingSkipped() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.activity_zone_issue, null, false);
        setContentView(binding.getRoot());

        zone = ZoneService.getInstance().findZone(getIntent().getStringExtra("ZONE_UUID"));
        String categoryName = CategoryManager.getInstance().getNamePathByKey(zone.getCategory_key());
        MeasureRegion region = RegionManager.getInstance().loadRegion(zone.getRegion_uuid());
        setTitleText(region != null
                ? RegionManager.getInstance().getRegionLabel(this, region) + " " + categoryName
                : categoryName);

        initViews();
        loadIssues();
    }

    private void initViews() {
        adapter = new IssueAdapter(this, issues);
        binding.rvList.setLayoutManager(new LinearLayoutManager(this));
        binding.rvList.setAdapter(adapter);
        binding.rvList.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
                if (view.getId() == R.id.cv_issue) {
                    Issue issue = (Issue) quickAdapter.getItem(position);
                    IssueActivity.start(ZoneIssueActivity.this, issue.getUuid());
                }
            }
        });

        // The listeners are set before the binding applies the flags, because setting a listener
        // makes a button clickable again.
        binding.btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPersonActivity.startWithIssues(ZoneIssueActivity.this,
                        new ArrayList<>(ZoneIssueHelper.getInstance().getAppointableUuids(issues)));
            }
        });
        binding.btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IssueActions.confirmAppointTime(ZoneIssueActivity.this,
                        ZoneIssueHelper.getInstance().getAppointableUuids(issues), reloadAction);
            }
        });
        binding.buttonFirstZoneIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IssueActions.showAuditDialog(ZoneIssueActivity.this,
                        ZoneIssueHelper.getInstance().getAuditableIssues(issues), reloadAction, null);
            }
        });
        binding.buttonLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IssueActions.markIssuesRepaired(ZoneIssueActivity.this,
                        ZoneIssueHelper.getInstance().getRepairableIssues(issues), reloadAction, null);
            }
        });

        // A deadline is set by roles one and two, an audit by role two and a repair by role three.
        binding.btnRight.setVisibility(SessionState.getInstance().hasRoleOneOrTwo() ? View.VISIBLE : View.GONE);
        binding.buttonFirstZoneIssue.setVisibility(SessionState.getInstance().hasRoleTwo() ? View.VISIBLE : View.GONE);
        binding.buttonLast.setVisibility(SessionState.getInstance().hasRoleThree() ? View.VISIBLE : View.GONE);
    }

    private void loadIssues() {
        issues = IssueManager2.getInstance().getIssuesByZone(zone);
        adapter.setNewData(issues);

        // groupByZone sorts the list it is given, so it gets a copy; all issues share this zone.
        List<ShowZoneIssue> zoneIssues = ZoneIssueHelper.getInstance().groupByZone(new ArrayList<>(issues));
        ShowZoneIssue zoneIssue = zoneIssues.isEmpty() ? null : zoneIssues.get(0);
        binding.setSideEnabled(zoneIssue != null && zoneIssue.isCanAppoint());
        binding.setFirstEnabled(zoneIssue != null && zoneIssue.isCanAudit()
                && SessionState.getInstance().isRoleTwo());
        binding.setLastEnabled(zoneIssue != null && zoneIssue.isCanRepair());
        binding.executePendingBindings();
    }

    /**
     * Request 1 returns the repairer for the appointable issues, request 13 an issue changed in
     * IssueActivity. Other results, such as the dialogs' camera, go on to the fragments.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Long personId = data.getLongExtra("USER_ID", MeasureConstants.INVALID_ID);
                    List<String> issueUuidList = (List<String>) data.getSerializableExtra("ISSUE_UUID_LIST");
                    IssueActions.confirmAppoint(this, personId, issueUuidList, reloadAction);
                }
                break;
            case 13:
                switch (resultCode) {
                    case 10:
                    case 11:
                    case 12:
                        loadIssues();
                        break;
                }
                break;
        }
    }

    public static void start(Context context, String zoneUuid) {
        Intent intent = new Intent(context, ZoneIssueActivity.class);
        intent.putExtra("ZONE_UUID", zoneUuid);
        context.startActivity(intent);
    }
}
