/*
 * Holds typed references to the views of the area-check screen, so callers reach the plan view,
 * keyboard, zoom cards, zone list and function bar without lookups. The static table gives
 * fourteen layout ids the slots 1 to 14. The constructor asks mapBindings to fill a 15-slot array,
 * with the root LinearLayout at slot 0, and casts each slot into its field. The layout binds no
 * variables, so the dirty flag only records that one pass is pending, and executeBindings clears
 * it without touching a view. bind() is the way in for an inflated root and rejects a view whose
 * tag belongs to another layout.
 */
package cn.nordalix.measure.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.inputmethodservice.KeyboardView;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordalix.framework.widget.NoFocusScrollView;
import cn.nordalix.inspectionframework.widget.MultilayerTabAndFilterBar;
import cn.nordalix.inspectionframework.widget.planview.NavigateImageView;
import cn.nordalix.measure.R;
import cn.nordalix.measure.widget.PlanView;
import cn.nordalix.measure.widget.region.RegionFunctionControlBar;

public class ActivityAreaCheckBinding extends ViewDataBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  @NonNull
  public final KeyboardView customKeyboard;
  @NonNull
  public final CardView checkProgressCard;
  @NonNull
  public final CardView closeInputCard;
  @NonNull
  public final NavigateImageView navigateImage;
  @NonNull
  public final ImageView zoomInImage;
  @NonNull
  public final ImageView zoomOutImage;
  @NonNull
  public final LinearLayout filterBarRoot;
  @NonNull
  public final RegionFunctionControlBar functionBar;
  @NonNull
  public final NoFocusScrollView inputLayout;
  @NonNull
  public final CardView llPlanZoom;
  @NonNull
  private final LinearLayout mboundView0;
  @NonNull
  public final MultilayerTabAndFilterBar tabAndFilterBar;
  @NonNull
  public final PlanView planView;
  @NonNull
  public final RecyclerView zoneList;
  @NonNull
  public final TextView finishedPercentText;
  /**
   * -1L sets every bit, so hasPendingBindings reports true even before the constructor's
   * invalidateAll narrows the flag to 0x1.
   */
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Each slot number here must match the index the constructor reads for that view; a mismatch
    // casts the wrong view and throws ClassCastException or wires the wrong widget.
    sViewsWithIds.put(R.id.ll_filter_bar_root, 1);
    sViewsWithIds.put(R.id.multilayer_tab_and_filter, 2);
    sViewsWithIds.put(R.id.pv_plan, 3);
    sViewsWithIds.put(R.id.cv_close_input, 4);
    sViewsWithIds.put(R.id.iv_navigate, 5);
    sViewsWithIds.put(R.id.cv_check_progress, 6);
    sViewsWithIds.put(R.id.tv_finished_check_per, 7);
    sViewsWithIds.put(R.id.ll_plan_zoom, 8);
    sViewsWithIds.put(R.id.iv_zoom_in, 9);
    sViewsWithIds.put(R.id.iv_zoom_out, 10);
    sViewsWithIds.put(R.id.ll_input, 11);
    sViewsWithIds.put(R.id.rv_measure_zone_list, 12);
    sViewsWithIds.put(R.id.custom_keyboard, 13);
    sViewsWithIds.put(R.id.ll_function_bar, 14);
  }

  public ActivityAreaCheckBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    // 15 is the array length: slot 0 for the root plus the 14 id slots, so it must exceed the
    // highest slot number used above.
    final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
    this.customKeyboard = (KeyboardView) bindings[13];
    this.checkProgressCard = (CardView) bindings[6];
    this.closeInputCard = (CardView) bindings[4];
    this.navigateImage = (NavigateImageView) bindings[5];
    this.zoomInImage = (ImageView) bindings[9];
    this.zoomOutImage = (ImageView) bindings[10];
    this.filterBarRoot = (LinearLayout) bindings[1];
    this.functionBar = (RegionFunctionControlBar) bindings[14];
    this.inputLayout = (NoFocusScrollView) bindings[11];
    this.llPlanZoom = (CardView) bindings[8];
    this.mboundView0 = (LinearLayout) bindings[0];
    // The root's plain tag held the layout marker that bind() checks; once it is cleared, a second
    // bind() on the same view fails that check.
    this.mboundView0.setTag(null);
    this.tabAndFilterBar = (MultilayerTabAndFilterBar) bindings[2];
    this.planView = (PlanView) bindings[3];
    this.zoneList = (RecyclerView) bindings[12];
    this.finishedPercentText = (TextView) bindings[7];
    // Attaches this binding to the root view, so the data binding library can find it from the
    // view later.
    setRootTag(root);
    // Marks everything dirty and schedules a rebind; with no variables, that pass only clears the
    // flag.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x1 is the only flag bit this layout uses, and it stands for "rebind all".
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any nonzero flag means a pass is still owed; executeBindings sets the flag back to 0.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // No variables are declared, so every id is refused and nothing is stored.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing observable is bound, so a field change never asks for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The flag is read and zeroed under the lock that invalidateAll also takes, so a request made
    // after this point is kept for the next pass; no view updates follow.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }

  @NonNull
  public static ActivityAreaCheckBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // Only a root inflated from this layout carries this tag. Any other tag, or null, fails fast
    // instead of casting unrelated views.
    if (!"layout/activity_area_check_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ActivityAreaCheckBinding(bindingComponent, view);
  }
}
