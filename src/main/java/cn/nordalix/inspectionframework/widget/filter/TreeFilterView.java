/*
 * Lets the user drill down a tree level by level in a collapsible list and pick one node. Clicking
 * a node that has children pushes the current sibling list onto pathStack, appends the node to
 * selectedPath and shows its children; clicking a node with no children selects it. The path row
 * shows the names drilled into and works as a back button that pops one level. The select-all text
 * picks the node whose children are shown, or null at the top level. A selection is reported to
 * the OnFilterNodeSelectListener, and only then does the title change and the list collapse.
 */
package cn.nordalix.inspectionframework.widget.filter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordalix.framework.widget.NoScrollListView;
import cn.nordalix.framework.widget.adapter.base.BaseListAdapter;
import cn.nordalix.inspectionframework.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public abstract class TreeFilterView<T> extends LinearLayout {
    /**
     * Starts with no items, so the list stays empty until items are set on the adapter.
     */
    protected FilterNodeAdapter<T> nodeAdapter;
    /**
     * Each entry is the sibling list that was on screen before a drill-down; it grows and shrinks
     * together with selectedPath in onNodeClicked and the back handler, so their depths match.
     */
    protected Stack<List<T>> pathStack = new Stack<>();
    protected List<T> selectedPath = new LinkedList<>();
    protected OnFilterNodeSelectListener<T> selectListener;
    private LinearLayout itemRoot;
    private LinearLayout treeRoot;
    private TextView titleText;
    private ImageView indicator;
    private LinearLayout pathRoot;
    private TextView pathText;
    private TextView selectAllText;
    private NoScrollListView nodeList;
    private T selectedNode = null;

    public TreeFilterView(Context context) {
        this(context, null);
    }

    public TreeFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // inflate layout
        LayoutInflater.from(getContext()).inflate(R.layout.view_base_sub_filter_item, this);

        itemRoot = (LinearLayout) findViewById(R.id.ll_filter_item_root);
        titleText = (TextView) findViewById(R.id.tv_filter_item_title);
        indicator = (ImageView) findViewById(R.id.iv_filter_item_indicator);
        treeRoot = (LinearLayout) findViewById(R.id.ll_filter_tree_root);
        pathRoot = (LinearLayout) findViewById(R.id.ll_current_node_path_root);
        pathText = (TextView) findViewById(R.id.tv_current_node_path);
        selectAllText = (TextView) findViewById(R.id.tv_select_all);
        nodeList = (NoScrollListView) findViewById(R.id.nslv_node);

        // setup title
        resetTitle();

        // setup expand listener
        itemRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header toggles the node list and swaps the indicator; selectNode
                // reuses this through performClick.
                if (treeRoot.getVisibility() == VISIBLE) {
                    treeRoot.setVisibility(GONE);
                    indicator.setBackgroundResource(R.drawable.ic_expanddown1);
                } else {
                    treeRoot.setVisibility(VISIBLE);
                    indicator.setBackgroundResource(R.drawable.ic_expandup1);
                }
            }
        });

        // setup adapter
        nodeAdapter = new FilterNodeAdapter<T>(getContext(), null) {
            @Override
            String getItemText(T node) {
                return getNodeName(node);
            }
        };
        nodeList.setAdapter(nodeAdapter);
        nodeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows map straight to the adapter's current list, so position indexes the level
                // now shown.
                T node = nodeAdapter.getItem(position);
                onNodeClicked(node);
            }
        });

        // setup back
        pathRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard keeps selectedPath and pathStack in step. For example, with path [A,
                // B], back removes B, shows 'A' and restores the list that held B; refreshPath
                // hides the row once the path is empty.
                if (!pathStack.isEmpty()) {
                    selectedPath.remove(selectedPath.size() - 1);
                }
                refreshPath();
                if (!pathStack.isEmpty()) {
                    List<T> nodeList = pathStack.pop();
                    nodeAdapter.setItems(nodeList);
                }
            }
        });

        // setup select all
        selectAllText.setText(getSelectAllTitleResId());
        // At a nested level this selects the parent of the shown nodes, which is the last path
        // entry; at the top level it selects null.
        selectAllText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPath.size() > 0) {
                    T node = selectedPath.get(selectedPath.size() - 1);
                    selectNode(node);
                } else {
                    selectNode(null);
                }
            }
        });
    }

    /**
     * A null or empty child list marks a leaf, which gets selected; any other node is entered
     * instead.
     */
    private void onNodeClicked(T node) {
        List<T> children = getChildren(node);
        if (children == null || children.isEmpty()) {
            selectNode(node);
        } else {
            selectedPath.add(node);
            refreshPath();

            // The list now shown is saved before the children replace it, so the back row can
            // restore it.
            List<T> parentNodeList = nodeAdapter.getItems();
            pathStack.push(parentNodeList);

            nodeAdapter.setItems(children);
        }
    }

    /**
     * Without a listener nothing visible happens: the title changes and the list collapses only
     * when a listener is set.
     */
    private void selectNode(@Nullable T node) {
        selectedNode = node;
        if (selectListener != null) {
            selectListener.onNodeSelected(selectedNode);
            if (node == null) {
                // A null node shows the filter's own title; otherwise the chosen node's name is
                // shown.
                titleText.setText(getItemTitleResId());
            } else {
                titleText.setText(getNodeName(node));
            }
            // performClick runs the header toggle; with the list open, this collapses it.
            itemRoot.performClick();
        }
    }

    /**
     * Builds the breadcrumb: path [A, B, C] gives 'A', '/B', '/C', where '/C' gets the primary
     * text color and the earlier parts the secondary one.
     */
    private void refreshPath() {
        if (selectedPath.size() > 0) {
            pathRoot.setVisibility(VISIBLE);
            // Cleared first because the segments are appended one by one.
            pathText.setText("");
            for (int i = 0; i < selectedPath.size(); i++) {
                String nodeText = getNodeName(selectedPath.get(i));
                if (i != 0) {
                    nodeText = "/" + nodeText;
                }
                if (i == selectedPath.size() - 1) {
                    Spannable span = new SpannableString(nodeText);
                    span.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme_primary_text)), 0, span.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    pathText.append(span);
                } else {
                    Spannable span = new SpannableString(nodeText);
                    span.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme_secondary_text)), 0, span.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    pathText.append(span);
                }
            }
        } else {
            pathRoot.setVisibility(GONE);
        }
    }

    protected void resetTitle() {
        titleText.setText(getItemTitleResId());
    }

    protected void setOnFilterNodeSelectListener(OnFilterNodeSelectListener<T> listener) {
        this.selectListener = listener;
    }

    /**
     * Text for the select-all row; subclasses may override it.
     */
    protected int getSelectAllTitleResId() {
        return R.string.all;
    }

    public abstract String getNodeName(T node);

    public abstract List<T> getChildren(T node);

    public abstract int getItemTitleResId();

    /**
     * Rows use item_filter_only_name and show only the text from getItemText.
     */
    public abstract static class FilterNodeAdapter<T> extends BaseListAdapter<T> {
        public FilterNodeAdapter(Context context, List<T> items) {
            super(context, items);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_filter_only_name;
        }

        @Override
        public View bindView(int position, View convertView, ViewHolder holder) {
            TextView nameText = (TextView) holder.findView(R.id.tv_name);
            nameText.setText(getItemText(getItem(position)));
            return convertView;
        }

        abstract String getItemText(T node);
    }

    /**
     * Receives the chosen node, or null when select-all was used at the top level.
     */
    public interface OnFilterNodeSelectListener<T> {
        void onNodeSelected(@Nullable T node);
    }
}
