/*
 * Builds a full-window filter panel that attaches itself, hidden, to the hosting Activity's decor
 * view just below the status bar, and inflates the subclass content into its inner container.
 * show() makes the panel visible and slides the content in, then reports onShown to the listener
 * once the animation ends. dismiss() can be reached from the done button, the dismiss area or
 * dismissIfShown. It first asks the subclass canConfirm() and collectResult(), reports that result
 * through onConfirmed, then slides the content out and hides the view.
 */
package cn.nordalix.inspectionframework.widget.filter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.nordalix.framework.util.ClickFilter;
import cn.nordalix.framework.util.DensityUtils;
import cn.nordalix.inspectionframework.R;

public abstract class BaseFilterView extends LinearLayout implements View.OnClickListener {
    private Button doneButton;
    private View dismissArea;
    private RelativeLayout contentRoot;
    private LinearLayout contentLayout;
    private FilterViewChangeListener changeListener;

    public BaseFilterView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // inflate layout
        LayoutInflater.from(getContext()).inflate(R.layout.layout_base_filter_view, this);

        // The done button and the dismiss area both end in dismiss(), so either way the subclass
        // result is collected when confirmation is allowed.
        doneButton = (Button) findViewById(R.id.btn_done);
        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dismissArea = findViewById(R.id.view_left_empty);
        contentRoot = (RelativeLayout) findViewById(R.id.rl_filter_content_root);
        contentLayout = (LinearLayout) findViewById(R.id.ll_filter_content);

        // inflate content
        LayoutInflater.from(getContext()).inflate(getContentLayoutResId(), contentLayout);
        // getContentLayoutResId and inflateContent run inside this constructor, before any
        // subclass field initializers, so they may only rely on the views already inflated here.
        inflateContent();

        dismissArea.setOnClickListener(this);

        // consume touch event
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the panel, so touches do not fall through
                // to the Activity content beneath it in the decor view.
                return true;
            }
        });

        // add this view to window
        Activity activity = (Activity) getContext();
        // The Context must be an Activity because of the cast above; the panel starts GONE and
        // only show() reveals it.
        this.setVisibility(GONE);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(this);

        // addView gives the panel the decor view's default FrameLayout params; the
        // status-bar-height top margin keeps the panel below the status bar.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();
        int topMargin = DensityUtils.getStatusBarHeight(activity);
        layoutParams.topMargin = topMargin;
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickFilter reports as too fast are ignored; otherwise only the dismiss area
        // is handled here.
        if (ClickFilter.isFastClick()) {
            return;
        }

        Integer viewID = v.getId();
        if (viewID == R.id.view_left_empty) {
            dismiss();
        }
    }

    public void setFilterViewChangeListener(FilterViewChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    protected abstract int getContentLayoutResId();

    protected abstract void inflateContent();

    protected abstract boolean canConfirm();

    /**
     * The view is made visible before the slide-in starts; onShown fires only after the animation
     * ends, and only if a listener is set at that moment.
     */
    public void show() {
        this.setVisibility(VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (changeListener != null) {
                    changeListener.onShown();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentRoot.startAnimation(animation);
    }

    public void dismiss() {
        // No result is collected without a listener; with one, collectResult() runs only when
        // canConfirm() allows it, and its boolean becomes onConfirmed's changed flag.
        if (changeListener != null) {
            if (canConfirm()) {
                changeListener.onConfirmed(collectResult());
            }
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view stays VISIBLE until the slide-out ends, so calling dismissIfShown
                // during the animation starts another dismiss and another result collection.
                BaseFilterView.this.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentRoot.startAnimation(animation);

        // The whole panel runs the bg_dimiss animation at the same time as the content slides out.
        Animation animDismiss = AnimationUtils.loadAnimation(this.getContext(), R.anim.bg_dimiss);
        this.startAnimation(animDismiss);
    }

    protected abstract boolean collectResult();

    /**
     * Returns true when a dismiss was started, and false when the panel was already hidden and
     * nothing happened.
     */
    public boolean dismissIfShown() {
        if (this.getVisibility() == VISIBLE) {
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * onShown comes after the slide-in finishes; onConfirmed carries collectResult's value during
     * dismiss.
     */
    public interface FilterViewChangeListener {
        void onShown();

        void onConfirmed(boolean changed);
    }
}
