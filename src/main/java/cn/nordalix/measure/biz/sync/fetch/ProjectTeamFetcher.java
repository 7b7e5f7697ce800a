/*
 * Downloads the full project and team lists, converts their timestamps and saves both through
 * ProjectTeamManager. It then completes without emitting a value.
 */
package cn.nordalix.measure.biz.sync.fetch;

import cn.nordalix.framework.util.Logger;
import cn.nordalix.inspectionframework.sync.BaseSyncTask;
import cn.nordalix.measure.biz.area.ProjectTeamManager;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.biz.sync.support.TimestampConverter;
import cn.nordalix.measure.domain.response.ProjectAndTeamListResponse;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class ProjectTeamFetcher implements ObservableOnSubscribe<String> {
    private BaseSyncTask syncTask;

    public ProjectTeamFetcher(BaseSyncTask syncTask) {
        this.syncTask = syncTask;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        // No updated-since time is sent, so each call returns the full lists.
        ProjectAndTeamListResponse listResponse = MeasureApiClient.getProjectAndTeamList();
        List projectList = listResponse.getProjects();
        List teamList = listResponse.getTeams();
        TimestampConverter.convertProjects(projectList);
        TimestampConverter.convertTeams(teamList);
        // A null syncTask is allowed here, and then the lists are always saved, so this fetcher
        // also works outside a sync task.
        if (syncTask != null && !syncTask.isRunning()) {
            emitter.onComplete();
            return;
        }

        ProjectTeamManager.getInstance().saveProjects(projectList);
        ProjectTeamManager.getInstance().saveTeams(teamList);
        Logger.debug("数量：projectList_" + (projectList == null ? 0 : projectList.size()) +
                " teamList_" + (teamList == null ? 0 : teamList.size()));
        // Subscribers get only completion. The counts go to the debug log.
        emitter.onComplete();
    }
}
