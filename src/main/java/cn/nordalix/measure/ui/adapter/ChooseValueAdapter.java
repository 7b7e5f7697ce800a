/*
 * Shows a list of strings, one per row, each as the text of a single label in the item layout.
 */
package cn.nordalix.measure.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.nordalix.framework.widget.adapter.base.BaseListAdapter;
import cn.nordalix.measure.R;

import java.util.List;

/** 可选值列表适配器 */
public class ChooseValueAdapter extends BaseListAdapter<String> {
    public ChooseValueAdapter(Context ctx, List<String> values) {
        super(ctx, values);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_choose_value;
    }

    @Override
    public View bindView(int position, View v, ViewHolder h) {
        // The string is shown as is; a null item leaves the label empty.
        String choice = getItem(position);
        ((TextView) h.findView(R.id.tv_value)).setText(choice);
        return v;
    }
}
