/*
 * Category browser for the current task. Rows show the category name and a break-issue count.
 * loadCategories adds ancestors to the checked categories, asks CategoryManager for a root
 * category and shows that root's children that appear in the caller's list. getChildNodes trims
 * each deeper level to the widened set while showAll is false. Node selection goes to the listener
 * passed to loadCategories. The count filter is built from the session task, task filter and
 * logged-in user when the view is constructed.
 */
package cn.nordalix.measure.widget.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.nordalix.framework.widget.adapter.base.BaseListAdapter;
import cn.nordalix.inspectionframework.widget.BaseLevelTreeView;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.SessionState;
import cn.nordalix.measure.biz.area.CategoryManager;
import cn.nordalix.measure.db.model.Category;
import cn.nordalix.measure.domain.issue.FilterIssueCondition;
import cn.nordalix.measure.domain.issue.IssueConditionBuilder;
import cn.nordalix.measure.domain.login.LoginInfo;
import cn.nordalix.measure.helper.IssueCountLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskCategoryTreeView extends BaseLevelTreeView<Category> {

    private FilterIssueCondition filterCondition = IssueConditionBuilder.buildBaseIssueFilterCondition(
            SessionState.getInstance().getTaskId(), LoginInfo.getInstance().getUserId());

    private List<Category> checkedCategories;
    /**
     * loadCategories sets this to false. While it is false, getChildNodes drops children that are
     * not in checkedCategories.
     */
    private boolean showAll; // 显示所有完整type树

    public TaskCategoryTreeView(Context context) {
        this(context, null);
    }

    public TaskCategoryTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        filterCondition.setTaskFilterId(SessionState.getInstance().getTaskFilterId());
    }

    public void loadCategories(List<Category> checkedCategories, OnNodeSelectListener listener) {
        showAll = false;

        // The field holds the widened list, so ancestors of a checked category count as visible
        // too.
        this.checkedCategories = CategoryManager.getInstance().addAncestors(checkedCategories);
        Category root = CategoryManager.getInstance().getRootCategory(this.checkedCategories);
        // The first level is computed from the caller's original list, not from the widened field.
        List<Category> firstLevels = CategoryManager.getInstance().getChildrenInList(root, checkedCategories);

        adapter.setItems(firstLevels);

        setOnNodeSelectListener(listener);
    }

    @Override
    public List<Category> getChildNodes(Category item) {
        // The list is copied before trimming so the category's own children list is not modified.
        // For example, children [A, B, C] with only B checked yield [B]. When showAll is true, the
        // live list is returned unchanged.
        List<Category> children = item.getChildren();
        if (!showAll) {
            children = new ArrayList<>(children);
            for (Iterator<Category> it = children.iterator(); it.hasNext();) {
                Category category = it.next();
                if (!checkedCategories.contains(category)) {
                    it.remove();
                }
            }
        }
        return children;
    }

    @Override
    public String getNodeName(Category item) {
        return item.getName();
    }

    @Override
    protected BaseListAdapter getNodeAdapter() {
        return new CategoryNodeAdapter(getContext(), null);
    }

    /**
     * Non-static, so it can use the enclosing view's filterCondition and getNodeName.
     */
    private class CategoryNodeAdapter extends BaseListAdapter<Category> {

        CategoryNodeAdapter(Context context, List<Category> items) {
            super(context, items);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_task_category;
        }

        @Override
        public View bindView(int position, View convertView, ViewHolder holder) {
            ((TextView) holder.findView(R.id.tv_name)).setText(getNodeName(getItem(position)));
            // The shared condition is overwritten for this row and passed straight to startCount,
            // so each call carries the row's own category key.
            filterCondition.setCategoryKeyInPath(getItem(position).getKey());
            TextView breakCountView = (TextView) holder.findView(R.id.tv_break_issue_count);
            // The tag matches the position passed to startCount, for example 0 for the first row.
            breakCountView.setTag(Integer.valueOf(position));
            IssueCountLoader.getInstance().startCount(position, breakCountView, filterCondition, R.string.break_issue_count);
            return convertView;
        }
    }
}
