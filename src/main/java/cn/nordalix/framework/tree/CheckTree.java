/*
 * Maintains a forest of checkboxes over arbitrary items; subclasses say how an item yields its own
 * key, its parent's key and a display label. setItems builds TreeNode objects breadth-first from
 * those keys. The check methods set the tick on checkable nodes and checkState on childless nodes,
 * and updateParent then walks upward recomputing each ancestor's checkState as true, false or null
 * for mixed. After each change the listener hears that something changed and, when the whole tree
 * agrees, whether everything or nothing is ticked. Call setFilterKeys before setItems, and
 * setItems before any check or query method.
 */
package cn.nordalix.framework.tree;

import cn.nordalix.framework.util.Logger;
import cn.nordalix.framework.util.ObjectUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class CheckTree<T, K> {
    /**
     * Optional; when null, check changes still happen but nobody is told.
     */
    private OnCheckListener listener;
    private List<T> items;
    /**
     * Holds root nodes only, one per shown item in showItems order. It stays null until setItems
     * runs, which is why several query methods test for null.
     */
    private List<TreeNode> nodes;
    /**
     * When empty, every node is checkable; otherwise only nodes whose key is listed get a tick,
     * and the rest carry only checkState.
     */
    private List<K> filterKeys = new ArrayList<>();

    public abstract K toParentKey(T t);

    public abstract K toKey(T t);

    public abstract String toLabel(K k);

    public CheckTree() {

    }

    /**
     * Copies allItems into items, then removes the shown items from the caller's allItems list in
     * place, so the caller's list changes. Each shown item becomes a level-1 root, and
     * buildChildren hangs the remaining items under them. Items whose parent key matches no node
     * are left out of the tree.
     */
    public void setItems(List<T> showItems, List<T> allItems) {
        items = new ArrayList<>();
        items.addAll(allItems);
        allItems.removeAll(showItems);

        nodes = new ArrayList<>();
        for (T t : showItems) {
            boolean checkable = false;
            if (filterKeys.isEmpty() || filterKeys.contains(toKey(t))) {
                checkable = true;
            }
            TreeNode<T> node = new TreeNode<>(t, null, new ArrayList<TreeNode<T>>(), 1, checkable);
            nodes.add(node);
        }

        // 用CopyOnWriteArrayList来移除Item, 避免多个节点使用同样的Item来构建
        CopyOnWriteArrayList<T> remainMoveItems = new CopyOnWriteArrayList<>();
        // Iterating a CopyOnWriteArrayList walks a snapshot, so buildChildren can remove matched
        // items inside its for-each loop without a ConcurrentModificationException.
        remainMoveItems.addAll(allItems);
        buildChildren(remainMoveItems);
    }

    /**
     * Works breadth-first: each polled node adopts the remaining items whose parent key equals its
     * own key, and enqueues them one level deeper so they can adopt in turn. Example: root A, item
     * B with parent A, item C with parent B; A takes B at level 2, then B takes C at level 3.
     * Adopted items are removed, so an item lands under at most one node even when several share
     * its parent key, and the first node polled wins.
     */
    private void buildChildren(CopyOnWriteArrayList<T> remainItems) {
        Queue<TreeNode> queue = new ArrayDeque<>();
        for (TreeNode node : nodes) {
            queue.offer(node);
        }

        while (!queue.isEmpty()) {
            TreeNode parent = queue.poll();

            // Once nothing is left to adopt the loop stops; nodes still queued keep the empty
            // child list from their constructor.
            if (remainItems.isEmpty()) {
                break;
            }

            List<TreeNode<T>> children = new ArrayList<>();
            for (T item : remainItems) {
                // toParentKey must not return null for any remaining item, or this equals call
                // throws NullPointerException.
                if (toParentKey(item).equals(keyOf(parent))) {
                    remainItems.remove(item);

                    // A node that gains a child stops being partialCheckable, so afterwards only
                    // childless nodes have checkState written directly. A parent's checkState
                    // comes only from updateParent.
                    parent.setPartialCheckable(false);
                    boolean checkable = false;
                    if (filterKeys.isEmpty() || filterKeys.contains(toKey(item))) {
                        checkable = true;
                    }
                    TreeNode<T> child = new TreeNode<>(item, parent,
                            new ArrayList<TreeNode<T>>(),
                            parent.getLevel() + 1, checkable);
                    child.setPartialCheckable(true);
                    queue.offer(child);
                    children.add(child);
                }
            }

            // Replaces the list even when nothing matched, leaving an empty list rather than null.
            parent.setChildren(children);
        }
    }

    /**
     * Ticks each key's node alone, without its subtree, and notifies the listener once per key;
     * setCheckedForNode ignores unknown keys.
     */
    public void checkKeys(List<K> keys) {
        if (keys == null) {
            return;
        }

        for (K k : keys) {
            setCheckedForNode(k, true, false);
        }
    }

    public boolean isChecked(K k) {
        TreeNode node = findNode(k);
        return node != null ? node.isPartialCheckable() : false;
    }

    /**
     * Searches each root's subtree depth-first in root order and returns the first node whose key
     * equals k. With duplicate keys, the earliest root and then the earliest pre-order position
     * wins. Returns null if nothing matches or setItems has not run.
     */
    private TreeNode findNode(K k) {
        if (nodes != null) {
            List<TreeNode> list = new ArrayList<>();
            for (TreeNode node : nodes) {
                collectNodes(node, k, false, list);
                if (list.size() > 0) {
                    return list.get(0);
                }
            }
        }

        return null;
    }

    /**
     * Walks the tree pre-order. With multi false, a matching node ends its own branch, but sibling
     * subtrees are still searched, so later matches are appended after the first. With multi set,
     * the walk continues past a match and also adds every child it visits.
     */
    private void collectNodes(TreeNode parent, K k, boolean multi, List<TreeNode> collector) {
        if (keyOf(parent).equals(k)) {
            collector.add(parent);
            if (!multi) {
                return;
            }
        }

        List<TreeNode> children = (List<TreeNode>) parent.getChildren();
        if (children.isEmpty()) {
            return;
        }

        for (TreeNode child : children) {
            if (multi) {
                collector.add(child);
            }
            collectNodes(child, k, multi, collector);
        }
    }

    /**
     * 设置一个节点的（单层或递归）勾选状态
     *
     * @param start 子树的节点
     * @param state true选中/false不选中
     * @param deep  是否递归到所有孙子节点
     */
    private void applyCheck(TreeNode start, boolean state, boolean deep) {
        // Sets the tick and state on start and, when deep, on all its descendants. It skips the
        // work when start already shows the requested tick and the same checkState. The null check
        // must come first, because comparing a null Boolean with a boolean unboxes it and throws
        // NullPointerException.
        if (start.isChecked() == state
                && start.getCheckState() != null
                && start.getCheckState() == state) {
            return;
        }

        // Runs breadth-first. After each node changes, updateParent re-derives its ancestors'
        // states, so the aggregate never lags behind the leaves.
        Queue<TreeNode> queue = new ArrayDeque<>();
        queue.add(start);
        while (!queue.isEmpty()) {
            TreeNode node = queue.poll();

            // Non-checkable nodes keep their tick, and only childless nodes get checkState
            // directly. Example: a checkable leaf given true ends with checked=true and
            // checkState=true, and its parent then recomputes.
            if (node.isCheckable()) {
                node.setChecked(state);
            }
            if (node.isPartialCheckable()) {
                node.setCheckState(state);
            }
            updateParent(node);

            if (deep) {
                List<TreeNode<T>> children = node.getChildren();
                if (children != null && !children.isEmpty()) {
                    for (TreeNode<T> child : children) {
                        queue.add(child);
                    }
                }
            }
        }

        // Logs the subtree under start after the update; printTree looks start up again by its
        // key.
        printTree(keyOf((TreeNode<T>) start));
    }

    /**
     * 全选/全部不选
     */
    public void setCheckedForChildren(K start, boolean state, boolean deep) {
        // Applies the state to each direct child of start but not to start itself; start's
        // checkState then follows through updateParent. The listener is notified once after all
        // children, and an unknown key changes nothing and notifies no one.
        TreeNode node = findNode(start);
        if (node == null) {
            return;
        }

        for (TreeNode child : (List<TreeNode>) node.getChildren()) {
            applyCheck(child, state, deep);
        }

        notifyCheck();
    }

    /**
     * 将用户的选择应用到指定节点及其子树
     */
    public void setCheckedForNode(K root, boolean state, boolean deep) {
        // An unknown key changes nothing and sends no notification.
        TreeNode node = findNode(root);
        if (node == null) {
            return;
        }

        applyCheck(node, state, deep);

        notifyCheck();
    }

    /**
     * 全选
     */
    public void checkAll(boolean state) {
        // Runs setCheckedForNode deeply on each root, so the listener is notified once per root
        // rather than once overall. setItems must have run, since nodes is iterated without a null
        // check.
        for (TreeNode node : nodes) {
            K key = keyOf((TreeNode<T>) node);
            setCheckedForNode(key, state, true);
        }
    }

    /**
     * onCheckChanged fires on every call. onCheckStateChanged fires only when computeCheckState
     * gives a definite answer, so a mixed tree raises just the first.
     */
    private void notifyCheck() {
        if (listener != null) {
            listener.onCheckChanged();
            Logger.debug("Tree.onCheck()");

            Boolean all = computeCheckState();
            if (all != null) {
                listener.onCheckStateChanged(all);
            }
        }
    }

    /**
     * 当前的全选/全部不选状态
     */
    private Boolean computeCheckState() {
        // Counts only checkable nodes and walks breadth-first. It returns null as soon as it has
        // seen both a ticked and an unticked checkable node. Otherwise allChecked wins: an empty
        // tree, or one with no checkable nodes, yields true, not false.
        if (nodes == null) {
            return null;
        }

        Queue<TreeNode> queue = new ArrayDeque<>();
        for (TreeNode node : nodes) {
            queue.add(node);
        }

        boolean noneChecked = true;
        boolean allChecked = true;
        while (!queue.isEmpty()) {
            TreeNode node = queue.poll();
            if (node.isCheckable()) {
                if (node.isChecked()) {
                    noneChecked = false;
                } else {
                    allChecked = false;
                }
            }

            if (!noneChecked && !allChecked) {
                return null;
            }

            List<TreeNode> children = node.getChildren();
            if (children == null) {
                continue;
            }
            for (TreeNode child : children) {
                queue.add(child);
            }
        }

        return allChecked ? true : (noneChecked ? false : null);
    }

    /**
     * A mixed tree makes both isAllChecked and isNoneChecked false. A tree with no checkable nodes
     * counts as all checked.
     */
    public boolean isAllChecked() {
        Boolean all = computeCheckState();
        return all != null && all;
    }

    public boolean isNoneChecked() {
        Boolean all = computeCheckState();
        return all != null && !all;
    }

    public interface OnCheckListener {
        void onCheckChanged();

        void onCheckStateChanged(boolean allChecked);
    }

    /**
     * key: value
     */
    public Map<K, Boolean> getCheckedMap(K parentKey) {
        // With a null parentKey it maps each root's key to its tick; otherwise it maps the direct
        // children of that key's node. The key must exist, because a null result from findNode is
        // dereferenced. Nodes sharing a key collapse into one entry, and the last one visited
        // wins.
        Map<K, Boolean> map = new HashMap<>();

        if (parentKey == null) {
            for (TreeNode node : nodes) {
                map.put(keyOf((TreeNode<T>) node), node.isChecked());
            }
        } else {
            for (TreeNode node : (List<TreeNode>) findNode(parentKey).getChildren()) {
                map.put(keyOf((TreeNode<T>) node), node.isChecked());
            }
        }

        return map;
    }

    /**
     * key: value
     */
    public Map<K, Boolean> getCheckStateMap(K parentKey) {
        // Makes the same selection as getCheckedMap but returns checkState, so a value is null for
        // a mixed subtree.
        Map<K, Boolean> map = new HashMap<>();

        if (parentKey == null) {
            for (TreeNode node : nodes) {
                map.put(keyOf((TreeNode<T>) node), node.getCheckState());
            }
        } else {
            for (TreeNode node : (List<TreeNode>) findNode(parentKey).getChildren()) {
                map.put(keyOf((TreeNode<T>) node), node.getCheckState());
            }
        }

        return map;
    }

    /**
     * 当前所有用户勾选的子树根节点
     */
    public List<K> getCheckedKeys() {
        // Returns the top-most nodes that are ticked with checkState true, in breadth-first order,
        // without their descendants. Only a node whose checkState is null is searched further. A
        // node with state false, or whose tick and state disagree, is dropped together with its
        // subtree. Example: root A with checkable children B, fully ticked, and C, unticked; A is
        // null, so the walk descends, B is returned and C's branch is skipped, giving [B].
        if (nodes == null) {
            return null;
        }

        Queue<TreeNode> queue = new ArrayDeque<>();
        for (TreeNode node : nodes) {
            queue.add(node);
        }

        List<TreeNode> list = new ArrayList<>();
        while (!queue.isEmpty()) {
            TreeNode node = queue.poll();
            if (node.isChecked() && ObjectUtils.isEqual(node.getCheckState(), true)) {
                list.add(node);
            } else {
                if (node.getCheckState() == null) {
                    List<TreeNode> children = node.getChildren();
                    if (!children.isEmpty()) {
                        for (TreeNode child : children) {
                            queue.add(child);
                        }
                    }
                }
            }
        }

        return toKeys(list);
    }

    /**
     * 当前所有用户勾选的节点
     *
     * @param cond 为true时仅保留partialCheckable的节点
     */
    @Deprecated
    public List<K> getCheckedKeysFiltered(boolean cond) {
        // Unlike getCheckedKeys, this lists every ticked node at any depth in breadth-first order.
        // With cond set, nodes that gained children while the tree was built are removed, leaving
        // only ticked leaves.
        if (nodes == null) {
            return null;
        }

        List<TreeNode> list = new ArrayList<>();
        Queue<TreeNode> queue = new ArrayDeque<>();
        for (TreeNode node : nodes) {
            queue.add(node);
        }
        while (!queue.isEmpty()) {
            TreeNode node = queue.poll();
            if (node.isChecked()) {
                list.add(node);
            }

            List<TreeNode> children = node.getChildren();
            if (children.isEmpty()) {
                continue;
            }

            for (TreeNode child : children) {
                queue.add(child);
            }
        }

        if (cond) {
            Iterator<TreeNode> iter = list.iterator();
            while (iter.hasNext()) {
                TreeNode node = iter.next();
                if (!node.isPartialCheckable()) {
                    iter.remove();
                }
            }
        }

        return toKeys(list);
    }

    private List<K> toKeys(List<TreeNode> nodes) {
        List<K> list = new ArrayList<>();
        for (TreeNode node : nodes) {
            list.add(keyOf((TreeNode<T>) node));
        }

        return list;
    }

    /**
     * Decides whether node and all its siblings agree on one state, and if so gives the parent
     * that state. A checkable node's state is its tick, and it agrees with itself only when
     * checkState equals that tick. A non-checkable node speaks through checkState alone, and each
     * pair is compared according to which of the two is checkable.
     */
    private void updateParent(TreeNode node) {
        TreeNode parent = node.getParent();
        if (parent == null) {
            return;
        }

        // 此父节点下的所有勾选计算状态是否全部相同
        boolean sameToParent = true;
        for (TreeNode sib : (List<TreeNode>) parent.getChildren()) {
            if (keyOf(sib).equals(keyOf(node))) {
                if (node.isCheckable()
                        && (node.getCheckState() == null || node.getCheckState() != node.isChecked())) {
                    sameToParent = false;
                    break; // *Importent*
                }
            } else {
                if (node.isCheckable() && sib.isCheckable()) {
                    // The != between two getCheckState() results compares Boolean references. It
                    // works as a value test because every Boolean these classes store comes from
                    // autoboxing, which reuses Boolean.TRUE and Boolean.FALSE, or is null.
                    if (node.isChecked() != sib.isChecked()
                            || node.getCheckState() != sib.getCheckState()) {
                        sameToParent = false;
                        break; // *Importent*
                    }
                } else if (node.isCheckable() && !sib.isCheckable()) {
                    if ((sib.getCheckState() != null && node.isChecked() != sib.getCheckState())
                            || node.getCheckState() != sib.getCheckState()) {
                        sameToParent = false;
                        break; // *Importent*
                    }
                } else if (!node.isCheckable() && sib.isCheckable()) {
                    if ((node.getCheckState() != null && node.getCheckState() != sib.isChecked())
                            || node.getCheckState() != sib.getCheckState()) {
                        sameToParent = false;
                        break; // *Importent*
                    }
                } else { // !node.isCheckable() && !sib.isCheckable()
                    if (node.getCheckState() != sib.getCheckState()) {
                        sameToParent = false;
                        break; // *Importent*
                    }
                }
            }
        }

        // 更新父节点的勾选状态
        boolean stateChanged = false;
        // Example: parent P with checkable leaves A and B, both false. Ticking A sets A true
        // against B false, so P's false becomes null and the change climbs. Ticking B as well
        // makes them agree, so P becomes true and, if P is checkable, ticked too.
        if (sameToParent) {
            if (parent.getCheckState() == null || parent.getCheckState() != node.getCheckState()) {
                stateChanged = true;
                if (node.isCheckable()) {
                    parent.setCheckState(node.isChecked());
                } else {
                    parent.setCheckState(node.getCheckState());
                }
                // A checkable parent's tick follows its children once they all agree.
                if (parent.isCheckable() && parent.getCheckState() != null) {
                    parent.setChecked(parent.getCheckState());
                }
            }
        } else if (parent.getCheckState() != null) {
            stateChanged = true;
            parent.setCheckState(null);

            updateParent(parent);
        }

        // The upward walk ends at the first ancestor whose state does not change, or at a root.
        if (stateChanged) {
            updateParent(parent);
        }
    }

    public K keyOf(TreeNode<T> node) {
        T t = node.getValue();
        return toKey(t);
    }

    /**
     * Writes one debug line per level of the subtree under rootKey, with each node shown as
     * label-tick-checkState. Every line except the last ends with a run of underscores.
     */
    private void printTree(K rootKey) {
        TreeNode<T> root = (TreeNode<T>) findNode(rootKey);

        int currentLevel = root.getLevel();
        if (root != null) {
            Queue<TreeNode<T>> queue = new ArrayDeque<>();
            queue.offer(root);

            StringBuffer sb = new StringBuffer();
            while (!queue.isEmpty()) {
                TreeNode<T> node = queue.poll();
                if (node.getLevel() != currentLevel) {
                    Logger.debug(sb.toString() + "__________________________________");
                    sb = new StringBuffer();

                    currentLevel = node.getLevel();
                }

                sb.append(toLabel(keyOf(node)) + "-" + node.isChecked() + "-" + node.getCheckState() + "   ");

                List<TreeNode<T>> children = node.getChildren();
                if (children != null) {
                    for (TreeNode<T> child : children) {
                        queue.offer(child);
                    }
                }
            }

            Logger.debug(sb.toString());
        }
    }

    /**
     * Affects only nodes built afterwards; existing nodes keep their checkability. The list must
     * not be null, since setItems calls isEmpty on it.
     */
    public void setFilterKeys(List<K> filterKeys) {
        this.filterKeys = filterKeys;
    }

    /**
     * Replaces any previous listener; passing null silences notifications.
     */
    public void setListener(OnCheckListener listener) {
        this.listener = listener;
    }
}
