/*
 * Card that paints a horizontal gradient bar whose length is currentCount divided by maxCount,
 * times the card's width. The width and height that onDraw uses come from a pre-draw listener
 * registered in onMeasure. Until the view has been laid out with a positive size, they stay 0 and
 * no bar is drawn.
 */
package cn.nordalix.measure.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

public class ProgressCardView extends CardView {

    private static final int[] gradientColors = new int[]{
            Color.parseColor("#57C5FF"),
            Color.parseColor("#738FD7EE"),
            Color.parseColor("#008FD7EE")
    };

    private Paint paint;
    private LinearGradient gradient;

    private int cornerRadius = 9;
    private int width;
    private int height;
    private long currentCount;
    /**
     * Starts at 1 so the ratio is defined before setMaxCount is called.
     */
    private long maxCount = 1;

    public ProgressCardView(Context context) {
        super(context);
        initPaint();
    }

    public ProgressCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ProgressCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas pCanvas) {
        super.onDraw(pCanvas);
        // For example, 3 of 4 on a 400 px card gives a 300 px bar. A zero width or zero count
        // gives 0 and skips drawing.
        float progressWidth = (float) currentCount / maxCount * width;
        if (progressWidth != 0) {
            // The gradient is rebuilt on each draw so that its stops span exactly the bar's
            // current length.
            gradient = new LinearGradient(0, 0, progressWidth, 0, gradientColors, null, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
            pCanvas.drawRoundRect(new RectF(0, 0, progressWidth, height), cornerRadius, cornerRadius, paint);
        }
    }

    public void setMaxCount(long count) {
        maxCount = count;
    }

    public void setCurrentCount(long count) {
        // Clamped against the current maxCount, so setMaxCount has to come first. setMaxCount
        // itself neither re-clamps the count nor redraws.
        currentCount = count > maxCount ? maxCount : count;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself only once it sees a positive size. Until then it
                // stays registered and runs before each draw.
                if (getWidth() > 0 && getHeight() > 0) {
                    width = getWidth();
                    height = getHeight();
                    getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });
    }

}
