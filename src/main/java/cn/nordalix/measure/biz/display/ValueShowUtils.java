/*
 * Builds and maintains the per-group rows of measured-value cells. Cells are ValueShowItem objects
 * typed 1 for a value, 2 for the add cell and 3 for a spacer; the create helpers make them and the
 * is helpers test the type. updateValueItems turns an add cell into an empty value cell and pads
 * the other points' lists to the same length. joinValues and parseValueItems convert between a
 * cell list and stored comma-separated data with its per-value state string.
 */
package cn.nordalix.measure.biz.display;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import cn.nordalix.framework.util.UuidUtils;
import cn.nordalix.measure.db.model.MeasurePointResultData;
import cn.nordalix.measure.db.model.MeasurePointRule;
import cn.nordalix.measure.domain.zone.GroupResultItem;
import cn.nordalix.measure.domain.zone.ValueShowItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 测量数值显示有关的表示类
 */
public class ValueShowUtils {

    public static ValueShowItem createValueItem(String data, int grpPos, int valuePos, char resultState) {
        ValueShowItem valueShowItem = new ValueShowItem(1);
        valueShowItem.setValue(data);
        valueShowItem.setGroupPosition(grpPos);
        valueShowItem.setValuePosition(valuePos);
        valueShowItem.setResultState(resultState);
        return valueShowItem;
    }

    public static ValueShowItem createValueItem(String data, int grpPos, int valuePos) {
        // '*' is the default result state; parseValueItems also uses it when seq has no character
        // for a position.
        return createValueItem(data, grpPos, valuePos, '*');
    }

    public static ValueShowItem createAddItem(int grpPos) {
        ValueShowItem valueShowItem = new ValueShowItem(2);
        valueShowItem.setGroupPosition(grpPos);
        return valueShowItem;
    }

    public static ValueShowItem createSpacerItem(int grpPos) {
        ValueShowItem valueShowItem = new ValueShowItem(3);
        valueShowItem.setGroupPosition(grpPos);
        return valueShowItem;
    }

    public static boolean isValueItem(ValueShowItem valueShowItem) {
        return valueShowItem.getItemType() == 1;
    }

    public static boolean hasValue(ValueShowItem valueShowItem) {
        return isValueItem(valueShowItem) && !TextUtils.isEmpty(valueShowItem.getValue());
    }

    public static boolean isAddItem(ValueShowItem valueShowItem) {
        return valueShowItem.getItemType() == 2;
    }

    /**
     * Replaces the first add cell in this point's list with an empty value cell at that index. If
     * the next slot exists and is below count_max, that slot becomes the new add cell. Otherwise
     * an add cell is appended while the list is shorter than count_max. With count_max 3 and
     * [value, add], index 1 becomes a value, 2 < 2 fails, and an add cell is appended: [value,
     * value, add]. The point's key must be in the map, or the loop throws on null.
     */
    public static void updateValueItems(MeasurePointRule pointRule, int groupPos, GroupResultItem groupResultItem) {
        List<ValueShowItem> valueItems = groupResultItem.getPointValueItemMap().get(pointRule.getKey());
        boolean addItemDeleted = false;
        for (int i = 0; i < valueItems.size(); i++) {
            if (!isAddItem(valueItems.get(i))) { continue; }
            valueItems.set(i, createValueItem("", groupPos, i));
            if (i + 1 < valueItems.size() && i + 1 < pointRule.getCount_max()) {
                valueItems.set(i + 1, createAddItem(groupPos));
                addItemDeleted = true;
                break;
            }
            break;
        }
        if (!addItemDeleted && valueItems.size() < pointRule.getCount_max()) {
            valueItems.add(createAddItem(groupPos));
        }
        // The group's item count max follows this list's new size. Each other point's list is
        // padded with spacer cells up to that count so the rows line up; a list already that long
        // gets none, because diff is not positive.
        groupResultItem.getGroupPointNumConfig().updateItemCountMax(valueItems.size());
        ArrayMap<String, List<ValueShowItem>> pointValueItemMap = groupResultItem.getPointValueItemMap();
        for (String key : pointValueItemMap.keySet()) {
            if (!key.equals(pointRule.getKey())) {
                List<ValueShowItem> valueShowItems = pointValueItemMap.get(key);
                int diff = groupResultItem.getGroupPointNumConfig().getItemCountMax() - valueShowItems.size();
                for (int i = 0; i < diff; i++) {
                    valueShowItems.add(createSpacerItem(groupPos));
                }
            }
        }
    }

    public static String joinValues(List<ValueShowItem> valueItems) {
        List<String> values = new ArrayList<>();
        for (ValueShowItem item : valueItems) {
            if (!isValueItem(item)) { continue; }

            // Only value cells with a value that UuidUtils.isEmpty rejects as non-empty are
            // joined, so cells "1", "" and "3" give "1,3".
            if (!UuidUtils.isEmpty(item.getValue())) {
                values.add(item.getValue());
            }
        }
        return TextUtils.join(",", values);
    }

    public static List<ValueShowItem> parseValueItems(MeasurePointResultData resultData, int groupPosition) {
        String values = resultData.getData();
        String seq = resultData.getSeq();
        List<ValueShowItem> listResult = new ArrayList<>();
        // Position i takes the i-th character of seq as its result state, so data "1.2,3.4" with a
        // one-character seq gives that character and then '*'. Empty data splits into an empty
        // array and yields no cells.
        List<String> valSplit = Arrays.asList(TextUtils.split(values, ","));
        for (int i = 0; i < valSplit.size(); i++) {
            char result = '*';
            if (!TextUtils.isEmpty(seq) && seq.length() > i) {
                result = seq.charAt(i);
            }
            listResult.add(createValueItem(valSplit.get(i), groupPosition, i, result));
        }
        return listResult;
    }

    /**
     * Counts how far the group positions run 0, 1, 2 … in order: the count rises only when an
     * item's group position equals the current count. For positions 0, 0, 1, 3, 2 the count goes
     * 1, 1, 2, 2, 3 and ends at 3.
     */
    public static int countMatchingItems(List<ValueShowItem> valueShowItems) {
        int count = 0;
        for (ValueShowItem valueShowItem : valueShowItems) {
            int groupPosition = valueShowItem.getGroupPosition();
            count = groupPosition == count ? count + 1 : count;
        }
        return count;
    }
}
