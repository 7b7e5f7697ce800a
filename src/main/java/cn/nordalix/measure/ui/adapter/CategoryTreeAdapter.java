/*
 * Shows categories as rows with one three-state checkbox each and reports explicit check changes
 * by category key. The subclass supplies the initial states keyed by category key. setItems and
 * refreshCheckStates copy those states into a map keyed by row position, and bindView restores
 * each box from that map.
 */
package cn.nordalix.measure.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.nordalix.framework.widget.adapter.base.BaseListAdapter;
import cn.nordalix.measure.R;
import cn.nordalix.measure.db.model.Category;

import com.buildware.widget.indeterm.IndeterminateCheckBox;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 类别树列表适配器 */
public abstract class CategoryTreeAdapter extends BaseListAdapter<Category> {
    private CategoryCheckListener listener;
    /**
     * Keyed by row position, not by category key; a null entry is passed to setState unchanged.
     */
    private Map<Integer, Boolean> checkedStates = new HashMap<>();

    public CategoryTreeAdapter(Context ctx, List<Category> categories) {
        super(ctx, categories);
    }

    @Override
    public void setItems(List<Category> items) {
        // The position-keyed states must be rebuilt whenever the list changes, or rows would show
        // the states of the previous items.
        super.setItems(items);
        refreshCheckStates();
    }

    /** 绑定新的状态 */
    public void refreshCheckStates() {
        // e.g. rows [X(key "a"), Y(key "b")] with states {"b": false} give {0: null, 1: false};
        // keys beyond the new list size are left in place.
        Map<String, Boolean> states = getCheckedStates();
        for (int i = 0; i < items.size(); i++) {
            Category category = items.get(i);
            checkedStates.put(i, states.get(category.getKey()));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_task_filter_category_tree;
    }

    @Override
    public View bindView(final int position, View v, ViewHolder h) {
        final Category category = getItem(position);
        ((TextView) h.findView(R.id.tv_name)).setText(category.getName());
        IndeterminateCheckBox checkBox = (IndeterminateCheckBox) h.findView(R.id.cb);
        // The handler is set before setState below, so restoring this row's state reaches this
        // row's handler, whose equality check then ignores it.
        checkBox.setOnStateChangedListener(
                new IndeterminateCheckBox.OnStateChangedListener() {
                    @Override
                    public void onStateChanged(IndeterminateCheckBox compoundButton, @Nullable Boolean b) {
                        // The indeterminate state is neither stored nor reported, and neither is
                        // the stored state being restored by setState.
                        if (b == null || b.equals(checkedStates.get(position))) {
                            return;
                        }
                        checkedStates.put(position, b);
                        if (listener != null) {
                            // Reports the category key with the new value; the row position is not
                            // passed on.
                            listener.onCategoryChecked(category.getKey(), b);
                        }
                    }
                });
        checkBox.setState(checkedStates.get(position));
        return v;
    }

    /** 初始化状态 */
    public abstract Map<String, Boolean> getCheckedStates();

    /** 状态改变监听 */
    public void setListener(CategoryCheckListener listener) {
        this.listener = listener;
    }

    public interface CategoryCheckListener {
        void onCategoryChecked(@Nullable String category, boolean checked);
    }
}
