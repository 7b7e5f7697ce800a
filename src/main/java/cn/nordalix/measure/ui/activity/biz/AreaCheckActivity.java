/*
 * Shows the floor plan of one area with its region pins and lets the user inspect regions in one
 * of two modes, "MEASURE" or "BREAK_ISSUE", and enter measure data for a selected region through a
 * custom on-screen keyboard. onCreate resolves the task, area and drawing path from the intent,
 * then setupListeners wires the tab bar, filter panels, plan view, navigator thumbnail, zoom
 * buttons, data list and function bar, and finally starts the plan load. The plan-loaded callback
 * builds the thumbnail and calls loadRegions, which fetches, refreshes and filters pins off the
 * main thread. Tapping a pin in measure mode goes through updateSelectedRegion, which focuses the
 * plan and then calls loadDataItems. The fields checkType, selectedRegion, categoryKey and
 * inputEditText hold the state shared by these paths, and the RxBus subscriptions exist only while
 * a region is selected.
 */
package cn.nordalix.measure.ui.activity.biz;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import cn.nordalix.framework.util.BitmapUtils;
import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.framework.util.Logger;
import cn.nordalix.framework.util.ToastUtils;
import cn.nordalix.framework.util.ViewUtils;
import cn.nordalix.inspectionframework.ui.activity.base.BaseTitleActivity;
import cn.nordalix.inspectionframework.utils.ProgressDialogManager;
import cn.nordalix.inspectionframework.utils.RxBus;
import cn.nordalix.inspectionframework.widget.MultilayerTabAndFilterBar;
import cn.nordalix.inspectionframework.widget.filter.BaseFilterView;
import cn.nordalix.inspectionframework.widget.planview.PlanView2;
import cn.nordalix.measure.MeasureConstants;
import cn.nordalix.measure.R;
import cn.nordalix.measure.binding.ActivityAreaCheckBinding;
import cn.nordalix.measure.biz.area.AreaService;
import cn.nordalix.measure.biz.area.CategoryManager;
import cn.nordalix.measure.biz.area.FileResourceManager;
import cn.nordalix.measure.biz.area.MeasureZoneFilter;
import cn.nordalix.measure.biz.area.RegionManager;
import cn.nordalix.measure.biz.area.SessionState;
import cn.nordalix.measure.biz.area.SquadManager;
import cn.nordalix.measure.biz.area.TaskManager;
import cn.nordalix.measure.biz.area.ZoneService;
import cn.nordalix.measure.biz.zone.ZoneContract;
import cn.nordalix.measure.biz.zone.ZonePresenter;
import cn.nordalix.measure.db.model.Area;
import cn.nordalix.measure.db.model.Category;
import cn.nordalix.measure.db.model.MeasureRegion;
import cn.nordalix.measure.db.model.MeasureZone;
import cn.nordalix.measure.db.model.Task;
import cn.nordalix.measure.domain.login.LoginInfo;
import cn.nordalix.measure.domain.measure.MeasureDataItem;
import cn.nordalix.measure.domain.region.RegionFilterCondition;
import cn.nordalix.measure.domain.rxbus.EditTextClickEvent;
import cn.nordalix.measure.domain.rxbus.ZoneItemRemoveEvent;
import cn.nordalix.measure.ui.adapter.MeasureDataAdapter;
import cn.nordalix.measure.ui.fragment.SelectCategoryDialogFragment;
import cn.nordalix.measure.widget.InputControlEditText;
import cn.nordalix.measure.widget.PlanView;
import cn.nordalix.measure.widget.filter.RegionIssueFilterView;
import cn.nordalix.measure.widget.filter.RegionMeasureFilterView;
import cn.nordalix.measure.widget.region.RegionFunctionControlBar;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the presenter's view: ZonePresenter calls back into showZone and onSaveResult, while the
 * activity itself drives loading, selection and input.
 */
public class AreaCheckActivity extends BaseTitleActivity implements ZoneContract.ZoneView {
    private Context context;
    private ActivityAreaCheckBinding binding;
    private Task task;
    /**
     * Null means no task filter; onCreate maps a missing or INVALID_ID extra to null, and the
     * value is passed as-is to the filter views and RegionManager.
     */
    private Long taskFilterId;
    private Area area;
    /**
     * Disk path of the area drawing, found by its md5; both the plan view and the thumbnail loader
     * read the image from here.
     */
    private String planPath;
    /**
     * Either "MEASURE" or "BREAK_ISSUE". It selects the region type (1 or 2) in loadRegions, which
     * filter view is used, the function bar state, the help layout and what a pin tap does.
     */
    private String checkType = "MEASURE";

    /**
     * True from onInputFocused until closeInputMode; the close card uses it to decide whether
     * input mode must be left first.
     */
    private boolean inputMode = false;
    /**
     * Field the custom keyboard writes into; while it is null, onKeyboardKey ignores every key.
     */
    private InputControlEditText inputEditText;
    /**
     * Category of the last field typed into, captured on each key press. selectRegion reuses it so
     * that the newly selected region's list scrolls to a field of the same category.
     */
    private String categoryKey;
    private MeasureRegion selectedRegion;

