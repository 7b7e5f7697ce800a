/*
 * Wraps the statistics issue-list layout, whose root is the RecyclerView exposed as issueList.
 * There is no id table, so mapBindings fills a one-slot array with only the root. With no bound
 * variables, a rebind only clears the pending flag, and bind() accepts only a root tagged for this
 * layout.
 */
package cn.nordalix.measure.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

public class ActivityStatisticsIssueListBinding extends ViewDataBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  @NonNull
  public final RecyclerView issueList;
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    // With no id table, the single view is reached as slot 0, the root.
    sViewsWithIds = null;
  }

  public ActivityStatisticsIssueListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
    this.issueList = (RecyclerView) bindings[0];
    // The layout-marker tag is cleared here, so calling bind() again on the same view throws at
    // its tag check.
    this.issueList.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x1 is the single "rebind all" bit.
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
      // Zeroed under the lock; there are no views to update afterwards.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }

  @NonNull
  public static ActivityStatisticsIssueListBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // A view from any other layout, or one with no tag, is refused before construction.
    if (!"layout/activity_statistics_issue_list_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ActivityStatisticsIssueListBinding(bindingComponent, view);
  }
}
