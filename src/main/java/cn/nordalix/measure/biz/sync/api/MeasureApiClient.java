/*
 * Static HTTP client for the measurement backend: each public method builds a TreeMap of string
 * form parameters, hands it to a service method on the MeasureApi proxy, and runs that call
 * through the shared HttpApi wrapper. Most requests start from createBaseParams, which adds the
 * cached device id, and then add the login token from the LoginInfo singleton. Calls return either
 * a typed response object from execute or an Observable from executeRx with the RxJava io
 * scheduler. The statistics methods build GraphQL-style query text by string concatenation and
 * send it in a "query" parameter. init must run before any other method, because every method
 * dereferences the two static fields it fills.
 */
package cn.nordalix.measure.biz.sync.api;

import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.nordalix.framework.http.HttpApi;
import cn.nordalix.framework.http.HttpApiWrapper;
import cn.nordalix.framework.http.entity.HttpDownloadResult;
import cn.nordalix.framework.http.response.EmptyResponse;
import cn.nordalix.framework.http.response.HttpResponse;
import cn.nordalix.framework.http.util.HttpUtil;
import cn.nordalix.measure.MeasureApplication;
import cn.nordalix.measure.db.model.CustomLog;
import cn.nordalix.measure.domain.login.LoginInfo;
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

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.File;
import java.util.List;
import java.util.TreeMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Holds no instance state; all members are static, so the wrapper and the service proxy are shared
 * across the whole process.
 */
public class MeasureApiClient {

    /**
     * Stays null until init runs; getBaseUrl, setBaseUrl and every request method dereference it,
     * so calling them earlier throws NullPointerException.
     */
    private static HttpApi httpClient;
    /**
     * Created from httpClient, so it must be rebuilt whenever the wrapper's base URL changes, as
     * setBaseUrl does.
     */
    private static MeasureApi measureApi;

    /**
     * Only the first call has any effect: once both fields are set, a later call with another URL
     * changes nothing (init("a") then init("b") keeps "a"). Use setBaseUrl to switch servers.
     */
    public static void init(String baseUrl) {
        if (httpClient == null) {
            httpClient = new HttpApiWrapper(baseUrl);
        }

        // Checked separately so that a wrapper created earlier still gets its service proxy if
        // measureApi is the only field left null.
        if (measureApi == null) {
            measureApi = httpClient.create(MeasureApi.class);
        }
    }

    public static String getBaseUrl() {
        return httpClient.getBaseUrl();
    }

    /**
     * Requires init first. The proxy is recreated right after the URL change, so requests made
     * after this method returns go through a service built for the new base URL.
     */
    public static void setBaseUrl(String baseUrl) {
        httpClient.setBaseUrl(baseUrl);
        measureApi = httpClient.create(MeasureApi.class);
    }

