package cn.nordalix.measure.db.model;

/**
 * A downloaded file: its md5, name, url and the path it was stored at on disk.
 */
public class FileResource {

    private String file_md5;
    private String file_name;
    private String url;
    private String disk_path;
    private Long project_id;

    public FileResource(String file_md5, String file_name, String url, String disk_path, Long project_id) {
        this.file_md5 = file_md5;
        this.file_name = file_name;
        this.url = url;
        this.disk_path = disk_path;
        this.project_id = project_id;
    }

    public FileResource() {
    }

    public String getFile_md5() {
        return file_md5;
    }

    public void setFile_md5(String file_md5) {
        this.file_md5 = file_md5;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDisk_path() {
        return disk_path;
    }

    public void setDisk_path(String disk_path) {
        this.disk_path = disk_path;
    }

    public Long getProject_id() {
        return project_id;
    }

    public void setProject_id(Long project_id) {
        this.project_id = project_id;
    }

    /**
     * Two resources are the same file when their md5 is the same, so rows loaded from different
     * databases (for example other users' ones in FileDeleteManager) compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FileResource that = (FileResource) o;
        return file_md5 != null ? file_md5.equals(that.file_md5) : that.file_md5 == null;
    }

    @Override
    public int hashCode() {
        return file_md5 != null ? file_md5.hashCode() : 0;
    }
}
