/*
 * Drives the zone-issue screen's four navigation buttons from three boolean variables:
 * firstEnabled controls buttonFirstZoneIssue, sideEnabled controls both btnLeft and btnRight, and
 * lastEnabled controls buttonLast. Each setter stores its value, sets its own dirty bit and
 * schedules a rebind. executeBindings then updates only the buttons whose bit, or the 0x8 "all"
 * bit, is set: it makes each button clickable or not and colours its text theme_primary when
 * enabled and lightgray when disabled. The buttons fill slots 1 to 4 outside the id table, which
 * covers only the list and the control bar at slots 5 and 6.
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
import android.widget.LinearLayout;

import cn.nordalix.measure.R;

public class ActivityZoneIssueBinding extends ViewDataBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  @NonNull
  public final Button btnLeft;
  @NonNull
  public final Button btnRight;
  @NonNull
  public final Button buttonFirstZoneIssue;
  @NonNull
  public final Button buttonLast;
  @NonNull
  public final LinearLayout llControl;
  @NonNull
  private final LinearLayout mboundView0;
  @NonNull
  public final RecyclerView rvList;
  private boolean firstEnabled;
  private boolean sideEnabled;
  private boolean lastEnabled;
  /**
   * Bit meanings: 0x1 firstEnabled, 0x2 sideEnabled, 0x4 lastEnabled, 0x8 all; -1 sets them all
   * until the constructor resets the flag.
   */
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rv_list, 5);
    sViewsWithIds.put(R.id.ll_control, 6);
  }

  public ActivityZoneIssueBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
    this.btnLeft = (Button) bindings[1];
    // The four buttons are not in the id table, so they are matched through their own tags, which
    // are cleared once they are mapped.
    this.btnLeft.setTag(null);
    this.btnRight = (Button) bindings[2];
    this.btnRight.setTag(null);
    this.buttonFirstZoneIssue = (Button) bindings[4];
    this.buttonFirstZoneIssue.setTag(null);
    this.buttonLast = (Button) bindings[3];
    this.buttonLast.setTag(null);
    this.llControl = (LinearLayout) bindings[6];
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.rvList = (RecyclerView) bindings[5];
    setRootTag(root);
    // The three booleans start false, so after this first pass all four buttons are unclickable
    // with lightgray text until a setter enables them.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x8 is part of every mask in executeBindings, so one invalidateAll refreshes all four
      // buttons.
      mDirtyFlags = 0x8L;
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

  // Variable ids: 1 = sideEnabled, 2 = firstEnabled, 3 = lastEnabled
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      if (1 == variableId) {
        // The Boolean is unboxed into the setter's boolean parameter, so a null value throws
        // NullPointerException and a non-Boolean throws ClassCastException.
        setSideEnabled((Boolean) variable);
      }
      else if (2 == variableId) {
        setFirstEnabled((Boolean) variable);
      }
      else if (3 == variableId) {
        setLastEnabled((Boolean) variable);
      }
      else {
        // An unknown id returns false and leaves all state unchanged.
        variableSet = false;
      }
    return variableSet;
  }

  public void setFirstEnabled(boolean firstEnabled) {
    this.firstEnabled = firstEnabled;
    synchronized(this) {
      // Only this button's bit is added to the flag; bits already set by other setters stay set.
      mDirtyFlags |= 0x1L;
    }
    // Uses the same id that setVariable maps to firstEnabled, so observers of this binding hear
    // about the change.
    notifyPropertyChanged(2);
    // Only schedules executeBindings, so several setter calls before it runs are applied together
    // in one pass.
    super.requestRebind();
  }
  public void setSideEnabled(boolean sideEnabled) {
    this.sideEnabled = sideEnabled;
    synchronized(this) {
      // One bit covers both side buttons, and the pass below updates left and right together.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }
  public void setLastEnabled(boolean lastEnabled) {
    this.lastEnabled = lastEnabled;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Flags are snapshotted and zeroed under the lock; the fields are read after that, so each
    // setter that ran before this point is reflected.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean firstEnabled = this.firstEnabled;
    boolean sideEnabled = this.sideEnabled;
    boolean lastEnabled = this.lastEnabled;
    int firstColor;
    // 0x9 is 0x1 (firstEnabled) plus 0x8 (all). Example: after setFirstEnabled(false) alone the
    // flag is 0x1, so only this branch runs and picks lightgray, while the side and last colours
    // stay 0.
    if ((dirtyFlags & 0x9L) != 0) {
      if ((dirtyFlags & 0x9L) != 0) {
        if(firstEnabled) {
            dirtyFlags |= 0x800L;
        }
        else {
            dirtyFlags |= 0x400L;
        }
      }
      firstColor = firstEnabled ? getColorFromResource(buttonFirstZoneIssue, R.color.theme_primary) : getColorFromResource(buttonFirstZoneIssue, R.color.lightgray);
    } else {
      // A 0 colour is never applied, because the apply step below tests the same mask before
      // writing to this button.
      firstColor = 0;
    }
    int leftColor;
    int rightColor;
    // 0xa is 0x2 (sideEnabled) plus 0x8; one value gives both side buttons the same colour.
    if ((dirtyFlags & 0xaL) != 0) {
      if ((dirtyFlags & 0xaL) != 0) {
        if(sideEnabled) {
            dirtyFlags = 0x200L | (0x20L | dirtyFlags);
        }
        else {
            dirtyFlags = 0x100L | (0x10L | dirtyFlags);
        }
      }
      rightColor = sideEnabled ? getColorFromResource(btnRight, R.color.theme_primary) : getColorFromResource(btnRight, R.color.lightgray);
      leftColor = sideEnabled ? getColorFromResource(btnLeft, R.color.theme_primary) : getColorFromResource(btnLeft, R.color.lightgray);
    } else {
      leftColor = 0;
      rightColor = 0;
    }
    int lastColor;
    // 0xc is 0x4 (lastEnabled) plus 0x8.
    if ((dirtyFlags & 0xcL) != 0) {
      if ((dirtyFlags & 0xcL) != 0) {
        if(lastEnabled) {
            dirtyFlags |= 0x80L;
        }
        else {
            dirtyFlags |= 0x40L;
        }
      }
      lastColor = lastEnabled ? getColorFromResource(buttonLast, R.color.theme_primary) : getColorFromResource(buttonLast, R.color.lightgray);
    } else {
      lastColor = 0;
    }
    // All colours are worked out first, and then each group of buttons is written under the mask
    // that produced its colour, so buttons whose bit is clear keep their current state.
    if ((dirtyFlags & 0xaL) != 0) {
      // Clickable follows the flag directly, so a disabled button ignores taps while its lightgray
      // text shows that state.
      this.btnLeft.setClickable(sideEnabled);
      this.btnLeft.setTextColor(leftColor);
      this.btnRight.setClickable(sideEnabled);
      this.btnRight.setTextColor(rightColor);
    }
    if ((dirtyFlags & 0x9L) != 0) {
      this.buttonFirstZoneIssue.setClickable(firstEnabled);
      this.buttonFirstZoneIssue.setTextColor(firstColor);
    }
    if ((dirtyFlags & 0xcL) != 0) {
      this.buttonLast.setClickable(lastEnabled);
      this.buttonLast.setTextColor(lastColor);
    }
  }

  @NonNull
  public static ActivityZoneIssueBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // Refuses a view not inflated from this layout before any casts, with a RuntimeException
    // naming the tag it found.
    if (!"layout/activity_zone_issue_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ActivityZoneIssueBinding(bindingComponent, view);
  }
}
