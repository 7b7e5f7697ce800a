/*
 * Builds an editable display model for a measurement zone from its stored results and the rule for
 * its category, checks that model, and turns it back into stored group results.
 * buildZoneDisplayItem looks up the rule and two results per zone. buildZoneResultDisplay expands
 * each result into per-texture blocks of groups, where each group holds a list of items per point
 * key. The validity checks and updateResultStates read those blocks. saveLocalZoneResult folds the
 * blocks back through buildGroupResults, scores and stores the result, then rebuilds the display
 * from what was saved, while syncIssue and clearZoneResult keep issues and stored results in step
 * with the zone.
 */
package cn.nordalix.measure.biz.area;

import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import cn.nordalix.framework.util.Logger;
import cn.nordalix.measure.biz.display.ValueShowUtils;
import cn.nordalix.measure.db.model.Issue;
import cn.nordalix.measure.db.model.MeasurePointResultData;
import cn.nordalix.measure.db.model.MeasurePointRule;
import cn.nordalix.measure.db.model.MeasureRule;
import cn.nordalix.measure.db.model.MeasureZone;
import cn.nordalix.measure.db.model.MeasureZoneGroupResult;
import cn.nordalix.measure.db.model.MeasureZoneResult;
import cn.nordalix.measure.domain.issue.SaveDescInfo;
import cn.nordalix.measure.domain.issue.SaveIssueInfo;
import cn.nordalix.measure.domain.login.LoginInfo;
import cn.nordalix.measure.domain.zone.GroupPointNumConfig;
import cn.nordalix.measure.domain.zone.GroupResultItem;
import cn.nordalix.measure.domain.zone.TexturePointResultDisplay;
import cn.nordalix.measure.domain.zone.ValueShowItem;
import cn.nordalix.measure.domain.zone.ZoneDisplayItem;
import cn.nordalix.measure.domain.zone.ZoneResultDisplay;
import cn.nordalix.measure.helper.MeasureScoreCalculator;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton with no per-instance fields, so every method works only on its
 * arguments and on the other managers it calls.
 */
public class ZoneDisplayManager {
    private static ZoneDisplayManager instance;

    public static ZoneDisplayManager getInstance() {
        // The instance is created on the first call and reused after that.
        if (instance == null) {
            instance = new ZoneDisplayManager();
        }
        return instance;
    }

    public ZoneDisplayItem buildZoneDisplayItem(MeasureZone measureZone) {
        ZoneDisplayItem item = new ZoneDisplayItem(measureZone);
        MeasureRule rule = RuleManager.getInstance().getRuleByCategoryKey(measureZone.getCategory_key());
        item.setMeasureRule(rule);

        // Two results are looked up per zone, one with the flag true and one with false; each that
        // exists gets its own display.
        MeasureZoneResult uploadMeasureZoneResult = MeasureZoneResultManager.getInstance().findResultByZoneUuid(measureZone.getUuid(), true);
        if (uploadMeasureZoneResult != null) {
            item.setUploadedZoneResultDisplay(buildZoneResultDisplay(rule, uploadMeasureZoneResult));
        }

        ZoneResultDisplay localResultDisplay = null;
        MeasureZoneResult localMeasureZoneResult = MeasureZoneResultManager.getInstance().findResultByZoneUuid(measureZone.getUuid(), false);
        // If the result found with false exists, it is shown; if neither result exists, a blank
        // display built from a null result is used. If only the result found with true exists, the
        // local display stays null and the empty flag is never set.
        if (localMeasureZoneResult != null) {
            localResultDisplay = buildZoneResultDisplay(rule, localMeasureZoneResult);
        } else if (uploadMeasureZoneResult == null) {
            localResultDisplay = buildZoneResultDisplay(rule, null);
        }
        item.setLocalZoneResultDisplay(localResultDisplay);

        // 数据填充状态
        if (localResultDisplay != null) {
            item.setDataEmpty(isDataEmpty(localResultDisplay));
        }

        return item;
    }

