/*
 * Holds one node of a CheckTree: its item, parent link, children, depth and two check flags, a
 * user tick and a derived checkState. CheckTree does all the logic; this class only stores values.
 */
package cn.nordalix.framework.tree;

import java.util.List;

class TreeNode<T> {
    private T value;
    /**
     * Null for a root.
     */
    private TreeNode parent;
    private List<TreeNode<T>> children;
    private Boolean checkState; // F: 未选中; T: 全选中; null: 部分选中
    private boolean checked; // 勾选
    /**
     * Starts true, and CheckTree clears it once the node gets a child, so it marks nodes whose
     * checkState is set directly.
     */
    private boolean partialCheckable;
    /**
     * Roots are level 1, and each child is one level deeper than its parent.
     */
    private int level;
    /**
     * Fixed at construction; CheckTree changes the tick only on checkable nodes.
     */
    private boolean checkable;

    /**
     * A new node starts unticked with checkState false.
     */
    public TreeNode(T value, TreeNode parent, List<TreeNode<T>> children,
                    int level, boolean checkable) {
        this.value = value;
        this.parent = parent;
        this.children = children;
        this.checkState = false;
        this.partialCheckable = true;
        this.level = level;
        this.checkable = checkable;
    }

    public T getValue() {
        return value;
    }

    public TreeNode getParent() {
        return parent;
    }

    public List<TreeNode<T>> getChildren() {
        return children;
    }

    public void setChildren(List<TreeNode<T>> children) {
        this.children = children;
    }

    public boolean isPartialCheckable() {
        return partialCheckable;
    }

    public void setPartialCheckable(boolean partialCheckable) {
        this.partialCheckable = partialCheckable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Boolean getCheckState() {
        return checkState;
    }

    public void setCheckState(Boolean checkState) {
        this.checkState = checkState;
    }

    public int getLevel() {
        return level;
    }

    public boolean isCheckable() {
        return checkable;
    }
}
