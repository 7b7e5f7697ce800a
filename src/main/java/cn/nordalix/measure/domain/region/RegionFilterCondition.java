/*
 * Groups the settings of a region filter: zone and issue status lists, category keys, a squad id
 * and a flag. Besides plain accessors, it offers clone, which copies every field in one step. The
 * list fields start as null and hold whatever references the setters receive.
 */
package cn.nordalix.measure.domain.region;

import java.util.List;

public class RegionFilterCondition implements Cloneable {

    private List<RegionZoneFilterStatus> regionZoneFilterStatusList;
    private List<String> categoryKeyInPathList;
    private List<RegionIssueFilterStatus> regionIssueFilterStatusList;
    /**
     * Boxed Long, so a null here is a distinct state from any numeric id.
     */
    private Long squadId;
    /**
     * Defaults to false.
     */
    private boolean onlyShowDifferentResult;

    public List<RegionZoneFilterStatus> getRegionZoneFilterStatusList() {
        return regionZoneFilterStatusList;
    }

    public void setRegionZoneFilterStatusList(List<RegionZoneFilterStatus> pRegionZoneFilterStatusList) {
        regionZoneFilterStatusList = pRegionZoneFilterStatusList;
    }

    public List<RegionIssueFilterStatus> getRegionIssueFilterStatusList() {
        return regionIssueFilterStatusList;
    }

    public void setRegionIssueFilterStatusList(List<RegionIssueFilterStatus> pRegionIssueFilterStatusList) {
        regionIssueFilterStatusList = pRegionIssueFilterStatusList;
    }

    public List<String> getCategoryKeyInPathList() {
        return categoryKeyInPathList;
    }

    public void setCategoryKeyInPathList(List<String> pCategoryKeyInPathList) {
        categoryKeyInPathList = pCategoryKeyInPathList;
    }

    public Long getSquadId() {
        return squadId;
    }

    public void setSquadId(Long pSquadId) {
        squadId = pSquadId;
    }

    public boolean isOnlyShowDifferentResult() {
        return onlyShowDifferentResult;
    }

    public void setOnlyShowDifferentResult(boolean pOnlyShowDifferentResult) {
        onlyShowDifferentResult = pOnlyShowDifferentResult;
    }

    /**
     * super.clone makes a shallow field copy, so the clone shares the same three list objects with
     * the original. Mutating a list through either one changes both, while replacing a list
     * through a setter affects only that object.
     */
    @Override
    public RegionFilterCondition clone() {
        RegionFilterCondition regionFilterCondition = null;
        // The class implements Cloneable, so Object.clone does not throw here; if any exception is
        // still caught, it is printed and the method returns null.
        try {
            regionFilterCondition = (RegionFilterCondition) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return regionFilterCondition;
    }
}
