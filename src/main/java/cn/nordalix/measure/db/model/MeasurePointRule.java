package cn.nordalix.measure.db.model;

/**
 * One point of a measuring rule (MeasureRule.points): its key and name, the kind of value
 * (data_type), the allowed values for a choice ("a,b,c"), whether a design value is required,
 * and how many values a group starts with and may hold.
 */
public class MeasurePointRule {

    private String key;
    private String name;
    private Integer data_type;
    private String allow_range;
    private boolean design_value_reqd;
    private int count_init;
    private int count_min;
    private int count_max;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public Integer getData_type() {
        return data_type;
    }

    public String getAllow_range() {
        return allow_range;
    }

    public boolean getDesign_value_reqd() {
        return design_value_reqd;
    }

    public int getCount_init() {
        return count_init;
    }

    public int getCount_min() {
        return count_min;
    }

    public int getCount_max() {
        return count_max;
    }
}
