package cn.nordalix.measure.biz.sync;

import android.os.Looper;

import cn.nordalix.framework.util.SystemUtils;
import cn.nordalix.measure.MeasureConstants;
import cn.nordalix.measure.TestApp;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.biz.sync.task.MeasureSyncManager;
import cn.nordalix.measure.domain.login.LoginInfo;
import cn.nordalix.measure.domain.response.LoginResponse;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server (stubs/server/server.py) behind TestApp's server: what the app sends is
 * recorded and passed on, unless a canned answer is set for the path. Starting it logs the
 * inspector in as LoginActivity does; stop() ends the sync and the server.
 */
public class StandInServer extends TestApp.Server {
    private final OkHttpClient client = new OkHttpClient();
    private final Process python;
    private final String upstream;

    public StandInServer() throws Exception {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        python = new ProcessBuilder("python3", "stubs/server/server.py", "--port", String.valueOf(port),
                "--data", "stubs/server/data.json").redirectError(new File("/dev/null")).start();
        new BufferedReader(new InputStreamReader(python.getInputStream())).readLine();
        upstream = "http://127.0.0.1:" + port;
        MeasureApiClient.setBaseUrl(url());
        LoginResponse login = await(MeasureApiClient.login("inspector", "inspect123"));
        LoginInfo.getInstance().updateUserInfo(login.getUser(), login.getToken(), "", url());
        // Download directories outlive a test (MeasureConstants keeps the first test's).
        for (String dir : new String[]{MeasureConstants.PLAN_VIEW_DIR, MeasureConstants.CHECK_ITEM_DIR}) {
            File[] files = new File(dir).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
        }
        // Robolectric reports no free storage, and the sync needs 100 MB.
        ShadowStatFs.registerStats(SystemUtils.getStoragePath(RuntimeEnvironment.getApplication()), 100000, 100000, 100000);
    }

    public void stop() {
        MeasureSyncManager.getInstance().cleanup();
        python.destroy();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if (answer(request) != null) {
            return super.dispatch(request);
        }
        received.add(request);
        String type = request.getHeader("Content-Type");
        RequestBody body = "GET".equals(request.getMethod()) ? null
                : RequestBody.create(MediaType.parse(type), request.getBody().clone().readByteArray());
        try (Response answer = client.newCall(new Request.Builder().url(upstream + request.getPath())
                .method(request.getMethod(), body).build()).execute()) {
            return new MockResponse().setResponseCode(answer.code()).setHeader("Content-Type", answer.header("Content-Type"))
                    .setBody(new Buffer().write(answer.body().bytes()));
        } catch (Exception e) {
            return new MockResponse().setResponseCode(502);
        }
    }

    /**
     * Posts a form to the stand-in server itself, as another device would; returns the answer.
     */
    public String post(String path, String form) throws Exception {
        try (Response answer = client.newCall(new Request.Builder().url(upstream + path).post(RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded"), form)).build()).execute()) {
            return answer.body().string();
        }
    }

    /**
     * The body of the last request sent to path, URL-decoded, or "" when there was none.
     */
    public String lastBody(String path) throws Exception {
        String body = "";
        for (RecordedRequest r : received) {
            if (r.getRequestUrl().encodedPath().equals(path)) {
                body = URLDecoder.decode(r.getBody().clone().readUtf8(), "UTF-8");
            }
        }
        return body;
    }

    /**
     * As TestApp.waitFor, with the time a whole sync may take.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T await(Observable<T> observable) throws Exception {
        final Object[] box = new Object[2];
        observable.subscribe(v -> box[0] = v, e -> box[1] = e);
        idleUntil(() -> box[0] != null || box[1] != null);
        if (box[1] != null) {
            throw new AssertionError(box[1]);
        }
        return (T) box[0];
    }
}
