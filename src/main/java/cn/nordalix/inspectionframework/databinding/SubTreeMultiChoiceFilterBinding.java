package cn.nordalix.inspectionframework.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.nordalix.inspectionframework.R;

/**
 * Binding of the multi-choice tree filter layout view_base_sub_tree_multi_choice_filter
 * (TreeMultiChoiceFilterView).
 */
public class SubTreeMultiChoiceFilterBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_filter_item_root, 1);
        sViewsWithIds.put(R.id.tv_filter_item_title, 2);
        sViewsWithIds.put(R.id.iv_filter_item_indicator, 3);
        sViewsWithIds.put(R.id.ll_filter_tree_root, 4);
        sViewsWithIds.put(R.id.ll_current_node_path_root, 5);
        sViewsWithIds.put(R.id.tv_current_node_path, 6);
        sViewsWithIds.put(R.id.cb_select_all, 7);
        sViewsWithIds.put(R.id.nslv_node, 8);
    }
    // views
    @NonNull
    private final android.view.View rootLayout;
    @NonNull
    public final android.widget.CompoundButton cbSelectAll;
    @NonNull
    public final android.widget.ImageView ivFilterItemIndicator;
    @NonNull
    public final android.widget.LinearLayout llCurrentNodePathRoot;
    @NonNull
    public final android.widget.LinearLayout llFilterItemRoot;
    @NonNull
    public final android.widget.LinearLayout llFilterTreeRoot;
    @NonNull
    public final cn.nordalix.framework.widget.NoScrollListView nslvNode;
    @NonNull
    public final android.widget.TextView tvCurrentNodePath;
    @NonNull
    public final android.widget.TextView tvFilterItemTitle;
    private long mDirtyFlags = -1L;

    public SubTreeMultiChoiceFilterBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.rootLayout = (android.view.View) bindings[0];
        this.rootLayout.setTag(null);
        this.cbSelectAll = (android.widget.CompoundButton) bindings[7];
        this.ivFilterItemIndicator = (android.widget.ImageView) bindings[3];
        this.llCurrentNodePathRoot = (android.widget.LinearLayout) bindings[5];
        this.llFilterItemRoot = (android.widget.LinearLayout) bindings[1];
        this.llFilterTreeRoot = (android.widget.LinearLayout) bindings[4];
        this.nslvNode = (cn.nordalix.framework.widget.NoScrollListView) bindings[8];
        this.tvCurrentNodePath = (android.widget.TextView) bindings[6];
        this.tvFilterItemTitle = (android.widget.TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Binds an inflated view_base_sub_tree_multi_choice_filter layout; called by DataBinderMapper.
     */
    @NonNull
    public static SubTreeMultiChoiceFilterBinding inflate(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/view_base_sub_tree_multi_choice_filter_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SubTreeMultiChoiceFilterBinding(bindingComponent, view);
    }
}