    private ZoneResultDisplay buildZoneResultDisplay(MeasureRule rule, @Nullable MeasureZoneResult measureZoneResult) {
        ZoneResultDisplay zoneResultDisplay = new ZoneResultDisplay();
        zoneResultDisplay.setMeasureRule(rule);
        // The result is attached before the conflict check, so a display with conflict type 62
        // still carries its result object but is laid out as if there were no data.
        if (measureZoneResult != null) {
            zoneResultDisplay.setZoneResult(measureZoneResult);
            // 冲突检查
            if (measureZoneResult.getConflict_flag() && measureZoneResult.getConflict_type() == 62) {
                measureZoneResult = null;
            }


        }

        List<TexturePointResultDisplay> texturePointResultDisplayList = new ArrayList<>();
        zoneResultDisplay.setTexturePointResultDisplayList(texturePointResultDisplayList);

        if (rule != null) {
            // Rule type 6 gets one block for every texture in the rule's list. Every other type
            // gets a single block using the first texture, which rule type 5 replaces with the
            // texture of the first stored group.
            if (rule.getRule_type() == 6) {
                // 按面层分组
                for (String texture : rule.getTextureList()) {
                    TexturePointResultDisplay texturePointResultDisplay = new TexturePointResultDisplay();
                    texturePointResultDisplay.setTexture(texture);
                    texturePointResultDisplayList.add(texturePointResultDisplay);
                }
            } else {
                TexturePointResultDisplay texturePointResultDisplay = new TexturePointResultDisplay();
                texturePointResultDisplay.setTexture(rule.getTextureList().get(0));

                if (rule.getRule_type() == 5 && measureZoneResult != null && !measureZoneResult.getData().isEmpty()) {
                    texturePointResultDisplay.setTexture(measureZoneResult.getData().get(0).getTexture());
                }
                texturePointResultDisplayList.add(texturePointResultDisplay);
            }

            // The order matters: groups are built first, then an empty combined map is created
            // with one key per rule point, and resetPointValueLists fills that map from the
            // groups.
            for (TexturePointResultDisplay texturePointResultDisplay : zoneResultDisplay.getTexturePointResultDisplayList()) {
                texturePointResultDisplay.setGroupResultItemList(buildGroupResultItems(rule, texturePointResultDisplay.getTexture(), measureZoneResult));
                texturePointResultDisplay.setPointValueListMap(buildEmptyPointValueMap(rule));
                texturePointResultDisplay.setDesignValueMap(buildDesignValueMap(rule, texturePointResultDisplay.getTexture(), measureZoneResult));
                resetPointValueLists(texturePointResultDisplay);
            }
        }


        return zoneResultDisplay;
    }

    private ArrayMap<String, Double> buildDesignValueMap(MeasureRule rule, String texture, @Nullable MeasureZoneResult measureZoneResult) {
        // Picks the stored group for this texture: with an empty texture it takes the first group,
        // otherwise the first group whose texture matches. Later groups with the same texture do
        // not supply design values.
        MeasureZoneGroupResult group = null;
        if (measureZoneResult != null && measureZoneResult.getData() != null && measureZoneResult.getData().size() > 0) {
            if (TextUtils.isEmpty(texture)) {
                group = measureZoneResult.getData().get(0);
            } else {
                // 按面层分组
                for (MeasureZoneGroupResult measureZoneGroupResult : measureZoneResult.getData()) {
                    if (texture.equals(measureZoneGroupResult.getTexture())) {
                        group = measureZoneGroupResult;
                        break;
                    }
                }
            }
        }
        ArrayMap<String, Double> map = new ArrayMap<>();
        // Only points with design_value_reqd get a key. The value stays null when no stored data
        // matches, and isDataEmpty, isTextureValid and isDesignValueReqdFilled treat null as not
        // filled.
        for (MeasurePointRule point : rule.getPoints()) {
            if (point.getDesign_value_reqd()) {
                Double designValue = null;
                if (group != null) {
                    // The loop does not break, so if a group holds two entries with the same key,
                    // the later entry's design value wins.
                    for (MeasurePointResultData data : group.getData()) {
                        if (data.getKey().equals(point.getKey())) {
                            designValue = data.getDesign_value();
                        }
                    }
                }
                map.put(point.getKey(), designValue);
            }
        }
        return map;
    }

