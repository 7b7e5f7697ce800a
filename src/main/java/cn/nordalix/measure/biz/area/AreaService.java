/*
 * Reads and writes Area rows through a greenDAO AreaDao that is fetched from the shared
 * DatabaseManager session on every call, so no DAO is cached here. An area's path field holds its
 * ancestor IDs separated by '/'. Both buildAreaPath and expandWithAncestors turn each of those IDs
 * into a further database load. getAvailableAreas defers to TaskFilterManager, and saveAreas
 * splits a server batch into upserts and deletes.
 */
package cn.nordalix.measure.biz.area;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.nordalix.measure.db.DatabaseManager;
import cn.nordalix.measure.db.model.Area;
import cn.nordalix.measure.db.model.AreaDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AreaService {
    /**
     * Created lazily by getInstance on the first call; the private constructor keeps other code
     * from making more instances.
     */
    private static AreaService instance;

    private AreaService() {
    }

    public static AreaService getInstance() {
        if (instance == null) {
            instance = new AreaService();
        }
        return instance;
    }

    private AreaDao getAreaDao() {
        return DatabaseManager.getInstance().getDaoSession().getAreaDao();
    }

    public Area getArea(long areaId) {
        return getAreaDao().load(areaId);
    }

    /**
     * 获取子区域列表
     *
     * @param areaId 要查询的区域的ID
     * @return 子区域列表
     */
    public List<Area> getChildAreas(long areaId) {
        QueryBuilder<Area> queryBuilder = getAreaDao().queryBuilder();
        // Matches rows whose Father_id equals areaId, so only direct children come back, not
        // deeper descendants.
        queryBuilder.where(AreaDao.Properties.Father_id.eq(areaId));
        return queryBuilder.list();
    }

    public String getAreaPath(Long areaId) {
        Area area = getArea(areaId);
        return buildAreaPath(area);
    }

    public String buildAreaPath(Area area) {
        // A null area, such as an ID that getAreaPath could not load, yields an empty string
        // instead of failing.
        if (area == null) {
            return "";
        }
        // Example: path "/3/7/" for an area named "Room" splits into "", "3", "7". The empty
        // leading piece is skipped, which gives name of 3, "-", name of 7, "-", "Room".
        List<String> paths = Arrays.asList(area.getPath().split("/"));
        StringBuilder sb = new StringBuilder();
        for (String path : paths) {
            if (!TextUtils.isEmpty(path)) {
                sb.append(getArea(Long.parseLong(path)).getName()).append("-");
            }
        }
        sb.append(area.getName());
        return sb.toString();
    }

    /**
     * 获取筛选条件下保留的区域
     *
     * @param taskId   任务ID
     * @param filterId 筛选条件ID
     * @return 保留的区域列表；返回null，表示保留所有区域
     */
    @Nullable
    public List<Area> getAvailableAreas(@NonNull Long taskId,
                                        @Nullable Long filterId) {

        // Only a filter that is set and not marked keep-all narrows the areas; a null filterId
        // falls through to null.
        if ((filterId != null) && !TaskFilterManager.getInstance().isKeepAllArea(filterId)) {
            return TaskFilterManager.getInstance().getKeepAreas(filterId);
        }

        return null;
    }

    public List<Area> expandWithAncestors(List<Area> areas) {
        // Seeding the set with the input areas and adding each loaded ancestor drops repeats by
        // Area's equals and hashCode. The returned list follows the set's order, not the input
        // order.
        Set<Area> expandedAreas = new HashSet<Area>(areas);
        Iterator<Area> it = areas.iterator();
        while (it.hasNext()) {
            Area curArea = it.next();
            List<String> ids = Arrays.asList(curArea.getPath().split("/"));
            for (String idStr : ids) {
                if (!TextUtils.isEmpty(idStr)) {
                    expandedAreas.add(getArea(Long.parseLong(idStr)));
                }
            }
        }

        return new ArrayList<Area>(expandedAreas);
    }

    public List<Area> filterTopLevel(List<Area> areas) {
        List<Area> topLevelAreas = new ArrayList<Area>();

        for (Area area : areas) {
            // A Father_id of 0 marks a root area; matching areas keep their input order.
            if (area.getFather_id().equals(0L)) {
                topLevelAreas.add(area);
            }
        }

        return topLevelAreas;
    }

    /**
     * 获取区域平面图MD5
     */
    public String getDrawingMd5(Long areaId) {
        String md5 = "";
        Area area = getAreaDao().load(areaId);
        if (area != null) {
            md5 = area.getDrawing_md5();
        }
        return md5;
    }

    /**
     * 保存区域
     *
     * @param areaList 区域列表
     */
    public void saveAreas(List<Area> areaList) {
        if (areaList != null && !areaList.isEmpty()) {
            List<Area> areasSaveList = new ArrayList<>();
            List<Long> areasDeleteList = new ArrayList<>();
            for (Area area : areaList) {
                // A positive delete_at marks a record removed on the server, so its ID goes to the
                // delete batch instead of being upserted.
                if (area.getDelete_at() > 0) {
                    areasDeleteList.add(area.getId());
                } else {
                    areasSaveList.add(area);
                }
            }
            if (areasSaveList.size() > 0) {
                // Upserts run before deletes, each in its own transaction; null or empty input
                // does nothing.
                getAreaDao().insertOrReplaceInTx(areasSaveList);
            }
            if (areasDeleteList.size() > 0) {
                getAreaDao().deleteByKeyInTx(areasDeleteList);
            }
        }
    }

}
