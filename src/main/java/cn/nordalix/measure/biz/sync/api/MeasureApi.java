/*
 * Declares the Retrofit endpoints the measure client calls: session and password actions, reads of
 * projects, tasks, zones, results, regions, issues, categories, rules and statistics with their
 * total counts, reports of zones, results, issues and regions, and file and log upload. Reads send
 * their TreeMap as query parameters, form posts as fields and multipart posts as named parts plus
 * one file part; a TreeMap yields its entries in ascending key order, so that is the order they
 * are sent in. Every method returns a retrofit2.Call that runs only when executed or enqueued,
 * except doGetEnterpriseList, which returns an RxJava Observable.
 */
package cn.nordalix.measure.biz.sync.api;

import cn.nordalix.framework.http.response.EmptyResponse;
import cn.nordalix.framework.http.response.HttpResponse;
import cn.nordalix.measure.domain.response.AreaListResponse;
import cn.nordalix.measure.domain.response.CategoryListResponse;
import cn.nordalix.measure.domain.response.CheckItemAttachmentResponse;
import cn.nordalix.measure.domain.response.DataTotalResponse;
import cn.nordalix.measure.domain.response.DownloadFileInfoResponse;
import cn.nordalix.measure.domain.response.EnterpriseResponse;
import cn.nordalix.measure.domain.response.FixingPresetResponse;
import cn.nordalix.measure.domain.response.IssueListResponse;
import cn.nordalix.measure.domain.response.IssueLogListResponse;
import cn.nordalix.measure.domain.response.LoginResponse;
import cn.nordalix.measure.domain.response.ProjAndTeamSettingResponse;
import cn.nordalix.measure.domain.response.ProjectAndTeamListResponse;
import cn.nordalix.measure.domain.response.RegionListResponse;
import cn.nordalix.measure.domain.response.RegionRelationListResponse;
import cn.nordalix.measure.domain.response.ReportDroppedResponse;
import cn.nordalix.measure.domain.response.RuleListResponse;
import cn.nordalix.measure.domain.response.SquadAndRepairerListResponse;
import cn.nordalix.measure.domain.response.StatisticsAreaResponse;
import cn.nordalix.measure.domain.response.StatisticsCategoryListResponse;
import cn.nordalix.measure.domain.response.StatisticsInfoResponse;
import cn.nordalix.measure.domain.response.StatisticsIssueListResponse;
import cn.nordalix.measure.domain.response.TaskListResponse;
import cn.nordalix.measure.domain.response.UploadPhotoResponse;
import cn.nordalix.measure.domain.response.UserListResponse;
import cn.nordalix.measure.domain.response.ZoneListResponse;
import cn.nordalix.measure.domain.response.ZoneResultListResponse;

import io.reactivex.Observable;

import java.util.TreeMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

/**
 * Each path begins with a slash, so Retrofit resolves it against only the host of the base URL and
 * drops any path the base URL carries. The five statistics methods share one path and one verb and
 * differ only in the response type the body is parsed into, so nothing in the request tells them
 * apart beyond the parameters the caller passes. Retrofit rejects a null key or value in any of
 * these maps with an IllegalArgumentException when the request is built.
 */
public interface MeasureApi {

    // 登入
    @FormUrlEncoded
    @POST("/v3/api/user/login/")
    retrofit2.Call<HttpResponse<LoginResponse>> doLoginIn(@FieldMap TreeMap<String, String> params);

    // 登出
    @FormUrlEncoded
    @POST("/v3/api/user/logout/")
    retrofit2.Call<HttpResponse<EmptyResponse>> doLoginOut(@FieldMap TreeMap<String, String> params);

    // 修改密码
    @FormUrlEncoded
    @POST("/v2/api/change_password")
    retrofit2.Call<HttpResponse<EmptyResponse>> doChangePassword(@FieldMap TreeMap<String, String> params);

    // 获取项目和队伍列表
    @GET("/v3/api/mine/teams_and_projects/")
    retrofit2.Call<HttpResponse<ProjectAndTeamListResponse>> doGetProjectAndTeamList(@QueryMap TreeMap<String, String> params);

