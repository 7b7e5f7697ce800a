/*
 * Drill-down area picker built on the level-tree base view. loadAreas widens the caller's checked
 * areas with their ancestors and shows the top-level ones. getChildNodes then trims each opened
 * level to that widened set, so only branches leading to a checked area appear. The node adapter
 * lets only the originally checked areas be selected, and it treats an area as a leaf when no
 * candidate names it as father. loadAreas must run before any navigation, because getChildNodes
 * and the adapter both read candidateAreas.
 */
package cn.nordalix.measure.widget.treeview;

import android.content.Context;
import android.util.AttributeSet;

import cn.nordalix.framework.widget.adapter.base.BaseListAdapter;
import cn.nordalix.inspectionframework.widget.BaseLevelTreeView;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.AreaService;
import cn.nordalix.measure.db.model.Area;
import cn.nordalix.measure.ui.adapter.AreaAdapter;

import java.util.Iterator;
import java.util.List;

public class SelectAreaTreeView extends BaseLevelTreeView<Area> {

    /**
     * Holds the caller's list by reference. Membership in it decides isSelectable.
     */
    protected List<Area> checkedAreas;
    /**
     * Checked areas plus all their ancestors, so that intermediate levels stay reachable while
     * browsing.
     */
    protected List<Area> candidateAreas;

    private boolean loaded;

    protected AreaAdapter nodeAdapter;

    protected AreaAdapter.AreaClickListener listener;

    public SelectAreaTreeView(Context context) {
        super(context);
    }

    public SelectAreaTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAreas(List<Area> checkedAreas, AreaAdapter.AreaClickListener listener) {
        this.checkedAreas = checkedAreas;
        this.listener = listener;

        bindAdapter();

        loaded = false;

        candidateAreas = AreaService.getInstance().expandWithAncestors(checkedAreas);
        List<Area> topLevelAreas = AreaService.getInstance().filterTopLevel(candidateAreas);

        adapter.setItems(topLevelAreas);
        setLastLevelAddToPath(false);
    }

    @Override
    public List<Area> getChildNodes(Area item) {
        // Starts from every child of the area and removes those outside the candidate set. For
        // example, children A, B and C, where only B leads to a checked area, leave [B].
        // Membership uses List.contains and therefore Area.equals.
        List<Area> childs = AreaService.getInstance().getChildAreas(item.getId());
        for (Iterator<Area> it = childs.iterator(); it.hasNext();) {
            Area area = it.next();
            if (!candidateAreas.contains(area)) {
                it.remove();
            }
        }
        return childs;
    }

    @Override
    public String getNodeName(Area item) {
        return item.getName();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.layout_dialog_select_cateogry_or_area;
    }

    public int getNodeAdapterItemResource() {
        return R.layout.item_task_area;
    }

    @Override
    public BaseListAdapter getNodeAdapter() {
        // Rebuilt on each call. The listener is copied onto the adapter at build time, so the
        // adapter gets whatever listener this view holds at that moment.
        nodeAdapter = new AreaAdapter(getContext(), null) {
            @Override
            public int getItemLayoutId() {
                return getNodeAdapterItemResource();
            }

            @Override
            public boolean isSelectable(Area area) {
                return checkedAreas.contains(area);
            }

            @Override
            public boolean isLeaf(Area area) {
                // Scans every candidate on each call. An area is a leaf unless some candidate's
                // father id equals its id. For example, with candidates building (id 1) and floor
                // (id 2, father 1), building is not a leaf and floor is.
                boolean isLeaf = true;
                for (Area v : candidateAreas) {
                    if (v.getFather_id().equals(area.getId())) {
                        isLeaf = false;
                        break;
                    }
                }
                return isLeaf;
            }
        };
        nodeAdapter.setListener(listener);
        return nodeAdapter;
    }
}
