/*
 * Shows a full-screen portrait camera preview where the user takes a JPEG or picks a gallery
 * image. The image is written to the path given in the launch intent and passed to
 * DIYPictureActivity for editing; after a successful edit the activity returns RESULT_OK. Callers
 * launch it with start and check the reply with isCaptureResultOk, both keyed on request code 102.
 * onCreate registers an accelerometer listener whose latest orientation is copied at save time,
 * builds the views, and adds a SurfaceView whose callback opens, configures and releases the
 * single camera field. Preview and picture sizes are chosen once from the supported lists by pixel
 * count and closeness to the screen's aspect ratio, then cached; taps focus and meter at the touch
 * point, pinches zoom, and the flash button cycles modes.
 */
package cn.nordalix.inspectionframework.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nordalix.framework.util.BitmapUtils;
import cn.nordalix.framework.util.DensityUtils;
import cn.nordalix.framework.util.FileUtils;
import cn.nordalix.framework.util.ImagePicker;
import cn.nordalix.framework.util.Logger;
import cn.nordalix.framework.util.OrientationUtils;
import cn.nordalix.framework.util.ToastUtils;
import cn.nordalix.framework.util.compat.CompatSelector;
import cn.nordalix.inspectionframework.R;
import cn.nordalix.inspectionframework.ui.activity.base.BaseAnalyticsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CameraActivity extends BaseAnalyticsActivity {

    /**
     * Read from the launch intent and only forwarded to DIYPictureActivity; the capture itself
     * always uses the JPEG format set in configureCamera.
     */
    private boolean useWebpFormat = false;
    /**
     * When true the album entry is made invisible, but its thumbnail is still loaded and its click
     * listener still set.
     */
    private boolean hideAlbum = false;
    /**
     * Parameters last fetched by configureCamera or focusAt; setFocusArea edits this shared
     * object, so it must be refreshed from the camera before each use.
     */
    private Camera.Parameters cameraParameters = null;
    /**
     * The one open camera: opened in surfaceCreated, released and set to null in surfaceDestroyed,
     * so handlers that run while the surface is gone see null.
     */
    private Camera camera = null;
    /**
     * Replaced on each capture with a bundle holding that shot's bytes under the key "bytes".
     */
    private Bundle pictureResult = null;
    /**
     * Created anew on each album click; onActivityResult consults it only when non-null, that is,
     * after the album has been opened at least once.
     */
    private ImagePicker imagePicker;
    private TextView line1Text;
    private ImageView takePhotoButton;
    private ImageView closeButton;
    private ImageView albumButton;
    private ImageView lightButton;
    private ImageView statusBarView;
    private SurfaceView surfaceView;
    private LinearLayout titleBar;
    private FrameLayout previewContainer;
    private RelativeLayout controlBar;
    private ImageView focusView;
    /**
     * Main-thread handler that hides the focus ring once its animation time has passed.
     */
    private Handler handler = new Handler();
    /**
     * Screen size read once in initIntentData; used to split the layout, to match aspect ratios
     * and to map taps into camera area coordinates.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Latest value from OrientationUtils, replaced on every accelerometer event; savePicture
     * copies it so a later event cannot change what is passed on.
     */
    private int orientation = 0;
    /**
     * Target file for both captured and album images; each new shot overwrites whatever is already
     * there.
     */
    private String savePath;
    private String userName;
    /**
     * Position of the last ACTION_DOWN on the preview, kept because the later click listener gets
     * no coordinates but needs them to focus and place the ring.
     */
    private float touchDownX;
    private float touchDownY;

    private SensorManager sensorManager;  //创建SensorManager（管理感应器类）
    private Sensor lightSensor; //感应器
    private SensorEventListener sensorListener; //传感器变化监听事件

    @Override
    protected boolean isPageTrackingSkipped() {
        return false;
    }

    /**
     * The call order matters: the sensor starts first, then initIntentData fills the fields that
     * initViews reads, and listeners are bound only once the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        // The accelerometer listener starts here rather than in onResume and stays registered
        // until onDestroy, so orientation keeps updating while another screen is on top.
        trackResume();
        // Must come before initViews, whose layout math reads screenWidth and screenHeight and
        // whose album visibility reads hideAlbum.
        initIntentData();
        initViews();
        bindListeners();
    }

    /**
     * Registers at SENSOR_DELAY_GAME, a fast delivery rate, so the orientation read at capture
     * time is recent.
     */
    private void trackResume() {
        //实例化SensorManager
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        //根据SensorManager的getDefaultSensor方法,参数为加速度传感器的类型,获得加速度传感器
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // No smoothing is done; the stored value is whatever the latest reading produced.
                orientation = OrientationUtils.getOrientationFromSensor(event);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        //注册监听加速度传感器的监听事件
        sensorManager.registerListener(sensorListener, lightSensor, SensorManager.SENSOR_DELAY_GAME);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume so the full-screen and navigation flags are applied again each time
        // the screen comes back.
        trackPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销传感器监听函数
        sensorManager.unregisterListener(sensorListener);
    }

    /**
     * On API 16 and up the navigation bar is hidden in immersive mode with content laid out behind
     * the bars; on 14 and 15 the bars are dimmed and navigation hidden; below 14 the flags stay 0.
     */
    private void trackPause() {
        int uiOptions = 0;
        if (Build.VERSION.SDK_INT >= 16)
            uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        else if (Build.VERSION.SDK_INT >= 14)
            uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);

        // 设置透明导航栏
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT){ // 19
            // From KitKat the navigation bar is also made translucent so the preview can show
            // beneath it.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Reads the four extras written by start; a missing string comes back null and a missing
     * boolean false.
     */
    private void initIntentData() {
        activityHelper = new CompatSelector(this);

        savePath = getIntent().getStringExtra("EXTRA_SAVE_PATH");
        userName = getIntent().getStringExtra("EXTRA_USER_NAME");
        useWebpFormat = getIntent().getBooleanExtra("EXTRA_USE_WEBP_FORMAT", false);
        hideAlbum = getIntent().getBooleanExtra("EXTRA_HIDE_ALBUM", false);

        // Read once; a later rotation or window size change does not update these fields.
        Point p = DensityUtils.getScreenSize(this);
        screenWidth = p.x;
        screenHeight = p.y;
    }

    private void initViews() {
        takePhotoButton = (ImageView) findViewById(R.id.iv_take_photo);
        previewContainer = (FrameLayout) findViewById(R.id.fl_camera_preview);
        line1Text = (TextView) findViewById(R.id.tv_camera_line1);
        controlBar = (RelativeLayout) findViewById(R.id.rl_camera_control_bar);
        focusView = (ImageView) findViewById(R.id.iv_focus);
        albumButton = (ImageView) findViewById(R.id.btn_from_album);
        lightButton = (ImageView) findViewById(R.id.iv_camera_light);
        titleBar = (LinearLayout) findViewById(R.id.ll_title_bar);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        statusBarView = (ImageView) findViewById(R.id.iv_status_bar);

        // 关闭
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 按钮上不要绘制防止误操作
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        };

        line1Text.setOnTouchListener(onTouchListener);
        titleBar.setOnTouchListener(onTouchListener);
        controlBar.setOnTouchListener(onTouchListener);

        // The whole thumbnail lookup sits in a try, so any failure in the query or in decoding is
        // only logged and the album button keeps its layout background.
        try {
            //用相册中最新的图片作为相册入口的缩略图
            String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_MODIFIED};
            // Sorted by modification time, newest first, so the first row is the most recent
            // image.
            Cursor imageCursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (imageCursor != null && imageCursor.getCount() > 0) {
                imageCursor.moveToFirst();

                // The DATA column holds the file path, which the thumbnail decode below needs.
                int rowId = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String imagePath = imageCursor.getString(rowId);
                Bitmap bitmap = BitmapUtils.decodeSampledBitmap(imagePath, 100, 100);
                bitmap = BitmapUtils.processBitmap(bitmap);

                albumButton.setBackgroundDrawable(new BitmapDrawable(getResources(),bitmap));
                imageCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 隐藏入口
        if (hideAlbum) {
            albumButton.setVisibility(View.INVISIBLE);
        }
        else {
            albumButton.setVisibility(View.VISIBLE);
        }

        // 进入相册
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh picker per click replaces any earlier one, so onActivityResult talks to
                // the picker from the latest click.
                imagePicker = new ImagePicker(CameraActivity.this);
                // A false return from pickImage is treated as no gallery app being available, and
                // only a toast is shown.
                if (!imagePicker.pickImage(getResources().getString(R.string.please_select_image))) {
                    ToastUtils.showToastResId(CameraActivity.this, R.string.please_install_gallery_app);
                }
            }
        });

        // The preview surface is created in code and added to the container; all camera work waits
        // for SurfaceCallback.surfaceCreated.
        surfaceView = new SurfaceView(this);
        previewContainer.addView(surfaceView);

        SurfaceHolder holder = surfaceView.getHolder();
        // From API 11 the surface type is set automatically and this call has no effect; it only
        // matters on older releases.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.setKeepScreenOn(true);

        surfaceView.setFocusable(true);
        surfaceView.setBackgroundColor(40);
        // This callback is what opens, configures and releases the camera as the surface appears,
        // changes and goes away.
        surfaceView.getHolder().addCallback(new SurfaceCallback());

        // Sizes the placeholder to the status bar height so content starts below it, since
        // trackPause lays the window out under the bars.
        int height = DensityUtils.getStatusBarHeight(this);
        statusBarView.getLayoutParams().height = height;

        // The top text gets half the height minus half the width, leaving a screenWidth square in
        // the middle; on 1080x1920 that is 960 − 540 = 420 on top, 1080 in the middle and 420 left
        // for the control bar.
        line1Text.getLayoutParams().height = screenHeight / 2 - screenWidth / 2;
        // Any remainder from integer division lands in the control bar: 1080x1921 gives 420 on top
        // and 1921 − 420 − 1080 = 421 at the bottom.
        int controlBarHeight = screenHeight - (screenHeight / 2 - screenWidth / 2) - screenWidth;
        controlBar.getLayoutParams().height = controlBarHeight;
    }

    private void bindListeners() {
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Disabled before capture so a second tap cannot start another takePicture; it
                    // is enabled again on failure below, in savePicture's error path, or in
                    // onActivityResult when the edit does not return OK.
                    takePhotoButton.setClickable(false);
                    camera.takePicture(shutterCallback, null, new PictureTakenCallback());
                } catch (Throwable e) {
                    ToastUtils.showToastText(CameraActivity.this, getString(R.string.take_photo_failed));
                    takePhotoButton.setClickable(true);
                    e.printStackTrace();
                    try {
                        // Restarting the preview is best effort; errors are swallowed because the
                        // toast has already reported the failure.
                        camera.startPreview();
                    } catch (Throwable ex) {
                        // ignore
                    }
                }
            }
        });

        //闪光灯开关
        lightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFlashMode(camera);
            }
        });

        // One duration drives both the ring's shrink animation and the delay before hiding it, so
        // the ring disappears as the animation ends.
        final int FADE_DURATION = 800;

        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // ACTION_MASK strips the pointer index bits, so second-finger events match the
                // POINTER_DOWN and POINTER_UP cases.
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Stored for the click listener below, which runs after ACTION_UP without
                        // event coordinates.
                        touchDownX = motionEvent.getX();
                        touchDownY = motionEvent.getY();
                        touchMode = TOUCH_MODE_NONE;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        // Pinch mode starts only when the first two fingers are more than 10
                        // pixels apart, which also keeps startPinchDistance away from zero in the
                        // division below.
                        startPinchDistance = getPinchDistance(motionEvent);
                        if (getPinchDistance(motionEvent) > 10f) {
                            touchMode = TOUCH_MODE_PINCH;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP: {
                        // Lifting any finger ends the pinch; a new POINTER_DOWN is needed to start
                        // another.
                        touchMode = TOUCH_MODE_NONE;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {

                        if (touchMode == TOUCH_MODE_NONE) {

                        } else if (touchMode == TOUCH_MODE_PINCH) {
                            float currentPinchDistance = getPinchDistance(motionEvent);

                            if (currentPinchDistance > 10f) {
                                // The ratio is measured against the gesture's start, not the last
                                // move, and is added to the zoom on every move event: start 200
                                // and now 300 gives 0.5, cast to 0; 400 gives 1.0, so each move
                                // adds one step.
                                float scale = (currentPinchDistance - startPinchDistance)
                                        / startPinchDistance;

                                if (scale < 0) {
                                    // A pinch-in yields a ratio between −1 and 0, which the int
                                    // cast would turn into 0; times ten it reaches up to −10, e.g.
                                    // 200 to 150 gives −0.25 × 10 = −2.5, cast to −2.
                                    scale *= 10.0f;
                                }

                                float change =  scale;
                                adjustZoom((int) change);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs and a tap reaches the click listener below.
                return false;
            }
        });
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Focus errors, including a null camera, are only logged; the ring animation
                    // below still plays.
                    focusAt((int) touchDownX, (int) touchDownY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_focus_focusing));

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(focusView.getLayoutParams());
                layoutParams.setMargins((int) touchDownX - 60, (int) touchDownY - 60, 0, 0);
                focusView.setLayoutParams(layoutParams);

                focusView.setVisibility(View.VISIBLE);
                // The ring starts at 1.5 times its size and shrinks to normal around its own
                // centre.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.5f, 1f, 1.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(FADE_DURATION);
                focusView.startAnimation(scaleAnimation);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        focusView.setVisibility(View.INVISIBLE);
                    }
                }, FADE_DURATION);

            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The home action cancels and finishes; every other item goes to the base class.
                setResult(RESULT_CANCELED);
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        public void onShutter() {
        }
    };

    /**
     * Chosen by configureCamera on its first run and reused afterwards, so the choice is made once
     * per activity instance.
     */
    private Camera.Size pictureSize = null;

    private void savePicture(byte[] data) {
        // Copied first so the orientation passed on matches the moment the picture arrived, not a
        // later sensor event.
        int orientationSnapshot = orientation;
        File file = new File(savePath);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // The raw JPEG bytes overwrite the file at savePath. The edit screen starts only if
            // the write succeeded; otherwise the shutter is enabled again for another try.
            fos.write(data);

            DIYPictureActivity.start(this, orientationSnapshot, savePath, userName, useWebpFormat);

        } catch (Exception e) {
            ToastUtils.showToastText(this, getString(R.string.take_photo_failed));
            takePhotoButton.setClickable(true);
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not the write succeeded; an error while closing is
            // only logged.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //最基本回调函数,当用户按了back键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels with RESULT_CANCELED and finishes; the key is still handed to super for its
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (imagePicker != null) {
            if (imagePicker.onActivityResult(requestCode, resultCode, data)) {
                File[] images = imagePicker.getPickedFiles();

                try {
                    // If the copy fails the error is only logged and the edit screen still opens
                    // with whatever file is at savePath.
                    FileUtils.copyFile(images[0].getAbsolutePath(), savePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Album images are passed on with the fixed value 270 in place of the sensor
                // orientation that savePicture uses.
                DIYPictureActivity.start(this, 270, savePath, userName, useWebpFormat);
            }
        }

        // Only a successful edit finishes this screen with RESULT_OK and the extra "result" set to
        // "success"; any other reply, including the picker's own, re-enables the shutter.
        if (DIYPictureActivity.isEditResultOk(requestCode, resultCode)) {
            data = new Intent();
            data.putExtra("result", "success");
            setResult(RESULT_OK, data);
            finish();
        } else {
            takePhotoButton.setClickable(true);
        }

        // When the edit succeeded, super receives the newly built intent instead of the one that
        // arrived.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs once per takePicture with the JPEG bytes, saves them, then restarts the preview, which
     * the camera stops after a capture.
     */
    private final class PictureTakenCallback implements Camera.PictureCallback {
        public void onPictureTaken(byte[] data, Camera camera) {
            pictureResult = new Bundle();
            pictureResult.putByteArray("bytes", data);

            savePicture(data);
            camera.startPreview();
        }
    }

    private final class SurfaceCallback implements SurfaceHolder.Callback {

        /**
         * The null check and the broad catch make repeated calls harmless; nulling the field makes
         * the next surfaceCreated open the camera again.
         */
        public void surfaceDestroyed(SurfaceHolder holder) {
            try {
                if (camera != null) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
            } catch (Exception e) {}
        }

        public void surfaceCreated(SurfaceHolder holder) {
            // Skips opening when a camera is already held, so a repeated surfaceCreated does not
            // open a second one.
            if (camera == null) {
                try {
                    // Camera.open() with no id opens the first back-facing camera and returns null
                    // if there is none, which then fails the next line and leads to the error
                    // toast.
                    camera = Camera.open();
                    camera.setPreviewDisplay(holder);
                    // Parameters are applied after the preview display is attached and before the
                    // preview starts.
                    configureCamera();
                    camera.startPreview();
                }

                catch (Throwable e) {
                    e.printStackTrace();
                    showOpenCameraError();
                }

            }
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Each surface change, including the first one after creation, triggers a delayed
            // autofocus.
            autoFocus();
        }
    }

    /**
     * Cancels any running focus, fetches fresh parameters, adds a metering area on API 14 and up,
     * then applies them and starts a delayed autofocus.
     */
    private void focusAt(int x, int y) {
        camera.cancelAutoFocus();

        cameraParameters = camera.getParameters();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setFocusArea(x, y);
        }

        camera.setParameters(cameraParameters);
        autoFocus();
    }

    /**
     * Maps a tap into the camera's −1000 to 1000 area space with axes swapped for the portrait
     * preview: screen y becomes area x, and screen x, inverted, becomes area y. On 1080x1920 a tap
     * at (540, 960) gives the square (−100, −100, 100, 100); a tap at (0, 0) gives rx −1000 and ry
     * 1000, clipped to (−1000, 900, −900, 1000).
     */
    @TargetApi(14)
    private void setFocusArea(int x, int y) {
        if (cameraParameters.getMaxNumMeteringAreas() > 0) {
            List<Camera.Area> topLeft = new ArrayList<Camera.Area>();
            int ry = (-x) * 2000 / screenWidth + 1000;
            int rx = y * 2000 / screenHeight - 1000;
            int rx1 = rx < -900 ? -1000 : rx - 100;
            int ry1 = ry < -900 ? -1000 : ry - 100;
            int rx2 = rx > 900 ? 1000 : rx + 100;
            int ry2 = ry > 900 ? 1000 : ry + 100;
            Rect areaRect1 = new Rect(rx1, ry1, rx2, ry2);

            // This becomes the only metering area, with weight 800.
            topLeft.add(new Camera.Area(areaRect1, 800));
            cameraParameters.setMeteringAreas(topLeft);
        }

        // Only metering areas are set here; the focus mode becomes continuous picture whether or
        // not metering areas are supported.
        cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    }

    private void showOpenCameraError() {
        ToastUtils.showToastResId(this, R.string.open_camera_fail);
    }

    /**
     * Waits 100 ms on a new thread, then requests autofocus; on success configureCamera reapplies
     * the parameters, restarts the preview and cancels the focus.
     */
    private void autoFocus() {
        new Thread() {
            @Override
            public void run() {

                try {
                    sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // camera is read after the wait, so one released during it is skipped by the null
                // check.
                if (camera != null) {
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            if (success) {
                                configureCamera();
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Runs after the camera opens and after every successful autofocus; sizes are computed only on
     * the first run and reused later.
     */
    private void configureCamera() {
        cameraParameters = camera.getParameters();

        //PictureFormat为JPEG格式
        cameraParameters.setPictureFormat(ImageFormat.JPEG);

        if (previewSize == null) {
            previewSize = choosePreviewSize();
            Logger.debug("used preview resolution = " + previewSize.width + " x " + previewSize.height);
        }

        if (pictureSize == null) {
            pictureSize = choosePictureSize();
            Logger.debug("used pic resolution = " + pictureSize.width + " x " + pictureSize.height);
        }

        if (pictureSize != null)
            cameraParameters.setPictureSize(pictureSize.width, pictureSize.height);

        if (previewSize != null)
            cameraParameters.setPreviewSize(previewSize.width, previewSize.height);

        // Continuous-picture focus needs API 14; older releases fall back to single auto focus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        setCameraRotation(cameraParameters, camera);

        // A rejected parameter set is only logged, and the preview still restarts with the
        // camera's previous settings.
        try {
            camera.setParameters(cameraParameters);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The preview is restarted on every call, including those after a successful autofocus.
        camera.startPreview();
        camera.cancelAutoFocus();
    }

    private Camera.Size previewSize = null;
    /**
     * Largest allowed gap between a preview size's short-to-long ratio and the screen's
     * width-to-height ratio.
     */
    private static final double MAX_ASPECT_DIFFERENCE = 0.1;

    /**
     * Sorts a copy of the supported sizes by pixel count, largest first, and drops those under
     * 320x480 pixels or too far from the screen's aspect. An exact match to the screen is returned
     * as soon as it is reached; otherwise the largest survivor, or the current preview size if
     * none are left.
     */
    private Camera.Size choosePreviewSize() {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size defaultSize = parameters.getPreviewSize();

        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null) {
            return defaultSize;
        }

        // Copied so the sort and removals work on this method's own list.
        sizes = new ArrayList<Camera.Size>(sizes);
        Collections.sort(sizes, new Comparator<Camera.Size>() {

            public int compare(Camera.Size pSize1, Camera.Size pSize2) {
                int pixels1 = pSize1.height * pSize1.width;
                int pixels2 = pSize2.height * pSize2.width;
                // Returns −1 when the first size has more pixels, giving a descending order.
                return pixels2 < pixels1 ? -1 : pixels1 < pixels2 ? 1 : 0;
            }

        });

        StringBuilder log = new StringBuilder();
        for (Camera.Size size : sizes) {
            log.append(size.width).append('x').append(size.height).append(' ');
        }
        Logger.verbose("Supported preview resolutions: " + log);

        double screenAspectRatio =  ((double) screenWidth) / screenHeight;

        Iterator<Camera.Size> it = sizes.iterator();
        while (it.hasNext()) {
            Camera.Size size = it.next();

            // The floor is 153,600 pixels: 640x480 (307,200) stays, 320x240 (76,800) is removed.
            if (size.width * size.height < 320 * 480)

                it.remove();

            else {
                // Comparing short side over long side makes the test independent of whether the
                // camera reports sizes in landscape.
                boolean isCandidateLandscape = size.width > size.height;
                int w = isCandidateLandscape ? size.height : size.width;
                int h = isCandidateLandscape ? size.width : size.height;

                double aspectRatio = (double) w / h;

                // Only sizes whose short-to-long ratio is within MAX_ASPECT_DIFFERENCE of the
                // screen's survive. On a 1080x1920 screen (0.5625), 1920x1080 survives and 1280x960
                // (0.75) is removed. On 1080x1794 (0.602), a height that leaves out a navigation
                // bar, 1920x1080 still survives.
                if (Math.abs(aspectRatio - screenAspectRatio) > MAX_ASPECT_DIFFERENCE) {
                    it.remove();
                    continue;
                }

                if (w == screenWidth && h == screenHeight)
                    return size;
            }
        }

        // Removals keep the sorted order, so the first entry is the largest surviving size.
        if (!sizes.isEmpty()) {
            return sizes.get(0);
        }

        return defaultSize;
    }

    /**
     * Drops sizes under 320x480 pixels, adds the current picture size, then sorts by closeness to
     * the screen's aspect with larger pixel counts first on ties, and returns the first. There is
     * no aspect cut-off, so the closest size wins however far off it is.
     */
    private Camera.Size choosePictureSize() {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size defaultSize = parameters.getPictureSize();

        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();

        StringBuilder log = new StringBuilder();
        for (Camera.Size size : sizes) {
            log.append(size.width).append('x').append(size.height).append(" ");
        }

        Logger.verbose("Supported picture resolutions: " + log);

        Iterator<Camera.Size> itp = sizes.iterator();
        while (itp.hasNext()) {
            Camera.Size size = itp.next();
            if (size.width * size.height < 320 * 480)
                itp.remove();
        }

        Camera.Size actualDefaultSize = defaultSize;
        sizes = new ArrayList<Camera.Size>(sizes);
        // Added after the size filter, so the current size competes even if it is below the floor,
        // and it can appear twice.
        sizes.add(actualDefaultSize);

        // The screen's width-to-height ratio, compared against each size's short-to-long ratio.
        final double ny = ((double) screenWidth) / screenHeight;

        Collections.sort(sizes, new Comparator<Camera.Size>() {

            public int compare(Camera.Size pSize1, Camera.Size pSize2) {
                double pAspectDiff1 = getAspectDifference(pSize1, ny);
                double pAspectDiff2 = getAspectDifference(pSize2, ny);
                // On a 1080x1920 screen (0.5625), 3840x2160 and 1920x1080 both differ by 0 and the
                // larger comes first; 4000x3000 differs by 0.1875 and sorts after them.
                if (pAspectDiff1 < pAspectDiff2) return -1;
                else if (pAspectDiff1 > pAspectDiff2) return 1;
                else {
                    int pixels1 = pSize1.height * pSize1.width;
                    int pixels2 = pSize2.height * pSize2.width;
                    if (pixels2 < pixels1) return -1;
                    else if (pixels1 < pixels2) return 1;
                    else return 0;
                }
            }

        });

        StringBuilder log2 = new StringBuilder();
        for (Camera.Size size : sizes) {
            log2.append(size.width).append('x').append(size.height).append(" ");
        }

        Logger.verbose("sort picture resolutions: " + log2);
        // Because the current size was added above, the list has at least one entry here.
        if (!sizes.isEmpty()) {
            return sizes.get(0);
        }

        return defaultSize;
    }

    /**
     * Uses the same short-to-long normalisation as choosePreviewSize; 1280x960 against 0.5625
     * gives 0.75 − 0.5625 = 0.1875.
     */
    private double getAspectDifference(Camera.Size pSize, double screenAspectRatio) {
        boolean isCandidateLandscape = pSize.width > pSize.height;
        int maybeFlippedWidth = isCandidateLandscape ? pSize.height : pSize.width;
        int maybeFlippedHeight = isCandidateLandscape ? pSize.width : pSize.height;
        double aspect = (double)maybeFlippedWidth / (double)maybeFlippedHeight;
        return Math.abs(aspect - screenAspectRatio);
    }

    /**
     * 将预览方向旋转90度(竖屏)
     */
    private void setCameraRotation(Camera.Parameters parameters, Camera camera) {
        // From API 8 only the preview display is turned, through reflection, and the parameters'
        // rotation is left unchanged; older releases set the rotation in the parameters, which
        // configureCamera applies afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            applyDisplayOrientation(camera, 90);
        } else {
            parameters.setRotation(90);
        }
    }

    private void applyDisplayOrientation(Camera camera, int angle) {
        try {
            // Resolved at run time by name, so any failure to find or call the method is only
            // logged.
            Method method = camera.getClass().getMethod("setDisplayOrientation", int.class);
            if (method != null) {
                method.invoke(camera, angle);
            }
        } catch (Exception e) { //如果找不到该方法, 说明太过古老, 没必要管它
            Logger.error("图像出错");
        }
    }

    /**
     * auto–自动模式，当光线较暗时自动打开闪光灯
     * on–免动模式，拍照时自动打开闪光灯
     * off–关闭闪光灯
     * torch–免动模式，也是常亮
     * 这里做的就是on off auto三个模式切换
     */
    private void toggleFlashMode(Camera camera) {
        // These guards leave the flash untouched when there is no camera or the device lists no
        // flash modes.
        if (camera == null) return;
        if (camera.getParameters() == null) return;
        if (camera.getParameters().getSupportedFlashModes() == null) return;

        Camera.Parameters parameters = camera.getParameters();

        final String mode = camera.getParameters().getFlashMode();
        List<String> supportedFlashModes = camera.getParameters().getSupportedFlashModes();

        // Cycles off to on to auto to off, moving to a mode only if supported; from on it goes
        // straight to off when auto is missing. Any other current mode, such as torch, or a null
        // mode, leaves the flash and icon unchanged.
        if (Camera.Parameters.FLASH_MODE_OFF.equals(mode)
                && supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {  //当前是关闭模式,接下来一个状态
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            camera.setParameters(parameters);
            lightButton.setImageResource(R.drawable.ic_camera_open_light);
        } else if (Camera.Parameters.FLASH_MODE_ON.equals(mode)) {  //当前是开启模式,接下来一个状态
            if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                lightButton.setImageResource(R.drawable.ic_camera_auto_light);
                camera.setParameters(parameters);
            } else if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                lightButton.setImageResource(R.drawable.ic_camera_close_light);
                camera.setParameters(parameters);
            }

        } else if (Camera.Parameters.FLASH_MODE_AUTO.equals(mode)) { //当前是自动模式，接下来一个状态
            if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                lightButton.setImageResource(R.drawable.ic_camera_close_light);
            }
        }
    }

    private static final int TOUCH_MODE_NONE = 1;
    private static final int TOUCH_MODE_PINCH = 2;
    /**
     * Until the first ACTION_DOWN this is 0, which matches neither constant, so move events do
     * nothing.
     */
    private int touchMode;
    /**
     * Finger distance when the second finger went down; the baseline for every ratio during that
     * pinch.
     */
    private float startPinchDistance;
    /**
     * Zoom index last sent to the camera, kept in 0 to getMaxZoom by adjustZoom; it starts at 0
     * and is never read back from the camera.
     */
    int zoomLevel = 0;

    /**
     * Euclidean distance between pointers 0 and 1; callers use it only for events that carry at
     * least two pointers.
     */
    private float getPinchDistance(MotionEvent event) {
        if (event == null) {
            return 0;
        }

        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Adds the step to zoomLevel and clamps it, e.g. max 30, level 29, step 3 gives 32, clamped to
     * 30. It then sets the zoom directly or starts a smooth zoom; any error, including a null
     * camera, is only logged.
     */
    private void adjustZoom(int change) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            Logger.debug("Is support Zoom " + parameters.isZoomSupported());

            if (parameters.isZoomSupported()) {
                zoomLevel += change;

                if (zoomLevel < 0) {
                    zoomLevel = 0;
                } else if (zoomLevel > parameters.getMaxZoom()) {
                    zoomLevel = parameters.getMaxZoom();
                }

                if (!parameters.isSmoothZoomSupported()) {
                    parameters.setZoom(zoomLevel);
                    camera.setParameters(parameters);

                } else {
                    camera.startSmoothZoom(zoomLevel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private CompatSelector activityHelper;


    /**
     * Launches for a result with request code 102, the code isCaptureResultOk checks; the caller
     * gets RESULT_OK only after a successful edit and RESULT_CANCELED on back or home.
     */
    public static void start(Activity activity, String savePath, String userName, boolean useWebpFormat, boolean hideAlbum) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("EXTRA_SAVE_PATH", savePath);
        intent.putExtra("EXTRA_USER_NAME", userName);
        intent.putExtra("EXTRA_USE_WEBP_FORMAT", useWebpFormat);
        intent.putExtra("EXTRA_HIDE_ALBUM", hideAlbum);
        activity.startActivityForResult(intent, 102);
    }

    /**
     * 是否拍照返回
     */
    public static boolean isCaptureResultOk(int requestCode, int resultCode) {
        // Both the request code from start and RESULT_OK must match; a cancel or another request's
        // reply gives false.
        return requestCode == 102 && resultCode == RESULT_OK;
    }
}
