/*
 * Horizontal scroll view that stops scrolling by itself to bring a focused child on screen while
 * an edit text reports that it has focus. While attached to a window it listens on the RxBus for
 * EditTextFocusChangeEvent and flips a flag. That flag decides whether the framework's
 * scroll-into-view delta is applied.
 */
package cn.nordalix.measure.widget;

import android.content.Context;
import android.graphics.Rect;
import android.widget.HorizontalScrollView;

import cn.nordalix.inspectionframework.utils.RxBus;
import cn.nordalix.measure.domain.rxbus.EditTextFocusChangeEvent;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 获取焦点后能否滚动的自定义HorizontalScrollView
 */
public class FocusAwareScrollView extends HorizontalScrollView {
    private Disposable focusSubscription;
    /**
     * Starts false, so no automatic scroll-to-child happens until the first focus event arrives.
     */
    private boolean blockScroll = false;

    public FocusAwareScrollView(Context context) {
        super(context);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning 0 cancels the scroll the framework would make to bring a focused child rect on
        // screen. The default delta is used only while blockScroll is true, which the subscription
        // sets when a focus-lost event arrives.
        return blockScroll ? super.computeScrollDeltaToGetChildRectOnScreen(rect) : 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        subscribeFocusEvents();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unsubscribeFocusEvents();
    }

    private void subscribeFocusEvents() {
        focusSubscription = RxBus.getInstance().toObservable(EditTextFocusChangeEvent.class).subscribe(
                new Consumer<EditTextFocusChangeEvent>() {
                    @Override
                    public void accept(EditTextFocusChangeEvent editTextFocusChangeEvent) {
                        blockScroll = !editTextFocusChangeEvent.isFocus();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    private void unsubscribeFocusEvents() {
        if (focusSubscription != null && !focusSubscription.isDisposed()) {
            focusSubscription.dispose();
        }
    }

}
