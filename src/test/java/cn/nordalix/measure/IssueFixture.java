package cn.nordalix.measure;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.nordalix.framework.util.GsonUtils;
import cn.nordalix.measure.biz.area.AreaService;
import cn.nordalix.measure.biz.area.CategoryManager;
import cn.nordalix.measure.biz.area.FixingPresetManager;
import cn.nordalix.measure.biz.area.IssueManager;
import cn.nordalix.measure.biz.area.RegionManager;
import cn.nordalix.measure.biz.area.RepairerManager;
import cn.nordalix.measure.biz.area.SquadManager;
import cn.nordalix.measure.biz.area.TaskManager;
import cn.nordalix.measure.biz.area.UserManager;
import cn.nordalix.measure.biz.area.ZoneService;
import cn.nordalix.measure.biz.sync.support.TimestampConverter;
import cn.nordalix.measure.db.model.Area;
import cn.nordalix.measure.db.model.Category;
import cn.nordalix.measure.db.model.FixingPreset;
import cn.nordalix.measure.db.model.Issue;
import cn.nordalix.measure.db.model.IssueLog;
import cn.nordalix.measure.db.model.MeasureRegion;
import cn.nordalix.measure.db.model.MeasureRepairer;
import cn.nordalix.measure.db.model.MeasureSquad;
import cn.nordalix.measure.db.model.MeasureSquadUser;
import cn.nordalix.measure.db.model.MeasureZone;
import cn.nordalix.measure.db.model.Task;
import cn.nordalix.measure.db.model.User;
import cn.nordalix.measure.domain.login.LoginInfo;
import cn.nordalix.measure.ui.activity.biz.IssueListActivity;
import cn.nordalix.measure.ui.activity.biz.TaskActivity;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.squareup.timessquare.CalendarCellView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test data and screen helpers for the issue screens. loadAs logs a user in, stores
 * issue_fixture.json (task 100, areas, check items, region r-1 with zones z-1 and z-2, a squad,
 * repairers, a repairer preset for check item SC_PZD in building 1001, issues i-1..i-3 and a log)
 * the way the sync fetchers leave it, and enters the task as TaskActivity.startTask does. User 1
 * has roles 1 and 2 (squad member and task leader), user 2 role 3 (repairer).
 */
public final class IssueFixture {

    private IssueFixture() {
    }

    /** Logs the user in and loads the data. */
    public static void loadAs(long userId) throws Exception {
        JsonObject data = GsonUtils.parseJsonObject(read());
        List<User> users = list(data, "users", new TypeToken<List<User>>() {}.getType());
        for (User user : users) {
            if (user.getId() == userId) {
                LoginInfo.getInstance().updateUserInfo(user, "token", "", "");
            }
        }
        TimestampConverter.convertUsers(users);
        UserManager.getInstance().saveUsers(users);
        List<Task> tasks = list(data, "tasks", new TypeToken<List<Task>>() {}.getType());
        TimestampConverter.convertTasks(tasks);
        TaskManager.getInstance().syncTasks(10L, tasks);
        List<Area> areas = list(data, "areas", new TypeToken<List<Area>>() {}.getType());
        TimestampConverter.convertAreas(areas);
        AreaService.getInstance().saveAreas(areas);
        List<Category> categories = list(data, "categories", new TypeToken<List<Category>>() {}.getType());
        TimestampConverter.convertCategories(categories);
        CategoryManager.getInstance().saveCategories(categories);
        List<MeasureRegion> regions = list(data, "regions", new TypeToken<List<MeasureRegion>>() {}.getType());
        TimestampConverter.convertMeasureRegions(regions);
        for (MeasureRegion region : regions) {
            region.setSync_flag(true);
        }
        RegionManager.getInstance().saveRegions(regions);
        List<MeasureZone> zones = list(data, "zones", new TypeToken<List<MeasureZone>>() {}.getType());
        TimestampConverter.convertMeasureZones(zones);
        ZoneService.getInstance().saveZones(zones);
        List<MeasureSquad> squads = list(data, "squads", new TypeToken<List<MeasureSquad>>() {}.getType());
        List<MeasureSquadUser> squadUsers = list(data, "squad_users", new TypeToken<List<MeasureSquadUser>>() {}.getType());
        List<MeasureRepairer> repairers = list(data, "repairers", new TypeToken<List<MeasureRepairer>>() {}.getType());
        TimestampConverter.convertMeasureSquads(squads);
        TimestampConverter.convertMeasureSquadUsers(squadUsers);
        TimestampConverter.convertMeasureRepairers(repairers);
        SquadManager.getInstance().saveSquads(squads);
        SquadManager.getInstance().saveSquadUsers(squadUsers);
        RepairerManager.getInstance().saveRepairers(repairers);
        List<FixingPreset> presets = list(data, "fixing_presets", new TypeToken<List<FixingPreset>>() {}.getType());
        FixingPresetManager.getInstance().replacePresets(10L, presets);
        List<Issue> issues = list(data, "issues", new TypeToken<List<Issue>>() {}.getType());
        TimestampConverter.convertIssues(issues);
        for (Issue issue : issues) {
            issue.setSync_flag(true);
        }
        IssueManager.getInstance().saveIssues(issues);
        List<IssueLog> logs = list(data, "issue_logs", new TypeToken<List<IssueLog>>() {}.getType());
        TimestampConverter.convertIssueLogs(logs);
        for (IssueLog log : logs) {
            log.setUpload_flag(0);
            log.setSync_flag(true);
        }
        IssueManager.getInstance().saveIssueLogs(logs);

        TaskActivity.startTask(TestApp.host(), 100L, null);
        TestApp.started();
    }

