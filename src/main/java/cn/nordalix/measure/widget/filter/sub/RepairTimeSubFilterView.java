/*
 * Flat single-choice filter over repair-time buckets held as plain string keys. loadRepairTimes
 * fills the adapter with five keys and then sets the listener, and getNodeName turns each key into
 * a localized label.
 */
package cn.nordalix.measure.widget.filter.sub;

import android.content.Context;
import android.util.AttributeSet;

import cn.nordalix.inspectionframework.widget.filter.TreeFilterView;
import cn.nordalix.measure.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间过滤器
 */

public class RepairTimeSubFilterView extends TreeFilterView<String> {

    public RepairTimeSubFilterView(Context context) {
        super(context);
    }

    public RepairTimeSubFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadRepairTimes(OnFilterNodeSelectListener listener) {
        // Each key added here needs a matching branch in getNodeName to get a label.
        List<String> status_list = new ArrayList<>();
        status_list.add("EXCEED");          //超限
        status_list.add("RECENT");          //近期
        status_list.add("THREE_TO_SEVEN");  //3~7天
        status_list.add("LONG");            //较远期
        status_list.add("NO_TIME");         //不确定
        nodeAdapter.setItems(status_list);
        setOnFilterNodeSelectListener(listener);
    }

    @Override
    public int getItemTitleResId() {
        return R.string.corrective_time;
    }

    @Override
    public List<String> getChildren(String node) {
        // No key has children; null is returned for all of them.
        return null;
    }

    @Override
    public String getNodeName(String node) {
        // Compares the key against each of the five constants in turn and returns the matching
        // string resource; for example, "RECENT" gives R.string.recent, and any other key yields
        // an empty string.
        return node.equals("EXCEED") ? getResources()
                .getString(R.string.exceed) : node.equals("RECENT") ? getResources()
                .getString(R.string.recent) : node.equals("THREE_TO_SEVEN") ? getResources().getString
                (R.string.three_to_seven) : node.equals("LONG") ? getResources().getString(R.string
                .longer) : node.equals("NO_TIME") ? getResources().getString(R.string
                .uncertain) : "";
    }
}
