/*
 * Lets the user draw over a photo in one of four colors, rotate it and undo strokes, then writes
 * the result back over the same file. Callers launch it with start(), which passes the path,
 * rotation, user name and format, and check the outcome with isEditResultOk. onCreate takes the
 * screen's shorter side, sizes the square drawing view to it, then loads, rotates and fits the
 * photo to that square. Confirming renders the view to a bitmap, scales it to 1000x1000, stamps
 * the user name and server-adjusted time, and saves it as WebP or JPEG.
 */
package cn.nordalix.inspectionframework.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nordalix.framework.util.BitmapUtils;
import cn.nordalix.framework.util.ImageUtils;
import cn.nordalix.inspectionframework.R;
import cn.nordalix.inspectionframework.ui.activity.base.BaseTitleActivity;
import cn.nordalix.inspectionframework.utils.ServerTimeUtils;
import cn.nordalix.inspectionframework.widget.DIYPictureView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DIYPictureActivity extends BaseTitleActivity {
    /**
     * Request code passed by start() and matched by isEditResultOk, so both must keep using this
     * constant.
     */
    private static final int PIC_EDIT = 101;

    private static final String DIY_ROTATE_VALUE = "DIY_ROTATE_VALUE";
    private static final String DIY_SAVE_PATH = "DIY_SAVE_PATH";
    private static final String EXTRA_USE_WEBP_FORMAT = "EXTRA_USE_WEBP_FORMAT";
    private static final String EXTRA_USER_NAME = "EXTRA_USER_NAME";

    private Context context;
    /**
     * Side in pixels of the square editing area; set by trackResume and read by bindViews,
     * loadEditImage and saveEditedPicture.
     */
    private int size;

    private DIYPictureView pictureView;
    private ImageView rotateView;
    private ImageView redView;
    private ImageView greenView;
    private ImageView blueView;
    private ImageView yellowView;
    private TextView backView;

    private Bitmap sourceBitmap;

    /**
     * The photo is read from this path and the edited image is written back to the same path.
     */
    private String savePath;
    private boolean useWebpFormat = false;
    private String userName = null;

    @Override
    protected boolean isPageTrackingSkipped() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_picture);
        context = this;

        setTitleText("");

        // Order matters: trackResume computes size, bindViews sizes the view with it, and
        // loadEditImage fits the bitmap to it.
        trackResume();

        bindViews();

        loadEditImage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm_action, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean flag = true;
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();

        } else if (item.getItemId() == R.id.action_ok) {
            // The save runs synchronously on the UI thread, so the file is written before the
            // result is set and the screen finishes.
            saveEditedPicture();
            setResult(RESULT_OK);
            finish();

        } else {
            flag = super.onOptionsItemSelected(item);
        }

        return flag;
    }

    private void trackResume() {
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        // A 1080x1920 display gives size 1080, the shorter side, so the square fits in either
        // orientation.
        size = width > height ? height : width;
    }

    private void bindViews() {
        pictureView = (DIYPictureView) findViewById(R.id.mdp_picture);
        rotateView = (ImageView) findViewById(R.id.iv_rotate);
        redView = (ImageView) findViewById(R.id.iv_edit_red);
        greenView = (ImageView) findViewById(R.id.iv_edit_green);
        blueView = (ImageView) findViewById(R.id.iv_edit_blue);
        yellowView = (ImageView) findViewById(R.id.iv_edit_yellow);
        backView = (TextView) findViewById(R.id.tv_edit_back);

        // The cast requires the drawing view's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) pictureView.getLayoutParams();
        rl.width = size;
        rl.height = size;
        pictureView.setLayoutParams(rl);
    }

    private void loadEditImage() {
        // Red is marked selected here to match the paint color set on the drawing view below.
        redView.setBackgroundResource(R.drawable.bg_diy_red_selected);

        // These keys are the ones start() writes into the intent.
        Bundle b = this.getIntent().getExtras();
        int rotate = b.getInt(DIY_ROTATE_VALUE);
        savePath = b.getString(DIY_SAVE_PATH);
        useWebpFormat = b.getBoolean(EXTRA_USE_WEBP_FORMAT);
        userName = b.getString(EXTRA_USER_NAME);

        sourceBitmap = ImageUtils.loadBitmapFromPath(savePath);
        // If the file cannot be decoded, the screen closes without setting a result, so the caller
        // sees the default RESULT_CANCELED.
        if (sourceBitmap == null) {
            finish();
            return;
        }
        sourceBitmap = ImageUtils.rotate(sourceBitmap, rotate);

        pictureView.setPaintColor(getResources().getColor(R.color.diy_color_red));
        // The view receives a size-by-size copy, not the full-resolution photo.
        pictureView.setEditBitmap(BitmapUtils.cropToSize(sourceBitmap, size, size));

        rotateView.setOnClickListener(this);
        redView.setOnClickListener(this);
        greenView.setOnClickListener(this);
        blueView.setOnClickListener(this);
        yellowView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while a stroke is in progress, so color, rotation and undo never
        // change mid-stroke.
        if (pictureView.isDrawing()) {

            return;
        }
        if (v.getId() == R.id.iv_rotate) {
            // Each tap passes -90 degrees to the drawing view.
            pictureView.rotate(-90);
        }
        // Each color branch sets the paint color and gives only its own swatch the selected
        // background, resetting the other three.
        if (v.getId() == R.id.iv_edit_red) {
            pictureView.setPaintColor(getResources().getColor(R.color.diy_color_red));
            redView.setBackgroundResource(R.drawable.bg_diy_red_selected);
            greenView.setBackgroundResource(R.drawable.bg_diy_green_normal);
            blueView.setBackgroundResource(R.drawable.bg_diy_blue_normal);
            yellowView.setBackgroundResource(R.drawable.bg_diy_yellow_normal);
        }
        if (v.getId() == R.id.iv_edit_green) {
            pictureView.setPaintColor(getResources().getColor(R.color.diy_color_green));
            redView.setBackgroundResource(R.drawable.bg_diy_red_normal);
            greenView.setBackgroundResource(R.drawable.bg_diy_green_selected);
            blueView.setBackgroundResource(R.drawable.bg_diy_blue_normal);
            yellowView.setBackgroundResource(R.drawable.bg_diy_yellow_normal);
        }
        if (v.getId() == R.id.iv_edit_blue) {
            pictureView.setPaintColor(getResources().getColor(R.color.diy_color_blue));
            redView.setBackgroundResource(R.drawable.bg_diy_red_normal);
            greenView.setBackgroundResource(R.drawable.bg_diy_green_normal);
            blueView.setBackgroundResource(R.drawable.bg_diy_blue_selected);
            yellowView.setBackgroundResource(R.drawable.bg_diy_yellow_normal);
        }
        if (v.getId() == R.id.iv_edit_yellow) {
            pictureView.setPaintColor(getResources().getColor(R.color.diy_color_yellow));
            redView.setBackgroundResource(R.drawable.bg_diy_red_normal);
            greenView.setBackgroundResource(R.drawable.bg_diy_green_normal);
            blueView.setBackgroundResource(R.drawable.bg_diy_blue_normal);
            yellowView.setBackgroundResource(R.drawable.bg_diy_yellow_selected);
        }
        if (v.getId() == R.id.tv_edit_back) {
            pictureView.undo();
        }
    }

    private void saveEditedPicture() {

        Bitmap bmp = null;
        if (size != 0) {
            bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bmp);
            // Laying the view out at the origin at size-by-size makes draw() fill exactly the new
            // square bitmap.
            pictureView.layout(0, 0, size, size);
            pictureView.draw(canvas);
        }
        // The output is always 1000x1000 whatever the screen size; with filtering off, no bilinear
        // smoothing is applied while scaling.
        Bitmap scaledBmp = Bitmap.createScaledBitmap(bmp, 1000, 1000, false);
        // Each intermediate bitmap is recycled as soon as the next one has been derived from it,
        // so at most two full bitmaps are held at once.
        recycleBitmap(bmp);
        Date curDate = new Date(ServerTimeUtils.getServerAdjustedTime());
        // HH gives hours 0-23, so just after midnight prints as 00:05.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The watermark is the user name, three spaces and the formatted time; a null user name is
        // printed as "null" by string concatenation.
        Bitmap watermarkBmp = ImageUtils.addTextWatermark(scaledBmp, userName + "   " + df.format(curDate));
        recycleBitmap(scaledBmp);
        if (useWebpFormat) {
            // Either branch overwrites the file the photo was loaded from.
            ImageUtils.saveWebp(watermarkBmp, savePath);
        } else {
            ImageUtils.saveJpeg(watermarkBmp, savePath);
        }
        recycleBitmap(watermarkBmp);
    }

    private void recycleBitmap(Bitmap bmp) {
        if (bmp != null) {
            bmp.recycle();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back marks the edit as canceled and finishes, then still passes the key on to super.
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts the editor for a result under PIC_EDIT; photoPath is both the input file and the
     * output destination.
     */
    public static void start(Activity activity, int rotateValue, String photoPath, String userName, boolean useWebpFormat) {
        Intent intent = new Intent(activity, DIYPictureActivity.class);
        intent.putExtra(DIY_ROTATE_VALUE, rotateValue);
        intent.putExtra(DIY_SAVE_PATH, photoPath);
        intent.putExtra(EXTRA_USER_NAME, userName);
        intent.putExtra(EXTRA_USE_WEBP_FORMAT, useWebpFormat);
        activity.startActivityForResult(intent, PIC_EDIT);
    }

    public static boolean isEditResultOk(int requestCode, int rsultCode) {
        // True only for this screen's request code together with RESULT_OK, which is set only
        // after a save.
        if (requestCode == PIC_EDIT && rsultCode == RESULT_OK) {
            return true;
        } else {
            return false;
        }
    }
}