    // 根据过滤条件获取任务列表
    @GET("/v3/api/measure/my_task/")
    retrofit2.Call<HttpResponse<TaskListResponse>> doGetTaskList(@QueryMap TreeMap<String, String> params);

    // 根据筛选条件获取面板
    @GET("/v3/api/measure/measure_zone_v2/")
    retrofit2.Call<HttpResponse<ZoneListResponse>> doGetZoneList(@QueryMap TreeMap<String, String> params);

    // 获取测量结果列表
    @GET("/v3/api/measure/measure_zone_result_v2/")
    retrofit2.Call<HttpResponse<ZoneResultListResponse>> doGetZoneResultList(@QueryMap TreeMap<String, String> params);

    // 根据筛选条件查询面板总数
    @GET("/v3/api/measure/measure_zone_v2_total/")
    retrofit2.Call<HttpResponse<DataTotalResponse>> doGetZoneTotal(@QueryMap TreeMap<String, String> params);

    // 根据筛选条件查询测量结果总数
    @GET("/v3/api/measure/measure_zone_result_v2_total/")
    retrofit2.Call<HttpResponse<DataTotalResponse>> doGetZoneResultTotal(@QueryMap TreeMap<String, String> params);

    // 获取项目成员列表
    @GET("/v3/api/project/members/")
    retrofit2.Call<HttpResponse<UserListResponse>> doGetUserList(@QueryMap TreeMap<String, String> params);

    // 根据一些过滤条件，获取区域列表
    @GET("/v3/api/info/measure_region_v2/")
    retrofit2.Call<HttpResponse<RegionListResponse>> doGetRegionList(@QueryMap TreeMap<String, String> params);

    // 根据一些过滤条件，获取区域层级关系
    @GET("/v3/api/info/measure_region_rel_v2/")
    retrofit2.Call<HttpResponse<RegionRelationListResponse>> doGetRegionRelationList(@QueryMap TreeMap<String, String> params);

    // 根据过滤条件获取区域总数
    @GET("/v3/api/info/measure_region_v2_total/")
    retrofit2.Call<HttpResponse<DataTotalResponse>> doGetRegionTotal(@QueryMap TreeMap<String, String> params);

    // 根据一些过滤条件，获取问题信息
    @GET("/v3/api/measure/issue/")
    retrofit2.Call<HttpResponse<IssueListResponse>> doGetIssueList(@QueryMap TreeMap<String, String> params);

    // 根据一些过滤条件，获取问题日志信息
    @GET("/v3/api/measure/issue_log/")
    retrofit2.Call<HttpResponse<IssueLogListResponse>> doGetIssueLogList(@QueryMap TreeMap<String, String> params);

    // 获取小队和维修人员列表
    @GET("/v3/api/measure/measure_squad_and_repairer/")
    retrofit2.Call<HttpResponse<SquadAndRepairerListResponse>> doGetSquadList(@QueryMap TreeMap<String, String> params);

    // 根据一些过滤条件,获取分类表
    @GET("/v3/api/info/category/")
    retrofit2.Call<HttpResponse<CategoryListResponse>> doGetCategoryList(@QueryMap TreeMap<String, String> params);

    // 根据一些过滤条件,获取区域列表
    @GET("/v3/api/info/area_v2/")
    retrofit2.Call<HttpResponse<AreaListResponse>> doGetAreaList(@QueryMap TreeMap<String, String> params);

    // 根据条件获取检查项附件
    @GET("/v3/api/info/check_item_attachment/")
    retrofit2.Call<HttpResponse<CheckItemAttachmentResponse>> doGetCheckItemAttachmentList(@QueryMap TreeMap<String, String> params);

    // 根据一些过滤条件,获取公式和规则列表
    @GET("/v3/api/info/measure_rule/")
    retrofit2.Call<HttpResponse<RuleListResponse>> doGetFormulaRuleList(@QueryMap TreeMap<String, String> params);

