/*
 * Binds the cells of one measure record from a single layout, telling them apart by item type:
 * type 1 is an editable value field, type 2 an add button and type 3 a blank placeholder. The
 * constructor reads the measure rule and the point rule to choose the hint text, the keyboard type
 * and a RuleValidator. A value cell checks its input when it loses focus, stores it on its item
 * and posts an InputValueChangeEvent on RxBus through postValueChange, which also tells the
 * PositionListener the item's group. Cells of rule type 3 take their value from a popup list
 * instead of the keyboard. Value holders are kept as weak references so refreshBackgrounds can
 * restyle bound cells after result states change.
 */
package cn.nordalix.measure.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import cn.nordalix.framework.util.ToastUtils;
import cn.nordalix.inspectionframework.utils.RxBus;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.SessionState;
import cn.nordalix.measure.biz.display.RuleValidator;
import cn.nordalix.measure.biz.display.ValueShowUtils;
import cn.nordalix.measure.db.model.MeasurePointRule;
import cn.nordalix.measure.db.model.MeasureRule;
import cn.nordalix.measure.domain.rxbus.EditTextClickEvent;
import cn.nordalix.measure.domain.rxbus.EditTextFocusChangeEvent;
import cn.nordalix.measure.domain.rxbus.InputValueChangeEvent;
import cn.nordalix.measure.domain.zone.ValueShowItem;
import cn.nordalix.measure.helper.PopupHelper;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class MeasureValueAdapter extends BaseMultiItemQuickAdapter<ValueShowItem, BaseViewHolder> {
    private Context context;
    private MeasureRule rule;
    private MeasurePointRule pointRule;
    /**
     * The record and zone indexes play no part in binding; they are only copied into each
     * InputValueChangeEvent.
     */
    private int recordIndex;

    @Nullable
    private Integer insideZoneIndex;
    // edittext变化时记录上一次的值
    private String lastValue = "";
    // 录入值的键盘类型
    private int inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
    // 输入框hint
    private String hintText;

    /**
     * When true, leaving the last value cell of a run, or picking from its popup, forces a change
     * event even if the value did not change.
     */
    private boolean sequentialInput = false;

    /**
     * When false, every cell is greyed out and disabled, and the add button is hidden.
     */
    private boolean editable;

    private RuleValidator validator;

    // group位置监听器
    private PositionListener positionListener;

    /**
     * Filled only by value cells (type 1) in convert, and pruned of cleared references in
     * refreshBackgrounds.
     */
    private List<WeakReference<BaseViewHolder>> viewHolders = new ArrayList<>();

    public MeasureValueAdapter(Context context, MeasureRule rule,
                               MeasurePointRule pointRule,
                               int recordIndex, Integer insideZoneIndex,
                               List<ValueShowItem> showItems,
                               boolean editable) {
        super(showItems);
        addItemType(1, R.layout.item_measure_value);
        addItemType(2, R.layout.item_measure_value);
        addItemType(3, R.layout.item_measure_value);
        this.context = context;
        this.rule = rule;
        this.pointRule = pointRule;
        this.recordIndex = recordIndex;
        this.insideZoneIndex = insideZoneIndex;
        this.editable = editable;

        initFromRules();
    }

    private void initFromRules() {
        this.validator = new RuleValidator(rule, pointRule);

        // Rule types 1 to 3 each get their own hint; any other type asks for a plain input value.
        switch (rule.getRule_type()) {
            case 1:
                this.hintText = context.getString(R.string.rule_type_score);
                break;
            case 2:
                this.hintText = context.getString(R.string.rule_type_deduct_marks);
                break;
            case 3:
                this.hintText = context.getString(R.string.rule_type_alternative);
                break;
            default:
                this.hintText = context.getString(R.string.rule_type_input_value);
        }

        // Data type 2 allows unsigned whole numbers only; data type 14 and any other type keep
        // signed decimal input.
        switch (pointRule.getData_type()) {
            case 2:
                inputType = InputType.TYPE_CLASS_NUMBER;
                break;
            case 14:
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                break;

            default:
                break;
        }
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ValueShowItem item) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) (helper.getView(R.id.et_value)
                .getLayoutParams());
        // Indents the first value of a group by 30 pixels unless it is the very first row, which
        // sets off each group after the first.
        if (ValueShowUtils.isValueItem(item)
                && item.getValuePosition() == 0
                && helper.getLayoutPosition() != 0) {
            params.leftMargin = 30;
        } else {
            params.leftMargin = 0;
        }

        switch (item.getItemType()) {
            case 1: {
                viewHolders.add(new WeakReference<>(helper));
                final EditText editText = (EditText) helper.getView(R.id.et_value);

                editText.setInputType(inputType);
                // For rule type 3, the stored values "1" and "0" are shown as the localized yes
                // and no; any other value is shown as stored.
                if (rule.getRule_type() == 3) {
                    editText.setHint(hintText);
                    if (item.getValue().equals("1")) {
                        editText.setText(context.getString(R.string.yes));
                    } else if (item.getValue().equals("0")) {
                        editText.setText(context.getString(R.string.no));
                    } else {
                        editText.setText(item.getValue());
                    }
                } else {
                    // Other rule types number the hint from 1, so value position 0 gets the hint
                    // followed by 1.
                    editText.setHint(hintText + (item.getValuePosition() + 1));
                    editText.setText(item.getValue()); // 设置初始值
                }
                updateBackground(editText, item);

                // Computed at bind time: the cell is last when the next adapter position is past
                // the end or holds something other than a value item, such as the add button.
                final int nextPosition = helper.getAdapterPosition() + 1;
                final boolean isLast = nextPosition >= getItemCount() || !ValueShowUtils.isValueItem(getItem(nextPosition));

                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RxBus.getInstance().post(new EditTextClickEvent(v));
                    }
                });
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        RxBus.getInstance().post(new EditTextFocusChangeEvent(v, hasFocus));
                        if (!hasFocus) {
                            String newValue = editText.getText().toString();
                            // Empty input skips validation. An out-of-range value is cleared, and
                            // the toast shows the allowed range. It is reported as cleared, not as
                            // entered.
                            if (!newValue.isEmpty() && !validator.validate(newValue)) {
                                editText.setText("");
                                newValue = "";
                                ToastUtils.showToastText(context, context.getString(R.string.out_of_range, pointRule.getAllow_range()));
                            }

                            // Stores the field text, which is already empty when the value was
                            // rejected, before posting the change.
                            item.setValue(editText.getText().toString());
                            boolean forceChange = false;
                            // A change event is forced for the last cell during sequential input,
                            // or whenever the session is marked dirty, so listeners hear about it
                            // even when the value is unchanged.
                            if ((sequentialInput && isLast) || SessionState.getInstance().isDirty()) {
                                forceChange = true;
                            }
                            postValueChange(recordIndex, insideZoneIndex,
                                    lastValue, newValue, item, forceChange);
                        } else {
                            // Remembers the value on gaining focus so the focus-loss branch can
                            // tell whether it changed, and moves the cursor to the end.
                            lastValue = editText.getText().toString();
                            if (lastValue.length() > 0) {
                                editText.setSelection(lastValue.length());
                            }
                        }
                    }
                });

                // Rule type 3 cells cannot take keyboard focus. This click listener replaces the
                // one set above: it first clears any focused field so that field's focus-loss
                // handling runs, then shows the value popup.
                if (rule.getRule_type() == 3) {
                    editText.setInputType(InputType.TYPE_NULL);
                    editText.setFocusable(false);
                    editText.setFocusableInTouchMode(false);
                    editText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            View v_pop = ((Activity) context).getCurrentFocus();
                            if (v_pop != null) {
                                v_pop.clearFocus();
                            }
                            showSelectionDialog(editText, helper.getAdapterPosition(), sequentialInput && isLast);
                        }
                    });
                }
            }
            break;
            case 2: {
                EditText editText = (EditText) helper.getView(R.id.et_value);
                editText.setInputType(InputType.TYPE_NULL);
                // Type 2 is an add button. It cannot take focus, and its click is delivered
                // through the adapter's child click listener.
                editText.setText(R.string.add);
                editText.setTextColor(context.getResources().getColor(R.color.theme_primary));
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
                helper.addOnClickListener(R.id.et_value);
                if (!editable) {
                    editText.setVisibility(View.INVISIBLE);
                }
            }
            break;
            case 3: {
                EditText editText = (EditText) helper.getView(R.id.et_value);
                editText.setInputType(InputType.TYPE_NULL);
                // Type 3 keeps the cell's space but shows nothing.
                editText.setText("");
                editText.setVisibility(View.INVISIBLE);
            }
            break;
            default:
                break;
        }

        if (!editable) {
            EditText editText = (EditText) helper.getView(R.id.et_value);
            editText.setTextColor(context.getResources().getColor(R.color.theme_secondary_text));
            editText.setEnabled(false);
        }
    }

    public void refreshBackgrounds() {
        Iterator<WeakReference<BaseViewHolder>> iterator = viewHolders.iterator();

        while (iterator.hasNext()) {
            BaseViewHolder helper = iterator.next().get();
            if (helper == null) {
                iterator.remove();
                continue;
            }
            // Holders detached from the layout are skipped. The data index is the layout position
            // minus the header count.
            if (helper.getLayoutPosition() == RecyclerView.NO_POSITION) {
                continue;
            }
            EditText editText = (EditText) helper.getView(R.id.et_value);
            ValueShowItem item = getData().get(helper.getLayoutPosition() - getHeaderLayoutCount());
            if (editText != null) {
                updateBackground(editText, item);
            }
        }
    }

    /**
     * Maps the item's result state character to a background drawable level: '1' gives level 1,
     * '0' gives level 2, and anything else gives level 0.
     */
    private void updateBackground(EditText editText, ValueShowItem item) {
        switch ((item.getResultState())) {
            case '1':
                editText.getBackground().setLevel(1);
                break;
            case '0':
                editText.getBackground().setLevel(2);
                break;
            default:
                editText.getBackground().setLevel(0);
                break;
        }
    }

    /**
     * Drops every kept holder and rebinds all rows, which adds the value holders back.
     */
    public void clearHolders() {
        this.viewHolders.clear();
        notifyDataSetChanged();
    }

    private void showSelectionDialog(final EditText editText, final int position, final boolean sequentialInput) {
        List<String> dataList = new ArrayList<>();
        // Data type 1 offers yes and no. Any other type offers the comma-separated allowed range,
        // so "a,b,c" gives three choices.
        if (pointRule.getData_type() == 1) {
            dataList.add(context.getString(R.string.yes));
            dataList.add(context.getString(R.string.no));
        } else {
            dataList.addAll(Arrays.asList(pointRule.getAllow_range().split(",")));
        }
        PopupHelper.show(context, editText, dataList, new PopupHelper.ValueSelectListener() {
            @Override
            public void onValueSelected(String text) {
                // Takes the old value from the item, not from the field, because for data type 1
                // the field shows yes or no while the item stores "1" or "0".
                lastValue = getData().get(position).getValue();
                editText.setText(text);
                String newValue = editText.getText().toString();

                // Converts the localized yes and no back to "1" and "0" before storing, the
                // reverse of the mapping in convert.
                if (pointRule.getData_type() == 1) {
                    if (newValue.equals(context.getString(R.string.yes))) {
                        newValue = "1";
                    } else if (newValue.equals(context.getString(R.string.no))) {
                        newValue = "0";
                    }
                }

                getData().get(position).setValue(newValue);
                postValueChange(recordIndex, insideZoneIndex,
                        lastValue, newValue, getData().get(position), sequentialInput);
            }
        });
    }

    private void postValueChange(int recordIndex, Integer insideZoneIndex, String oldValue, String newValue,
                                 ValueShowItem item, boolean forceChange) {
        // Returns without an event when the value is unchanged and the change is not forced, for
        // example "5" to "5". A forced change still posts, with its changed flag false.
        if (oldValue.equals(newValue) && !forceChange) {
            return;
        }

        RxBus.getInstance().post(new InputValueChangeEvent(recordIndex, insideZoneIndex,
                !oldValue.equals(newValue), newValue.isEmpty(),
                rule.getCategory_key(), forceChange));

        if (positionListener != null) {
            positionListener.onGroupPositionChanged(item.getGroupPosition());
        }
    }

    public void setSequentialInput(boolean sequentialInput) {
        this.sequentialInput = sequentialInput;
    }

    public void setPositionListener(PositionListener positionListener) {
        this.positionListener = positionListener;
    }

    public interface PositionListener {
        void onGroupPositionChanged(int position);
    }
}
