package cn.nordalix.inspectionframework.sync.api;

import cn.nordalix.framework.http.response.HttpResponse;
import cn.nordalix.inspectionframework.sync.entity.response.DownloadFileInfoResponse;

import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Common业务相关网络请求API
 */

public interface CommonBizApi {
    /**
     * 获取文件下载地址
     */
    @FormUrlEncoded
    @POST("/v3/api/file/download/")
    Call<HttpResponse<DownloadFileInfoResponse>> doGetFileUrl(@FieldMap TreeMap<String, String> params);
}