    /**
     * Each call returns a fresh map, so callers can add keys without affecting other requests.
     * TreeMap keeps the keys in alphabetical order. The device id comes from the application's
     * cache, not from a new lookup.
     */
    private static TreeMap<String, String> createBaseParams() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("device_id", MeasureApplication.getCachedDeviceId());
        return params;
    }

    /*
     * 用户相关
     */
    public static Observable<LoginResponse> login(String username, String password) {
        // No token is added here, unlike most other requests. The username and password are
        // forwarded exactly as given.
        TreeMap<String, String> params = createBaseParams();
        params.put("username", username);
        params.put("password", password);
        return httpClient.executeRx(measureApi.doLoginIn(params), Schedulers.io());
    }

    public static Observable<EmptyResponse> logout() {
        // Sends the current token so the server can end that session. Clearing the local login
        // state is left to the caller.
        TreeMap<String, String> params = createBaseParams();
        params.put("token", LoginInfo.getInstance().getToken());
        return httpClient.executeRx(measureApi.doLoginOut(params), Schedulers.io());
    }

    /**
     * 修改密码
     *
     * @param password              原密码
     * @param newPassword           新密码
     * @param confirmNewPassword    确认密码
     */
    public static Observable<EmptyResponse> changePassword(String password, String newPassword, String confirmNewPassword) {
        // The method does not compare newPassword with confirmNewPassword; all three values are
        // forwarded as given, so any match check happens on the server or in the caller.
        TreeMap<String, String> params = createBaseParams();
        params.put("token", LoginInfo.getInstance().getToken());
        params.put("password", password);
        params.put("new_password", newPassword);
        params.put("new_password_confirm", confirmNewPassword);
        return httpClient.executeRx(measureApi.doChangePassword(params), Schedulers.io());
    }

    /**
     * 获取企业列表
     */
    public static Observable<HttpResponse<EnterpriseResponse>> getEnterpriseList() {
        // Unlike the other calls, this returns the service call directly without going through
        // executeRx or execute, and it sends no token.
        TreeMap<String, String> params = createBaseParams();
        return measureApi.doGetEnterpriseList(params);
    }

    /**
     * projectIds is sent as one string under project_id; any list formatting inside it is up to
     * the caller.
     */
    public static UserListResponse getUserList(String projectIds) {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", LoginInfo.getInstance().getToken());
        params.put("project_id", projectIds);
        return httpClient.execute(measureApi.doGetUserList(params));
    }

    /*
     * 区域相关(包括面板)
     */
    public static AreaListResponse getAreaList(Long projectId, long timestamp) {
        // String.valueOf on a boxed Long resolves to valueOf(Object), so a null projectId is sent
        // as the text "null" rather than throwing. The long timestamp is sent in decimal form,
        // e.g. 1500 becomes "1500".
        TreeMap<String, String> params = createBaseParams();
        params.put("token", LoginInfo.getInstance().getToken());
        params.put("project_id", String.valueOf(projectId));
        params.put("timestamp", String.valueOf(timestamp));
        return httpClient.execute(measureApi.doGetAreaList(params));
    }

    /**
     * 获取项目和团队列表
     */
    public static ProjectAndTeamListResponse getProjectAndTeamList() {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", LoginInfo.getInstance().getToken());
        return httpClient.execute(measureApi.doGetProjectAndTeamList(params));
    }

    /**
     * 区域级别配置
     */
    public static CategoryListResponse getCategoryList(String teamIds) {
        // teamIds is forwarded unchanged under team_ids, the same way getUserList forwards its id
        // string.
        TreeMap<String, String> params = createBaseParams();
        params.put("token", LoginInfo.getInstance().getToken());
        params.put("team_ids", teamIds);
        return httpClient.execute(measureApi.doGetCategoryList(params));
    }

    /**
     * 获取规范附件列表
     *
     * @param teamId
     * @param categoryCls
     * @param timestamp
     */
    public static CheckItemAttachmentResponse getCheckItemAttachmentList(long teamId, int categoryCls, long timestamp) {
        // Both numeric ids and the timestamp are converted to decimal strings. The TreeMap orders
        // the keys category_cls, device_id, team_id, timestamp, token, whatever order they are put
        // in.
        TreeMap<String, String> params = createBaseParams();
        params.put("token", LoginInfo.getInstance().getToken());
        params.put("category_cls", String.valueOf(categoryCls));
        params.put("team_id", String.valueOf(teamId));
        params.put("timestamp", String.valueOf(timestamp));
        return httpClient.execute(measureApi.doGetCheckItemAttachmentList(params));
    }

    /**
     * 规则相关
     */
    public static RuleListResponse getFormulaRuleList(String category_keys) {
        // The category keys string is forwarded unchanged; no splitting or checking is done here.
        TreeMap<String, String> params = createBaseParams();
        params.put("token", LoginInfo.getInstance().getToken());
        params.put("category_keys", category_keys);
        return httpClient.execute(measureApi.doGetFormulaRuleList(params));
    }

    /**
     * 区域分配
     */
    public static RegionListResponse getRegionList(Long projectId, Long lastId, long timestamp) {
        // last_id and timestamp are forwarded alongside the project. getRegionTotal sends the same
        // project_id and timestamp but no last_id. A null projectId or lastId becomes the text
        // "null".
        TreeMap<String, String> params = createBaseParams();
        params.put("token", LoginInfo.getInstance().getToken());
        params.put("project_id", String.valueOf(projectId));
        params.put("last_id", String.valueOf(lastId));
        params.put("timestamp", String.valueOf(timestamp));
        return httpClient.execute(measureApi.doGetRegionList(params));
    }

    public static RegionRelationListResponse getRegionRelationList(Long projectId, Long lastId, long timestamp) {
        // Sends exactly the same keys as getRegionList; only the service method and the response
        // type differ.
        TreeMap<String, String> params = createBaseParams();
        params.put("token", LoginInfo.getInstance().getToken());
        params.put("project_id", String.valueOf(projectId));
        params.put("last_id", String.valueOf(lastId));
        params.put("timestamp", String.valueOf(timestamp));
        return httpClient.execute(measureApi.doGetRegionRelationList(params));
    }

    /**
     * 获取任务
     */
    public static TaskListResponse getTaskList(Long projectId) {
        // A null projectId is sent as "null", as in the other Long-to-String conversions.
        TreeMap<String, String> params = createBaseParams();
        params.put("token", LoginInfo.getInstance().getToken());
        params.put("project_id", String.valueOf(projectId));
        return httpClient.execute(measureApi.doGetTaskList(params));
    }

    /**
     * 班组相关
     */
    public static SquadAndRepairerListResponse getSquadList(Long listId, long timestamp) {
        // Keyed by list_id rather than project_id, like the zone and issue requests that follow.
        TreeMap<String, String> params = createBaseParams();
        params.put("token", LoginInfo.getInstance().getToken());
        params.put("list_id", String.valueOf(listId));
        params.put("timestamp", String.valueOf(timestamp));
        return httpClient.execute(measureApi.doGetSquadList(params));
    }

    /**
     * 面板相关
     */
    public static ZoneListResponse getZoneList(Long listId, Long lastId, long timestamp) {
        // Zone, zone-result, issue and issue-log requests all send the same four values: token,
        // list_id, last_id and timestamp.
        TreeMap<String, String> params = createBaseParams();
        params.put("token", LoginInfo.getInstance().getToken());
        params.put("list_id", String.valueOf(listId));
        params.put("last_id", String.valueOf(lastId));
        params.put("timestamp", String.valueOf(timestamp));
        return httpClient.execute(measureApi.doGetZoneList(params));
    }

    /**
     * 面板实测实量结果
     */
    public static ZoneResultListResponse getZoneResultList(Long listId, Long lastId, long timestamp) {
        // Same parameter set as getZoneList, with its own endpoint and response type.
        TreeMap<String, String> params = createBaseParams();
        params.put("token", LoginInfo.getInstance().getToken());
        params.put("list_id", String.valueOf(listId));
        params.put("last_id", String.valueOf(lastId));
        params.put("timestamp", String.valueOf(timestamp));
        return httpClient.execute(measureApi.doGetZoneResultList(params));
    }

    /**
     * 问题相关
     */
    public static IssueListResponse getIssueList(Long listId, Long lastId, long timestamp) {
        // A null lastId becomes the text "null" through String.valueOf(Object).
        TreeMap<String, String> params = createBaseParams();
        params.put("token", LoginInfo.getInstance().getToken());
        params.put("list_id", String.valueOf(listId));
        params.put("last_id", String.valueOf(lastId));
        params.put("timestamp", String.valueOf(timestamp));
        return httpClient.execute(measureApi.doGetIssueList(params));
    }

    /**
     * 问题日志相关
     */
    public static IssueLogListResponse getIssueLogList(Long listId, Long lastId, long timestamp) {
        // Identical parameters to getIssueList; only the service call differs.
        TreeMap<String, String> params = createBaseParams();
        params.put("token", LoginInfo.getInstance().getToken());
        params.put("list_id", String.valueOf(listId));
        params.put("last_id", String.valueOf(lastId));
        params.put("timestamp", String.valueOf(timestamp));
        return httpClient.execute(measureApi.doGetIssueLogList(params));
    }

    /**
     * 区域-分页总数
     */
    public static DataTotalResponse getRegionTotal(Long projectId, long timestamp) {
        // Count request matching getRegionList: same project_id and timestamp, but with no
        // last_id.
        TreeMap<String, String> params = createBaseParams();
        params.put("token", LoginInfo.getInstance().getToken());
        params.put("project_id", String.valueOf(projectId));
        params.put("timestamp", String.valueOf(timestamp));
        return httpClient.execute(measureApi.doGetRegionTotal(params));
    }

    /**
     * 面板-分页总数
     */
    public static DataTotalResponse getZoneTotal(Long listId, long timestamp) {
        // Count request matching getZoneList, keyed by list_id, with no last_id.
        TreeMap<String, String> params = createBaseParams();
        params.put("token", LoginInfo.getInstance().getToken());
        params.put("list_id", String.valueOf(listId));
        params.put("timestamp", String.valueOf(timestamp));
        return httpClient.execute(measureApi.doGetZoneTotal(params));
    }

    /**
     * 面板实测实量结果-分页总数
     */
    public static DataTotalResponse getZoneResultTotal(Long listId, long timestamp) {
        // Count request matching getZoneResultList, with the same list_id and timestamp and no
        // last_id.
        TreeMap<String, String> params = createBaseParams();
        params.put("token", LoginInfo.getInstance().getToken());
        params.put("list_id", String.valueOf(listId));
        params.put("timestamp", String.valueOf(timestamp));
        return httpClient.execute(measureApi.doGetZoneResultTotal(params));
    }

    /**
     * 日志接口
     */
    public static EmptyResponse uploadCustomLog(CustomLog customLog) {
        // Builds its own map instead of using createBaseParams, and sends user_id instead of a
        // token. device_id is still added, a few lines below.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("system", "android");
        params.put("product", "实测实量");
        // Appending "" turns the user id into a string.
        params.put("user_id", LoginInfo.getInstance().getUserId() + "");
        params.put("mobile_model", Build.MODEL);
        params.put("device_id", MeasureApplication.getCachedDeviceId());
        params.put("app_version", customLog.getApp_version());
        params.put("system_version", customLog.getSystem_version());

        params.put("primary_key", customLog.getPrimary_key());
        params.put("secondary_key", customLog.getSecondary_key());
        params.put("detail", customLog.getDetail());
        // create_at is divided by 1000 before it is sent; for an integral value such as 1500123
        // this truncates to 1500.
        params.put("client_create_at", customLog.getCreate_at() / 1000 + "");

        String pathname = customLog.getPath();
        // An attachment is added only when the path is non-empty and names an existing regular
        // file. A missing or invalid path does not fail the upload; the log is sent without the
        // file.
        if (!TextUtils.isEmpty(pathname)) {
            File file = new File(pathname);
            if (file.isFile() && file.exists()) {
                // In the multipart form, every text parameter becomes its own part body, and the
                // file goes in the part named "userfile".
                TreeMap<String, RequestBody> map = HttpUtil.toPartBodies(params);
                MultipartBody.Part part = HttpUtil.createFilePart("userfile", file);
                return httpClient.execute(measureApi.doUploadCustomLog(map, part));
            }
        }

        // Fallback when there is no usable attachment: the same fields go through the form-map
        // overload of the service method.
        return httpClient.execute(measureApi.doUploadCustomLog(params));
    }

    /*
     * 上传文件相关
     */
    public static ReportDroppedResponse reportRegion(String reportUuid, String data) {
        // The report methods forward reportUuid and the caller-built data string unchanged; the
        // data is not parsed or checked here.
        TreeMap<String, String> params = createBaseParams();
        params.put("token", LoginInfo.getInstance().getToken());
        params.put("report_uuid", reportUuid);
        params.put("data", data);
        return httpClient.execute(measureApi.doReportRegion(params));
    }

    public static ReportDroppedResponse reportZone(String reportUuid, String data) {
        // Same parameters as reportRegion; only the endpoint differs.
        TreeMap<String, String> params = createBaseParams();
        params.put("token", LoginInfo.getInstance().getToken());
        params.put("report_uuid", reportUuid);
        params.put("data", data);
        return httpClient.execute(measureApi.doReportZone(params));
    }

    public static ReportDroppedResponse reportZoneResult(String reportUuid, String data) {
        // Same parameters as reportRegion and reportZone.
        TreeMap<String, String> params = createBaseParams();
        params.put("token", LoginInfo.getInstance().getToken());
        params.put("report_uuid", reportUuid);
        params.put("data", data);
        return httpClient.execute(measureApi.doReportZoneResult(params));
    }

    /**
     * The only report call that also sends a project_id, converted with String.valueOf, so null
     * becomes "null".
     */
    public static ReportDroppedResponse reportIssue(String reportUuid, String data, Long projectId) {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", LoginInfo.getInstance().getToken());
        params.put("report_uuid", reportUuid);
        params.put("data", data);
        params.put("project_id", String.valueOf(projectId));
        return httpClient.execute(measureApi.doReportIssue(params));
    }

    public static UploadPhotoResponse uploadPhoto(String md5, File file) {
        // Starts from an empty map, so no device_id is sent. Unlike uploadCustomLog, the file is
        // not checked for existence before it is wrapped in a part.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("token", LoginInfo.getInstance().getToken());
        params.put("md5", md5);

        TreeMap<String, RequestBody> partMap = HttpUtil.toPartBodies(params);
        MultipartBody.Part part = HttpUtil.createFilePart("userfile", file);

        return httpClient.execute(measureApi.doUploadImage(partMap, part));
    }

    /**
     * 下载图片
     *
     * @param url  图片地址
     * @param path 本地路径
     */
    public static HttpDownloadResult downloadFile(String url, String path) {
        // Delegates straight to the wrapper; no token or device id is added.
        return httpClient.download(url, path);
    }

    public static DownloadFileInfoResponse getFileUrls(List<String> md5List) {
        // The md5 values are joined with commas, e.g. ["a","b"] becomes "a,b" and an empty list
        // becomes "".
        String md5ListString = TextUtils.join(",", md5List);

        // Builds its own map, so this request carries only token and md5_list, with no device_id.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("token", LoginInfo.getInstance().getToken());
        params.put("md5_list", md5ListString);
        return httpClient.execute(measureApi.doGetFileUrl(params));
    }

    /**
     * Analysis-Service
     */
    /**
     * 获取楼栋
     */
    public static StatisticsAreaResponse getStatisticsFloorArea(Long projectId, Long parentAreaId) {
        // The ids are concatenated into the query text, e.g. projectId 12 and parentAreaId 3 give
        // areaSubs(projId: 12, fatherId: 3). A null id appears as the bare word null. The result
        // is aliased as areaList.
        String sql = "{ " +
                "areaList: areaSubs(projId: " + projectId + ", " +
                "fatherId: " + parentAreaId + ") { " +
                "   id " +
                "   name " +
                " }" +
                "}";
        TreeMap<String, String> params = createBaseParams();
        params.put("query", String.valueOf(sql));
        params.put("token", LoginInfo.getInstance().getToken());
        return httpClient.execute(measureApi.doGetStatisticsFloorArea(params));
    }

    /**
     * 获取专业列表
     */
    public static Observable<StatisticsCategoryListResponse> getStatisticsCategoryList(Long groupId) {
        // Asks for the root categories of a group under the alias categoryList.
        // getStatisticsSubCategoryList sends its query through the same
        // doGetStatisticsCategoryList call and uses the same alias, so both parse into
        // StatisticsCategoryListResponse.
        String query = "{" +
                "categoryList: categoryRoots(groupId:" + groupId + ")" +
                "{" +
                "    id" +
                "    fatherKey" +
                "    key" +
                "    teamId" +
                "    order" +
                "    name" +
                "    desc" +
                " " +
                " }" +
                "}";
        TreeMap<String, String> params = createBaseParams();
        params.put("query", String.valueOf(query));
        params.put("token", LoginInfo.getInstance().getToken());
        return httpClient.executeRx(measureApi.doGetStatisticsCategoryList(params), Schedulers.io());
    }

    /**
     * 获取专业子项列表
     *
     * @param groupId
     * @param fatherKey
     */
    public static Observable<StatisticsCategoryListResponse> getStatisticsSubCategoryList(Long groupId, String fatherKey, boolean allLevel) {
        // fatherKey is wrapped in double quotes and allLevel is appended as true or false, e.g.
        // groupId 5, fatherKey k, allLevel true give
        // categorySubs(groupId:5,fatherKey:"k",allLevel:true). The selected fields come from the
        // CategoryFileds fragment declared after the main selection.
        StringBuilder sql = new StringBuilder();
        sql.append("{")
                .append("  categoryList:categorySubs")
                .append("(")
                .append("groupId:")
                .append(groupId)
                .append(",fatherKey:\"")
                .append(fatherKey)
                .append("\",allLevel:")
                .append(allLevel)
                .append("){")
                .append("    ...CategoryFileds ")
                .append("    } ")
                .append("   } ")
                .append("  fragment CategoryFileds on Category {")
                .append("    id ")
                .append("    fatherKey ")
                .append("     key ")
                .append("       teamId ")
                .append("    order ")
                .append("     name ")
                .append("      desc ")
                .append("    }");
        TreeMap<String, String> params = createBaseParams();
        params.put("query", String.valueOf(sql));
        params.put("token", LoginInfo.getInstance().getToken());
        return httpClient.executeRx(measureApi.doGetStatisticsCategoryList(params), Schedulers.io());
    }

    public static Observable<StatisticsAreaResponse> getStatisticsArea(Long projectId) {
        StringBuilder sql = new StringBuilder();
        // Asks for root areas of the project together with one level of subs; each level returns
        // only id and name.
        sql.append("{").
                append("areaList: ").
                append("areaRoots").
                append("(projId: ").
                append(projectId).
                append(")").
                append(" {").
                append("    id ").
                append("   name").
                append("    subs {").
                append("      id ").
                append("     name ").
                append("   }  }").
                append("}");
        TreeMap<String, String> params = createBaseParams();
        params.put("query", sql.toString());
        params.put("token", LoginInfo.getInstance().getToken());
        return httpClient.executeRx(measureApi.doGetStatisticsArea(params), Schedulers.io());

    }

    /**
     * 获取统计结果全面数据
     *
     * @param projectId 项目id
     * @param areaIds   查询的区域id
     * @param key       查询的专业key
     */
    public static Observable<StatisticsInfoResponse> getStatisticsInfo(Long projectId, String areaIds, String key) {
        StringBuilder sql = new StringBuilder();
        TreeMap<String, String> params = createBaseParams();
        // areaIds is quoted as a single string. categoryKey is added only when key is non-null,
        // e.g. projectId 7, areaIds "9", key null give statInfos(projId:7, areaIds:"9") with no
        // category filter.
        sql.append("{").
                append("statInfos").
                append("(").
                append("projId:").
                append(projectId).
                append(", ").
                append("areaIds:\"").
                append(areaIds).
                append("\"");
        if (key != null) {
            sql.append(",").append("categoryKey:\"").append(key).append("\"");
        }
        // This variant selects only area, category key and category name for each statistics row.
        sql.append(") ").
                append("{").
                append("   areaId").
                append("   categoryKey").
                append("   categoryName").
                append("  }").
                append("}");
        params.put("query", sql.toString());
        params.put("token", LoginInfo.getInstance().getToken());
        return httpClient.executeRx(measureApi.doGetStatisticsInfo(params), Schedulers.io());
    }

    /**
     * 获取汇总
     */
    public static Observable<StatisticsInfoResponse> getStatisticsInfoSummary(Long projectId, String areaIds, @Nullable String key) {
        // Builds the same statInfos arguments as getStatisticsInfo and uses the same endpoint.
        // Only the selected fields differ: here they are the zone totals and finished counts.
        StringBuilder sql = new StringBuilder();
        TreeMap<String, String> params = createBaseParams();
        sql.append("{").
                append("statInfos").
                append("(").
                append("projId:").
                append(projectId).
                append(", ").
                append("areaIds:\"").
                append(areaIds).
                append("\"");
        if (key != null) {
            sql.append(",").append("categoryKey:\"").append(key).append("\"");
        }
        sql.append(") ").
                append("{").
                append("   areaId").
                append("   categoryName").
                append("   totalZoneCount").
                append("   finishedZoneCount").
                append("  }").
                append("}");
        params.put("query", sql.toString());
        params.put("token", LoginInfo.getInstance().getToken());
        return httpClient.executeRx(measureApi.doGetStatisticsInfo(params), Schedulers.io());
    }

    /**
     * 质量问题
     */
    public static Observable<StatisticsInfoResponse> getStatisticsDetailInfo(Long projectId, String areaIds, @Nullable Integer squadId, @Nullable String categoryKey) {
        StringBuilder sql = new StringBuilder();
        TreeMap<String, String> params = createBaseParams();
        sql.append("{").
                append("statInfos").
                append("(").
                append("projId:").
                append(projectId).
                append(", ").
                append("areaIds:\"").
                append(areaIds).
                append("\"");
        // squadId is appended unquoted as a number, before categoryKey; each filter is added on
        // its own, so any combination of the two may be present.
        if (squadId != null) {
            sql.append(", ");
            sql.append("squadId:").
                    append(squadId);
        }
        if (categoryKey != null) {
            sql.append(",").append("categoryKey:\"").append(categoryKey).append("\"");
        }
        // Selects zone and issue counts, plus the checked and to-check counts in the overdue,
        // in-time and not-set groups.
        sql.append(") ").
                append("{").
                append("   areaId").
                append("   categoryKey").
                append("   totalZoneCount").
                append("   finishedZoneCount").
                append("   issueZoneCount").
                append("   issueCount").
                append("   overdueChecked").
                append("   overdueToCheck").
                append("   intimeChecked").
                append("   intimeToCheck").
                append("   notsetToCheck").
                append("   notsetChecked").
                append("  }").
                append("}");
        params.put("query", sql.toString());
        params.put("token", LoginInfo.getInstance().getToken());
        return httpClient.executeRx(measureApi.doGetStatisticsInfo(params), Schedulers.io());
    }

    /**
     * 获取楼层详情
     */
    public static Observable<StatisticsInfoResponse> getStatisticsProgressInfo(Long projectId, String areaIds, String categoryKey) {
        // Same argument building as getStatisticsInfo with an optional categoryKey, but it selects
        // the full set of to-assign, to-reform, to-check and checked counts for each time group.
        StringBuilder sql = new StringBuilder();
        TreeMap<String, String> params = createBaseParams();
        sql.append("{").
                append("statInfos").
                append("(").
                append("projId:").
                append(projectId).
                append(", ").
                append("areaIds:\"").
                append(areaIds).
                append("\"");
        if (categoryKey != null) {
            sql.append(",").append("categoryKey:\"").append(categoryKey).append("\"");
        }
        sql.append(") ").
                append("{").
                append("   areaId").
                append("   totalZoneCount").
                append("   finishedZoneCount").
                append("   issueZoneCount ").
                append("   issueCount     ").
                append("   overdueToAssign").
                append("   overdueToReform").
                append("   overdueToCheck").
                append("   overdueChecked").
                append("   intimeToAssign").
                append("   intimeToReform").
                append("   intimeToCheck").
                append("   intimeChecked").
                append("   notsetToAssign").
                append("   notsetToReform").
                append("   notsetToCheck").
                append("   notsetChecked").
                append("  }").
                append("}");
        params.put("query", sql.toString());
        params.put("token", LoginInfo.getInstance().getToken());
        return httpClient.executeRx(measureApi.doGetStatisticsInfo(params), Schedulers.io());
    }

    /**
     * 获取详细
     */
    public static Observable<StatisticsIssueListResponse> getStatisticsIssueList(Long projectId,
                                                                        String areaIds,
                                                                        String mark,
                                                                        int offset,
                                                                        Integer squadId,
                                                                        String categoryKey) {
        // mark is sent quoted as status and offset as a bare number, e.g. mark "a", offset 20 give
        // status:"a",offset:20. The optional squadId and categoryKey follow in that order, as in
        // getStatisticsDetailInfo.
        StringBuilder sql = new StringBuilder();
        TreeMap<String, String> params = createBaseParams();
        sql.append("{").
                append("issueList:issues")
                .append("(")
                .append("projId:").append(projectId).append(", ")
                .append("areaIds:\"").append(areaIds).append("\", ")
                .append("status:\"").append(mark).append("\",").append("offset:")
                .append(offset);
        if (squadId != null) {
            sql.append(", ");
            sql.append("squadId:").
                    append(squadId);
        }
        if (categoryKey != null) {
            sql.append(",").append("categoryKey:\"").append(categoryKey).append("\"");
        }
        // The selection includes each issue's fields plus its nested logs list, so one request
        // returns the issues together with their log entries.
        sql.append(")").
                append(" ").
                append("{").
                append("   id").
                append("   uuid").
                append("   projectId").
                append("   zoneUuid").
                append("   areaId").
                append("   areaName").
                append("   areaPathName").
                append("   senderName").
                append("   categoryKey").
                append("   categoryName").
                append("   categoryPathAndKey").
                append("   status").
                append("   planEndOn").
                append("   drawingMd5").
                append("   squadId").
                append("   clientCreateAt").
                append("   attachmentMd5List").
                append("   repairerName").
                append("   repairerId").
                append("   areaId").
                append("   areaName").
                append("   senderId").
                append("   senderName").
                append("   categoryName").
                append("   desc").
                append("   posX").
                append("   posY").
                append("   polygonX").
                append("   polygonY").
                append("   typ").
                append("   logs {").
                append("           id").
                append("           uuid").
                append("           issueUuid").
                append("           desc").
                append("           list").
                append("           senderName").
                append("           clientCreateAt").
                append("           attachmentMd5ListUrl").
                append("           attachmentMd5List").
                append("       }").
                append("  }").
                append("}");

        params.put("query", sql.toString());
        params.put("token", LoginInfo.getInstance().getToken());
        return httpClient.executeRx(measureApi.doGetStatisticsIssueList(params), Schedulers.io());
    }

    /**
     * 获取计划修复时间配置对应表
     */
    public static FixingPresetResponse getFixingPreset(Long project_id) {
        // A null project_id becomes the text "null", as elsewhere.
        TreeMap<String, String> params = createBaseParams();
        params.put("token", LoginInfo.getInstance().getToken());
        params.put("project_id", String.valueOf(project_id));
        return httpClient.execute(measureApi.doGetFixingPreset(params));
    }

    /**
     * 获取项目(计划)和班组(执行人)设置
     *
     * @param projectId 项目id
     * @param teamIds 班组id
     * @param timestamp  时间戳
     */
    public static ProjAndTeamSettingResponse getProjAndTeamSetting(String projectId,
                                                                   String teamIds,
                                                                   long timestamp) {
        // projectId and teamIds are already strings and are put into the map unchanged, so a null
        // value is stored as null rather than as the text "null".
        TreeMap<String, String> params = createBaseParams();
        params.put("token", LoginInfo.getInstance().getToken());
        params.put("timestamp", String.valueOf(timestamp));
        params.put("project_id", projectId);
        params.put("team_id", teamIds);
        return httpClient.execute(measureApi.doGetProjAndTeamSetting(params));
    }
}