    private List<GroupResultItem> buildGroupResultItems(MeasureRule rule, String texture, @Nullable MeasureZoneResult measureZoneResult) {
        List<GroupResultItem> groupResultItemList = new ArrayList<>();
        if (measureZoneResult == null) {
            // Group indexes come from the list's current size, so they run 0, 1, 2 across saved
            // and blank groups alike.
            for (int i = 0; i < rule.getGroup_count_init(); i++) {
                groupResultItemList.add(buildGroupResultItem(rule, groupResultItemList.size(), null));
            }
        } else {
            List<MeasureZoneGroupResult> measureZoneGroupResultList = measureZoneResult.getData();
            // 按面层分组
            List<MeasureZoneGroupResult> groupResultList = new ArrayList<>();
            // An empty texture keeps every stored group; otherwise only groups of this texture are
            // kept, and when none match the zone falls back to blank groups.
            if (!TextUtils.isEmpty(texture)) {
                for (int j = 0; j < measureZoneGroupResultList.size(); j++) {
                    if (texture.equals(measureZoneGroupResultList.get(j).getTexture())) {
                        groupResultList.add(measureZoneGroupResultList.get(j));
                    }
                }
                measureZoneGroupResultList = groupResultList;
            }
            if (measureZoneGroupResultList.isEmpty()) {
                for (int i = 0; i < rule.getGroup_count_init(); i++) {
                    groupResultItemList.add(buildGroupResultItem(rule, groupResultItemList.size(), null));
                }
            } else {
                for (int j = 0; j < measureZoneGroupResultList.size(); j++) {
                    groupResultItemList.add(buildGroupResultItem(rule, groupResultItemList.size(),
                            measureZoneGroupResultList.get(j)));
                }
                // Blank groups top the count up to group_count_init, for example 3 required with 1
                // saved gives 1 filled and 2 blank. When more are saved than required, delta is
                // negative and nothing is added.
                int delta = rule.getGroup_count_init() - measureZoneGroupResultList.size();
                for (int i = 0; i < delta; i++) {
                    groupResultItemList.add(buildGroupResultItem(rule, groupResultItemList.size(), null));
                }
            }
        }
        return groupResultItemList;
    }

    /**
     * Computes the row width first, because buildPointValueItemMap pads each point's list to it.
     */
    public GroupResultItem buildGroupResultItem(MeasureRule rule, int groupIndex, @Nullable MeasureZoneGroupResult group) {
        GroupResultItem item = new GroupResultItem();
        GroupPointNumConfig groupPointNumConfig = buildGroupPointNumConfig(rule, group);
        item.setGroupPointNumConfig(groupPointNumConfig);
        item.setPointValueItemMap(buildPointValueItemMap(rule, groupPointNumConfig, groupIndex, group));
        return item;
    }

    private GroupPointNumConfig buildGroupPointNumConfig(MeasureRule rule, @Nullable MeasureZoneGroupResult group) {
        GroupPointNumConfig groupPointNumConfig = new GroupPointNumConfig();
        for (MeasurePointRule point : rule.getPoints()) {
            // Each point offers count_init, plus one slot when count_max is not yet reached, so a
            // point with count_init 3 and count_max 5 offers 4.
            if (point.getCount_init() < point.getCount_max()) {
                groupPointNumConfig.updateItemCountMax(point.getCount_init() + 1);
            } else {
                groupPointNumConfig.updateItemCountMax(point.getCount_init());
            }
            if (group != null) {
                for (MeasurePointResultData data : group.getData()) {
                    if (data.getKey().equals(point.getKey())) {
                        // TextUtils.split returns an empty array for an empty string, so a stored
                        // value "1.2,3.4" counts 2 and an empty one counts 0. The count then gets
                        // one extra slot while below count_max, for example 2 values with
                        // count_max 5 offer 3.
                        int valueCount = TextUtils.split(data.getData(), ",").length;
                        if (valueCount < point.getCount_max()) {
                            valueCount = valueCount + 1;
                            groupPointNumConfig.updateItemCountMax(valueCount);
                        } else {
                            groupPointNumConfig.updateItemCountMax(valueCount);
                        }
                    }
                }
            }
        }

        return groupPointNumConfig;
    }