    /**
     * Both filter panels are created lazily on the first filter click for their mode. While a
     * panel is null, buildFilterCondition yields no condition for that mode.
     */
    private RegionMeasureFilterView measureFilterView;
    private RegionIssueFilterView issueFilterView;

    private MeasureDataAdapter regionAdapter;

    private ZonePresenter presenter;

    /**
     * Thumbnail width divided by source image width. Multiplying by it maps source coordinates to
     * thumbnail pixels, and dividing maps thumbnail pixels back to source coordinates.
     */
    private float scaleRatio;
    /**
     * Captured in onPlanLoaded; the zoom buttons clamp to these and only act once the plan view
     * reports isReady.
     */
    private float maxScale, minScale;
    private long loadStartTime;

    /**
     * Live only while a region is selected; updateSelectedRegion and onDestroy dispose them.
     */
    private Disposable zoneRemoveDisposable, editClickDisposable;

    /**
     * Thumbnail width as a fraction of the plan view width; loadPlanImage derives the height from
     * the source aspect ratio.
     */
    private final float widthRatio = 0.3f;

    @Override
    protected boolean isPageTrackingSkipped() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The layout is inflated through data binding with no parent, and its root becomes the
        // content view, so every widget below is reached through binding.
        binding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.activity_area_check, null, false);
        setContentView(binding.getRoot());

        // get params from intent
        taskFilterId = getIntent().getLongExtra("TASK_FILTER_ID", MeasureConstants.INVALID_ID);
        if (taskFilterId.equals(MeasureConstants.INVALID_ID)) {
            taskFilterId = null;
        }
        // A missing TASK_ID or AREA_ID extra defaults to 0 and is looked up as is. setupListeners
        // guards only the role lookup against a null task.
        long taskId = getIntent().getLongExtra("TASK_ID", 0L);
        task = TaskManager.getInstance().getTask(taskId);
        long areaId = getIntent().getLongExtra("AREA_ID", 0L);
        area = AreaService.getInstance().getArea(areaId);
        planPath = FileResourceManager.getInstance().getDiskPath(area.getDrawing_md5());
        setTitleText(AreaService.getInstance().buildAreaPath(area));
        // The presenter is created before setupListeners, because the listeners wired there, such
        // as the category dialog, call into it.
        presenter = new ZonePresenter(this);

        // setupListeners ends by calling loadPlan, so the plan load starts before the keyboard is
        // set up. Region loading waits for the onPlanLoaded callback.
        setupListeners();
        initKeyboard();
    }

    private void setupListeners() {
        // setup roles in session cache
        SessionState.getInstance().setRoles(SquadManager.getInstance()
                .getRoleTypes(task == null ? 0L : task.getId().longValue(), LoginInfo.getInstance().getUserId()));

        // setup tab selector
        if (SessionState.getInstance().hasRoleOne()) {
            binding.tabAndFilterBar.addTab("MEASURE", R.string.measure);
            binding.tabAndFilterBar.addTab("BREAK_ISSUE", R.string.break_issue);
            binding.tabAndFilterBar.checkTab("MEASURE");
            binding.checkProgressCard.setVisibility(View.VISIBLE);
            checkType = "MEASURE";
        } else {
            checkType = "BREAK_ISSUE";
        }
        binding.tabAndFilterBar.setOnTagChangeListener(new MultilayerTabAndFilterBar.OnTagChangeListener() {
            @Override
            public void onTabSelected(MultilayerTabAndFilterBar.Tab tab) {
                // checkType is updated before reloadRegions, so the reload builds its region type
                // and filter condition for the new tab. The selection is then cleared and the
                // function bar refreshed to match.
                checkType = tab.getKey();
                reloadRegions();
                clearRegionSelection();
                updateFunctionBar();
                if (tab.getKey().equals("MEASURE")) {
                    binding.checkProgressCard.setVisibility(View.VISIBLE);
                } else {
                    binding.checkProgressCard.setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemSelected(MultilayerTabAndFilterBar.ToggleItem item) {

            }
        });

        binding.tabAndFilterBar.setOnFilterBtnClickListener(new MultilayerTabAndFilterBar.OnFilterClickListener() {
            @Override
            public void onFilterClick() {
                // Each mode keeps its own panel and condition across shows. Confirming a panel
                // highlights the filter button and reloads the pins through onFilterChanged.
                if (checkType.equals("MEASURE")) {
                    if (measureFilterView == null) {
                        measureFilterView = new RegionMeasureFilterView(context);
                        measureFilterView.setupFilters(task.getId(), taskFilterId, area.getId());
                        measureFilterView.setFilterViewChangeListener(new BaseFilterView.FilterViewChangeListener() {
                            @Override
                            public void onConfirmed(boolean hasCondition) {
                                onFilterChanged(hasCondition);
                            }

                            @Override
                            public void onShown() {

                            }
                        });
                    }
                    measureFilterView.show();
                } else if (checkType.equals("BREAK_ISSUE")) {
                    if (issueFilterView == null) {
                        issueFilterView = new RegionIssueFilterView(context);
                        issueFilterView.setupFilters(task.getId(), taskFilterId, area.getId());
                        issueFilterView.setFilterViewChangeListener(new BaseFilterView.FilterViewChangeListener() {
                            @Override
                            public void onConfirmed(boolean hasCondition) {
                                onFilterChanged(hasCondition);
                            }

                            @Override
                            public void onShown() {

                            }
                        });
                    }
                    issueFilterView.show();
                }
            }
        });

        // setup planview
        binding.planView.setLoadPlanListener(new PlanView2.PlanLoadListener() {
            @Override
            public void onPlanLoadStart() {
                loadStartTime = System.currentTimeMillis();
                ProgressDialogManager.getInstance().show(context);
            }

            @Override
            public void onPlanNotFound() {
                Logger.error("onPlanFileNotFound");
                ProgressDialogManager.getInstance().dismiss();
            }

            @Override
            public void onPlanLoaded() {
                Logger.debug("debug:planview load time:" + (System.currentTimeMillis() - loadStartTime) + "ms");
                // The scale limits are only meaningful once the image is decoded, so they are read
                // here rather than in onCreate.
                maxScale = binding.planView.getMaxScale();
                minScale = binding.planView.getMinScale();
                // The thumbnail must be built first, because it sets scaleRatio, which
                // updateRegionOverlay and the navigator touch handler depend on.
                loadPlanImage();
                reloadRegions();
            }

            @Override
            public void onPlanLoadFailed() {
                Logger.error("onLoadError");
                ProgressDialogManager.getInstance().dismiss();
            }
        });

        binding.planView.setPlanViewListener(new PlanView.PlanViewListener() {
            @Override
            public void onPointSelected(Point viewPoint) {

            }

            @Override
            public void onRegionSelected(MeasureRegion region) {
                if (checkType.equals("MEASURE")) {
                    selectRegion(region);
                } else {
                    IssueListActivity.startWithRegion(context, area.getId().longValue(), region.getUuid());
                }
            }
        });

        binding.planView.setOnStateChangedListener(new com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.OnStateChangedListener() {
            @Override
            public void onScaleChanged(float newScale, int origin) {
                // At the minimum scale (within 1e-8) the whole plan is on screen, so the navigator
                // thumbnail is hidden. At any other scale it is shown with the visible window
                // drawn on it.
                if (Math.abs(newScale - binding.planView.getMinScale()) < 1e-08) {
                    binding.navigateImage.setVisibility(View.INVISIBLE);
                } else {
                    binding.navigateImage.setVisibility(View.VISIBLE);
                }
                binding.planView.updatePinAlpha();
                // A scale change moves the visible window even when the center stays put, so the
                // overlay is redrawn from the current center.
                updateRegionOverlay(binding.planView.getCenter());
            }

            @Override
            public void onCenterChanged(PointF viewCenter, int origin) {
                updateRegionOverlay(viewCenter);
            }
        });

        // Dimming and paints are set before loadPlan, so the first draw after loading already uses
        // them.
        binding.planView.setDimmed(true);
        binding.planView.initPaints();
        binding.planView.loadPlan(planPath);

        binding.navigateImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                float x = motionEvent.getX() / scaleRatio;
                float y = motionEvent.getY() / scaleRatio;
                PointF sCenter = new PointF(x, y);
                binding.planView.animateCenter(sCenter).withDuration(1L).start();
                return true;
            }
        });

        binding.zoomInImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (binding.planView.isReady()) {
                    // Each tap doubles the scale, capped at maxScale. For example, a scale of 3
                    // with a max of 4 animates to 4, not 6.
                    float newScale = binding.planView.getScale() * 2.0F;
                    if (newScale > maxScale) {
                        newScale = maxScale;
                    }
                    binding.planView.animateScale(newScale).start();
                }
            }
        });

        binding.zoomOutImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (binding.planView.isReady()) {
                    // Each tap halves the scale, floored at minScale. For example, a scale of 0.3
                    // with a min of 0.2 animates to 0.2, not 0.15.
                    float newScale = binding.planView.getScale() / 2.0F;
                    if (newScale < minScale) {
                        newScale = minScale;
                    }
                    binding.planView.animateScale(newScale).start();
                }
            }
        });

        // setup recyclerview
        binding.zoneList.setLayoutManager(new LinearLayoutManager(this));
        // The list starts empty; loadDataItems fills it for the selected region, and showZone adds
        // to it.
        regionAdapter = new MeasureDataAdapter(this, Collections.EMPTY_LIST);
        binding.zoneList.setAdapter(regionAdapter);
        // Child-view clicks inside list rows are forwarded to the adapter, which handles them by
        // position.
        binding.zoneList.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                regionAdapter.onItemChildClick(position, view);
            }
        });

        // input layout
        binding.closeInputCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input mode is left before deselecting, so the keyboard is hidden and the filter
                // bar, function bar and action bar come back.
                if (inputMode) {
                    closeInputMode();
                }
                clearRegionSelection();
            }
        });

        // function bar
        binding.functionBar.setOnButtonClickListener(new RegionFunctionControlBar.OnButtonClickListener() {
            @Override
            public void onFirstButtonClick() {
                showCategoryDialog();
            }

            @Override
            public void onSecondButtonClick() {
                openPlanLayer();
            }

            @Override
            public void onThirdButtonClick() {
                showDeleteDialog();
            }

            @Override
            public void onFourthButtonClick() {
                if (selectedRegion == null) {
                    IssueListActivity.start(context, area.getId().longValue());
                } else {
                    IssueListActivity.startWithRegion(context, area.getId().longValue(), selectedRegion.getUuid());
                }
            }

            @Override
            public void onFifthButtonClick() {
                showPinHelp();
            }
        });

        // Sets the bar's initial state, with no region selected, for the mode chosen above.
        updateFunctionBar();
    }

    private void initKeyboard() {
        // Keys come from an XML layout whose negative codes are handled in onKeyboardKey. Key
        // preview is disabled.
        Keyboard keyboard = new Keyboard(this, R.xml.layout_measure_input_keyboard);
        binding.customKeyboard.setKeyboard(keyboard);
        binding.customKeyboard.setEnabled(true);
        binding.customKeyboard.setPreviewEnabled(false);
        binding.customKeyboard.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onPress(int i) {

            }

            @Override
            public void onRelease(int i) {

            }

            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                onKeyboardKey(primaryCode, keyCodes);
            }

            @Override
            public void onText(CharSequence text) {

            }

            @Override
            public void swipeLeft() {

            }

            @Override
            public void swipeRight() {

            }

            @Override
            public void swipeDown() {

            }

            @Override
            public void swipeUp() {

            }
        });
        // The system soft keyboard is kept hidden, so the custom keyboard is the only input for
        // the measure fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Applies one key from the custom keyboard to the current target field. Negative codes are
     * commands, -99 is ignored, and any other code is inserted as a character at the cursor.
     */
    private void onKeyboardKey(int primaryCode, int[] keyCodes) {
        if (inputEditText == null) {
            return;
        }
        // The category is recorded on every key, before the action runs, so a later region
        // selection scrolls to the field that was last being edited.
        categoryKey = inputEditText.getCategoryKey();
        regionAdapter.linkEditTexts();
        Editable editable = inputEditText.getText();
        // The cursor position drives both backspace and insertion. At position 0, backspace
        // deletes nothing.
        int start = inputEditText.getSelectionStart();
        if (primaryCode == -3) {
            // close the keyboard
            closeInputMode();
        } else if (primaryCode == -5) {
            // delete the character before the cursor
            if (editable.length() > 0 && start > 0) {
                editable.delete(start - 1, start);
            }
        } else if (primaryCode == -104) {
            // clear the whole input
            if (editable.length() > 0) {
                editable.clear();
            }
        } else if (primaryCode == -100) {
            // -100 moves focus to the previous field and -101 to the next. If there is no such
            // field (null), the keyboard keeps its current target.
            View targetView = inputEditText.focusPrevView();
            if (targetView != null) {
                inputEditText = (InputControlEditText) targetView;
            }
        } else if (primaryCode == -101) {
            View targetView = inputEditText.focusNextView();
            if (targetView != null) {
                inputEditText = (InputControlEditText) targetView;
            }
        } else if (primaryCode != -99) {
            // any other key inserts its character at the cursor
            editable.insert(start, Character.toString((char) primaryCode));
        }
    }

    /**
     * Deselects the current region; selectRegion still passes along the remembered category key.
     */
    private void clearRegionSelection() {
        selectRegion((MeasureRegion) null);
    }

    /**
     * An empty categoryKey is normalised to null, so scrollToCategory does nothing. A non-empty
     * key makes the new region's list focus its field for that category.
     */
    private void selectRegion(@Nullable MeasureRegion region) {
        String categoryKey = null;
        if (!TextUtils.isEmpty(this.categoryKey)) {
            categoryKey = this.categoryKey;
        }
        updateSelectedRegion(region, categoryKey);
    }

    /**
     * Moves the selection to region, or to none when it is null. The current edit focus is cleared
     * first, which marks the session dirty. Picking the region that is already selected (same
     * uuid) returns early, with no reload and no reloading of data items.
     */
    private void updateSelectedRegion(@Nullable final MeasureRegion region, @Nullable final String categoryKey) {
        clearEditFocus();
        MeasureRegion oldRegion = this.selectedRegion;
        if (oldRegion != null && region != null && region.getUuid().equals(oldRegion.getUuid())) {
            Logger.debug("描点没有改变");
            return;
        }
        this.selectedRegion = region;
        updateFunctionBar();
        // Whenever a previous region was selected, its highlight is removed and the pins are
        // reloaded, so pin states reflect any edits made while it was selected.
        if (oldRegion != null) {
            binding.planView.clearSelection();
            reloadRegions();
        }
        // With no selection, the input area, keyboard and close card are hidden, the function bar
        // is restored, the list is emptied, and both event subscriptions are dropped.
        if (region == null) {
            binding.inputLayout.setVisibility(View.GONE);
            binding.customKeyboard.setVisibility(View.GONE);
            binding.closeInputCard.setVisibility(View.GONE);
            binding.functionBar.setVisibility(View.VISIBLE);
            regionAdapter.setNewData(Collections.EMPTY_LIST);
            unsubscribeEditClick();
            unsubscribeZoneRemove();
        } else {
            // Disposing before subscribing keeps exactly one subscription of each kind when one
            // region replaces another.
            unsubscribeEditClick();
            unsubscribeZoneRemove();
            subscribeEditClick();
            subscribeZoneRemove();
            binding.closeInputCard.setVisibility(View.VISIBLE);
            binding.inputLayout.setVisibility(View.VISIBLE);
            // The plan selection is posted to the message queue, so it runs after the input layout
            // has been made visible. focusRegion then animates to the region, and loadDataItems
            // runs when the animation ends or is interrupted.
            binding.inputLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    binding.planView.selectRegion(region);
                    binding.planView.focusRegion(region, true, new com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.OnAnimationEventListener() {
                        @Override
                        public void onComplete() {
                            // Data items are loaded once the focus animation ends, not right away;
                            // also when a touch, a zoom or the navigator cuts it short.
                            loadDataItems(categoryKey);
                        }

                        @Override
                        public void onInterruptedByUser() {
                            loadDataItems(categoryKey);
                        }

                        @Override
                        public void onInterruptedByNewAnim() {
                            loadDataItems(categoryKey);
                        }
                    });
                }
            }, 0L);
        }
    }

    /**
     * Any confirmed filter change drops the selection, because the selected region may no longer
     * pass the new filter, and then reloads the pins.
     */
    private void onFilterChanged(boolean hasCondition) {
        binding.tabAndFilterBar.setFilterHighlighted(hasCondition);
        clearRegionSelection();
        reloadRegions();
    }

    /**
     * Entered when a field in the list is clicked (via EditTextClickEvent). The custom keyboard
     * replaces the filter bar, function bar and action bar, leaving room for the list.
     */
    private void onInputFocused(final InputControlEditText editText) {
        inputMode = true;
        inputEditText = editText;
        binding.customKeyboard.setVisibility(View.VISIBLE);
        binding.filterBarRoot.setVisibility(View.GONE);
        binding.functionBar.setVisibility(View.GONE);
        hideActionBar();
        regionAdapter.linkEditTexts();
    }

    /**
     * Reverses onInputFocused. clearEditFocus runs first, so a focused field marks the session
     * dirty before the target is dropped.
     */
    private void closeInputMode() {
        clearEditFocus();
        inputMode = false;
        inputEditText = null;
        binding.customKeyboard.setVisibility(View.GONE);
        binding.filterBarRoot.setVisibility(View.VISIBLE);
        binding.functionBar.setVisibility(View.VISIBLE);
        showActionBar();
    }

    /**
     * The bar has four states. With no selection: state three in measure mode for role-one users,
     * otherwise state four. With a selection: state one when the region is unsynced, otherwise
     * state two.
     */
    private void updateFunctionBar() {
        if (selectedRegion == null) {
            if (checkType.equals("MEASURE")
                    && SessionState.getInstance().hasRoleOne()) {
                binding.functionBar.showStateThree();
            } else {
                binding.functionBar.showStateFour();
            }
        } else {
            if (isRegionUnsynced()) {
                binding.functionBar.showStateOne();
            } else {
                binding.functionBar.showStateTwo();
            }
        }
    }

    /**
     * Only clearing focus from an InputControlEditText marks the session dirty. Focus on any other
     * view is left alone.
     */
    private void clearEditFocus() {
        View view = getCurrentFocus();
        if (view != null && view instanceof InputControlEditText) {
            SessionState.getInstance().setDirty(true);
            view.clearFocus();
        }
    }

    /**
     * Builds the navigator thumbnail. Its width is 30% of the plan view width, and its height
     * keeps the source aspect ratio. For example, a 1000 px wide view with a 4000x3000 source
     * gives width 300, scaleRatio 0.075 and height 225.
     */
    private void loadPlanImage() {
        int actualWidth = binding.planView.getSWidth();
        int actualHeight = binding.planView.getSHeight();
        int imageWidth = (int) (binding.planView.getWidth() * widthRatio);
        // transform actual image sizes to imageview sizes
        scaleRatio = (float) imageWidth / actualWidth;
        int imageHeight = (int) (actualHeight * scaleRatio);
        // set bitmap
        ViewUtils.setViewWidth(binding.navigateImage, imageWidth);
        ViewUtils.setViewHeight(binding.navigateImage, imageHeight);
        Bitmap bitmap = BitmapUtils.loadScaledBitmap(planPath, imageWidth, imageHeight);
        binding.navigateImage.setImageBitmap(bitmap);
    }

    /**
     * Draws the visible part of the plan on the thumbnail. The given center is converted to view
     * coordinates, and the view rectangle is offset by its distance from the view's midpoint. When
     * the center lies at the midpoint this is exactly (0, 0, width, height). The corners are then
     * mapped back to source coordinates and scaled by scaleRatio into thumbnail pixels.
     */
    private void updateRegionOverlay(PointF viewCenter) {
        PointF sCenter = binding.planView.sourceToViewCoord(viewCenter);
        float left = binding.planView.getWidth() / 2 - sCenter.x;
        float top = binding.planView.getHeight() / 2 - sCenter.y;
        float right = binding.planView.getWidth() + left;
        float bottom = binding.planView.getHeight() + top;

        PointF topLeft = binding.planView.viewToSourceCoord(left, top);
        PointF topRight = binding.planView.viewToSourceCoord(right, top);
        PointF bottomLeft = binding.planView.viewToSourceCoord(left, bottom);
        left = topLeft.x * scaleRatio;
        top = topLeft.y * scaleRatio;
        right = topRight.x * scaleRatio;
        bottom = bottomLeft.y * scaleRatio;
        binding.navigateImage.setRegion(left, top, right, bottom);
    }

    /**
     * Lets the user pick a category for the selected region. If a zone already exists for this
     * task, region and category, only a toast is shown; otherwise the presenter is asked to load a
     * zone for it.
     */
    private void showCategoryDialog() {
        SelectCategoryDialogFragment dialog = new SelectCategoryDialogFragment(task.getId());

        dialog.setOnCategorySelectListener(new SelectCategoryDialogFragment.OnCategorySelectListener() {
            @Override
            public void onCategorySelected(Category category) {
                if (presenter.existsZone(task.getId(), selectedRegion.getUuid(), category.getKey())) {
                    ToastUtils.showToastText(context, getString(R.string.hint_zone_exist_by_check_item, category.getName()));
                } else {
                    presenter.loadZone(task, selectedRegion, category);
                }
            }

            @Override
            public void onCancel() {

            }
        });

        dialog.show(getSupportFragmentManager(), "SelectCategoryDialogFragment");
    }

    /**
     * Without a drawing md5 there is no plan to layer on, so only a toast is shown.
     */
    private void openPlanLayer() {
        if (TextUtils.isEmpty(area.getDrawing_md5())) {
            ToastUtils.showToastResId(this, R.string.no_plan_photo);
        } else {
            PlanLayerActivity.startWithArea(this, area.getId().longValue());
        }
    }

    /**
     * Unsynced means a region with src_type 2 whose sync flag is still false; updateFunctionBar
     * uses this to choose between states one and two.
     */
    private boolean isRegionUnsynced() {
        return selectedRegion != null
                && selectedRegion.getSrc_type().equals(2)
                && !selectedRegion.getSync_flag();
    }

    /**
     * On confirmation, the region's zones are deleted before the region itself. The selection is
     * then cleared and the pins reloaded, so the deleted pin disappears.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.confirm_delete);
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ZoneService.getInstance().deleteZonesByRegionUuid(selectedRegion.getUuid());
                RegionManager.getInstance().deleteRegion(selectedRegion.getUuid());
                clearRegionSelection();
                ToastUtils.showToastResId(context, R.string.delete_region_success);
                reloadRegions();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The help layout shown depends on the current mode.
     */
    private void showPinHelp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.hint_pin_help);
        builder.setView(checkType.equals("MEASURE")
                ? R.layout.layout_measure_pin_help : R.layout.layout_issue_pin_help);
        builder.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Reloads the pins without reselecting any region afterwards.
     */
    private void reloadRegions() {
        loadRegions(null, null);
    }

    /**
     * Loads the area's regions on a new thread, refreshes their pin states for the task, task
     * filter, condition and region type, then filters them by status and by differing results. On
     * the main thread the pins are set on the plan and the progress text updated. If regionUuid is
     * given, that region is selected again with categoryKey.
     */
    private void loadRegions(@Nullable final String regionUuid, @Nullable final String categoryKey) {
        ProgressDialogManager.getInstance().show(this);
        final long startTime = System.currentTimeMillis();
        Logger.debug("Region Loading");
        // The mode and filter condition are read on the calling thread before the background work
        // starts, so the pipeline uses the values from the moment of the call.
        final int regionType = checkType.equals("MEASURE") ? 1 : 2;
        final RegionFilterCondition condition = buildFilterCondition();
        Single.create(new SingleOnSubscribe<List<MeasureRegion>>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<List<MeasureRegion>> e) throws Exception {
                e.onSuccess(RegionManager.getInstance().getRegionsByAreaId(area.getId()));
            }
        }).subscribeOn(Schedulers.newThread())
                .map(new Function<List<MeasureRegion>, List<MeasureRegion>>() {
                    @Override
                    public List<MeasureRegion> apply(@NonNull List<MeasureRegion> regions) throws Exception {
                        return RegionManager.getInstance().refreshPinStates(regions, task.getId(), taskFilterId, area.getId(), condition, regionType);
                    }
                })
                .map(new Function<List<MeasureRegion>, List<MeasureRegion>>() {
                    @Override
                    public List<MeasureRegion> apply(@NonNull List<MeasureRegion> regions) throws Exception {
                        List<MeasureRegion> filteredRegions = RegionManager.getInstance().filterByStatus(regions, condition);
                        return RegionManager.getInstance().filterDifferentResults(filteredRegions, task.getId(), taskFilterId, condition);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MeasureRegion>>() {
                    @Override
                    public void accept(@NonNull List<MeasureRegion> measureRegions) throws Exception {
                        binding.planView.setRegions(measureRegions);
                        updateFinishedPercent();
                        Logger.debug("debug:Region pin load time:" + (System.currentTimeMillis() - startTime) + "ms size:" + measureRegions.size());
                        ProgressDialogManager.getInstance().dismiss();
                        // Reselection is used after returning from another screen, so the region
                        // and the category's field are focused again once fresh pins exist.
                        if (!TextUtils.isEmpty(regionUuid)) {
                            MeasureRegion region = RegionManager.getInstance().loadRegion(regionUuid);
                            updateSelectedRegion(region, categoryKey);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // On failure the progress dialog is dismissed and the plan keeps whatever
                        // pins it already had.
                        throwable.printStackTrace();
                        ProgressDialogManager.getInstance().dismiss();
                    }
                });
    }

    /**
     * Updates the completion text in measure mode. Pins with state 0 are not counted, and state 2
     * counts as finished. For example, states [0, 1, 2, 2] give 2 of 3, shown as 66.67% in an
     * English locale. With no counted pins the card is hidden.
     */
    private void updateFinishedPercent() {
        if (!checkType.equals("MEASURE")) {
            binding.checkProgressCard.setVisibility(View.GONE);
            return;
        }

        int totalCount = 0;
        int finishedCount = 0;
        List<MeasureRegion> regions = binding.planView.getAreaRegionList();
        for (MeasureRegion region : regions) {
            if (!region.getPin_state().equals(0)) {
                totalCount++;
            }
            if (region.getPin_state().equals(2)) {
                finishedCount++;
            }
        }
        if (totalCount <= 0) {
            binding.checkProgressCard.setVisibility(View.GONE);
            return;
        }

        NumberFormat format = NumberFormat.getPercentInstance();
        format.setMaximumFractionDigits(2);
        double progress = (double) finishedCount / (double) totalCount;
        String percent = format.format(progress);
        binding.finishedPercentText.setText(getString(R.string.hint_finished_check) + percent);
        binding.checkProgressCard.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the selected region's data items, sorted by MeasureZoneFilter, on the io scheduler.
     * Items that fail the current mode's filter condition are removed. The list is then replaced
     * on the main thread and, when categoryKey is non-empty, scrolled to that category's field.
     */
    private void loadDataItems(@Nullable final String categoryKey) {
        if (selectedRegion == null) {
            return;
        }
        ProgressDialogManager.getInstance().show(this);
        Single.create(new SingleOnSubscribe<List<MeasureDataItem>>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<List<MeasureDataItem>> e) throws Exception {
                List<MeasureDataItem> dataItems = MeasureZoneFilter.getInstance().getSortedDataItems(task.getId(), selectedRegion.getUuid());
                RegionFilterCondition condition = buildFilterCondition();
                for (Iterator<MeasureDataItem> iterator = dataItems.iterator(); iterator.hasNext(); ) {
                    MeasureDataItem item = iterator.next();
                    if (!MeasureZoneFilter.getInstance().matchesFilter(item, condition)) {
                        iterator.remove();
                    }
                }
                e.onSuccess(dataItems);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<MeasureDataItem>>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NonNull List<MeasureDataItem> dataItems) {
                        regionAdapter.setNewData(dataItems);
                        scrollToCategory(categoryKey);
                        ProgressDialogManager.getInstance().dismiss();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        ProgressDialogManager.getInstance().dismiss();
                    }
                });
    }

    /**
     * After the list has been laid out (posted), focuses the first field whose category matches
     * categoryKey, or the first field if none matches. The field is then clicked as a user tap
     * would, so input mode starts on it.
     */
    private void scrollToCategory(@Nullable final String categoryKey) {
        if (TextUtils.isEmpty(categoryKey)) {
            return;
        }
        binding.zoneList.postDelayed(new Runnable() {
            @Override
            public void run() {
                List editTextList = regionAdapter.collectEditTexts();
                if (!ListUtils.isEmpty(editTextList)) {
                    InputControlEditText firstEditText = (InputControlEditText) editTextList.get(0);
                    if (!TextUtils.isEmpty(categoryKey)) {
                        for (Object listItem : editTextList) {
                            InputControlEditText editText = (InputControlEditText) listItem;
                            if (categoryKey.equals(editText.getCategoryKey())) {
                                firstEditText = editText;
                                break;
                            }
                        }
                    }
                    firstEditText.requestFocus();
                    firstEditText.performClick();
                }
            }
        }, 0L);
    }

    /**
     * Adds a zone delivered by the presenter as a new list item. It goes to the top when the list
     * has rows, otherwise it is appended.
     */
    @Override
    public void showZone(MeasureZone zone) {
        MeasureDataItem item = MeasureZoneFilter.getInstance().buildDataItem(zone, null, zone.getCategory(), null, false);
        if (regionAdapter.getItemCount() > 0) {
            regionAdapter.addData(0, item);
        } else {
            regionAdapter.addData(item);
        }
    }

    /**
     * On success the screen closes. Otherwise a non-cancelable saving dialog is shown while the
     * list's zone display items are written on the io scheduler, followed by a save-success toast.
     */
    @Override
    public void onSaveResult(boolean success) {
        if (success) {
            finish();
        } else {
            ProgressDialogManager.getInstance().show(this, R.string.saving, false);
            Completable.create(new CompletableOnSubscribe() {
                @Override
                public void subscribe(@NonNull CompletableEmitter e) throws Exception {
                    presenter.updateZoneDisplayItems(regionAdapter.getData());
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onComplete() {
                            ToastUtils.showToastResId(context, R.string.save_success);
                            ProgressDialogManager.getInstance().dismiss();
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            e.printStackTrace();
                            ProgressDialogManager.getInstance().dismiss();
                        }
                    });

        }
    }

    /**
     * Only RESULT_OK results are handled. Request 2 returns a region uuid and a category key: the
     * presenter is asked to find that zone, and the pins are reloaded with both values, so the
     * region is reselected and scrolled to that category.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 2:
                String regionUuid = data.getStringExtra("REGION_UUID");
                String key = data.getStringExtra("CATEGORY_KEY");
                MeasureRegion region = RegionManager.getInstance().loadRegion(regionUuid);
                Category category = CategoryManager.getInstance().loadCategory(key);
                presenter.findZone(task, region, category);
                loadRegions(regionUuid, key);
                break;
            default:
                break;
        }
    }

    /**
     * Returns null when the current mode's filter panel has never been opened; loadRegions and
     * loadDataItems then run with no condition.
     */
    private RegionFilterCondition buildFilterCondition() {
        RegionFilterCondition condition = null;
        if (checkType.equals("MEASURE")) {
            if (measureFilterView != null) {
                condition = measureFilterView.getFilterCondition();
            }
        } else if (checkType.equals("BREAK_ISSUE")) {
            if (issueFilterView != null) {
                condition = issueFilterView.getFilterCondition();
            }
        }
        return condition;
    }

    /**
     * Each removed zone item triggers a full reload of the selected region's data items, with no
     * category scroll.
     */
    private void subscribeZoneRemove() {
        zoneRemoveDisposable = RxBus.getInstance()
                .toObservable(ZoneItemRemoveEvent.class)
                .subscribe(new Consumer<ZoneItemRemoveEvent>() {
                    @Override
                    public void accept(ZoneItemRemoveEvent event) {
                        loadDataItems(null);
                    }
                });
    }

    private void unsubscribeZoneRemove() {
        if (zoneRemoveDisposable != null && !zoneRemoveDisposable.isDisposed()) {
            zoneRemoveDisposable.dispose();
        }
    }

    /**
     * A click on a field in the list makes that field the keyboard target and enters input mode.
     */
    private void subscribeEditClick() {
        editClickDisposable = RxBus.getInstance()
                .toObservable(EditTextClickEvent.class)
                .subscribe(new Consumer<EditTextClickEvent>() {
                    @Override
                    public void accept(@NonNull EditTextClickEvent event) throws Exception {
                        InputControlEditText editText = (InputControlEditText) event.getView();
                        onInputFocused(editText);
                    }
                });
    }

    private void unsubscribeEditClick() {
        if (editClickDisposable != null && !editClickDisposable.isDisposed()) {
            editClickDisposable.dispose();
        }
    }

    /**
     * Back presses are handled in order: first any open filter panel is closed, then any selected
     * region is deselected. Only when neither applies are the list's zone display items saved and
     * the screen left.
     */
    @Override
    public void onBackPressed() {
        if ((measureFilterView != null && measureFilterView.dismissIfShown())
                || (issueFilterView != null && issueFilterView.dismissIfShown())) {
            return;
        }
        if (selectedRegion != null) {
            clearRegionSelection();
        } else {
            presenter.updateZoneDisplayItems(regionAdapter.getData());
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Both RxBus subscriptions are disposed so their handlers stop running after the screen is
        // destroyed.
        super.onDestroy();
        unsubscribeZoneRemove();
        unsubscribeEditClick();
    }

    /**
     * Touches go straight to the window's view hierarchy, skipping the Activity's own dispatch
     * step, which calls onUserInteraction and falls back to onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return getWindow().superDispatchTouchEvent(ev);
    }

    /**
     * Opens this screen for a task and area. taskFilterId may be null, and onCreate turns a
     * missing filter id into null.
     */
    public static void start(@NonNull Context context, @NonNull long taskId,
                             @Nullable Long taskFilterId, @NonNull long areaId) {
        Intent intent = new Intent(context, AreaCheckActivity.class);
        intent.putExtra("TASK_ID", taskId);
        intent.putExtra("TASK_FILTER_ID", taskFilterId);
        intent.putExtra("AREA_ID", areaId);
        context.startActivity(intent);
    }
}
