package cn.nordalix.measure.db.model;

/**
 * A file marked for deletion, by md5. FileDeleteManager later deletes the local copy and
 * its FileResource row, and then this row.
 */
public class FileDeleteLog {

    private String md5;
    private String path;
    private Long create_at;

    public FileDeleteLog(String md5, String path, Long create_at) {
        this.md5 = md5;
        this.path = path;
        this.create_at = create_at;
    }

    public FileDeleteLog() {
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Long getCreate_at() {
        return create_at;
    }

    public void setCreate_at(Long create_at) {
        this.create_at = create_at;
    }
}
