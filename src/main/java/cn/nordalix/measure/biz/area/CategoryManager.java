/*
 * Reads and replaces the local category tree through greenDAO's CategoryDao, where each category's
 * Path field lists its ancestor keys between slashes. Hierarchy queries either match a key segment
 * inside Path with SQL LIKE or follow Father_key. Name paths and ancestor sets are rebuilt by
 * splitting Path and loading each key in turn. getCategoriesByScope narrows categories by area
 * zones, a task filter or the task root, drawing on TaskFilterManager, ZoneService and
 * TaskManager. The instance holds no state of its own; each call fetches the DAO from
 * DatabaseManager's current session.
 */
package cn.nordalix.measure.biz.area;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.nordalix.measure.MeasureConstants;
import cn.nordalix.measure.biz.info.IssueFilter;
import cn.nordalix.measure.db.DatabaseManager;
import cn.nordalix.measure.db.model.Category;
import cn.nordalix.measure.db.model.CategoryDao;
import cn.nordalix.measure.db.model.CategoryDao.Properties;
import cn.nordalix.measure.db.model.MeasureZone;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CategoryManager {
    private static CategoryManager instance;

    private CategoryManager() {
    }

    public static CategoryManager getInstance() {
        if (instance == null) {
            instance = new CategoryManager();
        }
        return instance;
    }

    /**
     * Fetched anew on every call rather than cached, so a session change in DatabaseManager takes
     * effect on the next call.
     */
    public CategoryDao getCategoryDao() {
        return DatabaseManager.getInstance().getDaoSession().getCategoryDao();
    }

    public Category loadCategory(String key) {
        return getCategoryDao().load(key);
    }

    /**
     * Returns keys joined by commas in loadAll order, e.g. keys a, b and c give "a,b,c"; an empty
     * table gives an empty string.
     */
    public String getAllCategoryKeys() {
        List<Category> categories = getCategoryDao().loadAll();
        List<String> keys = new ArrayList<>();
        for (Category category : categories) {
            keys.add(category.getKey());
        }
        return TextUtils.join(",", keys);
    }

    /**
     * Matches every category whose Path contains /keyInPath/ as a segment, i.e. the descendants of
     * that key; the category with that key is matched only if its own Path held its key.
     */
    public List<Category> getCategoriesUnderPath(String keyInPath) {
        QueryBuilder<Category> queryBuilder = getCategoryDao().queryBuilder();

        queryBuilder.where(Properties.Path.like("%/" + keyInPath + "/%"));
        return queryBuilder.build().list();
    }

    /**
     * Direct children only, found by Father_key equality; deeper descendants need
     * getCategoriesUnderPath.
     */
    public List<Category> getChildCategories(String parentKey) {
        QueryBuilder<Category> queryBuilder = getCategoryDao().queryBuilder();

        queryBuilder.where(Properties.Father_key.eq(parentKey));
        return queryBuilder.build().list();
    }

    /**
     * Three cases. With a valid area id, it returns the categories of zones in that area, cut to
     * the task filter's kept categories when the filter does not keep all. Without one, it returns
     * the filter's kept categories if any. Otherwise it returns every category under the task's
     * root. Returns null when there is neither an area id nor a task filter and no root is found.
     * MeasureConstants.INVALID_ID counts as no area id.
     */
    @Nullable
    public List<Category> getCategoriesByScope(@NonNull Long taskId,
                                               @Nullable Long taskFilterId,
                                               @Nullable Long areaId) {
        List<Category> filterCategories = null;
        // filterCategories stays null both when there is no filter and when the filter keeps every
        // category, and the branches below treat null as no restriction.
        if (taskFilterId != null && !TaskFilterManager.getInstance().isKeepAllCategory(taskFilterId)) {
            filterCategories = TaskFilterManager.getInstance().getKeepCategories(taskFilterId);
        }

        List<Category> result = null;
        if (areaId != null && !areaId.equals(MeasureConstants.INVALID_ID)) {
            IssueFilter issueFilter = new IssueFilter();
            issueFilter.setTaskId(taskId);
            issueFilter.setAreaId(areaId);
            // Zones are looked up by task and area through an IssueFilter; zones without a
            // category are skipped, and the set collapses a category shared by several zones into
            // one entry.
            List<MeasureZone> zones = ZoneService.getInstance().queryZones(issueFilter);

            Set<Category> categorySet = new HashSet<>();
            for (MeasureZone zone : zones) {
                Category category = zone.getCategory();
                if (category != null) {
                    categorySet.add(category);
                }
            }
            // Keeps only categories the filter list contains, by Category.equals; e.g. zone
            // categories {a, b, c} with kept {b, d} leave {b}.
            if (filterCategories != null) {
                Iterator<Category> iterator = categorySet.iterator();
                while (iterator.hasNext()) {
                    Category category = iterator.next();
                    if (!filterCategories.contains(category)) {
                        iterator.remove();
                    }
                }
            }
            // Result order follows HashSet iteration, not zone order or tree order.
            result = new ArrayList<>(categorySet);
        } else {
            if (filterCategories != null) {
                result = filterCategories;
            } else {
                Category task_node = TaskManager.getInstance().getRootCategory(taskId);
                if (task_node != null) {
                    QueryBuilder<Category> queryBuilder = getCategoryDao().queryBuilder();
                    // Same descendant match as getCategoriesUnderPath, anchored at the task root's
                    // key.
                    queryBuilder.where(Properties.Path.like("%/" + task_node.getKey() + "/%"));
                    result = queryBuilder.list();
                }
            }
        }
        return result;
    }

    /**
     * Returns the input plus every category named in any input Path, each loaded by key, with
     * duplicates dropped by the set; e.g. an input whose Path is /a/b/ adds a and b. Output order
     * follows the HashSet, not the tree.
     */
    public List<Category> addAncestors(List<Category> categories) {
        Set<Category> categorySet = new HashSet<>(categories);
        for (Category c : categories) {
            String categoryPath = c.getPath();
            // TextUtils.split keeps empty strings, such as the one before a leading slash, so the
            // emptiness check below skips them.
            List<String> nodeKeys = Arrays.asList(TextUtils.split(categoryPath, "/"));
            for (String nodeKey : nodeKeys) {
                if (!TextUtils.isEmpty(nodeKey)) {
                    Category n = loadCategory(nodeKey);
                    categorySet.add(n);
                }
            }
        }
        return new ArrayList<>(categorySet);
    }

    /**
     * Returns the first category in list order whose Father_key is null or empty, or null when
     * none has one.
     */
    public Category getRootCategory(List<Category> categories) {
        Category root = null;
        List<String> pathList = new ArrayList<>();
        for (Category category : categories) {
            if (TextUtils.isEmpty(category.getFather_key())) {
                root = category;
                break;
            }
        }
        return root;
    }

    /**
     * Starts from all direct children of c in the database and keeps a child only when some listed
     * category has /childKey/ in its Path. For example, with listed Paths /r/x/ and /r/y/,
     * children x, y and z of r reduce to x and y.
     */
    public List<Category> getChildrenInList(Category c, List<Category> categories) {
        List<Category> children = getChildCategories(c.getKey());
        Iterator<Category> iterator = children.iterator();
        while (iterator.hasNext()) {
            Category child = iterator.next();
            boolean contains = false;
            for (Category category : categories) {
                if (category.getPath().contains("/" + child.getKey() + "/")) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                iterator.remove();
            }
        }
        return children;
    }

    public String getNamePathByKey(String key) {
        return buildNamePath(loadCategory(key));
    }

    /**
     * Joins the names of the ancestors in Path order, then the category's own name, with hyphens:
     * Path /a/b/ with names A and B and own name C gives "A-B-C". A null category gives an empty
     * string.
     */
    public String buildNamePath(Category category) {
        if (category == null) {
            return "";
        }
        String pathStr = category.getPath();
        List<String> nodeKeys;
        nodeKeys = Arrays.asList(TextUtils.split(pathStr, "/"));
        StringBuilder nameBuilder = new StringBuilder();
        for (String nodeKey : nodeKeys) {
            if (!TextUtils.isEmpty(nodeKey)) {
                Category m = loadCategory(nodeKey);
                nameBuilder.append(m.getName()).append("-");
            }
        }
        nameBuilder.append(category.getName());
        return nameBuilder.toString();
    }

    /**
     * Appends the category's own key and a slash to its Path, e.g. key c with Path /a/b/ gives
     * /a/b/c/, the form the LIKE segment queries match against; an unknown key gives an empty
     * string.
     */
    public String getFullPath(String key) {
        Category category = getInstance().getCategoryDao().load(key);
        if (category != null) {
            return category.getPath() + category.getKey() + "/";
        }
        return "";
    }

    /**
     * Null input yields an empty list rather than null.
     */
    public List<String> getKeys(List<Category> categories) {
        List<String> nodeKeys = new ArrayList<>();
        if (categories != null) {
            for (Category category : categories) {
                nodeKeys.add(category.getKey());
            }
        }
        return nodeKeys;
    }

    /*
     **********************
     *
     * CRUD
     *
     **********************
     */
    public void saveCategories(List<Category> categories) {
        // The whole table is cleared first, so categories absent from the input or marked deleted
        // are gone afterwards; null or empty input leaves the table empty.
        getCategoryDao().deleteAll();
        if (categories != null && !categories.isEmpty()) {
            List<Category> undeleteCategories = new ArrayList<>();
            for (Category category : categories) {
                // A Delete_at of zero or less means not deleted, and only those rows are written
                // back.
                if (category.getDelete_at() <= 0) {
                    undeleteCategories.add(category);
                }
            }
            if (undeleteCategories.size() > 0) {
                getCategoryDao().insertOrReplaceInTx(undeleteCategories);
            }
        }
    }
}
