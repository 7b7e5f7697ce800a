/*
 * Converts points between screen pixels and design coordinates, using a scale of 1200 divided by
 * the screen width and flipping the vertical axis against screenSize.y.
 */
package cn.nordalix.inspectionframework.utils;

import android.graphics.Point;
import android.graphics.PointF;

public class PointConverter {

    public static PointF toDesignPointF(Point screenPoint, Point screenSize) {
        return toDesignPoint(new PointF(screenPoint.x, screenPoint.y), screenSize);
    }

    public static PointF toDesignPoint(PointF screenPoint, Point screenSize) {
        float scale = 1200.0F / screenSize.x;
        float x = screenPoint.x / scale;
        float y = screenSize.y - screenPoint.y / scale;
        return new PointF(x, y);
    }

    public static Point toScreenPoint(PointF designPoint, Point screenSize) {
        // Example: width 600 and height 800 give a scale of 2, so design (100, 50) maps to screen
        // (200, 1500), and toDesignPoint maps (200, 1500) back to (100, 50). The int casts
        // truncate fractional results.
        float scale = 1200.0F / screenSize.x;
        float x = designPoint.x * scale;
        float y = scale * (screenSize.y - designPoint.y);
        return new Point((int) x, (int) y);
    }
}
