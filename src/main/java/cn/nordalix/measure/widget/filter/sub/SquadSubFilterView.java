/*
 * Single-choice filter listing the squads of one task from SquadManager.listSquads. Names and
 * children go through the public methods getSquadName and getSubSquads, which subclasses can
 * override; as written, getSubSquads returns null for every squad.
 */
package cn.nordalix.measure.widget.filter.sub;

import android.content.Context;
import android.util.AttributeSet;

import cn.nordalix.inspectionframework.widget.filter.TreeFilterView;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.SquadManager;
import cn.nordalix.measure.db.model.MeasureSquad;

import java.util.List;

public class SquadSubFilterView extends TreeFilterView<MeasureSquad> {

    public SquadSubFilterView(Context context) {
        super(context);
    }

    public SquadSubFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Squads are the task's squads and are shown as one level.
     */
    public void loadSquads(Long taskId, OnFilterNodeSelectListener listener) {
        setOnFilterNodeSelectListener(listener);
        // The result goes straight to the adapter, with no null fallback and no filtering.
        List<MeasureSquad> squads = SquadManager.getInstance().listSquads(taskId);
        nodeAdapter.setItems(squads);
    }

    @Override
    public int getItemTitleResId() {
        return R.string.all_measure_team;
    }

    @Override
    public List<MeasureSquad> getChildren(MeasureSquad node) {
        // Delegates so that a subclass can change the child lookup in one place.
        return getSubSquads(node);
    }

    public List<MeasureSquad> getSubSquads(MeasureSquad node) {
        return null;
    }

    @Override
    public String getNodeName(MeasureSquad node) {
        return getSquadName(node);
    }

    public String getSquadName(MeasureSquad node) {
        return node.getName();
    }
}
