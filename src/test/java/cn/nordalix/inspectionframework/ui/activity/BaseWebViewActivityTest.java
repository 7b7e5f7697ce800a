package cn.nordalix.inspectionframework.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;

import cn.nordalix.inspectionframework.ui.activity.base.BaseWebViewActivity;
import cn.nordalix.measure.R;
import cn.nordalix.measure.TestApp;
import cn.nordalix.measure.ui.activity.biz.MainTabActivity;
import cn.nordalix.measure.ui.fragment.SettingListFragment;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * The about, terms and privacy pages, opened from the settings tab: each shows its bundled page.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseWebViewActivityTest {
    @Rule
    public final TestApp app = new TestApp();

    private MainTabActivity main;
    private ListView aboutRows;

    @Before
    public void setUp() {
        // No server answers here; the main screen's start-up fetch just fails.
        TestApp.login("http://127.0.0.1:9");
        main = TestApp.launch(MainTabActivity.class, null);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(SettingListFragment.TAG);
        shadowOf(Looper.getMainLooper()).idle();
        aboutRows = (ListView) main.findViewById(R.id.lv_about_us);
    }

    @Test
    public void aboutUsShowsAppNameAndVersion() {
        BaseWebViewActivity page = openRow(0, AboutUsActivity.class);

        assertEquals(page.getString(R.string.title_activity_about_us), page.getToolbar().getTitle().toString());
        String html = shadowOf(page.getWebView()).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<img src=\"file:///android_asset/ic_launcher.jpg\">"));
        assertTrue(html, html.contains("<h2>" + page.getString(R.string.app_name) + "</h2>"));
        assertTrue(html, html.contains(" 2.3.9</p>"));
    }

    @Test
    public void termsAndPrivacyLoadTheirBundledPages() throws Exception {
        BaseWebViewActivity terms = openRow(1, TermOfServiceActivity.class);
        assertEquals(terms.getString(R.string.term_of_service), terms.getToolbar().getTitle().toString());
        assertBundledPage(terms, "term_of_service.html");

        BaseWebViewActivity privacy = openRow(2, PrivacyPolicyActivity.class);
        assertEquals(privacy.getString(R.string.privacy_policy), privacy.getToolbar().getTitle().toString());
        assertBundledPage(privacy, "privacy_policy.html");
    }

    private BaseWebViewActivity openRow(int position, Class<? extends BaseWebViewActivity> page) {
        aboutRows.performItemClick(aboutRows.getChildAt(position), position, position);
        return TestApp.next(page);
    }

    private static void assertBundledPage(BaseWebViewActivity page, String asset) throws Exception {
        ShadowWebView webView = shadowOf(page.getWebView());
        assertEquals("file:///android_asset/" + asset, webView.getLastLoadedUrl());
        InputStream in = page.getAssets().open(asset);
        assertTrue(in.read() != -1);
        in.close();
    }
}
