/*
 * Gives typed access to the issue-list fragment's views: a tab-and-filter bar, the issue
 * RecyclerView, a bottom control bar with an appoint button, and a FrameLayout. Four ids fill
 * slots 2 to 5, slot 1 is matched through its own tag, and the root LinearLayout sits at slot 0 of
 * a 6-slot array. No variables are bound, so the dirty flag only records a pending pass that
 * changes no view, and bind() checks the root's layout tag first.
 */
package cn.nordalix.measure.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.nordalix.inspectionframework.widget.MultilayerTabAndFilterBar;
import cn.nordalix.measure.R;

public class FragmentIssueListBinding extends ViewDataBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  @NonNull
  public final Button appointButton;
  @NonNull
  public final FrameLayout controlFrame;
  @NonNull
  public final LinearLayout bottomControlBar;
  @NonNull
  private final LinearLayout mboundView0;
  @NonNull
  public final MultilayerTabAndFilterBar tabAndFilterBar;
  @NonNull
  public final RecyclerView issueList;
  /**
   * -1L marks a pass pending from the start; invalidateAll then narrows it to 0x1.
   */
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot 1 is not listed here because the FrameLayout is found by its tag, not its id; listed
    // slots must match the constructor's indexes.
    sViewsWithIds.put(R.id.multilayer_tab_and_filter, 2);
    sViewsWithIds.put(R.id.rv_list, 3);
    sViewsWithIds.put(R.id.layout_bottom_control_bar, 4);
    sViewsWithIds.put(R.id.btn_appoint, 5);
  }

  public FragmentIssueListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    // 6 covers the root at 0, the tagged frame at 1 and the ids at 2 to 5.
    final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
    this.appointButton = (Button) bindings[5];
    this.controlFrame = (FrameLayout) bindings[1];
    // Clears the frame's tag once it has been matched.
    this.controlFrame.setTag(null);
    this.bottomControlBar = (LinearLayout) bindings[4];
    this.mboundView0 = (LinearLayout) bindings[0];
    // With the root's layout tag cleared, a second bind() on this view throws.
    this.mboundView0.setTag(null);
    this.tabAndFilterBar = (MultilayerTabAndFilterBar) bindings[2];
    this.issueList = (RecyclerView) bindings[3];
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Single "rebind all" bit; no other bits are used.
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
    // No variables, so every id returns false.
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
      // Read and zeroed under the lock; nothing is applied to the views.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }

  @NonNull
  public static FragmentIssueListBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // Fails fast for a root from any other layout, or one without a tag.
    if (!"layout/fragment_issue_list_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new FragmentIssueListBinding(bindingComponent, view);
  }
}
