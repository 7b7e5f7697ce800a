/*
 * Builds preset Paint objects. Sizes are given in dp and converted through the application
 * context, so they follow screen density.
 */
package cn.nordalix.inspectionframework.utils;

import android.graphics.Color;
import android.graphics.Paint;

import cn.nordalix.framework.util.DensityUtils;
import cn.nordalix.inspectionframework.InspectionApplication;

public class PaintFactory {
    public static Paint createAntiAliasPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        return paint;
    }

    public static Paint createTextPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        // Text is drawn black, filled and 12 dp tall.
        paint.setTextSize(DensityUtils.dpToPx(InspectionApplication.getContext(), 12.0F));
        return paint;
    }

    /**
     * The stroke paint is red and 1 dp wide, and unlike the other two it does not turn on
     * anti-aliasing.
     */
    public static Paint createStrokePaint() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dpToPx(InspectionApplication.getContext(), 1.0F));
        paint.setColor(Color.RED);
        return paint;
    }
}
