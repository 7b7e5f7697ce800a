package cn.nordalix.inspectionframework.widget.touchgallery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A gallery page's picture that can be zoomed (pinch, double tap) and panned. It tells
 * GalleryViewPager when the pager may take a swipe: while not zoomed, or when the picture is
 * panned to the edge the swipe leaves from.
 */
public class ScrollableItem extends ImageView {

    /**
     * Largest zoom, relative to the picture fitted in the view.
     */
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;
    /**
     * Pixels of slack when deciding whether the picture reaches an edge.
     */
    private static final float EDGE_SLACK = 1f;

    /**
     * True when the left edge of the picture is in view (always so while not zoomed).
     */
    public boolean atLeftEdge = true;
    /**
     * True when the right edge of the picture is in view (always so while not zoomed).
     */
    public boolean atRightEdge = true;

    private final Matrix matrix = new Matrix();
    private final RectF displayRect = new RectF();
    /**
     * Zoom relative to the fitted picture; 1 = fitted.
     */
    private float zoom = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ScrollableItem(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (zoom > 1f && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    keepInView();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoom > 1f) {
                    reset();
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    /**
     * True while the picture is not zoomed, so the pager may swipe freely.
     */
    public boolean isPagerScrollable() {
        return zoom <= 1f;
    }

    /**
     * Back to the whole picture fitted and centred in the view.
     */
    public void reset() {
        zoom = 1f;
        matrix.reset();
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        if (drawable != null && width > 0 && height > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float drawableWidth = drawable.getIntrinsicWidth();
            float drawableHeight = drawable.getIntrinsicHeight();
            float fit = Math.min(width / drawableWidth, height / drawableHeight);
            matrix.postScale(fit, fit);
            matrix.postTranslate((width - drawableWidth * fit) / 2f, (height - drawableHeight * fit) / 2f);
        }
        setImageMatrix(matrix);
        atLeftEdge = true;
        atRightEdge = true;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        if (newZoom == 1f) {
            reset();
            return;
        }
        float applied = newZoom / zoom;
        zoom = newZoom;
        matrix.postScale(applied, applied, focusX, focusY);
        keepInView();
    }

    /**
     * Moves the picture so that it leaves no gap on a side where it is larger than the view, and
     * stays centred on an axis where it is smaller; then updates the edge flags.
     */
    private void keepInView() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(displayRect);
        int width = getWidth();
        int height = getHeight();

        float dx = 0;
        if (displayRect.width() <= width) {
            dx = (width - displayRect.width()) / 2f - displayRect.left;
        } else if (displayRect.left > 0) {
            dx = -displayRect.left;
        } else if (displayRect.right < width) {
            dx = width - displayRect.right;
        }
        float dy = 0;
        if (displayRect.height() <= height) {
            dy = (height - displayRect.height()) / 2f - displayRect.top;
        } else if (displayRect.top > 0) {
            dy = -displayRect.top;
        } else if (displayRect.bottom < height) {
            dy = height - displayRect.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);

        displayRect.offset(dx, dy);
        atLeftEdge = displayRect.left >= -EDGE_SLACK;
        atRightEdge = displayRect.right <= width + EDGE_SLACK;
    }
}
