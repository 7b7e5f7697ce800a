package cn.nordalix.measure.domain.response;

import cn.nordalix.framework.http.response.BaseBizResponse;

import java.util.List;

/**
 * Data of a file URL request: for each asked md5, the URLs the file can be downloaded from.
 */
public class DownloadFileInfoResponse extends BaseBizResponse {

    private List<DownloadUrlInfo> url_list;

    public List<DownloadUrlInfo> getUrl_list() {
        return url_list;
    }

    /**
     * The md5 of one file and its download URLs, best first.
     */
    public static class DownloadUrlInfo {

        private String md5;
        private List<String> path;

        public String getMd5() {
            return md5;
        }

        public List<String> getPath() {
            return path;
        }
    }
}
