/*
 * Picks measure zones through ZoneService using an IssueFilter, drops malformed zones, and wraps
 * each zone in a MeasureDataItem holding one ZoneDisplayItem. matchesFilter decides whether an
 * item passes a RegionFilterCondition by applying checks in turn: category, squad result,
 * mismatched results, then status checks for each session role. Each role held through
 * SessionState adds its own checks, so a user with several roles must pass every one.
 */
package cn.nordalix.measure.biz.area;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.framework.util.Logger;
import cn.nordalix.measure.biz.info.IssueFilter;
import cn.nordalix.measure.db.model.Area;
import cn.nordalix.measure.db.model.Category;
import cn.nordalix.measure.db.model.Issue;
import cn.nordalix.measure.db.model.MeasureZone;
import cn.nordalix.measure.domain.comparator.MeasureZoneComparator;
import cn.nordalix.measure.domain.login.LoginInfo;
import cn.nordalix.measure.domain.measure.MeasureDataItem;
import cn.nordalix.measure.domain.region.RegionFilterCondition;
import cn.nordalix.measure.domain.region.RegionIssueFilterStatus;
import cn.nordalix.measure.domain.region.RegionZoneFilterStatus;
import cn.nordalix.measure.domain.zone.ZoneDisplayItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MeasureZoneFilter {
	private static MeasureZoneFilter instance;

	public static MeasureZoneFilter getInstance() {
		if (instance == null) {
			instance = new MeasureZoneFilter();
		}
		return instance;
	}

	/**
	 * Each item wraps exactly one display item for the zone. Null area, category or key arguments
	 * leave those fields unset on the item.
	 */
	public MeasureDataItem buildDataItem(MeasureZone mzone, @Nullable Area fromArea, @Nullable Category fromCategory, @Nullable String categoryKey, boolean addByArea) {
		MeasureDataItem dataItem = new MeasureDataItem();
		List<ZoneDisplayItem> displayItems = new ArrayList<>();
		displayItems.add(ZoneDisplayManager.getInstance().buildZoneDisplayItem(mzone));
		dataItem.setZoneDisplayItemList(displayItems);
		if (fromArea != null) {
			dataItem.setShowArea(fromArea);
		}
		if (fromCategory != null) {
			dataItem.setShowCategory(fromCategory);
		}
		if (categoryKey != null) {
			dataItem.setCategoryKey(categoryKey);
		}
		dataItem.setAddByAreaEnable(addByArea);
		return dataItem;
	}

	/**
	 * Since areaId is null here, zones are limited to the session's task filter for the task.
	 */
	public List<MeasureDataItem> getSortedDataItems(Long taskId, String regionUuid) {
		// regionUuid is passed in the searchText position, so it becomes the filter's single
		// region uuid. No category key is applied.
		List<MeasureZone> zones = getValidZones(taskId, null, null, regionUuid);
		// The list is sorted in place before wrapping. Items carry the zone's category but no
		// area, and add-by-area is off.
		Collections.sort(zones, new MeasureZoneComparator());
		List<MeasureDataItem> dataItems = new ArrayList<>();
		for (MeasureZone z : zones) {
			dataItems.add(buildDataItem(z, null, z.getCategory(), null, false));
		}
		return dataItems;
	}
	public List<MeasureDataItem> getAllDataItems() {
		List<MeasureZone> zones = ZoneService.getInstance().queryConflictZonesWithResult();
		List<MeasureDataItem> dataItems = new ArrayList<>();
		for (MeasureZone z : zones) {
			// The zone's region must be loaded, because its area is read directly from it.
			dataItems.add(buildDataItem(z, z.getRegion().getArea(), z.getCategory(), null, false));
		}
		return dataItems;
	}
	/**
	 * An areaId restricts zones to that area's region uuids. Without one, a given taskId falls
	 * back to the session task filter. Zones with no region uuid, an unloadable region, no
	 * category or an empty category key are dropped and logged.
	 */
	public List<MeasureZone> getValidZones(@Nullable Long taskId, @Nullable String categoryKey, @Nullable Long areaId, @Nullable String searchText) {
		IssueFilter f = new IssueFilter();
		if (taskId != null) {
			f.setTaskId(taskId);
		}
		if (categoryKey != null) {
			f.setCategoryKey(categoryKey);
		}
		if (areaId != null) {
			List<String> regionUuids = RegionManager.getInstance().getRegionUuids(areaId);
			f.setRegionUuids(regionUuids);
		} else {
			if (taskId != null) {
				// 未指定区域时使用当前默认区域
				f.setTaskFilterId(SessionState.getInstance().getTaskFilterId());
			}
		}
		if (searchText != null) {
			// The search text is used as an exact single region uuid, not as a text match.
			f.setRegionUuid(searchText);
		}
		List<MeasureZone> validZones = ZoneService.getInstance().queryZones(f);
		// Validation calls loadRegion once per zone. Invalid zones are removed in place by the
		// iterator.
		for (Iterator<MeasureZone> it = validZones.iterator(); it.hasNext(); ) {
			MeasureZone mzone = it.next();
			String regionUuid = mzone.getRegion_uuid();
			Category category = mzone.getCategory();
			String categoryKeyTemp = mzone.getCategory_key();
			if (TextUtils.isEmpty(regionUuid) || RegionManager.getInstance().loadRegion(regionUuid) == null || category == null || TextUtils.isEmpty(categoryKeyTemp)) {
				it.remove();
				//remove error data.
				Logger.error("存在错误的测区数据");
			}
		}
		return validZones;
	}

	/**
	 * Null input counts as saved. One display item with changes since save makes the result false.
	 * The break only leaves the inner loop, and the false result is kept through the remaining
	 * items.
	 */
	public boolean isAllDataSaved(List<MeasureDataItem> itemList) {
		boolean isSaved = true;

		if (itemList == null)
			return isSaved;

		for (MeasureDataItem mdItem : itemList) {
			List<ZoneDisplayItem> displayItemList = mdItem.getZoneDisplayItemList();
			for (ZoneDisplayItem displayItem : displayItemList) {
				if (displayItem.isDataChangedAfterSave()) {
					isSaved = false;
					break;
				}
			}
		}

		return isSaved;
	}

	/**
	 * A null condition, or an item with no display items, passes. Only the first display item is
	 * checked.
	 */
	public boolean matchesFilter(MeasureDataItem item, RegionFilterCondition filterCondition) {
		if (filterCondition == null){
			return true;
		} else if (item.getZoneDisplayItemList().size() == 0) {
			return true;
		}

		ZoneDisplayItem displayItem = item.getZoneDisplayItemList().get(0);

		// 所属分类
		if (!ListUtils.isEmpty(filterCondition.getCategoryKeyInPathList())) {
			Category category = displayItem.getMeasureZone().getCategory();
			boolean categoryMatched = false;
			for (String categoryKey : filterCondition.getCategoryKeyInPathList()) {
				if (category.getKey().equals(categoryKey)) {
					categoryMatched = true;
				}
			}
			List<String> pathKeysList = category.getPathKeysList();
			for (String pathKey : pathKeysList) {
				for (String categoryKey : filterCondition.getCategoryKeyInPathList()) {
					if (pathKey.equals(categoryKey)) {
						categoryMatched = true;
					}
				}
			}
			if (!categoryMatched) {
				return false;
			}
		}

		// 测量班组ID
		if (filterCondition.getSquadId() != null) {
			// With a squad id set, the zone must have a measure result from that squad.
			if (!ZoneService.getInstance().hasResultForSquad(displayItem.getMeasureZone().getUuid(), filterCondition.getSquadId()))
				return false;
		}

		// 对策不一致测区
		boolean isOnlyShowDifferenceResult = filterCondition.isOnlyShowDifferentResult();
		if (isOnlyShowDifferenceResult) {
			boolean hasMismatchedIssues = ZoneService.getInstance().hasMismatchedIssues(displayItem.getMeasureZone());
			if (!hasMismatchedIssues) {
				return false;
			}
		}

		// Issues are fetched once and reused by both the role-two and role-three checks below.
		List<Issue> issueList = IssueManager2.getInstance().getIssuesByZone(displayItem.getMeasureZone());
		// Here && binds tighter than ||. A zone whose issues are all finished is hidden unless
		// ISSUE_COMPLETE_DEAL is selected. A zone with any unfinished issue is hidden unless
		// ISSUE_NEED_DEAL is selected. Zones with no issues pass.
		if (SessionState.getInstance().hasRoleTwo()) {
			boolean hasIssue = false;
			boolean hasUnFinishedIssue = false;
			if (issueList != null && !issueList.isEmpty()) {
				hasIssue = true;
				for (Issue i : issueList) {
					if (!IssueStatusHelper.getInstance().isFinished(i)) {
						hasUnFinishedIssue = true;
						break;
					}
				}
			}
			// A null status list skips this check. An empty list hides every zone that has any
			// issue.
			List<RegionIssueFilterStatus> regionIssueFilterStatusList = filterCondition.getRegionIssueFilterStatusList();
			if (regionIssueFilterStatusList != null
					&& (!regionIssueFilterStatusList.contains(RegionIssueFilterStatus.ISSUE_NEED_DEAL) && hasIssue && hasUnFinishedIssue
					|| !regionIssueFilterStatusList.contains(RegionIssueFilterStatus.ISSUE_COMPLETE_DEAL) && hasIssue && !hasUnFinishedIssue)) {
				return false;
			}
		}

		// 测量角色
		if (SessionState.getInstance().hasRoleOne()) {
			// 测量状态
			if (filterCondition.getRegionZoneFilterStatusList() != null) {
				List<RegionZoneFilterStatus> regionZoneFilterStatusList = filterCondition.getRegionZoneFilterStatusList();
				if (regionZoneFilterStatusList != null) {
					// A null list skips this check. Each zone is kept only if its measure state is
					// in the list: with only MEASURE_FINISHED, unfinished zones are hidden, with
					// both values everything passes, and with an empty list everything is hidden.
					boolean isMeasureFinished = ZoneService.getInstance().isZoneDataCompleted(displayItem.getMeasureZone().getUuid());
					if (!regionZoneFilterStatusList.contains(RegionZoneFilterStatus.MEASURE_UN_FINISHED) && !isMeasureFinished
							|| !regionZoneFilterStatusList.contains(RegionZoneFilterStatus.MEASURE_FINISHED) && isMeasureFinished) {
						return false;
					}
				}
			}
            if (filterCondition.getRegionIssueFilterStatusList() != null) {
                List<RegionIssueFilterStatus> regionIssueFilterStatusList = filterCondition.getRegionIssueFilterStatusList();
                // Only the issue raised by the logged-in user's squad for the zone's task is
                // checked. No squad skips the check, and no issue passes.
                Long squadId = SquadManager.getInstance().findSquadId(displayItem.getMeasureZone().getTask_id(), LoginInfo.getInstance().getUserId());
                if (squadId != null && regionIssueFilterStatusList != null) {
                    Issue issue = IssueManager2.getInstance().getIssueByZoneAndSquad(displayItem.getMeasureZone(), squadId);
                    if (!regionIssueFilterStatusList.contains(RegionIssueFilterStatus.ISSUE_NEED_DEAL) && issue != null && !IssueStatusHelper.getInstance().isFinished(issue)
                            || !regionIssueFilterStatusList.contains(RegionIssueFilterStatus.ISSUE_COMPLETE_DEAL) && issue != null && IssueStatusHelper.getInstance().isFinished(issue)) {
                        return false;
                    }
                }
            }
        }

		// 整改角色
		if (SessionState.getInstance().hasRoleThree()) {
			List<RegionIssueFilterStatus> regionIssueFilterStatusList = filterCondition.getRegionIssueFilterStatusList();
			if (regionIssueFilterStatusList != null) {
				boolean hasIssue = false;
				boolean hasUnFinishedIssue = false;
				if (issueList != null && !issueList.isEmpty()) {
					for (Issue i : issueList) {
						// Only issues whose repairer is the logged-in user count. For example, a
						// zone with one finished and one unfinished issue of this user counts as
						// unfinished, and is hidden unless ISSUE_NEED_DEAL is selected.
						if (Long.valueOf(LoginInfo.getInstance().getUserId()).equals(i.getRepairer_id())) {
							hasIssue = true;
							if (!IssueStatusHelper.getInstance().isFinished(i)) {
                                hasUnFinishedIssue = true;
                            }
						}
					}
				}
				if (!regionIssueFilterStatusList.contains(RegionIssueFilterStatus.ISSUE_NEED_DEAL) && hasIssue && hasUnFinishedIssue
						|| !regionIssueFilterStatusList.contains(RegionIssueFilterStatus.ISSUE_COMPLETE_DEAL) && hasIssue && !hasUnFinishedIssue) {
					return false;
				}
			}
		}
		return true;
	}

}
