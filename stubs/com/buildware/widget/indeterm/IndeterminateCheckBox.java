// Stand-in for IndeterminateCheckBox (com.buildware.widget.indeterm), which no package registry serves.
// Written from this app's calls only, not from the library's code.
package com.buildware.widget.indeterm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/**
 * Check box with three states: checked (true), unchecked (false) and indeterminate (null), drawn
 * as an empty box with a bar. A tap moves between checked and unchecked (indeterminate goes to
 * checked). The listener hears every change of state, from a tap or from setState.
 */
public class IndeterminateCheckBox extends AppCompatCheckBox {

    private boolean indeterminate;
    private OnStateChangedListener stateChangedListener;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndeterminateCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.stateChangedListener = listener;
    }

    /** Sets the state; null is indeterminate. The listener hears it when the state changes. */
    public void setState(@Nullable Boolean state) {
        if (state != null) {
            setChecked(state);
        } else if (!indeterminate) {
            indeterminate = true;
            super.setChecked(false);
            invalidate();
            notifyStateChanged();
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Also called by the superclass constructor, before this class's fields are set.
        boolean changed = indeterminate || checked != isChecked();
        indeterminate = false;
        super.setChecked(checked);
        if (changed) {
            invalidate();
            notifyStateChanged();
        }
    }

    private void notifyStateChanged() {
        if (stateChangedListener != null) {
            stateChangedListener.onStateChanged(this, indeterminate ? null : isChecked());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable box = CompoundButtonCompat.getButtonDrawable(this);
        if (indeterminate && box != null) {
            int width = box.getIntrinsicWidth();
            int height = box.getIntrinsicHeight();
            // The box sits at the left edge, centred vertically.
            int left = 0;
            int top = (getHeight() - height) / 2;
            barPaint.setColor(getCurrentTextColor());
            canvas.drawRect(left + width * 0.3f, top + height * 0.45f,
                    left + width * 0.7f, top + height * 0.55f, barPaint);
        }
    }

    /** Told of each change of state; null is indeterminate. */
    public interface OnStateChangedListener {
        void onStateChanged(IndeterminateCheckBox checkBox, @Nullable Boolean state);
    }
}
