package cn.nordalix.measure.domain.zone;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One cell of a point's value grid in MeasureValueAdapter: type 1 is a value, 2 the "add" cell and
 * 3 a spacer. A value cell keeps its text, its group and value positions and its result state.
 */
public class ValueShowItem implements MultiItemEntity {

    private int itemType;
    private String value;
    private int groupPosition;
    private int valuePosition;
    /**
     * '1' and '0' are the results of a checked value, '*' means none is known.
     */
    private char resultState = '*';

    public ValueShowItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public int getValuePosition() {
        return valuePosition;
    }

    public void setValuePosition(int valuePosition) {
        this.valuePosition = valuePosition;
    }

    public char getResultState() {
        return resultState;
    }

    public void setResultState(char resultState) {
        this.resultState = resultState;
    }
}