    /** Opens the issue list of area 1003 as the area's plan does, once its first page shows. */
    public static IssueListActivity openIssueList(int groups) throws Exception {
        IssueListActivity.start(TestApp.host(), 1003L);
        return shownIssueList(groups);
    }

    /** Opens the issue list of a region as a pin of the area's plan does. */
    public static IssueListActivity openIssueList(String regionUuid, int groups) throws Exception {
        IssueListActivity.startWithRegion(TestApp.host(), 1003L, regionUuid);
        return shownIssueList(groups);
    }

    private static IssueListActivity shownIssueList(int groups) throws Exception {
        IssueListActivity activity = TestApp.next(IssueListActivity.class);
        waitLoaded(activity, groups);
        return activity;
    }

    /** Waits until the issue list shows the given number of zone groups and no page is loading. */
    public static void waitLoaded(final Activity activity, final int groups) throws Exception {
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int shown = rows(activity).size();
                shadowOf(Looper.getMainLooper()).idle();
                Dialog dialog = ShadowDialog.getLatestDialog();
                return shown == groups && !(dialog instanceof ProgressDialog && dialog.isShowing());
            }
        });
    }

    /** The group rows on screen, by layout order. */
    public static List<View> rows(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.ll_issue) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /** The issue uuids of each group row on screen. */
    public static String shown(Activity activity) {
        List<List<String>> groups = new ArrayList<>();
        for (View row : rows(activity)) {
            LinearLayout issues = (LinearLayout) row.findViewById(R.id.ll_issue);
            List<String> uuids = new ArrayList<>();
            for (int j = 0; j < issues.getChildCount(); j++) {
                uuids.add((String) issues.getChildAt(j).getTag());
            }
            groups.add(uuids);
        }
        return groups.toString();
    }

    /** Picks an entry of the popup menu shown last. */
    public static void chooseFromMenu(int position) {
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_choose_value);
        menu.performItemClick(null, position, position);
    }

    /** The first day after today that the date picker in the given window lets the user choose. */
    public static CalendarCellView selectableDay(View window) {
        View picker = window.findViewById(R.id.calendar_view);
        // Tall enough to hold this month and the next, whatever today's date.
        picker.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 1080, 6000);
        return findDay(picker);
    }

    private static CalendarCellView findDay(View view) {
        if (view instanceof CalendarCellView) {
            CalendarCellView cell = (CalendarCellView) view;
            return cell.isSelectable() && !cell.isToday() && cell.isCurrentMonth() ? cell : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CalendarCellView cell = findDay(((ViewGroup) view).getChildAt(i));
                if (cell != null) {
                    return cell;
                }
            }
        }
        return null;
    }

    private static <T> List<T> list(JsonObject data, String key, Type type) {
        return GsonUtils.getGson().fromJson(data.get(key), type);
    }

    private static String read() {
        return new Scanner(IssueFixture.class.getResourceAsStream("/issue_fixture.json"), "UTF-8").useDelimiter("\\A").next();
    }
}
