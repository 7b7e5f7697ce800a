package cn.nordalix.inspectionframework.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import cn.nordalix.inspectionframework.R;
import cn.nordalix.inspectionframework.utils.PhotoUtils;
import cn.nordalix.measure.TestApp;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Taking a photo: the shutter stores the picture at the caller's path and opens the editor; the
 * caller gets OK only once the edit is confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    @Rule
    public final TestApp app = new TestApp();

    private Activity caller;
    private String savePath;
    private Intent cameraIntent;
    private CameraActivity camera;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        caller = TestApp.host();
        savePath = PhotoUtils.getTempImagePath(caller, new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "issue").getAbsolutePath());
        PhotoUtils.openCamera(caller, savePath, "Inspector", false);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(102, started.requestCode);
        cameraIntent = started.intent;
        camera = launchCamera();
    }

    private CameraActivity launchCamera() {
        CameraActivity activity = TestApp.launch(CameraActivity.class, cameraIntent);
        // The system creates the preview surface; then the camera opens.
        SurfaceView preview = (SurfaceView) ((FrameLayout) activity.findViewById(R.id.fl_camera_preview)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return activity;
    }

    @Test
    public void shutterStoresThePhotoAndAConfirmedEditReturnsOk() {
        camera.findViewById(R.id.iv_take_photo).performClick();

        assertTrue(new File(savePath).isFile());
        ShadowActivity.IntentForResult edit = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(DIYPictureActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(savePath, edit.intent.getStringExtra("DIY_SAVE_PATH"));
        assertEquals("Inspector", edit.intent.getStringExtra("EXTRA_USER_NAME"));

        shadowOf(camera).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        assertTrue(CameraActivity.isCaptureResultOk(102, shadowOf(camera).getResultCode()));
        assertEquals("success", shadowOf(camera).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void aCancelledEditKeepsTheCameraAndClosingCancels() {
        camera.findViewById(R.id.iv_take_photo).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(camera).getNextStartedActivityForResult();
        assertFalse(camera.findViewById(R.id.iv_take_photo).isClickable());

        shadowOf(camera).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
        assertFalse(camera.isFinishing());
        assertTrue(camera.findViewById(R.id.iv_take_photo).isClickable());

        camera.findViewById(R.id.iv_close).performClick();
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
    }

    @Test
    public void aPhotoThatCannotBeWrittenLeavesTheShutterUsable() {
        // The photo folder is gone by the time the picture is taken.
        assertTrue(new File(savePath).getParentFile().delete());

        camera.findViewById(R.id.iv_take_photo).performClick();

        assertNull(shadowOf(camera).getNextStartedActivityForResult());
        assertTrue(camera.findViewById(R.id.iv_take_photo).isClickable());
    }

    @Test
    @Config(qualifiers = "w360dp-h592dp")
    public void previewTakesTheNearestWideSizeOnAScreenLessItsNavigationBar() {
        Camera.Parameters parameters = Camera.open().getParameters();
        shadowOf(parameters).initSupportedPreviewSizes();
        shadowOf(parameters).addSupportedPreviewSize(1280, 720);
        shadowOf(parameters).addSupportedPreviewSize(640, 480);

        launchCamera();

        assertEquals(1280, parameters.getPreviewSize().width);
        assertEquals(720, parameters.getPreviewSize().height);
    }
}
