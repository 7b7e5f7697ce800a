package cn.nordalix.measure.db.model;

/**
 * The values measured for one point of a group (MeasureZoneGroupResult.data): data holds the
 * joined values, design_value the design value when the point requires one; ok_total, total and
 * seq are filled in by the rule's formula.
 */
public class MeasurePointResultData {

    private String key;
    private Integer data_type;
    private String data;
    private boolean design_value_reqd;
    private Double design_value;
    private Integer ok_total;
    private Integer total;
    private String seq;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getData_type() {
        return data_type;
    }

    public void setData_type(Integer data_type) {
        this.data_type = data_type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean getDesign_value_reqd() {
        return design_value_reqd;
    }

    public void setDesign_value_reqd(boolean design_value_reqd) {
        this.design_value_reqd = design_value_reqd;
    }

    public Double getDesign_value() {
        return design_value;
    }

    public void setDesign_value(Double design_value) {
        this.design_value = design_value;
    }

    public Integer getOk_total() {
        return ok_total;
    }

    public void setOk_total(Integer ok_total) {
        this.ok_total = ok_total;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }
}
