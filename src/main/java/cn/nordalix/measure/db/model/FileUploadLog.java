package cn.nordalix.measure.db.model;

/**
 * A photo waiting to be uploaded: its md5, local path, param1 (the task id) and the last
 * error in msg. The row is deleted once the upload succeeded.
 */
public class FileUploadLog {

    private String md5;
    private String url;
    private String path;
    private Long param1;
    private Long param2;
    private Long project_id;
    private String msg;

    public FileUploadLog(String md5, String url, String path, Long param1, Long param2, Long project_id, String msg) {
        this.md5 = md5;
        this.url = url;
        this.path = path;
        this.param1 = param1;
        this.param2 = param2;
        this.project_id = project_id;
        this.msg = msg;
    }

    public FileUploadLog() {
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Long getParam1() {
        return param1;
    }

    public void setParam1(Long param1) {
        this.param1 = param1;
    }

    public Long getParam2() {
        return param2;
    }

    public void setParam2(Long param2) {
        this.param2 = param2;
    }

    public Long getProject_id() {
        return project_id;
    }

    public void setProject_id(Long project_id) {
        this.project_id = project_id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
