package cn.nordalix.measure.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.nordalix.measure.R;

public class RegionFunctionBarBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_add_category, 1);
        sViewsWithIds.put(R.id.tv_add_region, 2);
        sViewsWithIds.put(R.id.tv_delete_region, 3);
        sViewsWithIds.put(R.id.tv_break_issue_list, 4);
        sViewsWithIds.put(R.id.tv_pin_help, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.TextView tvAddCategory;
    @NonNull
    public final android.widget.TextView tvAddRegion;
    @NonNull
    public final android.widget.TextView tvBreakIssueList;
    @NonNull
    public final android.widget.TextView tvDeleteRegion;
    @NonNull
    public final android.widget.TextView tvPinHelp;
    private long mDirtyFlags = -1L;

    public RegionFunctionBarBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvAddCategory = (android.widget.TextView) bindings[1];
        this.tvAddRegion = (android.widget.TextView) bindings[2];
        this.tvBreakIssueList = (android.widget.TextView) bindings[4];
        this.tvDeleteRegion = (android.widget.TextView) bindings[3];
        this.tvPinHelp = (android.widget.TextView) bindings[5];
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = false;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static RegionFunctionBarBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/layout_region_function_bar_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RegionFunctionBarBinding(bindingComponent, view);
    }
}
