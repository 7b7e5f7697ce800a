/*
 * Shows a collapsible, level-by-level view of a tree in which nodes carry checkboxes, with their
 * states kept in a CheckTree keyed by getNodeKey. Clicking a node with children saves the current
 * level as a NodeState on pathStack, records the node in selectedPath, and loads its children with
 * their check states from checkState; the path row pops back one level in the same way. Ticking a
 * row updates checkState, resyncs the select-all box, then notifies the outer NodeCheckListener,
 * while ticking select-all sets every visible row. The syncing flag lets syncSelectAll set the
 * select-all box without that change being pushed back to the rows.
 */
package cn.nordalix.inspectionframework.widget.filter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordalix.framework.tree.CheckTree;
import cn.nordalix.framework.widget.adapter.base.BaseListAdapter;
import cn.nordalix.inspectionframework.R;
import cn.nordalix.inspectionframework.databinding.SubTreeMultiChoiceFilterBinding;

import com.buildware.widget.indeterm.IndeterminateCheckBox;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public abstract class TreeMultiChoiceFilterView<T, K> extends LinearLayout {
    /**
     * Created with no items, so nothing shows until loadNodes or setNodes fills it.
     */
    protected TreeAdapter nodeAdapter;
    /**
     * Each NodeState holds the node shown before a drill-down (null at the top level) and its
     * child list; the stack's depth matches selectedPath.
     */
    protected Stack<NodeState> pathStack = new Stack<>();
    protected List<T> selectedPath = new LinkedList<>();
    protected NodeCheckListener<K> checkListener;
    protected ExpandListener expandListener;
    /**
     * Never assigned here, yet row checks, node clicks, back navigation and the public check
     * queries all read it, so a subclass must set it before any of these run.
     */
    protected CheckTree<T, K> checkState;
    private SubTreeMultiChoiceFilterBinding binding;
    /**
     * The node whose children are listed, or null at the top level; its key selects the
     * check-state map loaded for a level.
     */
    protected T currentNode = null;
    /**
     * True only while syncSelectAll sets the select-all box.
     */
    private boolean syncing = false;

    public TreeMultiChoiceFilterView(Context context) {
        this(context, null);
    }

    public TreeMultiChoiceFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // inflate layout
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.view_base_sub_tree_multi_choice_filter, this, true);

        // setup title
        binding.tvFilterItemTitle.setText(getItemTitleResId());

        // setup expand listener
        binding.llFilterItemRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the list also tells the ExpandListener, if one is set, whether the list
                // was expanded or collapsed.
                if (binding.llFilterTreeRoot.getVisibility() == VISIBLE) {
                    binding.llFilterTreeRoot.setVisibility(GONE);
                    binding.ivFilterItemIndicator.setBackgroundResource(R.drawable.ic_expanddown1);
                    if (expandListener != null) {
                        expandListener.onCollapsed();
                    }
                } else {
                    binding.llFilterTreeRoot.setVisibility(VISIBLE);
                    binding.ivFilterItemIndicator.setBackgroundResource(R.drawable.ic_expandup1);
                    if (expandListener != null) {
                        expandListener.onExpanded();
                    }
                }
            }
        });

        binding.cbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // User changes to select-all set every row on this level, and changes made during
                // syncSelectAll are ignored; only the adapter rows change here, while the public
                // setAllChecked also updates checkState.
                if (!syncing) {
                    nodeAdapter.setAllChecked(isChecked);
                }
            }
        });

        // setup adapter
        nodeAdapter = new TreeAdapter(getContext(), null, new NodeCheckListener<K>() {
            @Override
            public void onNodeChecked(@NonNull K nodeKey, boolean isChecked) {
                // The CheckTree is updated before the outer listener is called, so the listener
                // sees the new state.
                checkState.setCheckedForNode(nodeKey, isChecked, true);
                syncSelectAll();
                if (checkListener != null) {
                    checkListener.onNodeChecked(nodeKey, isChecked);
                }
            }
        });
        binding.nslvNode.setAdapter(nodeAdapter);
        binding.nslvNode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is passed; onNodeClicked reads the node from the adapter.
                onNodeClicked(position);
            }
        });

        // setup back
        binding.llCurrentNodePathRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both structures shrink together so the breadcrumb and the stack stay aligned.
                // For example, after clicking A at the top level, NodeState(null, top list) is
                // pushed; back pops it, currentNode returns to null, and the top list is reloaded
                // with getCheckStateMap(null).
                if (!pathStack.isEmpty()) {
                    selectedPath.remove(selectedPath.size() - 1);
                }
                refreshPath();
                if (!pathStack.isEmpty()) {
                    NodeState state = pathStack.pop();
                    currentNode = state.getNode();
                    K nodeKey = currentNode == null ? null : getNodeKey(currentNode);
                    Map<K, Boolean> checkStates = checkState.getCheckStateMap(nodeKey);
                    nodeAdapter.loadNodes(state.getChildren(), checkStates);
                    syncSelectAll();
                }
            }
        });
    }

    public abstract int getItemTitleResId();

    public abstract String getNodeName(T node);

    public abstract K getNodeKey(T node);

    public abstract List<T> getChildren(T node);

    /**
     * The current level is captured before the clicked node replaces it, and the check-state map
     * is fetched for the clicked node even if it turns out to be a leaf.
     */
    public void onNodeClicked(int position) {
        T node = currentNode;
        List<T> children = nodeAdapter.getItems();
        NodeState prevState = new NodeState(node, children);
        node = nodeAdapter.getItem(position);
        K key = getNodeKey(node);
        Map<K, Boolean> checkStates = checkState.getCheckStateMap(key);
        // getChildren must not return null here; an empty list marks a leaf and the click changes
        // nothing, so leaves are checked only through their checkbox.
        children = getChildren(node);

        if (!children.isEmpty()) {
            selectedPath.add(node);
            refreshPath();

            // currentNode moves to the clicked node and the previous level is pushed, so back
            // navigation can restore both.
            currentNode = node;
            pathStack.push(prevState);

            nodeAdapter.loadNodes(children, checkStates);
            syncSelectAll();
        }
    }

    /**
     * Path [A, B] shows 'A' in the secondary color and '/B' in the primary color; with an empty
     * path the row is hidden.
     */
    private void refreshPath() {
        if (selectedPath.size() > 0) {
            binding.llCurrentNodePathRoot.setVisibility(VISIBLE);
            binding.tvCurrentNodePath.setText("");
            for (int i = 0; i < selectedPath.size(); i++) {
                String nodeText = getNodeName(selectedPath.get(i));
                if (i != 0) {
                    nodeText = "/" + nodeText;
                }
                if (i == selectedPath.size() - 1) {
                    Spannable span = new SpannableString(nodeText);
                    span.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme_primary_text)), 0, span.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    binding.tvCurrentNodePath.append(span);
                } else {
                    Spannable span = new SpannableString(nodeText);
                    span.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme_secondary_text)), 0, span.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    binding.tvCurrentNodePath.append(span);
                }
            }
        } else {
            binding.llCurrentNodePathRoot.setVisibility(GONE);
        }
    }

    private void syncSelectAll() {
        // Set around setChecked so the select-all listener does not reapply the value to every
        // row.
        syncing = true;
        if (nodeAdapter.isAllChecked()) {
            binding.cbSelectAll.setChecked(true);
        } else {
            binding.cbSelectAll.setChecked(false);
        }
        syncing = false;
    }

    /**
     * Updates both the CheckTree and the visible rows.
     */
    public void setAllChecked(boolean isChecked) {
        checkState.checkAll(isChecked);
        nodeAdapter.setAllChecked(isChecked);
    }

    /**
     * These queries read the whole CheckTree, not only the visible level.
     */
    public boolean isAllChecked() {
        return checkState.isAllChecked();
    }

    public boolean isAnyChecked() {
        return !checkState.isNoneChecked();
    }

    public List<K> getCheckedPathList() {
        return checkState.getCheckedKeys();
    }

    public interface NodeCheckListener<K> {
        void onNodeChecked(@NonNull K nodeKey, boolean isChecked);
    }

    public interface ExpandListener {
        void onExpanded();

        void onCollapsed();
    }

    /**
     * Inner rather than static because it uses the outer view's getNodeKey and getNodeName;
     * checkStates stays index-aligned with items.
     */
    public class TreeAdapter extends BaseListAdapter<T> {
        private List<Boolean> checkStates = new ArrayList<>();
        private NodeCheckListener checkListener;

        public TreeAdapter(Context context, List<T> items, NodeCheckListener checkListener) {
            super(context, items);
            this.checkListener = checkListener;
        }

        /**
         * Loads the nodes with every row unchecked.
         */
        public void setNodes(List<T> nodes) {
            loadNodes(nodes, null);
        }

        /**
         * nodes must be non-null because its size is read; with a map, each row gets the stored
         * value for its key, and a key missing from the map gives null, which isAllChecked treats
         * as not checked.
         */
        public void loadNodes(List<T> nodes, Map<K, Boolean> nodeCheckStates) {
            super.setItems(nodes);
            checkStates = new ArrayList<>(nodes.size());
            for (T node : items) {
                checkStates.add(false);
            }
            for (int i = 0; i < items.size(); i++) {
                T node = items.get(i);
                Boolean state;
                if (nodeCheckStates == null) {
                    state = false;
                } else {
                    state = nodeCheckStates.get(getNodeKey(node));
                }
                checkStates.set(i, state);
            }
            notifyDataSetChanged();
        }

        /**
         * Changes only the row states; checkState is not touched here.
         */
        public void setAllChecked(boolean isChecked) {
            for (int i = 0; i < checkStates.size(); i++) {
                checkStates.set(i, isChecked);
            }
            notifyDataSetChanged();
        }

        /**
         * A null or false entry means the level is not all checked; an empty level counts as all
         * checked.
         */
        public boolean isAllChecked() {
            for (int i = 0; i < checkStates.size(); i++) {
                Boolean state = checkStates.get(i);
                if (state == null || !state) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_filter_name_and_checkbox;
        }

        @Override
        public View bindView(final int position, View convertView, ViewHolder holder) {
            final T node = getItem(position);
            TextView nameText = (TextView) holder.findView(R.id.tv_name);
            nameText.setText(getNodeName(node));
            IndeterminateCheckBox checkBox = (IndeterminateCheckBox) holder.findView(R.id.cb);
            // The listener is attached before setState, so any callback that setState triggers
            // writes to this row's position and node; a null state is stored but not reported to
            // checkListener.
            checkBox.setOnStateChangedListener(new IndeterminateCheckBox.OnStateChangedListener() {
                @Override
                public void onStateChanged(IndeterminateCheckBox checkBox, @Nullable Boolean isChecked) {
                    checkStates.set(position, isChecked);
                    if (checkListener != null && isChecked != null) {
                        checkListener.onNodeChecked(getNodeKey(node), isChecked);
                    }
                }
            });
            checkBox.setState(checkStates.get(position));
            return convertView;
        }
    }

    /**
     * A snapshot of one level for back navigation: the parent node (null at the top level) and the
     * list that was shown under it.
     */
    private class NodeState {
        private T node;
        private List<T> children;

        public NodeState(T node, List<T> children) {
            this.node = node;
            this.children = children;
        }

        public T getNode() {
            return node;
        }

        public List<T> getChildren() {
            return children;
        }
    }
}
