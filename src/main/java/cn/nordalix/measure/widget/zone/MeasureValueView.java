/*
 * Builds the value-entry panel for one MeasureRule: an optional texture title, then a frame that
 * stacks a column of point names (with design-value inputs where a point requires one) over a
 * scroller. The scroller holds one horizontal RecyclerView per point plus an add-group button.
 * Each point's MeasureValueAdapter works on that point's list from resultDisplay. Design-value
 * edits, item child clicks, added groups and group-position callbacks all change resultDisplay,
 * have ZoneDisplayManager recompute and rebuild the point value lists, and then rebind or refresh
 * the adapters. After the next layout, setupFocusOrder rebuilds orderEditTexts, the group-by-group
 * input order returned by getOrderEditTextList.
 */
package cn.nordalix.measure.widget.zone;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordalix.framework.util.DensityUtils;
import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.framework.util.ToastUtils;
import cn.nordalix.framework.util.UuidUtils;
import cn.nordalix.inspectionframework.utils.RxBus;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.ZoneDisplayManager;
import cn.nordalix.measure.biz.area.SessionState;
import cn.nordalix.measure.biz.display.ValueShowUtils;
import cn.nordalix.measure.biz.display.ViewFactory;
import cn.nordalix.measure.db.model.MeasurePointRule;
import cn.nordalix.measure.db.model.MeasureRule;
import cn.nordalix.measure.domain.rxbus.EditTextClickEvent;
import cn.nordalix.measure.domain.rxbus.InputValueChangeEvent;
import cn.nordalix.measure.domain.zone.GroupResultItem;
import cn.nordalix.measure.domain.zone.TexturePointResultDisplay;
import cn.nordalix.measure.domain.zone.ValueShowItem;
import cn.nordalix.measure.ui.adapter.MeasureValueAdapter;
import cn.nordalix.measure.widget.FocusAwareScrollView;
import cn.nordalix.measure.widget.InputControlEditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MeasureValueView extends LinearLayout implements MeasureValueAdapter.PositionListener {
    private MeasureRule measureRule;
    private TexturePointResultDisplay resultDisplay;
    /**
     * Passed to every adapter and carried in each InputValueChangeEvent.
     */
    private int position;
    /**
     * May be null; forwarded unchanged to the adapters and events.
     */
    @Nullable
    private Integer insideZoneIndex;
    private boolean editable;
    private TextView addGroupButton;
    /**
     * One adapter per point, in the order of measureRule.getPoints().
     */
    private List<MeasureValueAdapter> adapters = new ArrayList<>();
    /**
     * Shared by all design inputs: set when one gains focus and compared on focus loss to skip
     * unchanged text.
     */
    private String lastInputText = "";
    /**
     * Replaced with a new list on each rebuild rather than cleared, so a list obtained earlier
     * from getOrderEditTextList keeps the old order.
     */
    private List<InputControlEditText> orderEditTexts = new LinkedList<>();
    /**
     * Views in focus order, filled by initView and reused when the focus order is rebuilt.
     */
    private final List<View> focusOrderViews = new ArrayList<>();

    /**
     * The whole view tree is built here. resultDisplay must already provide the group list, the
     * design value map and a point value list for each point key.
     */
    public MeasureValueView(Context context, MeasureRule measureRule, int position, Integer insideZoneIndex,
                            TexturePointResultDisplay resultDisplay, boolean editable) {
        super(context);
        this.measureRule = measureRule;
        this.position = position;
        this.insideZoneIndex = insideZoneIndex;
        this.resultDisplay = resultDisplay;
        this.editable = editable;
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Aliases the field, so the add-group button's rebuild at a later time walks the same
        // views that are collected here.
        final List<View> focusOrder = focusOrderViews;

        setOrientation(LinearLayout.VERTICAL);

        // Rule type 5 never shows the texture title; other types show it only when the texture is
        // non-empty.
        if (measureRule.getRule_type() != 5 &&
                !TextUtils.isEmpty(resultDisplay.getTexture())) {
            addView(ViewFactory.createPrimaryText(getContext(), resultDisplay.getTexture()));
        }

        List<MeasurePointRule> points = measureRule.getPoints();
        // topContainer is added to this frame as a sibling of the scroller, not inside it, so the
        // point names do not move with the scrolled content.
        final FrameLayout scrollContainer = new FrameLayout(getContext());
        addView(scrollContainer);

        FocusAwareScrollView horizontalScroller = new FocusAwareScrollView(getContext());
        scrollContainer.addView(horizontalScroller);
        LinearLayout scrollContent = new LinearLayout(getContext());
        scrollContent.setOrientation(HORIZONTAL);
        horizontalScroller.addView(scrollContent);

        // 测点名称与设计值输入，叠加在滚动区域之上
        LinearLayout topContainer = new LinearLayout(getContext());
        topContainer.setOrientation(LinearLayout.VERTICAL);
        scrollContainer.addView(topContainer);

        LinearLayout pointsHolder = new LinearLayout(getContext());
        pointsHolder.setOrientation(LinearLayout.VERTICAL);
        scrollContent.addView(pointsHolder);

        // The button sits after pointsHolder, to the right of all rows, and must exist before
        // updateAddButtonVisibility reads it.
        addAddGroupButton(scrollContent);
        updateAddButtonVisibility();

        for (int pointIndex = 0; pointIndex < points.size(); pointIndex++) {
            final MeasurePointRule point = points.get(pointIndex);

            TextView textView = ViewFactory.createPrimaryText(getContext(), point.getName());

            if (point.getDesign_value_reqd()) {
                //在某些规则中，需要对应的测点增加一个输入值判定
                LinearLayout topContent = new LinearLayout(getContext());
                topContent.setOrientation(HORIZONTAL);
                topContent.addView(textView);
                final EditText designEditText = ViewFactory.createValueInput(getContext());
                designEditText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RxBus.getInstance().post(new EditTextClickEvent(v));
                    }
                });
                // A stored design value is shown truncated to an integer via its string form; for
                // example, 12.7 is displayed as "12".
                if (resultDisplay.getDesignValueMap().get(point.getKey()) != null)
                    designEditText.setText(
                            Double.valueOf(
                                    resultDisplay.getDesignValueMap().get(point.getKey())
                                            .toString())
                                    .intValue() + "");
                designEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // On focus loss, unchanged text returns early. Empty text stores null.
                        // Text that parses stores a Double. Unparseable text clears the box and
                        // shows a toast, leaving the map's previous value in place.
                        if (!hasFocus) {
                            String ssSquareValue = designEditText.getText().toString();
                            if (ssSquareValue.equals(lastInputText)) {
                                return;
                            }
                            if (TextUtils.isEmpty(ssSquareValue)) {
                                resultDisplay.getDesignValueMap().put(point.getKey(), null);
                            } else {
                                Double validDouble = UuidUtils.parseDouble(ssSquareValue);
                                if (validDouble != null) {
                                    resultDisplay.getDesignValueMap().put(point.getKey(), validDouble);
                                } else {
                                    designEditText.setText("");
                                    ToastUtils.showToastText(getContext(), getContext().getString(R.string.please_input_effective_value));
                                }
                            }

                            // Reached for empty, valid and rejected text alike, so every group is
                            // recomputed and an InputValueChangeEvent is posted even after an
                            // invalid entry.
                            if (!ssSquareValue.equals(lastInputText)) {
                                // 调用重置结果集的方法，重置所有分组的测点结果
                                for (GroupResultItem item : resultDisplay.getGroupResultItemList()) {
                                    ZoneDisplayManager.getInstance().updateResultStates(measureRule, resultDisplay, item);
                                }

                                refreshAdapters();
                                RxBus.getInstance().post(new InputValueChangeEvent(MeasureValueView.this.position, insideZoneIndex, true, true, measureRule.getCategory_key(), SessionState.getInstance().isDirty()));
                            }
                        } else {
                            // On gaining focus, the current text is remembered for the comparison
                            // above, and the cursor is moved to its end.
                            lastInputText = designEditText.getText().toString();
                            if (lastInputText.length() > 0) {
                                designEditText.setSelection(lastInputText.length());
                            }
                        }
                    }
                });
                topContent.addView(designEditText);
                designEditText.setEnabled(editable);
                designEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT); // 使输入法出现“下一项”的按钮
                // The design input is placed in the focus order just before its point's
                // RecyclerView.
                focusOrder.add(designEditText);

                topContainer.addView(topContent);
                // Every name row after the first gets a top margin of value_item_height to space
                // the rows apart.
                if (pointIndex != 0) {
                    LinearLayout.LayoutParams layoutParams = (LayoutParams) topContent.getLayoutParams();
                    layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.value_item_height), 0, 0);
                }
            } else {
                topContainer.addView(textView);
                if (pointIndex != 0) {
                    LinearLayout.LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
                    layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.value_item_height), 0, 0);
                }
            }

            final RecyclerView rv = new RecyclerView(getContext());
            rv.setNestedScrollingEnabled(false);
            final MeasureValueAdapter adapter = new MeasureValueAdapter(getContext(), measureRule, point, this.position, insideZoneIndex, resultDisplay.getPointValueListMap().get(point.getKey()), editable);
            adapter.setPositionListener(this);
            // Only the last point's adapter gets sequential input turned on.
            if (pointIndex == points.size() - 1)
                adapter.setSequentialInput(true);

            adapters.add(adapter);
            rv.setLayoutManager(new LinearLayoutManager(getContext(), HORIZONTAL, false));
            rv.setAdapter(adapter);
            focusOrder.add(rv);
            pointsHolder.addView(rv);
            // A child click marks the session ready, updates the tapped group's value items,
            // rebuilds all point value lists and drops this adapter's holders before the focus
            // work that follows.
            rv.addOnItemTouchListener(new OnItemChildClickListener() {
                @Override
                public void onSimpleItemChildClick(BaseQuickAdapter quickAdapter, View view, int itemPosition) {
                    SessionState.getInstance().setReady(true);

                    int groupPosition = adapter.getItem(itemPosition).getGroupPosition();
                    GroupResultItem item = resultDisplay.getGroupResultItemList().get(groupPosition);
                    ValueShowUtils.updateValueItems(point, groupPosition, item);

                    ZoneDisplayManager.getInstance().resetPointValueLists(resultDisplay);
                    adapter.clearHolders();

                    rv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Scans the children from the last one back and stops at the first
                            // with a non-zero input type. If none has one, the loop ends on child
                            // 0, which is still focused. With no children, nothing is focused and
                            // setReady(false) is skipped.
                            InputControlEditText last = null;
                            for (int i = rv.getChildCount() - 1; i >= 0; i--) {
                                last = (InputControlEditText) rv.getChildAt(i);
                                if (last.getInputType() != 0) break;
                            }
                            if (last != null) {
                                last.requestFocus();
                                last.performClick();
                                SessionState.getInstance().setReady(false);
                            }
                        }
                    }, 0);
                    // Registers a fresh one-shot layout listener, so the input order is rebuilt
                    // once the changed rows are laid out again.
                    setupFocusOrder(scrollContainer, focusOrder);
                }
            });
            LinearLayout.LayoutParams layoutParams = (LayoutParams) rv.getLayoutParams();
            layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.texture_name_height), 0, 0);
        }
        setupFocusOrder(scrollContainer, focusOrder);
    }

    /**
     * Reads the children in a one-shot global layout listener, after layout, so the adapters'
     * views exist. Child index j is matched with adapter item j, and every counted child is cast
     * to InputControlEditText. Inputs with input type 0 are left out.
     */
    private void setupFocusOrder(final View focusRoot, final List<View> focusOrder) {
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                // Removed first, so each registration runs exactly once.
                focusRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Drops editor action listeners from the previous list's inputs before that list
                // is replaced.
                clearEditorListeners();
                orderEditTexts = new LinkedList<>();
                // Set from each RecyclerView in turn, so the group count used below is the last
                // point's countMatchingItems result.
                int pointCount = 0;
                for (int i = 0; i < focusOrder.size(); i++) {
                    View view = focusOrder.get(i);
                    if (view instanceof InputControlEditText) {
                        InputControlEditText edit = (InputControlEditText) view;
                        edit.setCategoryKey(measureRule.getCategory_key());
                        orderEditTexts.add(edit);
                    } else if (view instanceof RecyclerView) {
                        RecyclerView recyclerView = (RecyclerView) view;
                        MeasureValueAdapter adapter = (MeasureValueAdapter) recyclerView.getAdapter();
                        pointCount = ValueShowUtils.countMatchingItems(adapter.getData());
                        for (int j = 0; j < recyclerView.getChildCount(); j++) {
                            if (adapter.getItem(j).getGroupPosition() == 0) {
                                InputControlEditText edit = (InputControlEditText) recyclerView.getChildAt(j);
                                if (edit.getInputType() != 0) {
                                    edit.setCategoryKey(measureRule.getCategory_key());
                                    orderEditTexts.add(edit);
                                }
                            }
                        }
                    }
                }

                // Groups after the first are appended group by group across all points. For
                // example, with points A and B and a count of 3, the order is A0, B0, then A1, B1,
                // then A2, B2. With a count below 2, only group 0 is listed.
                if (pointCount >= 2) {
                    for (int index = 1; index < pointCount; index++) {
                        for (int i = 0; i < focusOrder.size(); i++) {
                            View view = focusOrder.get(i);
                            if (view instanceof RecyclerView) {
                                RecyclerView recyclerView = (RecyclerView) view;
                                MeasureValueAdapter adapter = (MeasureValueAdapter) recyclerView.getAdapter();
                                pointCount = ValueShowUtils.countMatchingItems(adapter.getData());
                                for (int j = 0; j < recyclerView.getChildCount(); j++) {
                                    if (adapter.getItem(j).getGroupPosition() == index) {
                                        InputControlEditText edit = (InputControlEditText) recyclerView.getChildAt(j);
                                        if (edit.getInputType() != 0) {
                                            edit.setCategoryKey(measureRule.getCategory_key());
                                            orderEditTexts.add(edit);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        };
        focusRoot.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * Returns the live field; it stays empty until the first layout listener has run, and each
     * later rebuild swaps in a new list.
     */
    public List<InputControlEditText> getOrderEditTextList() {
        return orderEditTexts;
    }

    private void clearEditorListeners() {
        if (!ListUtils.isEmpty(orderEditTexts)) {
            for (EditText editText : orderEditTexts) {
                editText.setOnEditorActionListener(null);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // On detach, editor action listeners are removed from the current order list.
        clearEditorListeners();
    }

    private void addAddGroupButton(LinearLayout contentHolder) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated without a parent; addView then supplies LinearLayout params, which the cast
        // below relies on.
        addGroupButton = (TextView) layoutInflater.inflate(R.layout.item_add_measure_value, null);
        addGroupButton.setText(R.string.add_group);
        contentHolder.setGravity(Gravity.CENTER_VERTICAL);
        // contentHolder must already be attached to a parent, or it would have no layout params to
        // modify here.
        ViewGroup.LayoutParams lp = contentHolder.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        contentHolder.addView(addGroupButton);

        LayoutParams lp2 = (LayoutParams) (addGroupButton.getLayoutParams());
        // The left margin is 18dp, or 25dp when any point requires a design value.
        int dpCount = 18;
        for (MeasurePointRule p : measureRule.getPoints()) {
            if (p.getDesign_value_reqd()) {
                dpCount = 25;
                break;
            }
        }
        lp2.setMargins(DensityUtils.dp2px(contentHolder.getContext(), dpCount), 0, 0, 0);

        addGroupButton.setVisibility(View.GONE);

        addGroupButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appends a group whose index equals the current list size, for example index 2
                // when two groups exist.
                resultDisplay.getGroupResultItemList().add(ZoneDisplayManager.getInstance().buildGroupResultItem(measureRule, resultDisplay.getGroupResultItemList().size(), null));

                // Rechecked right after the append, so the button hides as soon as the new count
                // reaches group_count_max.
                updateAddButtonVisibility();
                // 在pointValueListMap中会添加新的数据，为了不出错必须重新绑定所有的Adapter
                resetAdapters();
                // Rooted at this view, so the order is rebuilt after the next layout of the whole
                // panel.
                setupFocusOrder(MeasureValueView.this, focusOrderViews);
            }
        });
    }

    /**
     * Used when the group count changes: the lists are rebuilt and every adapter drops its
     * holders.
     */
    private void resetAdapters() {
        ZoneDisplayManager.getInstance().resetPointValueLists(resultDisplay);
        for (MeasureValueAdapter adapter : adapters) {
            adapter.clearHolders();
        }
    }

    /**
     * Used when values change but the group count does not: the lists are rebuilt and only the
     * backgrounds are refreshed.
     */
    private void refreshAdapters() {
        ZoneDisplayManager.getInstance().resetPointValueLists(resultDisplay);
        for (MeasureValueAdapter adapter : adapters) {
            adapter.refreshBackgrounds();
        }
    }

    /**
     * 刷新测量组添加按钮显示状态
     */
    private void updateAddButtonVisibility() {
        // Read-only panels never show the button. Editable ones show it while groups remain below
        // the maximum; with a maximum of 3 and three groups, it is hidden.
        if (editable && resultDisplay.getGroupResultItemList().size() < measureRule.getGroup_count_max()) {
            addGroupButton.setVisibility(View.VISIBLE);
        } else {
            addGroupButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGroupPositionChanged(int groupPosition) {
        // Positions at or beyond the group list size are ignored. Otherwise only that group's
        // results are recomputed before the adapters refresh.
        if (groupPosition < resultDisplay.getGroupResultItemList().size()) {
            GroupResultItem item = resultDisplay.getGroupResultItemList().get(groupPosition);
            ZoneDisplayManager.getInstance().updateResultStates(measureRule, resultDisplay, item);
            refreshAdapters();
        }
    }
}
