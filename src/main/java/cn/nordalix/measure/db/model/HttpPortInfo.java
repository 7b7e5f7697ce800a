package cn.nordalix.measure.db.model;

/**
 * The server timestamp of the last successful download of one endpoint ("port"), stored
 * per port_id and up to two parameters so that the next request only asks for newer rows.
 */
public class HttpPortInfo {

    private Long id;
    private Integer port_id;
    private String param1;
    private String param2;
    private Long updated;

    public HttpPortInfo(Long id, Integer port_id, String param1, String param2, Long updated) {
        this.id = id;
        this.port_id = port_id;
        this.param1 = param1;
        this.param2 = param2;
        this.updated = updated;
    }

    public HttpPortInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getPort_id() {
        return port_id;
    }

    public void setPort_id(Integer port_id) {
        this.port_id = port_id;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public String getParam2() {
        return param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public Long getUpdated() {
        return updated;
    }

    public void setUpdated(Long updated) {
        this.updated = updated;
    }
}
