package cn.nordalix.measure.ui.activity.biz.statistic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;

import cn.nordalix.framework.util.GsonUtils;
import cn.nordalix.inspectionframework.domain.biz.GalleryPhoto;
import cn.nordalix.inspectionframework.ui.activity.PhotoGalleryActivity;
import cn.nordalix.measure.R;
import cn.nordalix.measure.TestApp;
import cn.nordalix.measure.domain.statistics.StatisticsIssue;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * One issue of a statistics list, read-only: its fields, its logs, and its photos in the gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class StatistcsViewIssueActivityTest {
    @Rule
    public final TestApp app = new TestApp();

    /** As the statistics issue list receives it; the photo URLs are never fetched successfully. */
    private static final String ISSUE = "{\"id\":9,\"uuid\":\"u9\",\"status\":3,\"typ\":1,\"repairerName\":\"Jack\","
            + "\"categoryName\":\"Wall\",\"areaPathName\":\"B1-F2\",\"polygonX\":10,\"polygonY\":20,"
            + "\"drawingMd5\":\"d1\",\"planEndOn\":0,\"logs\":[{\"id\":1,\"senderName\":\"Tom\",\"desc\":\"cracked\","
            + "\"attachmentMd5ListUrl\":\"http://127.0.0.1:9/a.jpg,http://127.0.0.1:9/b.jpg\"},{\"id\":2}]}";

    @Test
    public void showsTheIssueAndOpensItsPhotos() {
        StatistcsViewIssueActivity.start(TestApp.host(), GsonUtils.getGson().fromJson(ISSUE, StatisticsIssue.class));
        StatistcsViewIssueActivity activity = TestApp.next(StatistcsViewIssueActivity.class);

        assertEquals("Jack", TestApp.text(activity, R.id.tv_repair_person_result));
        assertEquals("Wall", TestApp.text(activity, R.id.tv_check_item_result));
        assertEquals("B1-F2", TestApp.text(activity, R.id.tv_area_result));
        assertEquals(activity.getString(R.string.had_mark), TestApp.text(activity, R.id.tv_tile_result));
        assertEquals(activity.getString(R.string.type_issue_repair), TestApp.text(activity, R.id.tv_issue_type_result));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_close).getVisibility());

        // Only the log with a description or photos is listed; the user opens it and taps its second photo.
        ExpandableListView logs = (ExpandableListView) activity.findViewById(R.id.lv_issue_log);
        assertEquals(1, logs.getExpandableListAdapter().getGroupCount());
        logs.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        GridView photos = (GridView) logs.getChildAt(1).findViewById(R.id.gv_issue_photo_desc);
        photos.getChildAt(1).findViewById(R.id.iv_photo_item).performClick();

        Intent gallery = TestApp.started();
        assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(1, gallery.getIntExtra("PHOTO_GALLERY_POSITION", -1));
        @SuppressWarnings("unchecked")
        List<GalleryPhoto> shown = (List<GalleryPhoto>) gallery.getSerializableExtra("PHOTO_INFO_LIST");
        assertEquals(2, shown.size());
        assertEquals("http://127.0.0.1:9/b.jpg", shown.get(1).getUrl());
    }
}
