package cn.nordalix.measure.domain.upload.result;

/**
 * The values of one measure point in an uploaded zone result group, sent as
 * {key, data_type, data, design_value_reqd, design_value}.
 */
public class UploadPointData {
    private String key;
    private Integer data_type;
    /**
     * Comma-joined values of the point.
     */
    private String data;
    private Boolean design_value_reqd;
    private Double design_value;

    public void setKey(String key) {
        this.key = key;
    }

    public void setData_type(Integer data_type) {
        this.data_type = data_type;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDesign_value_reqd(Boolean design_value_reqd) {
        this.design_value_reqd = design_value_reqd;
    }

    public void setDesign_value(Double design_value) {
        this.design_value = design_value;
    }
}
