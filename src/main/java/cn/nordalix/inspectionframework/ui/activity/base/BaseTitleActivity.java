/*
 * Wraps every subclass screen in a shared activity_title frame that has a toolbar. onCreate
 * installs that frame, and the overridden setContentView methods then put subclass content inside
 * content_container instead of replacing the window. The toolbar serves as the support action bar,
 * and its up arrow calls onBackPressed. Long-pressing the title shows the full text in a toast
 * when the title is ellipsized. setTransparentToolbar and resetToolbarColor switch between a
 * theme-coloured toolbar and a transparent one drawn over a background image that is inserted
 * behind it in the root frame. Subclasses must call setContentView only after super.onCreate,
 * because the container is null until then.
 */
package cn.nordalix.inspectionframework.ui.activity.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Layout;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.nordalix.framework.util.DensityUtils;
import cn.nordalix.framework.util.ToastUtils;
import cn.nordalix.inspectionframework.R;

@SuppressLint("Registered")
public abstract class BaseTitleActivity extends BaseAnalyticsActivity implements View.OnClickListener {

    private Toolbar toolbar;

    /**
     * Receives all subclass content. It stays null until onCreate has run, so an earlier
     * setContentView call throws a NullPointerException.
     */
    private FrameLayout contentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // super is called explicitly because this class's own setContentView(int) would inflate
        // into contentContainer, which has not been looked up yet.
        super.setContentView(R.layout.activity_title);
        initToolbar();
        contentContainer = (FrameLayout) findViewById(R.id.content_container);
    }

    /**
     * Created lazily by setTransparentToolbar and reused on later calls. It stays null until then.
     */
    private ImageView titleBackground;

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The title was just set to app_name, so the lookup searches for the child view showing
        // that text.
        final TextView titleView = findTitleTextView();
        if (titleView != null) {
            // Long press shows the full title when it is ellipsized
            titleView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    boolean handled = false;
                    Layout layout = titleView.getLayout();
                    if (layout != null) {
                        // getEllipsisCount(0) is the number of characters cut from the first line.
                        // Any value above zero means the title is shown truncated.
                        int ellipsisCount = layout.getEllipsisCount(0);
                        if (ellipsisCount > 0) {

                            // The toast appears at the title's left edge, 10 dp below the bottom
                            // of the toolbar.
                            ToastUtils.showToastAt(BaseTitleActivity.this, titleView.getText().toString(), Toast.LENGTH_SHORT, titleView.getLeft(),
                                    getToolbar().getBottom()
                                            + DensityUtils.dp2px(BaseTitleActivity.this, 10));
                            handled = true;
                        }
                    }
                    // Returning false when the title is not truncated leaves the long press
                    // unconsumed.
                    return handled;
                }
            });
        }
        // Sets the theme colour at startup. titleBackground is still null here, so the removeView
        // step inside has nothing to take out.
        resetToolbarColor();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {

            // This is the up arrow enabled in initToolbar. Pressing it acts like the back key.
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Empty by default. Subclasses that register this activity as a click listener override it.
     */
    @Override
    public void onClick(View v) {}

    public void setTitleText(String title) {
        toolbar.setTitle(title);
    }

    public void setTitleRes(int resID) {
        toolbar.setTitle(resID);
    }

    /**
     * Scans the toolbar's direct children for a TextView that has no id (-1) and whose text equals
     * the current title. For example, with the title "Inspection" it returns the child showing
     * "Inspection". It returns null when the title is empty or no child matches.
     */
    protected TextView findTitleTextView() {
        String titleText = toolbar.getTitle().toString();
        TextView titleView = null;
        if (!TextUtils.isEmpty(titleText)) {
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View v = toolbar.getChildAt(i);
                if (v != null && v instanceof TextView) {
                    TextView tv = (TextView) v;
                    CharSequence text = tv.getText();
                    if (!TextUtils.isEmpty(text) && text.equals(titleText) && tv.getId() == -1) {
                        titleView = tv;
                        break;
                    }
                }
            }
        }
        return titleView;
    }

    public void disableHomeAsUp() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    public void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    public void showActionBar() {
        getSupportActionBar().show();
    }

    @Override
    public void setContentView(View view) {
        // Each call adds to the container and does not remove earlier content.
        contentContainer.addView(view);
    }

    @Override
    public void setContentView(int resId) {
        // Inflates directly into the container, so repeated calls stack their layouts.
        getLayoutInflater().inflate(resId, contentContainer);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setTransparentToolbar() {
        // Colour 0 is fully transparent, which lets the background image inserted below show
        // through.
        getToolbar().setBackgroundColor(0);

        if (null == titleBackground) {
            titleBackground = new ImageView(this);

            titleBackground.setBackgroundResource(R.drawable.bg_tool_bar_with_tabhost);

            // The image spans the full width and is 106 dp tall.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(this, 106));
            titleBackground.setLayoutParams(lp);
        }

        // A view that already has a parent cannot be added again, so it is detached first. This
        // lets repeated calls move the same image instead of failing.
        ViewGroup parent = (ViewGroup) titleBackground.getParent();
        if (null != parent) {
            parent.removeView(titleBackground);
        }

        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.fl_title_activity_root);
        // Index 0 places the image behind the other children of the root frame, so the toolbar
        // draws on top of it.
        viewGroup.addView(titleBackground, 0);
    }

    public void resetToolbarColor() {
        getToolbar().setBackgroundColor(getResources().getColor(R.color.theme_primary));

        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.fl_title_activity_root);
        // Removing a view that is not a child of the frame leaves the frame unchanged.
        viewGroup.removeView(titleBackground);
    }
}
