/*
 * Holds the statistics check-item fragment's filter text view and list. The LinearLayout root
 * takes slot 0 and the two ids take slots 1 and 2 of a 3-slot array. The layout binds no
 * variables, so the only state is a dirty flag that invalidateAll sets and executeBindings clears,
 * and bind() first checks the root's layout tag.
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
import android.widget.TextView;

import cn.nordalix.measure.R;

public class FragmentStatisticsBuildingCheckItemBinding extends ViewDataBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  @NonNull
  public final RecyclerView recyclerView;
  @NonNull
  private final LinearLayout mboundView0;
  @NonNull
  public final TextView filterButton;
  /**
   * -1L marks a pass pending until executeBindings zeroes it.
   */
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The filter view takes slot 1; these numbers must match the indexes the constructor casts.
    sViewsWithIds.put(R.id.tv_filter, 1);
    // The list is found by R.id.rv_list but exposed as recyclerView.
    sViewsWithIds.put(R.id.rv_list, 2);
  }

  public FragmentStatisticsBuildingCheckItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    // 3 is the root plus the two id slots.
    final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clearing the root's layout tag makes a later bind() on the same view fail its check.
    this.mboundView0.setTag(null);
    this.recyclerView = (RecyclerView) bindings[2];
    this.filterButton = (TextView) bindings[1];
    setRootTag(root);
    // Schedules the one pass, which only clears the flag.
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
    // No variables are declared, so every id is refused.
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
      // Taken and zeroed under the lock; no view is touched.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }

  @NonNull
  public static FragmentStatisticsBuildingCheckItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // A root from another layout, or with no tag, throws before any casts.
    if (!"layout/fragment_statistics_building_check_item_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new FragmentStatisticsBuildingCheckItemBinding(bindingComponent, view);
  }
}
