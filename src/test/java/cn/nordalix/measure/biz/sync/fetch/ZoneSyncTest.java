package cn.nordalix.measure.biz.sync.fetch;

import cn.nordalix.inspectionframework.sync.BaseSyncTask;
import cn.nordalix.measure.TestApp;
import cn.nordalix.measure.db.DatabaseManager;
import cn.nordalix.measure.db.model.MeasureZone;

import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Paging by last_id, and the next run asking only for rows newer than the last answer's time.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoneSyncTest {
    @Rule
    public final TestApp app = new TestApp();

    @Test
    public void pagesUntilLastIdIsZeroThenAsksOnlyForNewerRows() throws Exception {
        TestApp.Server web = new TestApp.Server() {
            @Override
            protected String answer(RecordedRequest request) {
                switch (asked(request)) {
                    case "0/0":
                        return page(500, "{\"uuid\":\"z1\",\"update_at\":5,\"delete_at\":0}", 7);
                    case "7/0":
                        return page(600, "{\"uuid\":\"z2\",\"update_at\":6,\"delete_at\":0},"
                                + "{\"uuid\":\"z1\",\"update_at\":6,\"delete_at\":6}", 0);
                    default:
                        return page(700, "", 0);
                }
            }
        };
        TestApp.login(web.url());
        for (int run = 0; run < 2; run++) {
            Observable.create(new ZoneSync(syncTask(true),
                    DatabaseManager.getInstance().getAsyncSession(), 100L)).blockingSubscribe();
        }
        StringBuilder asked = new StringBuilder();
        for (RecordedRequest request : web.received) {
            asked.append(asked(request)).append(' ');
        }
        assertEquals("0/0 7/0 0/600 ", asked.toString());
        List<MeasureZone> zones = DatabaseManager.getInstance().getDaoSession().getMeasureZoneDao().loadAll();
        assertEquals(1, zones.size());
        assertEquals(6000L, (long) zones.get(0).getUpdate_at());
    }

    @Test
    public void stoppedSyncSavesNoZones() throws Exception {
        TestApp.Server web = new TestApp.Server() {
            @Override
            protected String answer(RecordedRequest request) {
                return page(500, "{\"uuid\":\"z1\",\"update_at\":5,\"delete_at\":0}", 0);
            }
        };
        TestApp.login(web.url());
        Observable.create(new ZoneSync(syncTask(false),
                DatabaseManager.getInstance().getAsyncSession(), 100L)).blockingSubscribe();
        assertEquals(0, DatabaseManager.getInstance().getDaoSession().getMeasureZoneDao().count());
    }

    private static BaseSyncTask syncTask(final boolean running) {
        return new BaseSyncTask() {
            {
                if (running) {
                    markRunning();
                }
            }

            @Override
            protected void retryTask(int taskId, int retryCount) {
            }
        };
    }

    private static String asked(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        return url.queryParameter("last_id") + "/" + url.queryParameter("timestamp");
    }

    private static String page(long timestamp, String zones, long lastId) {
        return "{\"result\":0,\"timestamp\":" + timestamp + ",\"data\":{\"zone_list\":[" + zones + "],\"last_id\":" + lastId + "}}";
    }
}
