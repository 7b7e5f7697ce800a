package cn.nordalix.inspectionframework.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import cn.nordalix.inspectionframework.R;
import cn.nordalix.inspectionframework.widget.DIYPictureView;
import cn.nordalix.measure.TestApp;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Drawing on a picture: strokes in a chosen colour, undo, rotate, and confirm, which overwrites
 * the photo with the 1000x1000 edited image.
 */
@RunWith(RobolectricTestRunner.class)
public class DIYPictureActivityTest {
    @Rule
    public final TestApp app = new TestApp();

    private Activity camera;
    private String path;

    @Before
    public void setUp() throws Exception {
        camera = TestApp.host();
        path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "temp_img").getAbsolutePath();
        FileOutputStream out = new FileOutputStream(path);
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    @Test
    public void drawAndConfirmOverwritesThePhoto() throws Exception {
        DIYPictureActivity editor = open();
        DIYPictureView picture = (DIYPictureView) editor.findViewById(R.id.mdp_picture);

        editor.findViewById(R.id.iv_edit_green).performClick();
        stroke(picture);
        stroke(picture);
        editor.findViewById(R.id.tv_edit_back).performClick();
        assertEquals(1, picture.getDrawPathSize());
        editor.findViewById(R.id.iv_rotate).performClick();

        shadowOf(editor).clickMenuItem(R.id.action_ok);
        assertTrue(editor.isFinishing());
        assertTrue(DIYPictureActivity.isEditResultOk(101, shadowOf(editor).getResultCode()));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        assertEquals("1000x1000", options.outWidth + "x" + options.outHeight);
    }

    @Test
    public void backLeavesThePhotoAsItWas() throws Exception {
        long size = new File(path).length();
        DIYPictureActivity editor = open();
        stroke(editor.findViewById(R.id.mdp_picture));
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertEquals(size, new File(path).length());
    }

    private DIYPictureActivity open() {
        DIYPictureActivity.start(camera, 90, path, "Inspector", false);
        ShadowActivity.IntentForResult started = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        return TestApp.launch(DIYPictureActivity.class, started.intent);
    }

    /** A finger drawn across the picture. */
    private static void stroke(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 40, 0));
    }
}
