/*
 * ImageView that outlines a rectangular region in red over its image and strokes a border in the
 * theme primary color around its full bounds. Callers pass the region in view pixels through
 * setRegion, which clamps it to the view and requests a redraw. onDraw paints the image first,
 * then the region, then the border.
 */
package cn.nordalix.inspectionframework.widget.planview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.nordalix.inspectionframework.R;
import cn.nordalix.inspectionframework.utils.PaintFactory;

public class NavigateImageView extends ImageView {

    private Paint rectPaint;
    private Paint bgPaint;

    private RectF region = new RectF();

    public NavigateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public NavigateImageView(Context context) {
        this(context, null);
    }

    private void initPaints() {
        rectPaint = PaintFactory.createStrokePaint();
        rectPaint.setColor(Color.RED);

        bgPaint = PaintFactory.createStrokePaint();
        bgPaint.setColor(getResources().getColor(R.color.theme_primary));
    }

    /**
     * Only the outer edges are clamped: left and top are floored at 0, and right and bottom are
     * capped at the current size. For example, (-10, 5, 500, 300) on a 400x250 view becomes (0, 5,
     * 400, 250). Before layout the width and height are 0, so right and bottom collapse to 0. The
     * inputs are not reordered, so callers must pass left <= right and top <= bottom.
     */
    public void setRegion(float left, float top, float right, float bottom) {
        left = (left < 0) ? 0 : left;
        top = (top < 0) ? 0 : top;
        right = (right > getWidth()) ? getWidth() : right;
        bottom = (bottom > getHeight()) ? getHeight() : bottom;

        region.set(left, top, right, bottom);
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawRegion(canvas);
        drawBackground(canvas);
    }

    private void drawBackground(Canvas canvas) {
        Path path = new Path();
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        path.addRect(rect, Path.Direction.CW);
        canvas.drawPath(path, bgPaint);
    }

    private void drawRegion(Canvas canvas) {
        // region is created with the field and never reassigned, so this check always passes.
        if (region != null) {
            Path path = new Path();
            path.addRect(region, Path.Direction.CW);
            canvas.drawPath(path, rectPaint);
        }
    }

}
