/*
 * Exposes the views of the task-filter screen: a task-name label and input, two parallel sets of
 * area and category views (a keep-all checkbox, containers, title and info texts, an indicator
 * image and a tree view), and a delete card. Seventeen ids fill slots 1 to 17, and the constructor
 * reads an 18-slot array from mapBindings with the ScrollView root at slot 0. Nothing is
 * data-bound, so invalidateAll, hasPendingBindings and executeBindings only manage a one-bit
 * pending flag. bind() checks the root's layout tag before it builds the binding.
 */
package cn.nordalix.measure.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.nordalix.measure.R;
import cn.nordalix.measure.widget.treeview.TaskFilterAreaTreeView;
import cn.nordalix.measure.widget.treeview.TaskFilterCategoryTreeView;

import com.buildware.widget.indeterm.IndeterminateCheckBox;

public class ActivityTaskFilterBinding extends ViewDataBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  @NonNull
  public final CardView btnDelete;
  @NonNull
  public final IndeterminateCheckBox cbKeepAllArea;
  @NonNull
  public final IndeterminateCheckBox cbKeepAllCategory;
  @NonNull
  public final EditText etTaskName;
  @NonNull
  public final ImageView ivKeepAreaIndicate;
  @NonNull
  public final ImageView ivKeepCategoryIndicate;
  @NonNull
  public final LinearLayout llAllKeepArea;
  @NonNull
  public final LinearLayout llAllKeepCategory;
  @NonNull
  public final LinearLayout llKeepArea;
  @NonNull
  public final LinearLayout llKeepCategory;
  @NonNull
  private final ScrollView mboundView0;
  @NonNull
  public final TaskFilterAreaTreeView taskFilterAreaTreeView;
  @NonNull
  public final TaskFilterCategoryTreeView taskFilterCategoryTreeView;
  @NonNull
  public final TextView tvKeepAreaInfo;
  @NonNull
  public final TextView tvKeepAreaTitle;
  @NonNull
  public final TextView tvKeepCategoryInfo;
  @NonNull
  public final TextView tvKeepCategoryTitle;
  @NonNull
  public final TextView tvTaskName;
  /**
   * Starts with every bit set, so a pass counts as pending until executeBindings clears it.
   */
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot numbers must match the indexes the constructor casts. A wrong pairing puts a view of
    // the wrong type into a field and fails with ClassCastException.
    sViewsWithIds.put(R.id.tv_task_name, 1);
    sViewsWithIds.put(R.id.et_task_name, 2);
    // Area views take slots 3 to 9 and category views 10 to 16, in the same order, so matching
    // views sit 7 apart: cb_keep_all_area is 4 and cb_keep_all_category is 11.
    sViewsWithIds.put(R.id.ll_all_keep_area, 3);
    sViewsWithIds.put(R.id.cb_keep_all_area, 4);
    sViewsWithIds.put(R.id.ll_keep_area, 5);
    sViewsWithIds.put(R.id.tv_keep_area_title, 6);
    sViewsWithIds.put(R.id.tv_keep_area_info, 7);
    sViewsWithIds.put(R.id.iv_keep_area_indicate, 8);
    sViewsWithIds.put(R.id.task_filter_area_tree_view, 9);
    sViewsWithIds.put(R.id.ll_all_keep_category, 10);
    sViewsWithIds.put(R.id.cb_keep_all_category, 11);
    sViewsWithIds.put(R.id.ll_keep_category, 12);
    sViewsWithIds.put(R.id.tv_keep_category_title, 13);
    sViewsWithIds.put(R.id.tv_keep_category_info, 14);
    sViewsWithIds.put(R.id.iv_keep_category_indicate, 15);
    sViewsWithIds.put(R.id.task_filter_category_tree_view, 16);
    sViewsWithIds.put(R.id.btn_delete, 17);
  }

  public ActivityTaskFilterBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    // 18 is the root plus the 17 id slots; it must stay above the highest slot, 17 (btn_delete).
    final Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
    this.btnDelete = (CardView) bindings[17];
    this.cbKeepAllArea = (IndeterminateCheckBox) bindings[4];
    this.cbKeepAllCategory = (IndeterminateCheckBox) bindings[11];
    this.etTaskName = (EditText) bindings[2];
    this.ivKeepAreaIndicate = (ImageView) bindings[8];
    this.ivKeepCategoryIndicate = (ImageView) bindings[15];
    this.llAllKeepArea = (LinearLayout) bindings[3];
    this.llAllKeepCategory = (LinearLayout) bindings[10];
    this.llKeepArea = (LinearLayout) bindings[5];
    this.llKeepCategory = (LinearLayout) bindings[12];
    this.mboundView0 = (ScrollView) bindings[0];
    // Clearing the root's layout tag means a second bind() on this view fails its tag check.
    this.mboundView0.setTag(null);
    this.taskFilterAreaTreeView = (TaskFilterAreaTreeView) bindings[9];
    this.taskFilterCategoryTreeView = (TaskFilterCategoryTreeView) bindings[16];
    this.tvKeepAreaInfo = (TextView) bindings[7];
    this.tvKeepAreaTitle = (TextView) bindings[6];
    this.tvKeepCategoryInfo = (TextView) bindings[14];
    this.tvKeepCategoryTitle = (TextView) bindings[13];
    this.tvTaskName = (TextView) bindings[1];
    setRootTag(root);
    // Queues the one pass this binding ever needs; it changes no view.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x1 is the only flag bit, meaning "rebind all".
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
    // The layout declares no variables, so every id is refused.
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
      // Taken and zeroed under the lock so a concurrent invalidateAll is not lost; nothing is
      // applied.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }

  @NonNull
  public static ActivityTaskFilterBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // Rejects a root from another layout, or with no tag, with a RuntimeException naming the tag
    // it found.
    if (!"layout/activity_task_filter_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ActivityTaskFilterBinding(bindingComponent, view);
  }
}
