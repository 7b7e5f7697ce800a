/*
 * Check-box tree of a task's areas, used to build a filter. loadTree takes the task's areas as the
 * checkable set and widens them with ancestors as the navigable set. It feeds both into a
 * CheckTree keyed by area id, with the father id as the parent key, and then checks the incoming
 * ids. The node adapter reads and writes check state for the shown level only through that
 * CheckTree, and getCheckedList reads the state back. loadTree must run first, because it creates
 * checkHelper. This view keeps its own area lists instead of those its parent class fills in
 * loadAreas.
 */
package cn.nordalix.measure.widget.treeview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import cn.nordalix.framework.tree.CheckTree;
import cn.nordalix.framework.util.Logger;
import cn.nordalix.framework.widget.adapter.base.BaseListAdapter;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.AreaService;
import cn.nordalix.measure.biz.area.TaskManager;
import cn.nordalix.measure.db.model.Area;
import cn.nordalix.measure.ui.adapter.AreaTreeAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TaskFilterAreaTreeView extends SelectAreaTreeView {
    /**
     * Created again by every loadTree call. All check state for the tree lives here.
     */
    private CheckTree<Area, Long> checkHelper;

    /**
     * The task's own areas. Only these rows are checkable, and only their ids become filter keys.
     */
    private List<Area> checkedAreas2;
    /**
     * The task's areas plus their ancestors. getChildNodes hides anything outside this set.
     */
    private List<Area> candidateAreas2;
    private AreaTreeAdapter nodeAdapter2;

    public TaskFilterAreaTreeView(Context context) {
        super(context);
    }

    public TaskFilterAreaTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadTree(Long taskId, List<Long> selectedAreaIds, CheckTree.OnCheckListener listener) {
        long startTime = System.currentTimeMillis();
        this.checkedAreas2 = TaskManager.getInstance().getAreas(taskId);
        this.candidateAreas2 = AreaService.getInstance().expandWithAncestors(checkedAreas2);
        // A copy is passed, so filterTopLevel works on a separate list object from the one later
        // given to setItems.
        List<Area> topLevelAreas = AreaService.getInstance().filterTopLevel(new ArrayList<>(candidateAreas2));
        checkHelper = new CheckTree<Area, Long>() {
            @Override
            public Long toParentKey(Area node) {
                return node.getFather_id();
            }

            @Override
            public Long toKey(Area area) {
                return area.getId();
            }

            @Override
            public String toLabel(Long id) {
                // The label is resolved by looking the area up again by its id.
                return AreaService.getInstance().getArea(id).getName();
            }
        };
        // Filter keys are the ids of the task's own areas. For example, task areas 5 and 7 under
        // ancestor 1 give [5, 7], and 1 remains only a navigable node.
        List<Long> filterKeys = new ArrayList<>();
        for (Area a : checkedAreas2) {
            filterKeys.add(a.getId());
        }
        checkHelper.setFilterKeys(filterKeys);
        checkHelper.setListener(listener);
        checkHelper.setItems(topLevelAreas, candidateAreas2);
        // The incoming selection is applied after setItems, once the check tree holds its nodes.
        checkHelper.checkKeys(selectedAreaIds);

        adapter.setItems(topLevelAreas);
        setLastLevelAddToPath(false);

        long endTime = System.currentTimeMillis();
        // Logs how long the tree took to build, in milliseconds.
        Logger.debug("构建AreaTree时间：" + (endTime - startTime) + "ms");
    }

    @Override
    public List<Area> getChildNodes(Area item) {
        List<Area> childs = AreaService.getInstance().getChildAreas(item.getId());
        for (Iterator<Area> it = childs.iterator(); it.hasNext();) {
            Area area = it.next();
            if (!candidateAreas2.contains(area)) {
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
    public BaseListAdapter getNodeAdapter() {
        nodeAdapter2 = new AreaTreeAdapter(getContext(), null) {
            @Override
            public Map<Long, Boolean> getOwnLevelStates() {
                // A null current item means the top level is shown, so states are fetched for a
                // null parent key.
                Long parentId = currentItem != null ? currentItem.getId() : null;
                return checkHelper.getCheckedMap(parentId);
            }

            @Override
            public Map<Long, Boolean> getChildrenLevelStates() {
                Long parentId = currentItem != null ? currentItem.getId() : null;
                return checkHelper.getCheckStateMap(parentId);
            }

            @Override
            public boolean isLeaf(Long id) {
                return checkHelper.isChecked(id);
            }

            // 是否可选
            @Override
            public boolean isCheckable(Area item) {
                return checkedAreas2.contains(item);
            }
        };
        nodeAdapter2.setListener(new AreaTreeAdapter.AreaCheckListener() {
            @Override
            public void onOwnLevelChanged(@NonNull Long id, boolean isChecked) {
                // The own-level toggle and the children toggle call different CheckTree setters
                // and pass different third arguments (false here, true below).
                checkHelper.setCheckedForNode(id, isChecked, false);
            }

            @Override
            public void onChildrenLevelChanged(@NonNull Long id, boolean isChecked) {
                checkHelper.setCheckedForChildren(id, isChecked, true);
            }
        });
        return nodeAdapter2;
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.layout_tree_no_scorll_list;
    }

    public void refreshCheckState(boolean isChecked) {
        checkHelper.checkAll(isChecked);
        // Both state views of the adapter are re-read after the bulk change so that visible rows
        // show it.
        nodeAdapter2.refreshOwnLevelStates();
        nodeAdapter2.refreshChildrenLevelStates();
    }

    public List<Long> getCheckedList() {
        // Reads the checked ids through the check tree's filtered getter, which relies on the
        // filter keys set in loadTree.
        return checkHelper.getCheckedKeysFiltered(false);
    }
}
