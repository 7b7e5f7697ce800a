/*
 * Gathers display data for one texture string: a list of GroupResultItem, a map from string key to
 * lists of ValueShowItem, and a map from string key to Double. It is one element of
 * ZoneResultDisplay's list, and nothing here keeps the keys of the two maps in step.
 */
package cn.nordalix.measure.domain.zone;

import android.support.v4.util.ArrayMap;

import java.util.List;

public class TexturePointResultDisplay {
    private String texture;
    private List<GroupResultItem> groupResultItemList;
    private ArrayMap<String,List<ValueShowItem>> pointValueListMap;
    /**
     * Looking up an absent key returns null, which throws NullPointerException if it is unboxed
     * into a double.
     */
    private ArrayMap<String,Double> designValueMap;

    public String getTexture() {
        return texture;
    }

    public void setTexture(String texture) {
        this.texture = texture;
    }

    public List<GroupResultItem> getGroupResultItemList() {
        return groupResultItemList;
    }

    public void setGroupResultItemList(List<GroupResultItem> groupResultItemList) {
        this.groupResultItemList = groupResultItemList;
    }

    public ArrayMap<String,List<ValueShowItem>> getPointValueListMap() {
        return pointValueListMap;
    }

    public void setPointValueListMap(ArrayMap<String,List<ValueShowItem>> pointValueListMap) {
        this.pointValueListMap = pointValueListMap;
    }

    public ArrayMap<String,Double> getDesignValueMap() {
        return designValueMap;
    }

    public void setDesignValueMap(ArrayMap<String,Double> designValueMap) {
        this.designValueMap = designValueMap;
    }
}
