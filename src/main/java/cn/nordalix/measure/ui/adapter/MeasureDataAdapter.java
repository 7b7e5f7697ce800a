/*
 * Binds measure data items, each showing an optional area path, an optional check item name path,
 * and a list of zone views that is rebuilt on every bind. Bound holders are remembered through
 * weak references. collectEditTexts uses them to gather the input fields of every zone view still
 * held, and linkEditTexts chains those fields for next and previous focus and for the keyboard's
 * next action. setNewData drops the references, so linkEditTexts has to run again after rows are
 * bound for the new data. onItemChildClick handles the child clicks registered in convert when the
 * caller forwards them.
 */
package cn.nordalix.measure.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordalix.framework.util.ToastUtils;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.AreaService;
import cn.nordalix.measure.biz.area.CategoryManager;
import cn.nordalix.measure.biz.display.CategoryDescDialog;
import cn.nordalix.measure.db.model.Category;
import cn.nordalix.measure.domain.measure.MeasureDataItem;
import cn.nordalix.measure.domain.zone.ZoneDisplayItem;
import cn.nordalix.measure.widget.InputControlEditText;
import cn.nordalix.measure.widget.zone.MeasureZoneItemView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MeasureDataAdapter extends BaseQuickAdapter<MeasureDataItem, BaseViewHolder> {

    private Context context;

    /**
     * These are weak references, so discarded holders can still be collected. Entries are removed
     * by setNewData or when a holder is bound again, so readers must skip references that have
     * been cleared.
     */
    private List<WeakReference<BaseViewHolder>> viewHolders = new ArrayList<>();

    /**
     * When true, each zone view gets its index within the item; otherwise the index passed is
     * null.
     */
    private boolean showIndex;

    public MeasureDataAdapter(Context context, List<MeasureDataItem> categoryList) {
        super(R.layout.item_measure_data, categoryList);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MeasureDataItem categoryItem) {
        // Here setGone shows the view when given true and hides it when given false. The area row
        // therefore appears only when the item carries an area, and the add-zone link only when
        // adding by area is enabled.
        if (categoryItem.getShowArea() != null) {
            helper.setGone(R.id.ll_area_name_root, true);
            helper.setText(R.id.tv_area_name, AreaService.getInstance().buildAreaPath(categoryItem.getShowArea()));
            helper.setGone(R.id.tv_add_new_zone, categoryItem.isAddByAreaEnable());
        } else {
            helper.setGone(R.id.ll_area_name_root, false);
        }

        if (categoryItem.getShowCategory() != null) {
            helper.setGone(R.id.ll_check_item_name_root, true);
            helper.setText(R.id.tv_check_item_name, CategoryManager.getInstance().buildNamePath(categoryItem.getShowCategory()));
        } else {
            helper.setGone(R.id.ll_check_item_name_root, false);
        }

        // 先清空，保证每次都会获取新View
        LinearLayout llMeasureZoneDataItemRoot = (LinearLayout) helper.getView(
                R.id.ll_measure_zone_data_list_root);
        llMeasureZoneDataItemRoot.removeAllViews();

        List<ZoneDisplayItem> items = categoryItem.getZoneDisplayItemList();
        Integer index = null;
        for (int i = 0; i < items.size(); i++) {
            if (showIndex) {
                index = i;
            }
            // The position passed to each zone view is its data index, which is the layout
            // position minus the header count. With one header, layout position 3 gives 2.
            MeasureZoneItemView zoneItem = new MeasureZoneItemView(context,
                    items.get(i), helper.getLayoutPosition() - getHeaderLayoutCount(), index);
            llMeasureZoneDataItemRoot.addView(zoneItem);
        }

        // The info icon is registered for clicks and shows the active image only when the check
        // item has a description; otherwise it shows the inactive image.
        if (categoryItem.getShowCategory() != null && !TextUtils.isEmpty(categoryItem.getShowCategory().getDesc())) {
            helper.addOnClickListener(R.id.iv_show_check_item_info);
            helper.setImageResource(R.id.iv_show_check_item_info, R.drawable.ic_information);
        } else {
            helper.setImageResource(R.id.iv_show_check_item_info, R.drawable.ic_informationn_negative);
        }

        helper.addOnClickListener(R.id.tv_add_new_zone);
        // A holder bound again is moved to the end of the list. Holders therefore stay in the
        // order they were last bound, and collectEditTexts follows that order.
        Iterator<WeakReference<BaseViewHolder>> iterator = viewHolders.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().get() == helper) {
                iterator.remove();
            }
        }
        viewHolders.add(new WeakReference<>(helper));
    }

    /**
     * Chains each collected field to the next one. For fields A, B and C, A points forward to B
     * and B points back to A, and B points forward to C and C points back to B. A and B get the
     * next action, which moves focus on, and C, the last, gets the done action.
     */
    public void linkEditTexts() {
        LinkedList<InputControlEditText> controlEditTexts = collectEditTexts();

        for (int i = 0; i < controlEditTexts.size(); i++) {
            InputControlEditText ec = controlEditTexts.get(i);
            if (i + 1 >= controlEditTexts.size()) {
                ec.setImeOptions(EditorInfo.IME_ACTION_DONE);
                continue;
            }

            final InputControlEditText nextText = controlEditTexts.get(i + 1);
            ec.setNextFocusView(nextText);
            nextText.setPrevFocusView(ec);
            ec.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            ec.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean autoFocus = false;
                    if ((actionId == EditorInfo.IME_ACTION_NEXT) && (nextText != null)) {
                        nextText.requestFocus();
                        autoFocus = true;
                    }
                    // Returns true only when focus was moved, so the keyboard's default handling
                    // still runs for any other action.
                    return autoFocus;
                }
            });
        }
    }

    public LinkedList<InputControlEditText> collectEditTexts() {
        LinkedList<InputControlEditText> controlEditTexts = new LinkedList<>();

        Iterator<WeakReference<BaseViewHolder>> iterator = viewHolders.iterator();
        while (iterator.hasNext()) {
            BaseViewHolder helper = iterator.next().get();
            // Cleared references are skipped here but stay in the list.
            if (helper == null) {
                continue;
            }
            LinearLayout llMeasureZoneDataItemRoot = (LinearLayout) helper.getView(R.id.ll_measure_zone_data_list_root);
            for (int j = 0; j < llMeasureZoneDataItemRoot.getChildCount(); j++) {
                // The cast holds because convert adds only MeasureZoneItemView children to this
                // root.
                MeasureZoneItemView zoneItem = (MeasureZoneItemView) llMeasureZoneDataItemRoot.getChildAt(j);
                controlEditTexts.addAll(zoneItem.getOrederEditTextList());
            }
        }

        return controlEditTexts;
    }

    @Override
    public void setNewData(List<MeasureDataItem> data) {
        super.setNewData(data);
        // Holders of the old data are dropped; rows bound for the new data add themselves again in
        // convert.
        viewHolders.clear();
    }

    public void onItemChildClick(int position, View view) {
        MeasureDataItem currentItem = getItem(position);
        Category showCategory;
        switch (view.getId()) {
            case R.id.tv_add_new_zone:
                long areaId = currentItem.getShowArea().getId();
                ToastUtils.showToastText(context, "Deprecated");
                break;

            case R.id.iv_show_check_item_info:
                showCategory = currentItem.getShowCategory();
                // Shows the description dialog only when the check item has a non-empty
                // description, the same test convert uses for the active icon.
                if (showCategory != null && !TextUtils.isEmpty(showCategory.getDesc())) {
                    CategoryDescDialog.showCategoryDialog(context, showCategory);
                }
                break;
            default:
                break;
        }
    }
}
