/*
 * Category tree reused in selection dialogs. It keeps the parent's loading and child filtering,
 * but swaps in the dialog layout and a row adapter that shows only the name, so no issue counts
 * are loaded here.
 */
package cn.nordalix.measure.widget.treeview;

import android.content.Context;
import android.util.AttributeSet;

import cn.nordalix.framework.widget.adapter.base.BaseListAdapter;
import cn.nordalix.measure.R;
import cn.nordalix.measure.db.model.Category;

public class SelectCategoryTreeView extends TaskCategoryTreeView {
    public SelectCategoryTreeView(Context context) {
        super(context);
    }

    public SelectCategoryTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.layout_dialog_select_cateogry_or_area;
    }

    @Override
    protected BaseListAdapter getNodeAdapter() {
        // Built with a null item list. Rows are supplied later through setItems, and each row
        // shows only getName.
        return new NodeAdapter<Category>(getContext(), null) {
            @Override
            public String getItemName(Category category) {
                return category.getName();
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.item_list_only_name;
            }
        };
    }
}
