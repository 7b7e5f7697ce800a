/*
 * Horizontal bar of five text buttons, inflated through data binding, that forwards each tap to
 * one listener and lets the caller switch between four fixed visibility layouts. The constructor
 * inflates the layout and wires all five click handlers in one pass, so the binding exists before
 * any showState method runs. A tap that arrives while no listener is set is dropped. The four
 * showState methods set only four of the buttons, so the pin-help button keeps whatever visibility
 * the layout gives it.
 */
package cn.nordalix.measure.widget.region;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.nordalix.measure.R;
import cn.nordalix.measure.binding.RegionFunctionBarBinding;

public class RegionFunctionControlBar extends LinearLayout {
    /**
     * Callbacks are numbered by button position, not by action: first is tvAddCategory, second
     * tvAddRegion, third tvDeleteRegion, fourth tvBreakIssueList and fifth tvPinHelp, following
     * the wiring in setupViews.
     */
    public interface OnButtonClickListener {
        void onFirstButtonClick();

        void onSecondButtonClick();

        void onThirdButtonClick();

        void onFourthButtonClick();

        void onFifthButtonClick();
    }

    /**
     * Set once in setupViews during construction, and every showState method dereferences it, so
     * it is non-null for the life of the view.
     */
    private RegionFunctionBarBinding binding;
    /**
     * May be null. Each click handler reads it at click time, so a later setOnButtonClickListener
     * call takes effect without rewiring the buttons.
     */
    private OnButtonClickListener buttonListener;

    public RegionFunctionControlBar(Context context) {
        // Passes null attributes so that both constructors share the same inflation path.
        this(context, null);
    }

    public RegionFunctionControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupViews();
    }

    private void setupViews() {
        // attachToRoot is true, so the inflated button views become children of this LinearLayout.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.layout_region_function_bar, this, true);
        binding.tvAddCategory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RegionFunctionControlBar.this.buttonListener != null) {
                    RegionFunctionControlBar.this.buttonListener.onFirstButtonClick();
                }
            }
        });
        binding.tvAddRegion.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RegionFunctionControlBar.this.buttonListener != null) {
                    RegionFunctionControlBar.this.buttonListener.onSecondButtonClick();
                }
            }
        });
        binding.tvDeleteRegion.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RegionFunctionControlBar.this.buttonListener != null) {
                    RegionFunctionControlBar.this.buttonListener.onThirdButtonClick();
                }
            }
        });
        binding.tvBreakIssueList.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RegionFunctionControlBar.this.buttonListener != null) {
                    RegionFunctionControlBar.this.buttonListener.onFourthButtonClick();
                }
            }
        });
        binding.tvPinHelp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RegionFunctionControlBar.this.buttonListener != null) {
                    RegionFunctionControlBar.this.buttonListener.onFifthButtonClick();
                }
            }
        });
    }

    /**
     * Each state method writes all four switchable buttons, so the result does not depend on the
     * previous state. State one leaves two of them visible, and states two to four each leave
     * exactly one.
     */
    public void showStateOne() {
        binding.tvAddCategory.setVisibility(VISIBLE);
        binding.tvDeleteRegion.setVisibility(VISIBLE);
        binding.tvAddRegion.setVisibility(GONE);
        binding.tvBreakIssueList.setVisibility(GONE);
    }

    public void showStateTwo() {
        binding.tvAddCategory.setVisibility(VISIBLE);
        binding.tvDeleteRegion.setVisibility(GONE);
        binding.tvAddRegion.setVisibility(GONE);
        binding.tvBreakIssueList.setVisibility(GONE);
    }

    public void showStateThree() {
        binding.tvAddCategory.setVisibility(GONE);
        binding.tvDeleteRegion.setVisibility(GONE);
        binding.tvAddRegion.setVisibility(VISIBLE);
        binding.tvBreakIssueList.setVisibility(GONE);
    }

    public void showStateFour() {
        binding.tvAddCategory.setVisibility(GONE);
        binding.tvDeleteRegion.setVisibility(GONE);
        binding.tvAddRegion.setVisibility(GONE);
        binding.tvBreakIssueList.setVisibility(VISIBLE);
    }

    /**
     * Passing null clears the listener, and taps are then ignored.
     */
    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.buttonListener = listener;
    }
}
