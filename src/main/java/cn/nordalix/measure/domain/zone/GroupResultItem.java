/*
 * Pairs a GroupPointNumConfig with an ArrayMap from string key to lists of ValueShowItem, and is
 * one element of TexturePointResultDisplay's group list. Both fields start null and are set from
 * outside.
 */
package cn.nordalix.measure.domain.zone;

import android.support.v4.util.ArrayMap;

import java.util.List;

public class GroupResultItem {

    private GroupPointNumConfig groupPointNumConfig;
    private ArrayMap<String,List<ValueShowItem>> pointValueItemMap;

    public GroupPointNumConfig getGroupPointNumConfig() {
        return groupPointNumConfig;
    }

    public void setGroupPointNumConfig(GroupPointNumConfig groupPointNumConfig) {
        this.groupPointNumConfig = groupPointNumConfig;
    }

    public ArrayMap<String,List<ValueShowItem>> getPointValueItemMap() {
        return pointValueItemMap;
    }

    public void setPointValueItemMap(ArrayMap<String,List<ValueShowItem>> pointValueItemMap) {
        this.pointValueItemMap = pointValueItemMap;
    }
}
