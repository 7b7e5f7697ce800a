// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no package registry serves.
// Written from this app's calls only, not from the library's code.
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Reports taps on the child views a row registered with addOnClickListener; add it with
 * addOnItemTouchListener.
 */
public abstract class OnItemChildClickListener extends SimpleClickListener {

    @Override
    void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        onSimpleItemChildClick(adapter, view, position);
    }

    public abstract void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position);
}
