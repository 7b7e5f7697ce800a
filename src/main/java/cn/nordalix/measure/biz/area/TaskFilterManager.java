/*
 * Stores saved task filters and resolves what each filter keeps. A filter either keeps all
 * categories or areas, or lists category keys and area ids as comma-separated strings.
 * listTaskFilters orders filters by Update_at, newest first. saveTaskFilter stamps the
 * server-adjusted time, so a filter that was just saved sorts to the top. Each getKeep method
 * loads the filter, splits its stored string, and resolves each piece through CategoryManager or
 * AreaService.
 */
package cn.nordalix.measure.biz.area;

import android.text.TextUtils;

import cn.nordalix.inspectionframework.utils.ServerTimeUtils;
import cn.nordalix.measure.MeasureConstants;
import cn.nordalix.measure.db.DatabaseManager;
import cn.nordalix.measure.db.model.Area;
import cn.nordalix.measure.db.model.Category;
import cn.nordalix.measure.db.model.TaskFilter;
import cn.nordalix.measure.db.model.TaskFilterDao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TaskFilterManager {
    private static TaskFilterManager instance;

    private TaskFilterManager() {
    }

    public static TaskFilterManager getInstance() {
        if (instance == null) {
            instance = new TaskFilterManager();
        }
        return instance;
    }

    public TaskFilterDao getTaskFilterDao() {
        return DatabaseManager.getInstance().getDaoSession().getTaskFilterDao();
    }

    public TaskFilter getTaskFilter(Long taskFilterId) {
        return getTaskFilterDao().load(taskFilterId);
    }

    public List<TaskFilter> listTaskFilters(Long taskId) {
        QueryBuilder<TaskFilter> queryBuilder = getTaskFilterDao().queryBuilder();
        queryBuilder.where(TaskFilterDao.Properties.Task_id.eq(taskId), new WhereCondition[0]);
        queryBuilder.orderDesc(new Property[]{TaskFilterDao.Properties.Update_at});
        return queryBuilder.build().list();
    }

    public long countTaskFilters(Long taskId) {
        QueryBuilder<TaskFilter> queryBuilder = getTaskFilterDao().queryBuilder();
        queryBuilder.where(TaskFilterDao.Properties.Task_id.eq(taskId), new WhereCondition[0]);
        return queryBuilder.count();
    }

    /**
     * greenDAO's insert returns the new row id. A filter without an id is inserted; one with an id
     * is updated in place and keeps that id.
     */
    public long saveTaskFilter(TaskFilter taskFilter) {
        taskFilter.setUpdate_at(ServerTimeUtils.getServerAdjustedTime());
        long id;
        if (taskFilter.getId() == null) {
            id = getTaskFilterDao().insert(taskFilter);
        } else {
            getTaskFilterDao().update(taskFilter);
            id = taskFilter.getId();
        }
        return id;
    }

    public void deleteTaskFilter(Long taskFilterId) {
        getTaskFilterDao().deleteByKey(taskFilterId);
    }

    /**
     * A null id counts as not keeping everything. Otherwise the filter must exist, and a null flag
     * is read as false.
     */
    public boolean isKeepAllCategory(Long taskFilterId) {
        if (taskFilterId == null) {
            return false;
        } else {
            TaskFilter taskFilter = getTaskFilter(taskFilterId);
            Boolean keepAllCategory = taskFilter.getKeepAllCategory();
            return keepAllCategory != null && keepAllCategory;
        }
    }

    public List<String> getKeepCategoryKeys(long taskFilterId) {
        TaskFilter taskFilter = getTaskFilter(taskFilterId);
        String keepCategoryKeys = taskFilter.getKeepCategoryKeys();
        // String.split drops trailing empty pieces but keeps interior ones, so "a,,b" gives ["a",
        // "", "b"]. The returned list comes from Arrays.asList and has a fixed size.
        return Arrays.asList(keepCategoryKeys.split(","));
    }

    public List<Category> getKeepCategories(long taskFilterId) {
        List<String> categoryKeys = getKeepCategoryKeys(taskFilterId);
        List<Category> categories = new ArrayList<>();
        for (String categoryKey : categoryKeys) {
            // Skips the empty pieces that split leaves between doubled commas.
            if (!TextUtils.isEmpty(categoryKey)) {
                categories.add(CategoryManager.getInstance().loadCategory(categoryKey));
            }
        }
        return categories;
    }

    public boolean isKeepAllArea(Long taskFilterId) {
        // Unlike isKeepAllCategory, this also treats MeasureConstants.INVALID_ID as no filter.
        if (taskFilterId == null || taskFilterId.equals(MeasureConstants.INVALID_ID)) {
            return false;
        } else {
            TaskFilter taskFilter = getTaskFilter(taskFilterId);
            Boolean keepAllArea = taskFilter.getKeepAllArea();
            return keepAllArea != null && keepAllArea;
        }
    }

    public List<Long> getKeepAreaIds(long taskFilterId) {
        TaskFilter taskFilter = getTaskFilter(taskFilterId);
        String keepAreaIds = taskFilter.getKeepAreaIds();
        List<String> stringList = Arrays.asList(keepAreaIds.split(","));
        List<Long> areaIdList = new ArrayList<>();
        for (String idStr : stringList) {
            // Every piece must be a number; Long.parseLong throws NumberFormatException on any
            // other text.
            areaIdList.add(Long.parseLong(idStr));
        }
        return areaIdList;
    }

    public List<Area> getKeepAreas(long taskFilterId) {
        List<Long> areaIdList = getKeepAreaIds(taskFilterId);
        List<Area> areaList = new ArrayList<>();
        for (Long aId : areaIdList) {
            // Whatever AreaService.getArea returns is added without a null check, so the result
            // keeps one entry per stored id.
            areaList.add(AreaService.getInstance().getArea(aId));
        }
        return areaList;
    }
}
