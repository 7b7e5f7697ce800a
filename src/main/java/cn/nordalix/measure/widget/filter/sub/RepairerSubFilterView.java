/*
 * Flat single-choice filter over repairers. loadRepairers takes the caller's user list and appends
 * a User whose id is MeasureConstants.ZERO_ID and whose real name is the no_appoint_repairer
 * string. It then shows the list, labelling each entry by its real name.
 */
package cn.nordalix.measure.widget.filter.sub;

import android.content.Context;
import android.util.AttributeSet;

import cn.nordalix.inspectionframework.widget.filter.TreeFilterView;
import cn.nordalix.measure.MeasureConstants;
import cn.nordalix.measure.R;
import cn.nordalix.measure.db.model.User;

import java.util.List;

/**
 * 整改人过滤器
 */

public class RepairerSubFilterView extends TreeFilterView<User> {

    public RepairerSubFilterView(Context context) {
        super(context);
    }

    public RepairerSubFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadRepairers(List<User> allRepairers, OnFilterNodeSelectListener listener) {
        User user = new User();
        user.setReal_name(getContext().getString(R.string.no_appoint_repairer));
        user.setId(MeasureConstants.ZERO_ID);
        // The entry is added to the caller's own list, so that list grows by one on every call and
        // this entry is placed last.
        allRepairers.add(user);
        nodeAdapter.setItems(allRepairers);
        setOnFilterNodeSelectListener(listener);
    }

    @Override
    public int getItemTitleResId() {
        return R.string.all_repairer;
    }

    @Override
    public List<User> getChildren(User node) {
        return null;
    }

    @Override
    public String getNodeName(User node) {
        return node.getReal_name();
    }
}
