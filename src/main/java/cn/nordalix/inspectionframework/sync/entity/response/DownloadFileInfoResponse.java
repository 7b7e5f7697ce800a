package cn.nordalix.inspectionframework.sync.entity.response;

import cn.nordalix.framework.http.response.BaseBizResponse;

import java.util.List;

/**
 * Data of a file url request (CommonBizApi.doGetFileUrl): for each asked md5, the urls the file
 * can be downloaded from. Same shape as the measure module's response of that endpoint.
 */
public class DownloadFileInfoResponse extends BaseBizResponse {

    private List<DownloadUrlInfo> url_list;

    /**
     * The md5 of one file and its download urls, best first.
     */
    public static class DownloadUrlInfo {

        private String md5;
        private List<String> path;
    }
}
