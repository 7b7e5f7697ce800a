/*
 * Shows a collapsible, titled list in a RecyclerView where several items can be checked, with an
 * optional select-all checkbox. setItems builds a MultiChoiceItemAdapter that takes row names from
 * the subclass's getItemName and starts with every item selected. Every selection callback from
 * the adapter runs updateSelectAll, which sets the select-all box to match whether all rows are
 * selected and then hands the current selection to the OnSelectionChangeListener. Ticking the
 * select-all box selects or deselects every item through the adapter, and the syncing flag keeps
 * these two paths from feeding back into each other.
 */
package cn.nordalix.inspectionframework.widget.filter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordalix.inspectionframework.R;
import cn.nordalix.inspectionframework.widget.MultiChoiceAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiChoiceFilterView<T> extends LinearLayout {
    /**
     * Null until setItems runs; the select-all listener and getSelectedItems both dereference it,
     * so setItems must come first.
     */
    protected MultiChoiceItemAdapter<T> adapter;
    private LinearLayout headerRoot;
    private LinearLayout treeRoot;
    private TextView titleText;
    private ImageView indicator;
    private RecyclerView nodeList;
    private LinearLayout selectAllRoot;
    private AppCompatCheckBox selectAllCheckBox;
    private OnSelectionChangeListener<T> selectionListener;

    public MultiChoiceFilterView(Context context) {
        this(context, null);
    }

    public MultiChoiceFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getFilterTitleResId is called from here during construction, before subclass fields are
        // initialized.
        initView();
    }

    private void initView() {
        // inflate layout
        LayoutInflater.from(getContext()).inflate(R.layout.view_base_sub_multi_choice_filter, this);

        headerRoot = (LinearLayout) findViewById(R.id.ll_filter_item_root);
        titleText = (TextView) findViewById(R.id.tv_filter_item_title);
        indicator = (ImageView) findViewById(R.id.iv_filter_item_indicator);
        treeRoot = (LinearLayout) findViewById(R.id.ll_filter_tree_root);
        nodeList = (RecyclerView) findViewById(R.id.rv_node);
        selectAllRoot = (LinearLayout) findViewById(R.id.ll_select_all_root);
        selectAllCheckBox = (AppCompatCheckBox) findViewById(R.id.cb_select_all);

        // setup title
        titleText.setText(getFilterTitleResId());

        // setup expand listener
        headerRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header toggles the item list between shown and hidden and swaps the
                // indicator icon to match.
                if (treeRoot.getVisibility() == VISIBLE) {
                    treeRoot.setVisibility(GONE);
                    indicator.setBackgroundResource(R.drawable.ic_expanddown1);
                } else {
                    treeRoot.setVisibility(VISIBLE);
                    indicator.setBackgroundResource(R.drawable.ic_expandup1);
                }
            }
        });

        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // syncing is false only while updateSelectAll sets the box itself, so only user
                // changes select or deselect all items.
                if (syncing) {
                    if (isChecked) {
                        adapter.selectAll();
                    } else {
                        adapter.deselectAll();
                    }
                }
            }
        });
    }

    /**
     * Starts true so that user changes to the select-all box act on the adapter; updateSelectAll
     * holds it false only briefly.
     */
    private boolean syncing = true;

    public abstract int getFilterTitleResId();

    public abstract String getItemName(T node);

    /**
     * Each call replaces the listener and builds a new adapter, so any earlier selection is
     * replaced by a fresh one.
     */
    public void setItems(List<T> items, OnSelectionChangeListener<T> listener) {
        this.selectionListener = listener;
        // setup adapter
        nodeList.setLayoutManager(new LinearLayoutManager(getContext()));
        setupAdapter(items);
        // The list starts with every item selected.
        adapter.selectAll();
    }

    /**
     * This class never hides the select-all row again, so once shown it stays visible.
     */
    public void showSelectAll() {
        selectAllRoot.setVisibility(VISIBLE);
    }

    private void setupAdapter(List<T> items) {
        // The anonymous subclass forwards row naming to this view's getItemName.
        adapter = new MultiChoiceItemAdapter<T>(getContext(), items) {
            @Override
            String getItemName(T item) {
                return MultiChoiceFilterView.this.getItemName(item);
            }
        };
        nodeList.setAdapter(adapter);
        adapter.setMultiChoiceEnabled(true);
        // All four selection callbacks do the same thing, so single taps and bulk changes both
        // resync the select-all box and notify the listener.
        adapter.setOnSelectionChangedListener(new MultiChoiceAdapter.OnSelectionChangedListener() {
            @Override
            public void onItemSelected(int position, int selectedItemCount, int allItemCount) {
                updateSelectAll();
            }

            @Override
            public void onItemDeselected(int position, int selectedItemCount, int allItemCount) {
                updateSelectAll();
            }

            @Override
            public void onAllSelected(int selectedItemCount, int allItemCount) {
                updateSelectAll();
            }

            @Override
            public void onAllDeselected(int selectedItemCount, int allItemCount) {
                updateSelectAll();
            }
        });
    }

    private void updateSelectAll() {
        syncing = false;
        // The box is checked when every row is selected: 3 of 3 checks it, 2 of 3 clears it, and
        // an empty list (0 of 0) checks it.
        if (getSelectedItems().size() == adapter.getItemCount()) {
            selectAllCheckBox.setChecked(true);
        } else {
            selectAllCheckBox.setChecked(false);
        }
        // The listener gets a freshly built list rather than the adapter's own state.
        syncing = true;
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(getSelectedItems());
        }
    }

    /**
     * The order follows getSelectedPositions, and each position indexes the adapter's items list.
     */
    public List<T> getSelectedItems() {
        List<T> selected = new ArrayList<>();
        List<Integer> positions = adapter.getSelectedPositions();
        for (int position : positions) {
            selected.add(adapter.items.get(position));
        }
        return selected;
    }

    public interface OnSelectionChangeListener<T> {
        void onSelectionChanged(List<T> selectedItems);
    }

    /**
     * Holds the name label of one row inflated from item_multi_choice_filter.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;

        ItemHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * items may be null, in which case the adapter reports zero rows.
     */
    static abstract class MultiChoiceItemAdapter<T> extends MultiChoiceAdapter<ItemHolder> {
        private Context context;
        private List<T> items;

        public MultiChoiceItemAdapter(Context context, List<T> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_multi_choice_filter, parent, false);
            return new ItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            // The base adapter's binding runs first, and then the row's name is filled in.
            super.onBindViewHolder(holder, position);
            holder.nameText.setText(getItemName(items.get(position)));
        }

        abstract String getItemName(T item);

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void setItemDimmed(@NonNull View itemView, boolean isDimmed) {
            AppCompatCheckBox checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.cb_item);
            if (isDimmed) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
    }
}