    // 根据过滤条件获取修复问题预设
    @GET("/v3/api/common/fixing_preset/")
    retrofit2.Call<HttpResponse<FixingPresetResponse>> doGetFixingPreset(@QueryMap TreeMap<String, String> params);

    // 获取企业成员列表
    @GET("/v3/api/user/enterprise_user/")
    Observable<HttpResponse<EnterpriseResponse>> doGetEnterpriseList(@QueryMap TreeMap<String, String> params);

    // 获取项目和队伍设置
    @FormUrlEncoded
    @POST("/v2/api/team_and_project/setting")
    retrofit2.Call<HttpResponse<ProjAndTeamSettingResponse>> doGetProjAndTeamSetting(@FieldMap TreeMap<String, String> params);

    // 上报面板信息
    @FormUrlEncoded
    @POST("/v3/api/measure/report_zone/")
    retrofit2.Call<HttpResponse<ReportDroppedResponse>> doReportZone(@FieldMap TreeMap<String, String> params);

    // 上报检查结果信息
    @FormUrlEncoded
    @POST("/v3/api/measure/report_zone_result/")
    retrofit2.Call<HttpResponse<ReportDroppedResponse>> doReportZoneResult(@FieldMap TreeMap<String, String> params);

    // 上报问题信息
    @FormUrlEncoded
    @POST("/v3/api/measure/report_issue/")
    retrofit2.Call<HttpResponse<ReportDroppedResponse>> doReportIssue(@FieldMap TreeMap<String, String> params);

    // 上报区域信息
    @FormUrlEncoded
    @POST("/v3/api/measure/report_region/")
    retrofit2.Call<HttpResponse<ReportDroppedResponse>> doReportRegion(@FieldMap TreeMap<String, String> params);

    // 上传文件
    @Multipart
    @POST("/v3/api/file/upload/")
    retrofit2.Call<HttpResponse<UploadPhotoResponse>> doUploadImage(@PartMap TreeMap<String, RequestBody> params, @Part MultipartBody.Part file);

    // 获取文件下载地址
    @FormUrlEncoded
    @POST("/v3/api/file/download/")
    retrofit2.Call<HttpResponse<DownloadFileInfoResponse>> doGetFileUrl(@FieldMap TreeMap<String, String> params);

    // 获取统计信息
    @GET("/gapi/v3/stat_measure/api_area")
    retrofit2.Call<HttpResponse<StatisticsInfoResponse>> doGetStatisticsInfo(@QueryMap TreeMap<String, String> params);

    // 获取区域统计信息
    @GET("/gapi/v3/stat_measure/api_area")
    retrofit2.Call<HttpResponse<StatisticsAreaResponse>> doGetStatisticsArea(@QueryMap TreeMap<String, String> params);

    // 获取分楼层的区域统计信息
    @GET("/gapi/v3/stat_measure/api_area")
    retrofit2.Call<HttpResponse<StatisticsAreaResponse>> doGetStatisticsFloorArea(@QueryMap TreeMap<String, String> params);

    // 获取问题列表统计信息
    @GET("/gapi/v3/stat_measure/api_area")
    retrofit2.Call<HttpResponse<StatisticsIssueListResponse>> doGetStatisticsIssueList(@QueryMap TreeMap<String, String> params);

    // 获取按分类的统计信息
    @GET("/gapi/v3/stat_measure/api_area")
    retrofit2.Call<HttpResponse<StatisticsCategoryListResponse>> doGetStatisticsCategoryList(@QueryMap TreeMap<String, String> params);

    // 上传自定义日志
    @Multipart
    @POST("/v2/api/log/report")
    retrofit2.Call<HttpResponse<EmptyResponse>> doUploadCustomLog(@PartMap TreeMap<String, RequestBody> params, @Part MultipartBody.Part file);

    /**
     * Overload of doUploadCustomLog on the same path that posts the parameters as form fields with
     * no file part; Java keeps the two apart because they take different numbers of arguments.
     */
    @FormUrlEncoded
    @POST("/v2/api/log/report")
    retrofit2.Call<HttpResponse<EmptyResponse>> doUploadCustomLog(@FieldMap TreeMap<String, String> params);
}