    private ArrayMap<String, List<ValueShowItem>> buildPointValueItemMap(MeasureRule rule, GroupPointNumConfig groupPointNumConfig, int groupIndex, @Nullable MeasureZoneGroupResult group) {
        ArrayMap<String, List<ValueShowItem>> valueItemMap = new ArrayMap<>();
        // Every rule point gets a list even without stored data, so later lookups by point key
        // find an entry.
        for (MeasurePointRule point : rule.getPoints()) {
            // 数据项

            List<ValueShowItem> list = new ArrayList<>();
            valueItemMap.put(point.getKey(), list);
            if (group != null) {
                for (MeasurePointResultData data : group.getData()) {
                    if (point.getKey().equals(data.getKey())) {
                        // Only the first stored entry with this key is parsed; the group index is
                        // passed along with it.
                        list.addAll(ValueShowUtils.parseValueItems(data, groupIndex));
                        break;
                    }
                }
            }
            // Items are built in a fixed order: stored values, then empty value items up to
            // count_init, then one createAddItem item while the list is below count_max, then
            // spacers. For example, with count_init 3, count_max 5 and 2 stored values, this gives
            // 2 values, 1 empty item and 1 add item, which makes 4 items.
            int emptyCount = point.getCount_init() - list.size();
            for (int i = 0; i < emptyCount; i++) {
                list.add(ValueShowUtils.createValueItem("", groupIndex, list.size()));
            }

            // 添加点位
            if (list.size() < point.getCount_max()) {
                list.add(ValueShowUtils.createAddItem(groupIndex));
            }
            // 占位
            emptyCount = groupPointNumConfig.getItemCountMax() - list.size();
            for (int i = 0; i < emptyCount; i++) {
                list.add(ValueShowUtils.createSpacerItem(groupIndex));
            }
        }
        return valueItemMap;
    }

    /**
     * Combined map keyed by every rule point, filled later by resetPointValueLists.
     */
    private ArrayMap<String, List<ValueShowItem>> buildEmptyPointValueMap(MeasureRule rule) {
        ArrayMap<String, List<ValueShowItem>> map = new ArrayMap<>();
        for (MeasurePointRule pointRule : rule.getPoints()) {
            map.put(pointRule.getKey(), new ArrayList<ValueShowItem>());
        }
        return map;
    }

    /**
     * Rebuilds each texture-wide list as the concatenation of that key's lists from every group,
     * in group order. ArrayList.addAll copies references, so each item appears both in its group
     * and in the combined list. Every group key must also exist in the texture map, which holds
     * when both come from the same rule.
     */
    public void resetPointValueLists(TexturePointResultDisplay texturePointResultDisplay) {
        ArrayMap<String, List<ValueShowItem>> pointValueMapList = texturePointResultDisplay.getPointValueListMap();
        for (String key : pointValueMapList.keySet()) {
            List<ValueShowItem> pointValueList = pointValueMapList.get(key);
            pointValueList.clear();
        }
        for (GroupResultItem groupResultItem : texturePointResultDisplay.getGroupResultItemList()) {
            ArrayMap<String, List<ValueShowItem>> pointValueMap = groupResultItem.getPointValueItemMap();
            for (String key : pointValueMap.keySet()) {
                List<ValueShowItem> pointValueList = pointValueMap.get(key);
                pointValueMapList.get(key).addAll(pointValueList);
            }
        }
    }

