package cn.nordalix.inspectionframework.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.nordalix.inspectionframework.R;
import cn.nordalix.inspectionframework.domain.biz.GalleryPhoto;
import cn.nordalix.inspectionframework.widget.touchgallery.GalleryWidget.GalleryViewPager;
import cn.nordalix.inspectionframework.widget.touchgallery.GalleryWidget.ImageGalleryAdapter;
import cn.nordalix.inspectionframework.widget.touchgallery.GalleryWidget.ItemGalleryAdapter;
import cn.nordalix.measure.TestApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The photo gallery: pages titled "i/n", local files or else URLs, a tap closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryActivityTest {
    @Rule
    public final TestApp app = new TestApp();

    @Test
    public void showsTakenPhotosAndClosesOnTap() throws Exception {
        PhotoGalleryActivity.startWithPaths(TestApp.host(), new ArrayList<>(Arrays.asList(photo("a"), photo("b"))), 1);
        PhotoGalleryActivity gallery = TestApp.next(PhotoGalleryActivity.class);
        GalleryViewPager pager = (GalleryViewPager) gallery.findViewById(R.id.gallery_pager);

        assertTrue(pager.getAdapter() instanceof ImageGalleryAdapter);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", gallery.getToolbar().getTitle().toString());
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/2", gallery.getToolbar().getTitle().toString());

        TestApp.touch(pager, 100, 100);
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void oneMissingFileShowsEveryPageFromItsUrl() throws Exception {
        ArrayList<GalleryPhoto> photos = new ArrayList<>(Arrays.asList(
                new GalleryPhoto("http://127.0.0.1:9/a.jpg", photo("a")),
                new GalleryPhoto("http://127.0.0.1:9/b.jpg", "/no/such/file")));
        PhotoGalleryActivity.startWithPhotos(TestApp.host(), photos, 0);
        PhotoGalleryActivity gallery = TestApp.next(PhotoGalleryActivity.class);

        GalleryViewPager pager = (GalleryViewPager) gallery.findViewById(R.id.gallery_pager);
        assertTrue(pager.getAdapter() instanceof ItemGalleryAdapter);
        assertEquals("1/2", gallery.getToolbar().getTitle().toString());
    }

    @Test
    public void noPhotosGivesAHint() {
        PhotoGalleryActivity.startWithPhotos(TestApp.host(), new ArrayList<GalleryPhoto>(), 0);
        PhotoGalleryActivity gallery = TestApp.next(PhotoGalleryActivity.class);

        assertEquals(gallery.getString(R.string.hint_no_photo), ShadowToast.getTextOfLatestToast());
        assertNull(((GalleryViewPager) gallery.findViewById(R.id.gallery_pager)).getAdapter());
    }

    /** A small image file in the app's files directory. */
    private static String photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getAbsolutePath();
    }
}
