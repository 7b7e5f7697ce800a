/*
 * Default row adapter for BaseLevelTreeView that shows each node's name, taken from the owning
 * view's getNodeName, in the item_cardview_only_name layout.
 */
package cn.nordalix.inspectionframework.widget;

import android.content.Context;

import cn.nordalix.inspectionframework.R;

import java.util.List;

/**
 * 默认的节点适配器，只显示节点名称
 */
class DefaultNodeAdapter extends BaseLevelTreeView.NodeAdapter {
    final BaseLevelTreeView treeView;

    DefaultNodeAdapter(BaseLevelTreeView treeView, Context context, List itemList) {
        // NodeAdapter is an inner class, so its constructor has to be invoked on an enclosing
        // BaseLevelTreeView instance.
        treeView.super(context, itemList);
        this.treeView = treeView;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_cardview_only_name;
    }

    @Override
    public String getItemName(Object item) {
        return treeView.getNodeName(item);
    }
}
