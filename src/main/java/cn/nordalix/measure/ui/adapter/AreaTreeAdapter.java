/*
 * Lists areas as rows, each with an own-level checkbox and, for non-leaf areas, a three-state
 * children-level checkbox, and reports the user's changes by area id to a listener. Subclasses
 * supply the leaf test, the checkable test and the initial states keyed by area id. setItems and
 * the two refresh methods copy those states into maps keyed by row position, and bindView reads
 * those maps to restore each box. Each change handler returns early when the new value equals the
 * stored one, so restoring a stored value while binding is not reported as a user change.
 */
package cn.nordalix.measure.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.nordalix.framework.widget.adapter.base.BaseListAdapter;
import cn.nordalix.measure.R;
import cn.nordalix.measure.db.model.Area;

import com.buildware.widget.indeterm.IndeterminateCheckBox;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 区域树形列表适配器 */
public abstract class AreaTreeAdapter extends BaseListAdapter<Area> {
    /**
     * Receives the area id and new value of each accepted change; while it is null, changes are
     * only stored.
     */
    private AreaCheckListener listener;
    /**
     * Own-level state per row position, filled from getOwnLevelStates by area id; a null value
     * means the subclass gave no state for that area, and the box is then shown unchecked.
     */
    private Map<Integer, Boolean> ownLevelChecked = new HashMap<>();
    /**
     * Children-level state per row position; a null value is passed to setState unchanged.
     */
    private Map<Integer, Boolean> childrenLevelChecked = new HashMap<>();
    /**
     * Used only to load the own-level label text.
     */
    private Context context;

    public AreaTreeAdapter(Context ctx, List<Area> areas) {
        super(ctx, areas);
        context = ctx;
    }

    @Override
    public void setItems(List<Area> items) {
        // Both state maps are keyed by position, so they are rebuilt after the list changes;
        // otherwise a row would show the state of whatever area was at that position before.
        super.setItems(items);
        refreshOwnLevelStates();
        refreshChildrenLevelStates();
    }

    /** 绑定新的本级状态 */
    public void refreshOwnLevelStates() {
        // Looks up each row's area id in the subclass map, e.g. items [A(id 7), B(id 9)] with
        // states {7: true} give {0: true, 1: null}; keys beyond the new list size are left in
        // place.
        Map<Long, Boolean> states = getOwnLevelStates();
        for (int i = 0; i < items.size(); i++) {
            Area area = items.get(i);
            ownLevelChecked.put(i, states.get(area.getId()));
        }
        notifyDataSetChanged();
    }

    /** 绑定新的子级状态 */
    public void refreshChildrenLevelStates() {
        // Same position mapping as the own level, but taken from getChildrenLevelStates.
        Map<Long, Boolean> states = getChildrenLevelStates();
        for (int i = 0; i < items.size(); i++) {
            Area area = items.get(i);
            childrenLevelChecked.put(i, states.get(area.getId()));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_task_filter_area_tree;
    }

    @Override
    public View bindView(final int position, View v, ViewHolder h) {
        final Area area = getItem(position);
        ((TextView) h.findView(R.id.tv_name)).setText(area.getName());
        final CheckBox ownLevel = (CheckBox) h.findView(R.id.cb_own_level);
        final IndeterminateCheckBox childrenLevel =
                (IndeterminateCheckBox) h.findView(R.id.cb_children_level);
        // Non-checkable areas keep the box visible but disabled, so it still shows its stored
        // state.
        if (isCheckable(area)) {
            ownLevel.setEnabled(true);
        } else {
            ownLevel.setEnabled(false);
        }
        // The handler is replaced before setChecked below, so restoring this row's state goes
        // through this row's handler rather than one left by a reused view.
        ownLevel.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // A value equal to the stored one is ignored, which stops the restore
                        // below from being reported; when nothing is stored yet, any value is
                        // stored and reported.
                        Boolean wasChecked = ownLevelChecked.get(position);
                        if (wasChecked != null && wasChecked == b) {
                            return;
                        }
                        ownLevelChecked.put(position, b);
                        if (listener != null) {
                            listener.onOwnLevelChanged(area.getId(), b);
                        }
                    }
                });
        // A null state and false both show an unchecked box.
        Boolean ownChecked = ownLevelChecked.get(position);
        if (ownChecked == null) {
            ownLevel.setChecked(false);
        } else if (ownChecked) {
            ownLevel.setChecked(true);
        } else {
            ownLevel.setChecked(false);
        }
        // Leaf areas show a bare own-level box without label and no children-level box; other
        // areas show the label and both boxes.
        if (isLeaf(area.getId())) {
            ownLevel.setText("");
            childrenLevel.setVisibility(View.GONE);
        } else {
            ownLevel.setText(context.getString(R.string.select_own_level));
            childrenLevel.setVisibility(View.VISIBLE);
        }
        // Set before setState below for the same reason as the own-level handler.
        childrenLevel.setOnStateChangedListener(
                new IndeterminateCheckBox.OnStateChangedListener() {
                    @Override
                    public void onStateChanged(IndeterminateCheckBox compoundButton, @Nullable Boolean b) {
                        Boolean wasChecked = childrenLevelChecked.get(position);
                        if (wasChecked != null && wasChecked == b) {
                            return;
                        }
                        // The indeterminate state (null) is never stored or reported; only an
                        // explicit true or false reaches the map and the listener.
                        if (b == null) {
                            return;
                        }
                        childrenLevelChecked.put(position, b);
                        if (listener != null) {
                            listener.onChildrenLevelChanged(area.getId(), b);
                        }
                    }
                });
        // Passes null when no children-level state is known for this row.
        childrenLevel.setState(childrenLevelChecked.get(position));
        return v;
    }

    /** 树枝 or 树叶 */
    public abstract boolean isLeaf(Long areaId);

    /** 树枝可选 or 不可选 */
    public abstract boolean isCheckable(Area area);

    /** 初始化本级状态 */
    public abstract Map<Long, Boolean> getOwnLevelStates();

    /** 初始化子级状态 */
    public abstract Map<Long, Boolean> getChildrenLevelStates();

    /** 状态改变监听 */
    public void setListener(AreaCheckListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks receive the area id, not the row position.
     */
    public interface AreaCheckListener {
        void onOwnLevelChanged(@NonNull Long areaId, boolean checked);

        void onChildrenLevelChanged(@NonNull Long areaId, boolean checked);
    }
}
