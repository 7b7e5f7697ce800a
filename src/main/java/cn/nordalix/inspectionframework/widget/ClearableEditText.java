/*
 * Edit text that shows a clear icon on its right side while it is focused and holds text; tapping
 * the icon empties the field and calls an optional clear listener. The view registers itself as
 * its own touch and focus listener through super. The overridden setters only store outside
 * listeners, which the view calls after its own handling.
 */
package cn.nordalix.inspectionframework.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.nordalix.inspectionframework.R;

public class ClearableEditText extends AppCompatEditText implements View.OnFocusChangeListener, View.OnTouchListener {

    private Drawable clearDrawable;
    private OnClearListener clearListener;
    private OnTouchListener touchListener;
    private OnFocusChangeListener focusListener;

    public void setListener(OnClearListener clearListener) {
        this.clearListener = clearListener;
    }

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Stores the listener instead of registering it, so the view stays its own touch listener from
     * init.
     */
    @Override
    public void setOnTouchListener(OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean touched = false;
        if (getCompoundDrawables()[2] != null) {
            // The hit zone lies right of width minus right padding minus icon width: with width
            // 300, padding 10 and a 40-wide icon, any x above 250 counts.
            touched = event.getX() > (getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth());
        }

        if (touched) {
            // Down and move events on the icon are consumed too, but only the up event clears the
            // text.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
                if (clearListener != null) {
                    clearListener.onClear();
                }
            }
            return true;
        }

        // Returning false when no outside listener consumes the event lets the normal EditText
        // touch handling run.
        return touchListener != null && touchListener.onTouch(v, event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(!TextUtils.isEmpty(getText()));
        } else {
            setClearIconVisible(false);
        }

        if (focusListener != null) {
            focusListener.onFocusChange(v, hasFocus);
        }
    }

    private void init() {
        // Index 2 is the right compound drawable; a drawable set in the layout wins over the
        // built-in one.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.delete_all_text);
        }
        // Bounds are needed because setCompoundDrawables draws with the drawable's own bounds, not
        // its intrinsic size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text changed while unfocused, for example by setText from code, leaves the icon
                // hidden.
                if (isFocused()) {
                    setClearIconVisible(!TextUtils.isEmpty(s));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    protected void setClearIconVisible(boolean visible) {
        // Visibility is read from whether a right drawable is present; the other three drawables
        // are passed back unchanged.
        boolean wasVisible = (getCompoundDrawables()[2] != null);
        if (visible != wasVisible) {
            Drawable x = visible ? clearDrawable : null;
            setCompoundDrawables(getCompoundDrawables()[0],
                    getCompoundDrawables()[1], x, getCompoundDrawables()[3]);
        }
    }

    public interface OnClearListener {
        void onClear();
    }
}
