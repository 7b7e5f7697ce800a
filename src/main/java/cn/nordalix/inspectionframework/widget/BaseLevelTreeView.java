/*
 * Shows one level of a tree at a time in a list; the user drills down by tapping a node and climbs
 * back by tapping the path bar. Subclasses supply getChildNodes and getNodeName. onItemSelected
 * asks for the tapped node's children, pushes a PathNode holding the previous selection and list
 * onto pathStack, appends the node to pathItems and swaps the adapter's items. The back click
 * undoes those steps in reverse, so pathStack and pathItems grow and shrink together.
 * updatePathView redraws the breadcrumb from pathItems and then calls the onPathUpdated hook.
 */
package cn.nordalix.inspectionframework.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordalix.framework.widget.adapter.base.BaseListAdapter;
import cn.nordalix.inspectionframework.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * 树形视图的封装，支持使用自定义的视图来效率显示节点名称，也可以使用封装好的默认的子视图来显示
 */
public abstract class BaseLevelTreeView<T> extends LinearLayout {
    //点击返回上一级
    private View pathRootView;
    //层级路径显示
    private TextView pathText;
    //扩展操作区域
    private LinearLayout extraOperationView;
    //同级节点列表的显示
    private ListView nodeListView;
    //层级路径的栈，push为进一级，pop为返回
    protected Stack<PathNode> pathStack = new Stack<>();
    //当前路径上的各级节点
    protected List<T> pathItems = new LinkedList<>();
    //当前选择的节点
    protected T currentItem = null;
    //节点列表的适配器
    protected BaseListAdapter<T> adapter;

    /**
     * Receives leaf selections; while it is null, notifyNodeSelected does nothing.
     */
    private BaseLevelTreeView.OnNodeSelectListener<T> nodeSelectListener;

    //是否添加最后一级的选择路径
    private boolean appendLastLevel = false;

    /**
     * Must return a non-null list, because onItemSelected calls isEmpty on it to tell leaves from
     * branches.
     */
    public abstract List<T> getChildNodes(T parentItem);

    public abstract String getNodeName(T item);

    public BaseLevelTreeView(Context context) {
        this(context, null);
    }

