/*
 * Connects the zone screen to ZoneService, MeasureZoneFilter and ZoneDisplayManager. loadZone
 * obtains a zone for a task, region and category and hands it to the view. saveMeasureData checks
 * that each list's data is saved and reports the combined result. updateZoneDisplayItems stores
 * changed display results and syncs them to issues.
 */
package cn.nordalix.measure.biz.zone;

import cn.nordalix.measure.biz.area.MeasureZoneFilter;
import cn.nordalix.measure.biz.area.ZoneDisplayManager;
import cn.nordalix.measure.biz.area.ZoneService;
import cn.nordalix.measure.biz.info.IssueFilter;
import cn.nordalix.measure.db.model.Category;
import cn.nordalix.measure.db.model.MeasureRegion;
import cn.nordalix.measure.db.model.MeasureZone;
import cn.nordalix.measure.db.model.Task;
import cn.nordalix.measure.domain.measure.MeasureDataItem;
import cn.nordalix.measure.domain.zone.ZoneDisplayItem;

import java.util.List;

/**
 * 区域有关的表示类
 */
public class ZonePresenter {

    private ZoneContract.ZoneView view;

    public ZonePresenter(ZoneContract.ZoneView view) {
        this.view = view;
    }

    /**
     * Returns true when at least one zone matches all three criteria.
     */
    public boolean existsZone(Long taskId, String regionUuid, String categoryKey) {
        IssueFilter issueFilter = new IssueFilter();
        issueFilter.setTaskId(taskId);
        issueFilter.setRegionUuid(regionUuid);
        issueFilter.setCategoryKey(categoryKey);

        ZoneService zoneService = ZoneService.getInstance();
        List<MeasureZone> zones = zoneService.queryZones(issueFilter);
        return !zones.isEmpty();
    }

    /**
     * Goes through ZoneService.createZone; existsZone is the query-only check.
     */
    public MeasureZone findZone(Task task, MeasureRegion region, Category category) {
        return ZoneService.getInstance().createZone(task, region, category);
    }

    public void loadZone(Task task, MeasureRegion region, Category category) {
        MeasureZone measureZone = findZone(task, region, category);
        view.showZone(measureZone);
    }

    /**
     * 对测量数据进行校验
     *
     * @param measureDataLists 测量数据列表
     */
    public void saveMeasureData(List<MeasureDataItem>... measureDataLists) {
        // Stops at the first list that is not fully saved, so the result is true only when every
        // list passes; with no lists at all it stays true.
        boolean isValid = true;
        for (List<MeasureDataItem> list : measureDataLists) {
            if (!isValid) {
                break;
            }
            isValid = MeasureZoneFilter.getInstance().isAllDataSaved(list);
        }
        view.onSaveResult(isValid);
    }

    /**
     * 保存数据结果到问题
     *
     * @param measureDataLists 测量数据列表
     */
    public void updateZoneDisplayItems(List<MeasureDataItem>... measureDataLists) {
        for (List<MeasureDataItem> list : measureDataLists) {
            for (MeasureDataItem measureDataItem : list) {
                for (ZoneDisplayItem displayItem : measureDataItem.getZoneDisplayItemList()) {
                    // Only items changed since their last save are touched.
                    if (displayItem.isDataChangedAfterSave()) {
                        // A result with no data is cleared and skips the group-count check, the
                        // save and the issue sync.
                        if (ZoneDisplayManager.getInstance().isDataEmpty(displayItem.getLocalZoneResultDisplay())) {
                            ZoneDisplayManager.getInstance().clearZoneResult(displayItem.getLocalZoneResultDisplay());

                            continue;
                        }

                        // The group-count validity is computed once and passed to both the save
                        // and the issue sync, so both record the same outcome; the save runs
                        // first.
                        boolean isValid = ZoneDisplayManager.getInstance().isGroupCountValid(displayItem.getLocalZoneResultDisplay());
                        ZoneDisplayManager.getInstance().saveLocalZoneResult(displayItem, isValid);
                        ZoneDisplayManager.getInstance().syncIssue(displayItem, isValid);
                    }
                }
            }
        }
    }

}
