package cn.nordalix.inspectionframework.domain.biz;

/**
 * An enterprise of the enterprise list: its id, as typed at login, and the url of its server.
 */
public class EnterpriseInfo {

    private String enterprise_id;
    private String server_url;

    public String getEnterprise_id() {
        return enterprise_id;
    }

    public String getServer_url() {
        return server_url;
    }
}
