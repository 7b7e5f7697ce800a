/*
 * Floor-plan viewer built on SubsamplingScaleImageView. It turns single taps and long presses into
 * points in source-image coordinates and reports loading progress to an optional PlanLoadListener.
 * Subclasses call loadPlan with a file path, which checks the file, raises the max zoom for small
 * images, sets the image and paints, and forwards the library's ready and error events to the
 * listener. onTouchEvent feeds every event to a custom GestureDetector first, and onPlanClicked
 * and onPlanLongPressed are hooks that only log here.
 */
package cn.nordalix.inspectionframework.widget.planview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.nordalix.framework.gesture.GestureDetector;
import cn.nordalix.framework.util.BitmapUtils;
import cn.nordalix.framework.util.ClickFilter;
import cn.nordalix.framework.util.DensityUtils;
import cn.nordalix.framework.util.Logger;
import cn.nordalix.inspectionframework.R;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;

/**
 * 平面图自定义控件
 */
public class PlanView2 extends SubsamplingScaleImageView {
    /**
     * Pixel size of the last plan file read by adjustMaxScale; it stays (0,0) until a plan is
     * loaded.
     */
    protected Point imageSize = new Point();

    private Paint namePaint = new Paint();
    private Paint nameBgPaint = new Paint();
    /**
     * Holds a copy of namePaint's settings, refreshed each time initPaints runs.
     */
    private TextPaint nameTextPaint = new TextPaint();

    private PlanLoadListener loadListener;

    private GestureDetector gestureDetector = new GestureDetector(getContext(), new
            GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // Taps count only when isReady() is true and ClickFilter does not flag a fast click.
                    if (PlanView2.this.isReady() && !ClickFilter.isFastClick()) {
                        // Converting view pixels to image pixels gives the hook a position that
                        // does not depend on the current zoom or pan.
                        PointF onSource = PlanView2.this.viewToSourceCoord(e.getX(), e.getY());
                        onPlanClicked(onSource);
                    }
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses only require the image to be ready; they skip the fast-click
                    // filter that taps go through.
                    if (PlanView2.this.isReady()) {
                        PointF onSource = PlanView2.this.viewToSourceCoord(e.getX(), e.getY());
                        onPlanLongPressed(onSource);
                    }
                }

            }, 200);

    public PlanView2(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public PlanView2(Context context) {
        this(context, null);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Because of the short-circuit, the library's own pan and zoom handling sees the event
        // only when the detector returns false.
        boolean ret = gestureDetector.onTouchEvent(event);
        return ret || super.onTouchEvent(event);
    }

    protected void onPlanClicked(PointF onSource) {
        Logger.info("planview onClicked on source: (" + onSource.x + "," + onSource.y + ")");
    }

    protected void onPlanLongPressed(PointF onSource) {
        Logger.info("planview onLongPressed on source: (" + onSource.x + "," + onSource.y + ")");
    }

    /**
     * Euclidean distance, rounded to the nearest int by adding 0.5 before truncating. For example,
     * (0,0) to (3,4) gives 5, and (0,0) to (1,1) gives 1.414 + 0.5 = 1.914, which truncates to 1.
     */
    public int distance(PointF pointFA, PointF pointFB) {
        float d1 = pointFB.x - pointFA.x;
        float d2 = pointFB.y - pointFA.y;
        return (int) (Math.sqrt(d1 * d1 + d2 * d2)+0.5);
    }

    public void setLoadPlanListener(PlanLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * 加载平面图
     */
    protected void loadPlan(String fileName) {
        // onPlanLoadStart is sent on every call, even when the path is then rejected as empty or
        // missing.
        if (loadListener != null) {
            loadListener.onPlanLoadStart();
        }
        if (TextUtils.isEmpty(fileName)) {
            if (loadListener != null) {
                loadListener.onPlanNotFound();
            }
        } else {
            File file = new File(fileName);
            // A directory or a missing path ends in onPlanNotFound, the same as an empty name.
            if (file.exists() && file.isFile()) {
                adjustMaxScale(fileName);
                setImage(ImageSource.uri(fileName));
                initPaints();
                // The library's onReady maps to onPlanLoaded and onImageLoadError maps to
                // onPlanLoadFailed.
                setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
                    @Override
                    public void onReady() {
                        if (loadListener != null) {
                            loadListener.onPlanLoaded();
                        }
                    }

                    @Override
                    public void onImageLoadError(Exception e) {
                        if (loadListener != null) {
                            loadListener.onPlanLoadFailed();
                        }
                    }
                });
            } else {
                if (loadListener != null) {
                    loadListener.onPlanNotFound();
                }
            }
        }
    }

    /**
     * This is public and also runs on every successful loadPlan. Each run resets the name paints
     * to the resource colors and an 8dp text size.
     */
    public void initPaints() {
        namePaint.setAntiAlias(true);
        // 字体
        namePaint.setStyle(Paint.Style.FILL);
        namePaint.setColor(getResources().getColor(R.color.plan_sub_area_name));
        namePaint.setTextSize(DensityUtils.dp2px(getContext(), 8.0F));

        // 底色
        nameBgPaint.setStyle(Paint.Style.FILL);
        nameBgPaint.setColor(getResources().getColor(R.color.plan_sub_area_name_bg));

        nameTextPaint.set(namePaint);
    }

    /**
     * Raises the max scale when the image still fits inside the screen at the
     * current max scale.
     */
    private void adjustMaxScale(String fileName) {
        // The size is stored in imageSize as a side effect. A zero width or height means the size
        // could not be read, and the max scale is then left unchanged.
        imageSize = BitmapUtils.getImageSize(fileName);
        if (imageSize.x == 0 || imageSize.y == 0) {
            return;
        }
        float xScale = (float) DensityUtils.getScreenWidth(getContext()) / imageSize.x;
        float yScale = (float) DensityUtils.getScreenHeight(getContext()) / imageSize.y;
        // Execution continues only when both screen-to-image ratios are at least the current max
        // scale, meaning the image at max zoom still fits the screen in both directions.
        if (xScale < getMaxScale() || yScale < getMaxScale()) {
            return;
        }
        // The new max is the larger ratio plus 2. For example, a 200x100 image on a 1080x1920
        // screen gives ratios 5.4 and 19.2, so with a current max of at most 5.4 the max becomes
        // 21.2.
        setMaxScale(xScale > yScale ? xScale + 2 : yScale + 2);
    }

    /**
     * loadPlan sends onPlanLoadStart first, then either onPlanNotFound directly or, through the
     * library's events, onPlanLoaded or onPlanLoadFailed.
     */
    public interface PlanLoadListener {
        void onPlanLoadStart();
        void onPlanNotFound();
        void onPlanLoaded();
        void onPlanLoadFailed();
    }

}
