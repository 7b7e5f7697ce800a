/*
 * Shows the task's areas as a single-choice tree filter. loadAreas fetches the areas, keeps the
 * result of expandWithAncestors in filteredAreas, and hands the output of filterTopLevel to the
 * adapter. getChildren later drops any child of a node that is not in filteredAreas. The listener
 * is set before loading, and pruning only applies once loadAreas has run and filteredAreas is
 * non-null.
 */
package cn.nordalix.measure.widget.filter.sub;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import cn.nordalix.inspectionframework.widget.filter.TreeFilterView;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.AreaService;
import cn.nordalix.measure.biz.area.TaskManager;
import cn.nordalix.measure.db.model.Area;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AreaSubFilterView extends TreeFilterView<Area> {

    /**
     * Set by loadAreas from expandWithAncestors and null until then, in which case getChildren
     * returns each node's children unpruned.
     */
    private List<Area> filteredAreas;

    public AreaSubFilterView(Context context) {
        super(context);
    }

    public AreaSubFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAreas(@NonNull Long taskId, @Nullable Long taskFilterId, OnFilterNodeSelectListener listener) {
        setOnFilterNodeSelectListener(listener);
        List<Area> areas = AreaService.getInstance().getAvailableAreas(taskId, taskFilterId);
        // Only a null result falls back to TaskManager; an empty list is kept as it is.
        if (areas == null) {
            // 取不到时改用 TaskManager 中的区域
            areas = TaskManager.getInstance().getAreas(taskId);
        }
        filteredAreas = AreaService.getInstance().expandWithAncestors(areas);
        List<Area> areaList = AreaService.getInstance().filterTopLevel(filteredAreas);
        nodeAdapter.setItems(areaList);
    }

    @Override
    public int getItemTitleResId() {
        return R.string.all_area;
    }

    @Override
    public String getNodeName(Area node) {
        return node.getName();
    }

    @Override
    public List<Area> getChildren(Area node) {
        List<Area> children = AreaService.getInstance().getChildAreas(node.getId());
        if (filteredAreas != null) {
            // Copies first so that removing entries never alters the list returned by
            // getChildAreas.
            children = new ArrayList<>(children);
            // 若有指定的区域，只返回指定的区域
            Iterator<Area> iterator = children.iterator();
            while (iterator.hasNext()) {
                if (!filteredAreas.contains(iterator.next())) {
                    iterator.remove();
                }
            }
        }
        return children;
    }
}
