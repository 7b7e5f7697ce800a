package cn.nordalix.inspectionframework.sync.entity.response;

import cn.nordalix.framework.http.response.BaseBizResponse;

/**
 * Data of a file url request (CommonBizApi.doGetFileUrl). Nothing reads it here; the measure
 * module reads this endpoint's answer through its own response class.
 */
public class DownloadFileInfoResponse extends BaseBizResponse {
}
