/*
 * Check-box tree of the categories under a task's root category, used to pick category filter
 * keys. loadTree fetches the root and gives a CheckTree, keyed by category key with the father key
 * as parent, the root's children and every category under the root's path. It then checks the
 * given keys. Navigation shows each category's full child list with no trimming. The adapter reads
 * and toggles check state for the shown level through the CheckTree. loadTree must run first,
 * because it creates checkHelper, which the adapter, refreshCheckState and getCheckedList use.
 */
package cn.nordalix.measure.widget.treeview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import cn.nordalix.framework.tree.CheckTree;
import cn.nordalix.framework.util.Logger;
import cn.nordalix.framework.widget.adapter.base.BaseListAdapter;
import cn.nordalix.inspectionframework.widget.BaseLevelTreeView;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.CategoryManager;
import cn.nordalix.measure.biz.area.TaskManager;
import cn.nordalix.measure.db.model.Category;
import cn.nordalix.measure.ui.adapter.CategoryTreeAdapter;

import java.util.List;
import java.util.Map;

public class TaskFilterCategoryTreeView extends BaseLevelTreeView<Category> {
    private CheckTree<Category, String> checkHelper;

    /**
     * Read only inside loadTree.
     */
    private Category rootCategory;
    private CategoryTreeAdapter nodeAdapter;

    public TaskFilterCategoryTreeView(Context context) {
        super(context);
    }

    public TaskFilterCategoryTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadTree(Long taskId, List<String> checkedCategoryKeys, CheckTree.OnCheckListener listener) {
        long startTime = System.currentTimeMillis();
        this.rootCategory = TaskManager.getInstance().getRootCategory(taskId);
        List<Category> firstLevels = rootCategory.getChildren();
        // Every category under the root's key, passed to the check tree as its second item list.
        List<Category> filterItems = CategoryManager.getInstance().getCategoriesUnderPath(rootCategory.getKey());
        checkHelper = new CheckTree<Category, String>() {
            @Override
            public String toParentKey(Category category) {
                return category.getFather_key();
            }

            @Override
            public String toKey(Category category) {
                return category.getKey();
            }

            @Override
            public String toLabel(String key) {
                return CategoryManager.getInstance().loadCategory(key).getName();
            }

        };
        checkHelper.setListener(listener);
        checkHelper.setItems(firstLevels, filterItems);
        checkHelper.checkKeys(checkedCategoryKeys);

        // Holds the same children as firstLevels, taken from the root again.
        adapter.setItems(rootCategory.getChildren());
        setLastLevelAddToPath(false);

        long endTime = System.currentTimeMillis();
        Logger.debug("构建CategoryTree时间：" + (endTime - startTime) + "ms");
    }

    @Override
    public List<Category> getChildNodes(Category item) {
        // Unfiltered: unlike the task browsing views, every child here can be navigated.
        return item.getChildren();
    }

    @Override
    public String getNodeName(Category item) {
        return item.getName();
    }

    @Override
    public BaseListAdapter getNodeAdapter() {
        nodeAdapter = new CategoryTreeAdapter(getContext(), null) {
            @Override
            public Map<String, Boolean> getCheckedStates() {
                // A null current item means the top level, so states are fetched for a null parent
                // key.
                String parentKey = currentItem != null ? currentItem.getKey() : null;
                return checkHelper.getCheckStateMap(parentKey);
            }
        };
        nodeAdapter.setListener(new CategoryTreeAdapter.CategoryCheckListener() {
            @Override
            public void onCategoryChecked(@Nullable String key, boolean isChecked) {
                // The key may be null, as annotated, and is passed to the check tree unchanged.
                checkHelper.setCheckedForNode(key, isChecked, true);
            }
        });
        return nodeAdapter;
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.layout_tree_no_scorll_list;
    }

    public void refreshCheckState(boolean isChecked) {
        checkHelper.checkAll(isChecked);
        // The adapter re-reads its check states after the bulk change so that visible rows update.
        nodeAdapter.refreshCheckStates();
    }

    public List<String> getCheckedList() {
        // Reads the checked keys back from the check tree. Valid only after loadTree has run.
        return checkHelper.getCheckedKeysFiltered(true);
    }
}
