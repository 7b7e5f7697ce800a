/*
 * Fetches project and team settings changed since the time stored under port 31. That key has no
 * project or team part, so one time covers whatever ids are passed. After timestamp conversion, a
 * cancelled task completes without saving. Otherwise, both lists are saved and the response time
 * is stored, and one count string is emitted without onComplete.
 */
package cn.nordalix.measure.biz.sync.fetch;

import cn.nordalix.framework.util.DateUtils;
import cn.nordalix.framework.util.Logger;
import cn.nordalix.inspectionframework.sync.BaseSyncTask;
import cn.nordalix.measure.biz.area.HttpPortInfoManager;
import cn.nordalix.measure.biz.area.SettingManager;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.biz.sync.support.TimestampConverter;
import cn.nordalix.measure.domain.response.ProjAndTeamSettingResponse;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class ProjectSettingFetcher implements ObservableOnSubscribe<String> {
    private BaseSyncTask syncTask;
    private String projectId;
    private String teamIds;

    public ProjectSettingFetcher(BaseSyncTask syncTask, String projectId, String teamIds) {
        this.syncTask = syncTask;
        this.projectId = projectId;
        this.teamIds = teamIds;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        // Stored value is in seconds.
        long updatedAt = HttpPortInfoManager.getInstance()
                .getUpdatedSeconds(31);
        // Multiplies by 1000 because formatMillis takes milliseconds. The log line shows where the
        // sync resumes from.
        Logger.debug("开始同步设置信息接口，线程:" + Thread.currentThread().getName() +
                " 最后更新时间" + DateUtils.formatMillis(updatedAt * 1000, "yyyy-MM-dd HH:mm:ss"));
        ProjAndTeamSettingResponse settingResponse =
                MeasureApiClient.getProjAndTeamSetting(projectId, teamIds, updatedAt);
        List projectSettings = settingResponse.getProject_setting_list();
        List teamSettings = settingResponse.getTeam_setting_list();
        TimestampConverter.convertProjSettings(projectSettings);
        TimestampConverter.convertTeamSettings(teamSettings);
        // Checked after the network call, so a cancelled run drops the response and keeps the old
        // time.
        if (!syncTask.isRunning()) {
            emitter.onComplete();
            return;
        }
        // Project settings are saved before team settings, and both are written before the time
        // below is stored.
        SettingManager.getInstance().saveProjSettings(projectSettings);
        SettingManager.getInstance().saveTeamSettings(teamSettings);
        // The time comes from the response's own getTimestamp, not from getHttpResponse as in the
        // other fetchers.
        HttpPortInfoManager.getInstance().savePortInfo(31,
                settingResponse.getTimestamp());
        // A null list counts as 0.
        emitter.onNext("projSettingList_" + (projectSettings == null ? 0 : projectSettings.size()) +
                " teamSettingList_" + (teamSettings == null ? 0 : teamSettings.size()));
    }
}
