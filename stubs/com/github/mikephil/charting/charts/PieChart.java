// Stand-in for MPAndroidChart (com.github.mikephil.charting), its 2.x API, which no package registry serves.
// Written from this app's calls only, not from the library's code.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.List;

/**
 * A pie (or donut) chart view: keeps its PieData, draws the slices with their value and label
 * texts on the canvas, turns when dragged, and tells its listener which slice a tap selects.
 */
public class PieChart extends View {

    private PieData data;
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private OnChartValueSelectedListener selectionListener;
    private Highlight[] highlighted;

    private boolean drawHole = true;
    private float holeRadius = 50f;
    private boolean rotationEnabled = true;
    private float rotationAngle = 270f;
    private String description = "Description";
    private boolean drawSliceText = true;
    private boolean usePercentValues = false;
    private final float[] extraOffsets = new float[4];
    /** Share of the slices drawn so far by animateXY; 1 when no animation runs. */
    private float phase = 1f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;
    private final int touchSlop;

    /** Where the pie was last drawn, for touch handling. */
    private float centerX;
    private float centerY;
    private float radius;

    private float downX;
    private float downY;
    private float touchStartAngle;
    private boolean rotating;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setData(PieData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    /** Drops the data; the chart then shows nothing. */
    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    /** Marks these values as selected (their slices stand out); null selects nothing. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
        invalidate();
    }

    /** The hole's radius in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
        invalidate();
    }

    /** Whether dragging turns the pie. */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        invalidate();
    }

