/*
 * Adds multi-selection to a RecyclerView adapter. Each position's state is kept in a map seeded as
 * inactive when the adapter is attached. A long click starts a selection while nothing is selected
 * and multi-choice is off; after that, plain clicks toggle items, and selected items are dimmed
 * when bound. Each change recounts the selection, rebinds the whole list so click listeners match
 * the mode, and reports counts to an optional listener.
 */
package cn.nordalix.inspectionframework.widget;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class MultiChoiceAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {
    private RecyclerView recyclerView;
    /**
     * Insertion order keeps getSelectedPositions in the order positions were first recorded, which
     * is ascending for those seeded on attach.
     */
    private Map<Integer, State> selectionStates = new LinkedHashMap<>();

    boolean multiChoiceEnabled;
    /**
     * True while at least one position is active; it switches item clicks from the subclass
     * listener to toggling.
     */
    boolean anySelected;
    private OnSelectionChangedListener selectionListener = null;

    enum State {
        ACTIVE, INACTIVE
    }

    private enum Action {
        SELECT, DESELECT
    }

    public interface OnSelectionChangedListener {

        void onItemSelected(int position, int selectedCount, int totalCount);

        void onAllSelected(int selectedCount, int totalCount);

        void onItemDeselected(int position, int selectedCount, int totalCount);

        void onAllDeselected(int selectedCount, int totalCount);
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    public void setItemDimmed(@NonNull View itemView, boolean setDimmed) {
        if (setDimmed) {
            // Selected items are drawn at a quarter opacity, the rest fully opaque.
            itemView.setAlpha(0.25f);
        } else {
            itemView.setAlpha(1f);
        }
    }

    /**
     * Only the choice of click listener in onBindViewHolder consults this.
     */
    protected boolean isItemSelectable(int position) {
        return true;
    }

    public void deselectAll() {
        setAllState(Action.DESELECT);
    }

    public void selectAll() {
        setAllState(Action.SELECT);
    }

    public void setMultiChoiceEnabled(boolean multiChoiceEnabled) {
        this.multiChoiceEnabled = multiChoiceEnabled;
        refresh();
    }

    public List<Integer> getSelectedPositions() {
        return collectSelected();
    }

    List<Integer> collectSelected() {
        List<Integer> selected = new ArrayList<>();
        for (Map.Entry<Integer, State> entry : selectionStates.entrySet()) {
            if (entry.getValue().equals(State.ACTIVE)) {
                selected.add(entry.getKey());
            }
        }
        return selected;
    }

    private void onItemClick(int index) {
        // While a selection exists or multi-choice is on, a click toggles; otherwise clicks belong
        // to the subclass.
        if (anySelected || multiChoiceEnabled) {
            toggleItem(index);
        }
    }

    private void onItemLongClick(int index) {
        // A long click only starts a selection; once one exists, long clicks do nothing.
        if (!anySelected && !multiChoiceEnabled) {
            toggleItem(index);
        }
    }

    private void updateItemView(View itemView, int index) {
        if (selectionStates.containsKey(index)) {
            if (selectionStates.get(index).equals(State.ACTIVE)) {
                setItemDimmed(itemView, true);
            } else {
                setItemDimmed(itemView, false);
            }
        } else {
            // A position first seen at bind time is recorded as inactive, and the second call then
            // shows it undimmed.
            selectionStates.put(index, State.INACTIVE);
            updateItemView(itemView, index);
        }
    }

    /**
     * Hook for the normal-mode click; onBindViewHolder calls it twice when it returns a listener.
     */
    protected View.OnClickListener getItemClickListener(VH holder, int position) {
        return null;
    }

    private void toggleItem(int index) {
        // Positions missing from the map, such as RecyclerView.NO_POSITION from a holder being
        // removed, are ignored.
        if (selectionStates.containsKey(index)) {
            if (selectionStates.get(index).equals(State.ACTIVE)) {
                setItemState(Action.DESELECT, index, true, true);
            } else {
                setItemState(Action.SELECT, index, true, true);
            }
        }
    }

    private void setItemState(Action action, int index, boolean notifyListener, boolean refresh) {
        if (action == Action.SELECT) {
            selectionStates.put(index, State.ACTIVE);
        } else {
            selectionStates.put(index, State.INACTIVE);
        }
        int selectedCount = collectSelected().size();
        updateAnySelected(selectedCount);
        refresh();
        if (selectionListener != null && notifyListener) {
            if (action == Action.SELECT) {
                // The total is the map size, which counts every position recorded so far, not
                // getItemCount.
                selectionListener.onItemSelected(index, selectedCount, selectionStates.size());
            } else {
                selectionListener.onItemDeselected(index, selectedCount, selectionStates.size());
            }
        }
    }

    private void refresh() {
        if (recyclerView != null) {
            notifyDataSetChanged();
        }
    }

    private void updateAnySelected(int selectedCount) {
        final boolean before = anySelected;
        anySelected = (selectedCount > 0);
        if (before != anySelected) {
            refresh();
        }
    }

    private void setAllState(Action action) {
        int selectedCount = 0;

        State state = State.INACTIVE;
        if (action == Action.SELECT) {
            // Selecting makes every recorded position active, so the count equals the map size;
            // deselecting leaves zero.
            selectedCount = selectionStates.size();
            state = State.ACTIVE;
        }

        // Only the values of existing keys change, so the key set can be iterated while writing.
        for (Integer index : selectionStates.keySet()) {
            selectionStates.put(index, state);
        }
        updateAnySelected(selectedCount);
        refresh();
        if (selectionListener != null) {
            if (action == Action.SELECT) {
                selectionListener.onAllSelected(collectSelected().size(), selectionStates.size());
            } else {
                selectionListener.onAllDeselected(collectSelected().size(), selectionStates.size());
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Positions added after attachment get their entries later, when updateItemView first
        // binds them.
        for (int i = 0; i < getItemCount(); i++) {
            selectionStates.put(i, State.INACTIVE);
        }
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        View itemView = holder.itemView;
        if ((anySelected || multiChoiceEnabled) && isItemSelectable(position)) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter position is read at click time, so an item that moved since
                    // binding toggles its current position.
                    onItemClick(holder.getAdapterPosition());
                }
            });
        } else {
            if (getItemClickListener(holder, position) != null) {
                itemView.setOnClickListener(getItemClickListener(holder, position));
            }
        }
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onItemLongClick(holder.getAdapterPosition());
                return true;
            }
        });
        updateItemView(itemView, holder.getAdapterPosition());
    }
}
