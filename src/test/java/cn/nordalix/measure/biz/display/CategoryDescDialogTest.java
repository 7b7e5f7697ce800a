package cn.nordalix.measure.biz.display;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import cn.nordalix.inspectionframework.ui.fragment.ShowDescAndPhotoDialogFragment;
import cn.nordalix.measure.AreaFixture;
import cn.nordalix.measure.R;
import cn.nordalix.measure.TestApp;
import cn.nordalix.measure.ui.activity.biz.AreaCheckScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: read a check item's description from the info icon of its zone row on the plan screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryDescDialogTest {
    @Rule
    public final TestApp app = new TestApp();

    @Test
    public void showsDescriptionAndLocalPicture() throws Exception {
        AreaFixture.seed();
        AreaCheckScreen screen = AreaCheckScreen.open();
        screen.selectPin(40, 50);
        RecyclerView rows = screen.activity.findViewById(R.id.rv_measure_zone_list);
        TestApp.tapInList(rows, rows.getChildAt(0).findViewById(R.id.iv_show_check_item_info));

        WebView page = TestApp.dialog(screen.activity, ShowDescAndPhotoDialogFragment.TAG).findViewById(R.id.wv_content);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains(screen.activity.getString(R.string.check_item_desc)));
        assertTrue(html, html.contains("2m ruler, 0~8mm"));
        assertTrue(html, html.contains("<p>Where to measure</p>"));
        assertTrue(html, html.contains("src=\"file://" + screen.activity.getFilesDir() + "/plan.png\""));
    }
}