    /** Text drawn in the bottom right corner; empty for none. */
    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    /** Whether each slice's x label is drawn besides its value. */
    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
        invalidate();
    }

    /** Extra space around the pie, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
        invalidate();
    }

    /** Whether values are shown as percent of the total instead of as they are. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    /** Grows the slices around the pie over the longer of the two durations. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationMillisX, durationMillisY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        radius = 0f;
        if (data == null || data.getDataSet() == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<Entry> entries = set.getYVals();
        float total = data.getYValueSum();
        float textSize = data.getValueTextSize() * getResources().getDisplayMetrics().scaledDensity;
        textPaint.setTextSize(textSize);
        textPaint.setColor(data.getValueTextColor());

        boolean valueOutside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        boolean labelOutside = drawSliceText && set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        String[] values = new String[entries.size()];
        String[] labels = new String[entries.size()];
        float widestOutside = 0f;
        for (int i = 0; i < entries.size(); i++) {
            values[i] = formatValue(entries.get(i), total);
            labels[i] = drawSliceText ? labelOf(entries.get(i)) : null;
            if (valueOutside) {
                widestOutside = Math.max(widestOutside, textPaint.measureText(values[i]));
            }
            if (labelOutside && labels[i] != null) {
                widestOutside = Math.max(widestOutside, textPaint.measureText(labels[i]));
            }
        }

        float left = getPaddingLeft() + extraOffsets[0] * density;
        float top = getPaddingTop() + extraOffsets[1] * density;
        float right = getWidth() - getPaddingRight() - extraOffsets[2] * density;
        float bottom = getHeight() - getPaddingBottom() - extraOffsets[3] * density;
        centerX = (left + right) / 2f;
        centerY = (top + bottom) / 2f;
        float shift = 8f * density;
        if (valueOutside || labelOutside) {
            // Leaves room for the label lines and their texts around the pie.
            float byWidth = ((right - left) / 2f - widestOutside - shift)
                    / (1f + set.getValueLinePart1Length() + set.getValueLinePart2Length());
            float byHeight = ((bottom - top) / 2f - 2f * textSize - shift) / (1f + set.getValueLinePart1Length());
            radius = Math.min(byWidth, byHeight);
        } else {
            radius = Math.min(right - left, bottom - top) / 2f - shift;
        }
        if (radius <= 0f) {
            radius = 0f;
            return;
        }
        float holeR = drawHole ? radius * holeRadius / 100f : 0f;

        float gap = (float) Math.toDegrees(set.getSliceSpace() * density / radius);
        float angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = sweepOf(entries.get(i), total) * phase;
            float r = isHighlighted(entries.get(i).getXIndex()) ? radius + shift : radius;
            oval.set(centerX - r, centerY - r, centerX + r, centerY + r);
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle + gap / 2f, Math.max(0f, sweep - gap), true, paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(centerX, centerY, holeR, paint);
        }

        angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = sweepOf(entries.get(i), total) * phase;
            double mid = Math.toRadians(angle + sweep / 2f);
            angle += sweep;
            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);
            if (valueOutside || (labelOutside && labels[i] != null)) {
                float r0 = holeR + (radius - holeR) * set.getValueLinePart1OffsetPercentage() / 100f;
                float r1 = radius * (1f + set.getValueLinePart1Length());
                float length2 = radius * set.getValueLinePart2Length()
                        * (set.isValueLineVariableLength() ? Math.abs(sin) : 1f);
                float x1 = centerX + r1 * cos;
                float y1 = centerY + r1 * sin;
                float x2 = cos >= 0 ? x1 + length2 : x1 - length2;
                paint.setColor(set.getValueLineColor());
                paint.setStrokeWidth(density);
                canvas.drawLine(centerX + r0 * cos, centerY + r0 * sin, x1, y1, paint);
                canvas.drawLine(x1, y1, x2, y1, paint);
                textPaint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                drawTexts(canvas, valueOutside ? values[i] : null, labelOutside ? labels[i] : null,
                        cos >= 0 ? x2 + 2f * density : x2 - 2f * density, y1, textSize);
            }
            if (!valueOutside || (!labelOutside && labels[i] != null)) {
                float rIn = (holeR + radius) / 2f;
                textPaint.setTextAlign(Paint.Align.CENTER);
                drawTexts(canvas, valueOutside ? null : values[i], labelOutside ? null : labels[i],
                        centerX + rIn * cos, centerY + rIn * sin, textSize);
            }
        }

        if (description != null && !description.isEmpty()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setColor(Color.BLACK);
            canvas.drawText(description, getWidth() - getPaddingRight() - 5f * density,
                    getHeight() - getPaddingBottom() - 5f * density, textPaint);
        }
    }

    /** Draws the value and, under it, the label, centred on y as one block. */
    private void drawTexts(Canvas canvas, String value, String label, float x, float y, float textSize) {
        if (value != null && label != null) {
            canvas.drawText(value, x, y - textSize * 0.2f, textPaint);
            canvas.drawText(label, x, y + textSize, textPaint);
        } else if (value != null || label != null) {
            canvas.drawText(value != null ? value : label, x, y + textSize / 3f, textPaint);
        }
    }

    private String formatValue(Entry entry, float total) {
        float value = usePercentValues && total != 0f ? entry.getVal() / total * 100f : entry.getVal();
        if (data.getValueFormatter() != null) {
            return data.getValueFormatter().getFormattedValue(value, entry, 0, viewPortHandler);
        }
        return new DecimalFormat("###,###,##0.0").format(value);
    }

    private String labelOf(Entry entry) {
        List<String> xVals = data.getXVals();
        int index = entry.getXIndex();
        return index >= 0 && index < xVals.size() ? xVals.get(index) : null;
    }

    private static float sweepOf(Entry entry, float total) {
        return total == 0f ? 0f : entry.getVal() / total * 360f;
    }

    private boolean isHighlighted(int xIndex) {
        if (highlighted != null) {
            for (Highlight h : highlighted) {
                if (h != null && h.getXIndex() == xIndex) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Angle of a point around the pie's centre, in degrees clockwise from three o'clock. */
    private float angleAt(float x, float y) {
        float angle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
        return (angle + 360f) % 360f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || radius <= 0f) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                rotating = false;
                touchStartAngle = angleAt(x, y) - rotationAngle;
                break;
            case MotionEvent.ACTION_MOVE:
                if (rotationEnabled && (rotating || Math.hypot(x - downX, y - downY) > touchSlop)) {
                    rotating = true;
                    rotationAngle = angleAt(x, y) - touchStartAngle;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!rotating && Math.hypot(x - downX, y - downY) <= touchSlop) {
                    selectAt(x, y);
                    performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Selects the slice under the point and tells the listener. A tap on the selected slice, the
     * hole or outside the pie selects nothing.
     */
    private void selectAt(float x, float y) {
        List<Entry> entries = data.getDataSet().getYVals();
        float total = data.getYValueSum();
        float distance = (float) Math.hypot(x - centerX, y - centerY);
        float holeR = drawHole ? radius * holeRadius / 100f : 0f;
        Entry hit = null;
        if (distance <= radius && distance >= holeR) {
            float angle = ((angleAt(x, y) - rotationAngle) % 360f + 360f) % 360f;
            float start = 0f;
            for (Entry entry : entries) {
                float sweep = sweepOf(entry, total);
                if (angle >= start && angle < start + sweep) {
                    hit = entry;
                    break;
                }
                start += sweep;
            }
        }
        if (hit == null || isHighlighted(hit.getXIndex())) {
            highlightValues(null);
            if (selectionListener != null) {
                selectionListener.onNothingSelected();
            }
        } else {
            Highlight highlight = new Highlight(hit.getXIndex());
            highlightValues(new Highlight[]{highlight});
            if (selectionListener != null) {
                selectionListener.onValueSelected(hit, 0, highlight);
            }
        }
    }
}
