/*
 * Lets the user draw strokes over a bitmap, rotate it, and undo both. Touch events build one
 * working Path; on lift it is copied, with a copy of the paint, into a PathItem. That item is
 * appended to drawItems, the ordered history that also records rotations. A rotation replaces the
 * bitmap and turns every stored stroke. undo pops the last history entry, and onDraw paints the
 * bitmap, then the stored strokes, then the stroke still in progress.
 */
package cn.nordalix.inspectionframework.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.nordalix.framework.util.ImageUtils;

import java.util.ArrayList;

public class DIYPictureView extends View {

    private float lastX;
    private float lastY;
    /**
     * Pointer moves shorter than 4 pixels on both axes are ignored, which keeps jitter out of the
     * path.
     */
    private final float touchTolerance = 4;

    private Bitmap editBitmap;
    private Paint paint;
    private Path path;
    private ArrayList<DrawItem> drawItems;
    private boolean drawing;

    public DIYPictureView(Context context) {
        super(context);
        init();
    }

    public DIYPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DIYPictureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        path = new Path();
        drawItems = new ArrayList<>();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(8);
        paint.setColor(Color.BLACK);
    }


    public void setEditBitmap(Bitmap bitmap) {
        editBitmap = bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // drawing makes onDraw paint the working path until the finger lifts.
                drawing = true;
                startPath(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                movePath(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                finishPath();
                invalidate();
                drawing = false;
                break;
        }
        // Returning true for every event keeps the whole gesture, including moves and up, coming
        // to this view.
        return true;
    }

    private void startPath(float x, float y) {
        // The single working Path is reused for each stroke; finishPath stores a copy, so this
        // reset leaves saved strokes intact.
        path.reset();
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    private void movePath(float x, float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(lastY - y);
        if (dx >= touchTolerance || dy >= touchTolerance) {
            // The previous point is the control point and the midpoint is the end. From (0,0), a
            // move to (10,4) ends the curve at (5,2), and (10,4) becomes the next control point.
            path.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
            lastX = x;
            lastY = y;
        }
    }

    private void finishPath() {
        // Joins the last midpoint to the last accepted point, which quadTo has not reached yet.
        path.lineTo(lastX, lastY);
        // The paint copy fixes this stroke's colour, so setPaintColor only affects later strokes.
        PathItem pathItem = new PathItem(new Path(path), new Paint(paint));
        drawItems.add(pathItem);
    }


    /**
     * The item is already out of the history here. A removed stroke simply stops being drawn,
     * while a rotation is reversed by turning the bitmap and the strokes left in the history back.
     */
    private void undoItem(DrawItem item) {
        switch (item.getType()) {
            case DrawItem.TYPE_ROTATE:
                RotateItem rotateItem = (RotateItem) item;
                undoRotate(rotateItem.degrees);
                break;
        }
        invalidate();
    }

    public void undo() {
        if (!drawItems.isEmpty()) {
            undoItem(drawItems.remove(drawItems.size() - 1));
        }
    }

    public int getDrawPathSize() {
        int result = 0;
        if (!drawItems.isEmpty()) {
            for (int i = 0; i < drawItems.size(); i++) {
                // Counts strokes only; rotations in the history are skipped.
                if (drawItems.get(i).getType() == DrawItem.TYPE_PATH) {
                    result++;
                }
            }
        }
        return result;
    }

    public boolean isDrawing() {
        return drawing;
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    public void undoRotate(int degrees) {
        rotateBitmap(-degrees);
    }

    public void rotate(int degrees) {
        rotateBitmap(degrees);
        RotateItem rotateItem = new RotateItem(degrees);
        drawItems.add(rotateItem);
    }

    private void rotateBitmap(int degrees) {
        editBitmap = ImageUtils.rotate(editBitmap, degrees);
        rotatePaths(degrees);
        invalidate();
    }

    private void rotatePaths(int degrees) {
        PathItem pathItem;
        // One matrix is reset for each stroke, so rotations do not pile up across strokes; the
        // pivot is the integer-halved centre of the bitmap ImageUtils.rotate returned.
        Matrix matrix = new Matrix();
        for (DrawItem item : drawItems) {
            switch (item.getType()) {
                case DrawItem.TYPE_PATH:
                    pathItem = (PathItem) item;
                    matrix.reset();
                    matrix.postRotate(degrees, editBitmap.getWidth() / 2, editBitmap.getHeight() / 2);
                    pathItem.path.transform(matrix);
                    break;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PathItem pathItem;
        if (editBitmap != null) {
            // The bitmap is drawn unscaled at the view's top-left corner, so touch coordinates
            // fall on its pixels one to one.
            canvas.drawBitmap(editBitmap, 0, 0, paint);
        }
        for (DrawItem item : drawItems) {
            switch (item.getType()) {
                case DrawItem.TYPE_PATH:
                    pathItem = (PathItem) item;
                    canvas.drawPath(pathItem.path, pathItem.paint);
                    break;
            }
        }
        if (drawing) {
            canvas.drawPath(path, paint);
        }
    }

    interface DrawItem {

        /**
         * Type codes let the history loops pick the item kind and cast, without testing classes.
         */
        public static final int TYPE_PATH = 1;
        public static final int TYPE_ROTATE = 2;

        int getType();
    }

    private class PathItem implements DrawItem {
        private Path path;
        private Paint paint;

        public PathItem(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }

        @Override
        public int getType() {
            return DrawItem.TYPE_PATH;
        }
    }

    private class RotateItem implements DrawItem {
        public Integer degrees;

        public RotateItem(Integer degrees) {
            this.degrees = degrees;
        }

        @Override
        public int getType() {
            return TYPE_ROTATE;
        }
    }
}
