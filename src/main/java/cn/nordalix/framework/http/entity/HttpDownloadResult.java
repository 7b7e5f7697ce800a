package cn.nordalix.framework.http.entity;

/**
 * Where HttpApi.download saved a downloaded file.
 */
public class HttpDownloadResult {
    private final String diskPath;

    public HttpDownloadResult(String diskPath) {
        this.diskPath = diskPath;
    }

    public String getDiskPath() {
        return diskPath;
    }
}
