package cn.nordalix.framework.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView, nested in list rows, that registers each touch or scroll listener only once, so
 * rebinding a row does not stack up the same listener.
 */
public class AddListenerOnceRecyclerView extends RecyclerView {
    private final List<OnItemTouchListener> itemTouchListeners = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();

    public AddListenerOnceRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addOnItemTouchListener(@NonNull OnItemTouchListener listener) {
        if (!itemTouchListeners.contains(listener)) {
            itemTouchListeners.add(listener);
            super.addOnItemTouchListener(listener);
        }
    }

    @Override
    public void addOnScrollListener(@NonNull OnScrollListener listener) {
        if (!scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
            super.addOnScrollListener(listener);
        }
    }
}
