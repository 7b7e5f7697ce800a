package cn.nordalix.measure.db.model;

/**
 * A file waiting to be downloaded: its md5, up to three download urls fetched for it, the
 * local path to write to, param1 (the task id, or -1 for shared files) and the last error in
 * msg. The row is deleted once the file is stored.
 */
public class FileDownloadLog {

    private String md5;
    private String url1;
    private String url2;
    private String url3;
    private String path;
    private Long param1;
    private Long param2;
    private Long project_id;
    private String msg;

    public FileDownloadLog(String md5, String url1, String url2, String url3, String path, Long param1, Long param2, Long project_id, String msg) {
        this.md5 = md5;
        this.url1 = url1;
        this.url2 = url2;
        this.url3 = url3;
        this.path = path;
        this.param1 = param1;
        this.param2 = param2;
        this.project_id = project_id;
        this.msg = msg;
    }

    public FileDownloadLog() {
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl1() {
        return url1;
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }

    public String getUrl2() {
        return url2;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public String getUrl3() {
        return url3;
    }

    public void setUrl3(String url3) {
        this.url3 = url3;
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