    public BaseLevelTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initViews runs inside the constructor, so subclass overrides of getDefaultLayout and
        // getNodeAdapter execute before the subclass's own field initializers.
        initViews();
    }

    /**
     * 初始化子视图。
     */
    protected void initViews() {
        // The inflated layout must contain the four ids below, because the list and the path root
        // get listeners right away.
        int layout = getDefaultLayout();
        LayoutInflater.from(getContext()).inflate(layout, this);
        pathRootView = findViewById(R.id.ll_current_node_path_root);
        pathText = findViewById(R.id.tv_current_node_path);
        extraOperationView = findViewById(R.id.ll_extra_operation);
        nodeListView = findViewById(R.id.lv_node);

        bindAdapter();

        nodeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onItemSelected(i);
            }
        });

        pathRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drop the deepest breadcrumb before redrawing, so the path view shows the parent
                // level.
                if (!pathStack.isEmpty()) {
                    pathItems.remove(pathItems.size() - 1);
                }
                updatePathView();

                // Restore the selection and list that were current before the last descent; at the
                // top level the stack is empty and nothing changes.
                if (!pathStack.isEmpty()) {
                    PathNode pathNode = pathStack.pop();
                    currentItem = pathNode.getPreviousItem();
                    adapter.setItems(pathNode.getPreviousItems());
                }
            }
        });
    }

    protected int getDefaultLayout() {
        return R.layout.layout_base_level_tree_default;
    }

    protected void bindAdapter() {
        // Overriding getNodeAdapter changes how rows look; the result must be a BaseListAdapter
        // over T.
        adapter = getNodeAdapter();
        nodeListView.setAdapter(adapter);
    }

    protected BaseListAdapter getNodeAdapter() {
        // Starts with a null item list; DefaultNodeAdapter names each row through getNodeName.
        return new DefaultNodeAdapter(this, getContext(), null);
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The current state is captured before either branch, so a back click can return to exactly
     * this list. For example, at a root list [A, B], tapping A with children [A1] pushes (null,
     * [A, B]), sets the path to A and shows [A1]. With appendLastLevel false, tapping leaf A1 then
     * only notifies the listener.
     */
    public void onItemSelected(int position) {
        T lastSelected = currentItem;
        List<T> lastList = adapter.getItems();
        T item = adapter.getItem(position);
        List<T> childItems = getChildNodes(item);
        PathNode pathNode = new PathNode(lastSelected, lastList);

        if (appendLastLevel) {
            pathItems.add(item);
            updatePathView();
            currentItem = item;
            pathStack.push(pathNode);
            adapter.setItems(childItems);
            if (childItems.isEmpty()) {
                notifyNodeSelected(item);
            }
        } else {
            if (!childItems.isEmpty()) {
                pathItems.add(item);
                updatePathView();
                currentItem = item;
                pathStack.push(pathNode);
                adapter.setItems(childItems);
            } else {
                notifyNodeSelected(item);
            }
        }
    }

    private void notifyNodeSelected(@Nullable T item) {
        if (nodeSelectListener != null) {
            nodeSelectListener.onNodeSelected(item);
        }
    }

    private void updatePathView() {
        // Rebuilds the text from scratch. With pathItems [A, B] it appends "A" in the secondary
        // color and then "/B" in the primary color, giving A/B with the current level emphasized.
        if (pathItems.size() > 0) {
            pathRootView.setVisibility(View.VISIBLE);
            pathText.setText("");
            for (int i = 0; i < pathItems.size(); i++) {
                String name = getNodeName(pathItems.get(i));
                name = (i == 0 ? name : "/" + name);
                if (i == pathItems.size() - 1) {
                    Spannable spTemp = new SpannableString(name);
                    spTemp.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme_primary_text)),
                            0, spTemp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    pathText.append(spTemp);
                } else {
                    Spannable spTemp = new SpannableString(name);
                    spTemp.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme_secondary_text)),
                            0, spTemp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    pathText.append(spTemp);
                }
            }
        } else {
            // At the top level the back/path row is hidden.
            pathRootView.setVisibility(View.GONE);
        }
        onPathUpdated();
    }

    /**
     * Hook for subclasses, called after every path redraw, including the one that hides the row.
     */
    protected void onPathUpdated() {

    }

    public void setOnNodeSelectListener(BaseLevelTreeView.OnNodeSelectListener<T> listener) {
        nodeSelectListener = listener;
    }

    public void setLastLevelAddToPath(boolean appendLastLevel) {
        this.appendLastLevel = appendLastLevel;
    }

    public interface OnNodeSelectListener<T> {
        void onNodeSelected(@Nullable T item);
    }

    /**
     * A non-static inner class, so each instance needs an enclosing BaseLevelTreeView, and its T
     * is a separate type parameter. Row layouts must contain tv_name.
     */
    public abstract class NodeAdapter<T> extends BaseListAdapter<T> {

        public NodeAdapter(Context context, List<T> itemList) {
            super(context, itemList);
        }

        public abstract String getItemName(T item);

        @Override
        public View bindView(int position, View convertView, ViewHolder holder) {
            TextView tvName = (TextView) holder.findView(R.id.tv_name);
            tvName.setText(getItemName(this.getItem(position)));
            return convertView;
        }
    }

    /**
     * Holds the state one back step restores: the item selected before the descent (null at the
     * root) and the list shown at that time.
     */
    private class PathNode {
        private T previousItem;
        private List<T> previousItems;

        public PathNode(T previousItem, List<T> previousItems) {
            this.previousItem = previousItem;
            this.previousItems = previousItems;
        }

        public T getPreviousItem() {
            return previousItem;
        }

        public List<T> getPreviousItems() {
            return previousItems;
        }
    }
}
