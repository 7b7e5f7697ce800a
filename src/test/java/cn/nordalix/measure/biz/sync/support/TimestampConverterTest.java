package cn.nordalix.measure.biz.sync.support;

import cn.nordalix.framework.util.GsonUtils;
import cn.nordalix.measure.db.model.Issue;
import cn.nordalix.measure.db.model.IssueLog;
import cn.nordalix.measure.db.model.ProjSetting;
import cn.nordalix.measure.db.model.Task;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/**
 * Times arrive from the server in seconds and are stored in milliseconds.
 */
public class TimestampConverterTest {

    @Test
    public void secondsBecomeMillisWhileIssueLogsKeepTheirUnchangedMarkers() throws Exception {
        IssueLog log = GsonUtils.getGson().fromJson(
                "{plan_end_on:-1,end_on:-1,close_time:3,client_create_at:4,update_at:5,delete_at:0}", IssueLog.class);
        Issue issue = GsonUtils.getGson().fromJson("{last_assigner_at:1,destroy_at:2,plan_end_on:3,end_on:4,"
                + "client_create_at:5,close_time:6,update_at:7,delete_at:8}", Issue.class);
        Task task = GsonUtils.getGson().fromJson("{plan_begin_on:1,plan_end_on:2,update_at:3,delete_at:4}", Task.class);
        ProjSetting setting = GsonUtils.getGson().fromJson("{updated:1,deleted:2}", ProjSetting.class);
        TimestampConverter.convertIssueLogs(Collections.singletonList(log));
        TimestampConverter.convertIssues(Collections.singletonList(issue));
        TimestampConverter.convertTasks(Collections.singletonList(task));
        TimestampConverter.convertProjSettings(Collections.singletonList(setting));
        TimestampConverter.convertMeasureZones(null);

        assertEquals("-1 -1 3000 4000 5000 0",
                values(log, "plan_end_on", "end_on", "close_time", "client_create_at", "update_at", "delete_at"));
        assertEquals("1000 2000 3000 4000 5000 6000 7000 8000", values(issue, "last_assigner_at", "destroy_at",
                "plan_end_on", "end_on", "client_create_at", "close_time", "update_at", "delete_at"));
        assertEquals("1000 2000 3000 4000", values(task, "plan_begin_on", "plan_end_on", "update_at", "delete_at"));
        assertEquals("1000 2000", values(setting, "updated", "deleted"));
    }

    private static String values(Object entity, String... names) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            Field field = entity.getClass().getDeclaredField(name);
            field.setAccessible(true);
            sb.append(sb.length() > 0 ? " " : "").append(field.get(entity));
        }
        return sb.toString();
    }
}
