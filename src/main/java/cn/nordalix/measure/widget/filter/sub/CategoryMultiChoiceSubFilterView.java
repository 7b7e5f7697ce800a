/*
 * Builds a multi-choice tree of check categories for one task scope. loadCategories queries
 * categories by task, filter and area, and extends them with addAncestors into filteredCategories.
 * It then builds a CheckTree keyed by category key, gives the adapter the root's children found in
 * the query result, and finally calls setAllChecked(true). getChildCategories hides any child not
 * in filteredCategories. Names and keys pass through the public methods getCategoryName and
 * getCategoryKey, which subclasses can override.
 */
package cn.nordalix.measure.widget.filter.sub;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import cn.nordalix.framework.tree.CheckTree;
import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.inspectionframework.widget.filter.TreeMultiChoiceFilterView;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.CategoryManager;
import cn.nordalix.measure.db.model.Category;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CategoryMultiChoiceSubFilterView extends TreeMultiChoiceFilterView<Category, String> {

    /**
     * Null until a load finds categories; an empty result returns early and leaves both this field
     * and checkState as they were.
     */
    private List<Category> filteredCategories;

    public CategoryMultiChoiceSubFilterView(Context context) {
        this(context, null);
    }

    public CategoryMultiChoiceSubFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getItemTitleResId() {
        return R.string.check_item;
    }

    @Override
    public String getNodeName(Category node) {
        return getCategoryName(node);
    }

    @Override
    public String getNodeKey(Category node) {
        return getCategoryKey(node);
    }


    public String getCategoryName(Category node) {
        return node.getName();
    }

    public String getCategoryKey(Category node) {
        return node.getKey();
    }

    public void loadCategories(@NonNull Long taskId, @Nullable Long taskFilterId, @Nullable Long areaId,
                               NodeCheckListener checkListener) {
        this.checkListener = checkListener;
        List<Category> categories = CategoryManager.getInstance().getCategoriesByScope(taskId, taskFilterId, areaId);
        if (ListUtils.isEmpty(categories)) {
            // 若没有Category数据，则不加载
            return;
        }
        filteredCategories = CategoryManager.getInstance().addAncestors(categories);
        Category rootCategory = CategoryManager.getInstance().getRootCategory(filteredCategories);

        // The root is picked from the extended list, but the nodes shown are only its children
        // that appear in the original query result.
        List<Category> checkedIds = CategoryManager.getInstance().getChildrenInList(rootCategory, categories);
        // Parent links come from father_key and keys from key. A label is resolved by loading the
        // category again through CategoryManager by its key, not from the in-memory lists.
        checkState = new CheckTree<Category, String>() {

            @Override
            public String toParentKey(Category category) {
                return getFatherKey(category);
            }

            @Override
            public String toKey(Category category) {
                return getKey(category);
            }

            @Override
            public String toLabel(String key) {
                return getLabel(key);
            }

            public String getFatherKey(Category category) {
                return category.getFather_key();
            }

            public String getKey(Category category) {
                return category.getKey();
            }

            public String getLabel(String key) {
                return CategoryManager.getInstance().loadCategory(key).getName();
            }

        };
        checkState.setItems(checkedIds, filteredCategories);

        nodeAdapter.setNodes(checkedIds);
        // Called last, once checkState is assigned and the adapter holds its nodes.
        setAllChecked(true);
    }

    @Override
    public List<Category> getChildren(Category node) {
        return getChildCategories(node);
    }

    public List<Category> getChildCategories(Category node) {
        List<Category> children = node.getChildren();
        if (filteredCategories != null) {
            // Copies node.getChildren() so the pruning below never changes the category's own
            // child list; the contains check relies on Category equality.
            children = new ArrayList<>(children);
            // 若有指定的Category，只返回指定的Category
            Iterator<Category> iterator = children.iterator();
            while (iterator.hasNext()) {
                if (!filteredCategories.contains(iterator.next())) {
                    iterator.remove();
                }
            }
        }
        return children;
    }

}
