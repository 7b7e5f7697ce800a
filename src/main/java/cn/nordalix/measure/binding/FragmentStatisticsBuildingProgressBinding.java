/*
 * Exposes the list of the statistics building-progress fragment. The LinearLayout root takes slot
 * 0 and the list id takes slot 1 of a 2-slot array. Nothing is data-bound, so the dirty flag only
 * records a pending pass that executeBindings clears, and bind() rejects any root not tagged for
 * this layout.
 */
package cn.nordalix.measure.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import cn.nordalix.measure.R;

public class FragmentStatisticsBuildingProgressBinding extends ViewDataBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  @NonNull
  public final RecyclerView recyclerView;
  @NonNull
  private final LinearLayout mboundView0;
  /**
   * -1L marks a pass pending; the constructor resets it to 0x1 through invalidateAll.
   */
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The list is found by R.id.rv_list but exposed as recyclerView.
    sViewsWithIds.put(R.id.rv_list, 1);
  }

  public FragmentStatisticsBuildingProgressBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    // 2 is the root plus the one id slot.
    final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
    this.mboundView0 = (LinearLayout) bindings[0];
    // After the layout tag is cleared, calling bind() again on this root throws.
    this.mboundView0.setTag(null);
    this.recyclerView = (RecyclerView) bindings[1];
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // The only flag bit, standing for "rebind all".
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
    // No variables exist, so every id returns false.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Zeroed under the lock; there is nothing to apply.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }

  @NonNull
  public static FragmentStatisticsBuildingProgressBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // Refuses a view with another layout's tag, or none, before building the binding.
    if (!"layout/fragment_statistics_building_progress_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new FragmentStatisticsBuildingProgressBinding(bindingComponent, view);
  }
}
