/*
 * Replaces a project's fixing presets with the full list from the server. No updated-since time is
 * sent, and the task's running state is checked before the write.
 */
package cn.nordalix.measure.biz.sync.fetch;

import cn.nordalix.inspectionframework.sync.BaseSyncTask;
import cn.nordalix.measure.biz.area.FixingPresetManager;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.db.model.FixingPreset;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class FixingPresetFetcher implements ObservableOnSubscribe<String> {
    private BaseSyncTask syncTask;
    private Long projectId;

    public FixingPresetFetcher(BaseSyncTask syncTask, Long projectId) {
        this.syncTask = syncTask;
        this.projectId = projectId;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        List<FixingPreset> list = MeasureApiClient.getFixingPreset(projectId).getItems();
        if (!syncTask.isRunning()) {
            emitter.onComplete();
            return;
        }
        // The project id is passed along with the list, so the stored presets are scoped to that
        // project.
        FixingPresetManager.getInstance().replacePresets(projectId, list);
        // Emits a count (0 for a null list) without calling onComplete.
        emitter.onNext("ProjectId:" + projectId + " 数量：FixingPreset_" + (list == null ? 0 : list.size()) );
    }
}
