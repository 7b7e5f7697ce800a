// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no package registry serves.
// Written from this app's calls only, not from the library's code.
package com.chad.library.adapter.base.entity;

/**
 * An item of a BaseMultiItemQuickAdapter; its type picks the row layout.
 */
public interface MultiItemEntity {
    int getItemType();
}
