package cn.nordalix.measure;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;

import cn.nordalix.framework.util.GsonUtils;
import cn.nordalix.measure.biz.area.AreaService;
import cn.nordalix.measure.biz.area.CategoryManager;
import cn.nordalix.measure.biz.area.CheckItemAttachmentManager;
import cn.nordalix.measure.biz.area.FileResourceManager;
import cn.nordalix.measure.biz.area.RegionManager;
import cn.nordalix.measure.biz.area.RuleManager;
import cn.nordalix.measure.biz.area.SquadManager;
import cn.nordalix.measure.biz.area.TaskManager;
import cn.nordalix.measure.biz.area.ZoneService;
import cn.nordalix.measure.db.model.Area;
import cn.nordalix.measure.db.model.Category;
import cn.nordalix.measure.db.model.CheckItemAttachment;
import cn.nordalix.measure.db.model.FileResource;
import cn.nordalix.measure.db.model.MeasureRegion;
import cn.nordalix.measure.db.model.MeasureRule;
import cn.nordalix.measure.db.model.MeasureSquad;
import cn.nordalix.measure.db.model.MeasureSquadUser;
import cn.nordalix.measure.db.model.MeasureZone;
import cn.nordalix.measure.db.model.Task;
import cn.nordalix.measure.db.model.User;
import cn.nordalix.measure.domain.login.LoginInfo;
import cn.nordalix.measure.ui.adapter.TaskAdapter;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * Test data of the area jobs, stored through the app's managers as a sync leaves it: inspector 1
 * (squad member, so role 1) logged in; task 100 over building 1001 / floor 1002 / room 1003, the
 * room with a 120x80 plan; check items SC / SC_HNT / {PZD (with description and a picture), CZD};
 * a rule for each item (0~8 and -8~8, 3 to 8 values); region r-1 at (40,50) of the plan with a PZD
 * zone. Also the task list the tests start from.
 */
public final class AreaFixture {
    public static final long TASK = 100L;
    public static final long ROOM = 1003L;
    public static final String PLAN_MD5 = "5132201f6ff580efc7475c5433aec3f7";
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAHgAAABQCAAAAAD38O5VAAAAYElEQVR42u3aOwoAIQwFwNz/0m5lZ7EoJH7mlcJjglhJohUl"
            + "wKlwJGcHePK6Yr4FBoPBYDAYDAaDwWAwuB7+933Qi6PT02CPCwx+FV4ZFwwGg8FgMBgMvg9+bSuiIuC0fCyn3/CjkqUbAAAAAElFTkSuQmCC";
    private static final String CALC = "function calc(p){var r={},ok=0,t=0;for(var k in R){var d=p[k];if(!d)continue;"
            + "var v=d.data?String(d.data).split(','):[],s='',o=0;for(var i=0;i<v.length;i++){if(v[i]==='')continue;"
            + "var x=parseFloat(v[i]),y=x>=R[k][0]&&x<=R[k][1];s+=y?'1':'0';if(y)o++;}"
            + "r[k]={ok_total:o,total:s.length,seq:s};ok+=o;t+=s.length;}"
            + "r.score=t>0?Math.round(ok*10000/t)/100:0;return r;}";

    private AreaFixture() {
    }

    public static void seed() throws Exception {
        User user = new User(1L, "Inspector", 0L, 0L);
        LoginInfo.getInstance().updateUserInfo(user, "token", null, null);

        TaskManager.getInstance().syncTasks(10L, Arrays.asList(new Task(TASK, 10L, "Block 1 structure", 0, 1,
                0L, 0L, "1003", "SC", 0L, 0L, false, true, 0L)));
        AreaService.getInstance().saveAreas(Arrays.asList(
                new Area(1001L, "Block 1", 0L, "/", "", 0L, 0L),
                new Area(1002L, "Floor 1", 1001L, "/1001/", "", 0L, 0L),
                new Area(ROOM, "Room 101", 1002L, "/1001/1002/", PLAN_MD5, 0L, 0L)));
        CategoryManager.getInstance().saveCategories(Arrays.asList(
                new Category("SC", "", "Measuring", "", "/", 1L, 0L, 0L),
                new Category("SC_HNT", "SC", "Concrete", "", "/SC/", 1L, 0L, 0L),
                new Category("SC_HNT_PZD", "SC_HNT", "Flatness", "2m ruler, 0~8mm", "/SC/SC_HNT/", 1L, 0L, 0L),
                new Category("SC_HNT_CZD", "SC_HNT", "Plumb", "", "/SC/SC_HNT/", 1L, 0L, 0L)));
        RuleManager.getInstance().saveRules(Arrays.asList(rule(1, "SC_HNT_PZD", "0,8"), rule(2, "SC_HNT_CZD", "-8,8")));
        SquadManager.getInstance().saveSquads(Arrays.asList(new MeasureSquad(1L, 10L, TASK, "Squad 1", 100, 0, 0L, 0L)));
        SquadManager.getInstance().saveSquadUsers(Arrays.asList(new MeasureSquadUser(1L, 10L, TASK, 1L, 1L, 0L, 0L)));
        MeasureRegion region = new MeasureRegion(1L, "r-1", 1, 10L, ROOM, 1L, 1, PLAN_MD5, 0L, 0L, 0, true, "400,300");
        RegionManager.getInstance().saveRegions(Arrays.asList(region));
        ZoneService.getInstance().saveZones(Arrays.asList(new MeasureZone(1L, "z-1", 10L, TASK, "r-1", ROOM,
                "/1001/1002/1003/", "SC_HNT_PZD", "/SC/SC_HNT/SC_HNT_PZD/", 0, 1, 1, 0L, 0L, 0, false, 0)));
        CheckItemAttachmentManager.getInstance().saveAttachments(Arrays.asList(
                new CheckItemAttachment(1L, 1L, 1, "SC_HNT_PZD", PLAN_MD5, "Where to measure", 0L, 0L)));

        Context context = RuntimeEnvironment.getApplication();
        File plan = new File(context.getFilesDir(), "plan.png");
        FileOutputStream out = new FileOutputStream(plan);
        out.write(Base64.decode(PNG, Base64.DEFAULT));
        out.close();
        FileResourceManager.getInstance().upsertResources(Arrays.asList(
                new FileResource(PLAN_MD5, "plan.png", "", plan.getPath(), 10L)));
    }

    private static MeasureRule rule(long id, String key, String range) {
        String json = "{\"id\":" + id + ",\"category_key\":\"" + key + "\",\"rule_type\":4,\"textures\":\"\","
                + "\"formula\":\"var R={a:[" + range + "]};" + CALC + "\","
                + "\"points\":[{\"key\":\"a\",\"name\":\"Deviation\",\"data_type\":14,\"allow_range\":\"\","
                + "\"count_init\":5,\"count_min\":3,\"count_max\":8}],"
                + "\"group_count_init\":1,\"group_count_min\":1,\"group_count_max\":3,\"delete_at\":0}";
        return GsonUtils.getGson().fromJson(json, MeasureRule.class);
    }

    /**
     * The task list of project 10 as TaskListFragment sets it up: a TaskAdapter in a RecyclerView,
     * laid out. Taps go to handleItemChildClick as the fragment passes them on.
     */
    public static RecyclerView showTaskList() throws Exception {
        AppCompatActivity host = TestApp.host();
        final RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        TaskAdapter adapter = new TaskAdapter(host, Collections.<Task>emptyList(), null);
        list.setAdapter(adapter);
        host.setContentView(list);
        adapter.setNewData(TaskManager.getInstance().listTasksByProject(10L));
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        return list;
    }
}