    /**
     * Returns false at the first non-null design value or the first item for which hasValue is
     * true, in any texture. A display with no texture blocks counts as empty.
     */
    public boolean isDataEmpty(ZoneResultDisplay zoneResultDisplay) {
        for (TexturePointResultDisplay texturePointResultDisplay : zoneResultDisplay.getTexturePointResultDisplayList()) {
            // 设计值都为空
            ArrayMap<String, Double> designValueMap = texturePointResultDisplay.getDesignValueMap();
            for (String key : designValueMap.keySet()) {
                Double designValue = designValueMap.get(key);
                if (designValue != null) {
                    return false;
                }
            }
            // 所有点位数据都是空
            for (GroupResultItem groupResultItem : texturePointResultDisplay.getGroupResultItemList()) {
                ArrayMap<String, List<ValueShowItem>> pointValueMapList = groupResultItem.getPointValueItemMap();
                for (String key : pointValueMapList.keySet()) {
                    for (ValueShowItem valueShowItem : pointValueMapList.get(key)) {
                        if (ValueShowUtils.hasValue(valueShowItem)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * The zone passes if at least one texture block passes; with no blocks it fails.
     */
    public boolean isGroupCountValid(ZoneResultDisplay zoneResultDisplay) {
        MeasureRule rule = zoneResultDisplay.getMeasureRule();
        boolean groupCountValid = false;

        for (TexturePointResultDisplay texturePointResultDisplay : zoneResultDisplay.getTexturePointResultDisplayList()) {
            if (isTextureValid(rule, texturePointResultDisplay)) {
                groupCountValid = true;
            }
        }
        return groupCountValid;
    }

    /**
     * Any missing design value fails the texture before groups are counted. Otherwise it needs at
     * least group_count_min valid groups, for example 2 valid groups against a minimum of 3 fails.
     */
    private boolean isTextureValid(MeasureRule rule, TexturePointResultDisplay texturePointResultDisplay) {
        boolean isValid = false;

        ArrayMap<String, Double> designValueMap = texturePointResultDisplay.getDesignValueMap();
        for (String key : designValueMap.keySet()) {
            Double designValue = designValueMap.get(key);
            if (designValue == null) {
                //设计值不存在
                Logger.debug("设计值不存在");
                return false;
            }
        }
        int inputGroupCount = 0;
        for (GroupResultItem groupResultItem : texturePointResultDisplay.getGroupResultItemList()) {
            if (isGroupValid(rule, groupResultItem)) {
                inputGroupCount++;
            }
        }
        if (inputGroupCount < rule.getGroup_count_min()) {
            Logger.debug("输入组数不足");
        } else {
            isValid = true;
        }
        return isValid;
    }

    public boolean isGroupValid(MeasureRule rule, GroupResultItem groupResultItem) {
        // Counts only value items with non-empty text, so empty, add and spacer items do not
        // count. The first point below count_min fails the group, and a rule with no points always
        // passes.
        for (MeasurePointRule point : rule.getPoints()) {
            int valueCount = 0;
            for (ValueShowItem valueShowItem : groupResultItem.getPointValueItemMap().get(point.getKey())) {
                if (ValueShowUtils.isValueItem(valueShowItem) && !TextUtils.isEmpty(valueShowItem.getValue())) {
                    valueCount++;
                }
            }
            if (valueCount < point.getCount_min()) {
                Logger.debug("组内测量点不足 valueCount = " + valueCount + " , getCount_min = " + point.getCount_min());
                return false;
            }
        }
        return true;
    }

    /**
     * Checks stored data rather than display items. A point missing from the group is not checked,
     * and a key that appears twice is checked once per entry.
     */
    public boolean isGroupResultValid(MeasureRule rule, MeasureZoneGroupResult measureZoneGroupResult) {
        for (MeasurePointRule point : rule.getPoints()) {
            for (MeasurePointResultData data : measureZoneGroupResult.getData()) {
                if (point.getKey().equals(data.getKey())) {
                    // String.split keeps a single empty piece, so an empty string counts as 1
                    // value here, unlike the TextUtils.split count above.
                    int valueCount = data.getData().split(",").length;
                    if (valueCount < point.getCount_min()) {
                        Logger.debug("组内测量点不足 valueCount = " + valueCount + " , getCount_min = " + point.getCount_min());
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Uses the texture-wide design value map, which is shared by all groups of that texture.
     */
    public boolean isDesignValueReqdFilled(MeasureRule rule, TexturePointResultDisplay texturePointResultDisplay) {
        for (MeasurePointRule pointRule : rule.getPoints()) {
            if (pointRule.getDesign_value_reqd() && texturePointResultDisplay.getDesignValueMap().get(pointRule.getKey()) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the flags stored on each data entry, not the rule, so entries saved without
     * design_value_reqd are never checked.
     */
    public boolean isDesignValueFilled(MeasureZoneGroupResult groupResult) {
        for (MeasurePointResultData data : groupResult.getData()) {
            if (data.getDesign_value_reqd() && data.getDesign_value() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * The local display must be non-null; buildZoneDisplayItem leaves it null when only the result
     * found with true exists. When no result object exists yet, one is built from the zone and
     * attached before its data is replaced.
     */
    public void saveLocalZoneResult(ZoneDisplayItem zoneDisplayItem, boolean isDataCompleted) {
        MeasureZone zone = zoneDisplayItem.getMeasureZone();
        ZoneResultDisplay zoneResultDisplay = zoneDisplayItem.getLocalZoneResultDisplay();
        MeasureZoneResult localResult = zoneResultDisplay.getZoneResult();
        if (localResult == null) {
            localResult = MeasureZoneResultManager.getInstance().buildResultFromZone(zone);
            zoneResultDisplay.setZoneResult(localResult);
        }
        // The data is replaced wholesale with the groups now on screen, and groups with no data
        // are dropped by buildGroupResults.
        localResult.setData(buildGroupResults(zoneResultDisplay));
        localResult.setIs_data_completed(isDataCompleted);
        // 局部评定
        MeasureScoreCalculator.scoreZone(zoneResultDisplay.getMeasureRule(), localResult);
        // 更新显示数据
        zoneDisplayItem.setLocalZoneResultDisplay(buildZoneResultDisplay(zoneDisplayItem.getMeasureRule(), localResult));

        // 保存结果
        MeasureZoneResultManager.getInstance().saveResult(localResult);
    }

    public void syncIssue(ZoneDisplayItem zoneDisplayItem, boolean isIssue) {
        MeasureZone zone = zoneDisplayItem.getMeasureZone();
        // Looks up at most one issue for this zone and squad, then creates, updates, recreates or
        // deletes it.
        Long squadId = SessionState.getInstance().getSquadId();
        Issue issue = IssueManager2.getInstance().getIssueByZoneAndSquad(zone, squadId);
        if (isIssue) {
            // An issue is kept only when isIssue is true and hasZeroSeqInZone holds; in every
            // other branch any existing issue is deleted.
            if (IssueManager2.getInstance().hasZeroSeqInZone(zoneDisplayItem)) {
                if (issue == null) {
                    IssueManager2.getInstance().createIssueFromZone(zoneDisplayItem);
                } else if (issue.getSync_flag()) {
                    // 更新隐患描述
                    SaveIssueInfo saveIssueInfo = new SaveIssueInfo();
                    saveIssueInfo.setUuid(issue.getUuid());
                    SaveDescInfo saveDescInfo = new SaveDescInfo();
                    saveDescInfo.setDesc(IssueManager2.getInstance().buildZoneDesc(zoneDisplayItem));
                    IssueManager2.getInstance().saveIssue(saveIssueInfo, saveDescInfo);
                } else {
                    IssueManager2.getInstance().deleteIssue(issue.getUuid());
                    IssueManager2.getInstance().createIssueFromZone(zoneDisplayItem);
                }
            } else {
                if (issue != null) {
                    IssueManager2.getInstance().deleteIssue(issue.getUuid());
                }
            }
        } else {
            if (issue != null) {
                IssueManager2.getInstance().deleteIssue(issue.getUuid());
            }
        }
    }

    private List<MeasureZoneGroupResult> buildGroupResults(ZoneResultDisplay zoneResultDisplay) {
        List<MeasureZoneGroupResult> groupResults = new ArrayList<>();
        MeasureRule rule = zoneResultDisplay.getMeasureRule();

        // Flattens every texture block's groups into one list in display order. Only groups for
        // which buildGroupResult returns non-null are kept.
        for (TexturePointResultDisplay texturePointResultDisplay : zoneResultDisplay.getTexturePointResultDisplayList()) {
            for (GroupResultItem groupResultItem : texturePointResultDisplay.getGroupResultItemList()) {
                MeasureZoneGroupResult measureZoneGroupResult = buildGroupResult(rule, texturePointResultDisplay, groupResultItem);
                if (measureZoneGroupResult != null) {
                    groupResults.add(measureZoneGroupResult);
                }
            }
        }
        return groupResults;
    }

    @Nullable
    public MeasureZoneGroupResult buildGroupResult(MeasureRule rule, TexturePointResultDisplay texturePointResultDisplay, GroupResultItem groupResultItem) {
        List<MeasurePointRule> points = rule.getPoints();
        ArrayMap<String, List<ValueShowItem>> pointValueItemMap = groupResultItem.getPointValueItemMap();
        MeasureZoneGroupResult measureZoneGroupResult = null;
        List<MeasurePointResultData> datas = new ArrayList<>();
        // A point is stored when its joined values are non-empty, or when it needs a design value
        // and one is present. For example, a point with no readings and design value 10.0 is
        // stored with an empty data string and design 10.0.
        for (MeasurePointRule point : points) {
            MeasurePointResultData data = new MeasurePointResultData();
            data.setKey(point.getKey());
            data.setData_type(point.getData_type());
            String value = ValueShowUtils.joinValues(pointValueItemMap.get(point.getKey()));
            if (!TextUtils.isEmpty(value) || (point.getDesign_value_reqd() && texturePointResultDisplay.getDesignValueMap().get(point.getKey()) != null)) {
                data.setData(value);
                if (point.getDesign_value_reqd()) {
                    data.setDesign_value_reqd(true);
                    data.setDesign_value(texturePointResultDisplay.getDesignValueMap().get(point.getKey()));
                }
                datas.add(data);
            }
        }
        // Returns null when no point qualified, which buildGroupResults and updateResultStates
        // both treat as a group with nothing to store. Each stored group is stamped with the
        // recorder id, the current time in milliseconds and its texture.
        if (datas.size() > 0) {
            measureZoneGroupResult = new MeasureZoneGroupResult();
            measureZoneGroupResult.setRecorder_id(LoginInfo.getInstance().getUserId());
            measureZoneGroupResult.setUpdate_at(System.currentTimeMillis());
            measureZoneGroupResult.setTexture(texturePointResultDisplay.getTexture());
            measureZoneGroupResult.setData(datas);
        }
        return measureZoneGroupResult;
    }

    public void clearZoneResult(ZoneResultDisplay zoneResultDisplay) {
        // 刷新本区域显示数据
        ZoneResultDisplay newZoneResultDisplay = buildZoneResultDisplay(zoneResultDisplay.getMeasureRule(), null);
        zoneResultDisplay.setTexturePointResultDisplayList(newZoneResultDisplay.getTexturePointResultDisplayList());

        // 删除结果
        MeasureZoneResultManager.getInstance().removeResult(zoneResultDisplay.getZoneResult());
        zoneResultDisplay.setZoneResult(null);
    }

    /**
     * Sets the result state of every value item in one group. Items get the per-value characters
     * from scoring only when the group builds a result, meets every count_min and has every
     * required design value; otherwise every value item gets '*'.
     */
    public void updateResultStates(MeasureRule rule, TexturePointResultDisplay texturePointResultDisplay, GroupResultItem groupResultItem) {
        boolean isGroupInputValid = ZoneDisplayManager.getInstance().isGroupValid(rule, groupResultItem);
        MeasureZoneGroupResult groupResult
                = ZoneDisplayManager.getInstance().buildGroupResult(rule, texturePointResultDisplay, groupResultItem);
        boolean isDesignValueFilled = ZoneDisplayManager.getInstance().isDesignValueReqdFilled(rule, texturePointResultDisplay);
        if (groupResult != null && isGroupInputValid && isDesignValueFilled) {
            // scoreGroup runs on a freshly built result, not the stored one, so only the item
            // states change here.
            MeasureScoreCalculator.scoreGroup(rule, groupResult);
            // Only keys present in the built result are walked, so points left out by
            // buildGroupResult keep their previous states.
            for (MeasurePointResultData data : groupResult.getData()) {
                int seqIndex = 0;
                // seqIndex advances only on non-empty values, so the i-th character of seq goes to
                // the i-th filled value. For example, values "1", "", "3" with seq "ab" give 'a',
                // '*', 'b'.
                for (ValueShowItem valueShowItem : groupResultItem.getPointValueItemMap().get(data.getKey())) {
                    if (ValueShowUtils.isValueItem(valueShowItem)) {
                        if (!TextUtils.isEmpty(valueShowItem.getValue())) {
                            if (TextUtils.isEmpty(data.getSeq())) {
                                valueShowItem.setResultState('*');
                            } else {
                                char aChar;
                                // Filled values beyond the length of seq keep whatever state they
                                // had before.
                                if (seqIndex < data.getSeq().length()) {
                                    aChar = data.getSeq().charAt(seqIndex);
                                    valueShowItem.setResultState(aChar);
                                }
                                seqIndex++;
                            }
                        } else {
                            valueShowItem.setResultState('*');
                        }
                    }
                }
            }
        } else {
            for (String pointKey : groupResultItem.getPointValueItemMap().keySet()) {
                for (ValueShowItem valueShowItem : groupResultItem.getPointValueItemMap().get(pointKey)) {
                    if (ValueShowUtils.isValueItem(valueShowItem)) {
                        valueShowItem.setResultState('*');
                    }
                }
            }
        }
    }

}
