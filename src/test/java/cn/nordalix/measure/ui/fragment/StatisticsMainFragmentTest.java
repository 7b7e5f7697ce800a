package cn.nordalix.measure.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import cn.nordalix.measure.R;
import cn.nordalix.measure.TestApp;
import cn.nordalix.measure.domain.login.LoginInfo;
import cn.nordalix.measure.ui.activity.biz.LoginActivity;
import cn.nordalix.measure.ui.activity.biz.MainTabActivity;
import cn.nordalix.measure.ui.activity.biz.statistic.StatisticsIssueListActivity;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The statistics tab of the main screen: its page loads with the login token, and the page's
 * bridge calls reach their handlers.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsMainFragmentTest {
    @Rule
    public final TestApp app = new TestApp();

    /** No server answers here; the main screen's start-up fetch just fails. */
    private static final String BASE_URL = "http://127.0.0.1:9";

    @Before
    public void setUp() {
        TestApp.login(BASE_URL);
    }

    @Test
    public void pageCallsReachTheirHandlers() throws Exception {
        MainTabActivity activity = TestApp.launch(MainTabActivity.class, null);
        FragmentTabHost tabHost = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
        BridgeWebView webView = openStatisticsTab(activity);
        assertEquals(BASE_URL + "/stat_h5/measure/catalog.html?token=tok", shadowOf(webView).getLastLoadedUrl());

        pageCalls(webView, "{\"action\":\"hideBottomTabBar\",\"data\":{}}");
        assertEquals(View.GONE, tabHost.getVisibility());
        pageCalls(webView, "{\"action\":\"showBottomTabBar\",\"data\":{}}");
        assertEquals(View.VISIBLE, tabHost.getVisibility());

        pageCalls(webView, "{\"action\":\"gotoIssueList\",\"data\":{\"projectID\":3,\"areaID\":7,"
                + "\"issueStatus\":\"1,2\",\"categoryKey\":\"k1\"}}");
        Intent next = TestApp.started();
        assertEquals(StatisticsIssueListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3L, next.getLongExtra("PROJECT_ID", 0));
        assertEquals(7L, next.getLongExtra("AREA_ID", 0));
        assertEquals("1,2", next.getStringExtra("REPAIR_TYPE"));
        assertEquals("k1", next.getStringExtra("CATEGORY_KEY"));
    }

    @Test
    public void expiredLoginOnThePageLeadsBackToLogin() throws Exception {
        MainTabActivity activity = TestApp.launch(MainTabActivity.class, null);
        BridgeWebView webView = openStatisticsTab(activity);

        pageCalls(webView, "{\"action\":\"errorEvent\",\"data\":{\"errno\":401}}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestApp.confirm();
        assertEquals(LoginActivity.class.getName(), TestApp.started().getComponent().getClassName());
        assertFalse(LoginInfo.getInstance().isUserLogin());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedPageOffersAReload() {
        MainTabActivity activity = TestApp.launch(MainTabActivity.class, null);
        BridgeWebView webView = openStatisticsTab(activity);
        final String url = shadowOf(webView).getLastLoadedUrl();

        shadowOf(webView).getWebViewClient().onReceivedError(webView, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        }, new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            public CharSequence getDescription() {
                return "net::ERR_CONNECTION_REFUSED";
            }
        });
        View emptyView = activity.findViewById(R.id.tv_empty_view);
        assertEquals(View.VISIBLE, emptyView.getVisibility());

        emptyView.performClick();
        assertEquals(View.GONE, emptyView.getVisibility());
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    private static BridgeWebView openStatisticsTab(MainTabActivity activity) {
        FragmentTabHost tabHost = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
        tabHost.setCurrentTabByTag(StatisticsMainFragment.class.getSimpleName());
        shadowOf(Looper.getMainLooper()).idle();
        StatisticsMainFragment fragment = (StatisticsMainFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(StatisticsMainFragment.class.getSimpleName());
        return fragment.getWebView();
    }

    /** Calls a native handler as the page's side of the bridge does, then runs the main thread. */
    private static void pageCalls(BridgeWebView webView, String message) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("JsBridgeNative");
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "jsCallNative", message, "cb_1");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("_reply('cb_1'"));
    }
}
