/*
 * Downloads a task's squads, squad members and repairers in one request, converts their timestamps
 * and stores all three lists before saving the response timestamp under key 9 for the task id. The
 * stop check sits between conversion and saving, so a stopped task completes with nothing stored
 * and the key left unchanged. On success one message with the three list sizes is logged and
 * emitted.
 */
package cn.nordalix.measure.biz.sync.fetch;

import cn.nordalix.framework.util.Logger;
import cn.nordalix.inspectionframework.sync.BaseSyncTask;
import cn.nordalix.measure.biz.area.HttpPortInfoManager;
import cn.nordalix.measure.biz.area.RepairerManager;
import cn.nordalix.measure.biz.area.SquadManager;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.biz.sync.support.TimestampConverter;
import cn.nordalix.measure.db.model.MeasureRepairer;
import cn.nordalix.measure.db.model.MeasureSquad;
import cn.nordalix.measure.db.model.MeasureSquadUser;
import cn.nordalix.measure.domain.response.SquadAndRepairerListResponse;

import java.util.List;

/**
 * 下载任务的 班组和维修人员
 */
public class SquadAndRepairerSync implements io.reactivex.ObservableOnSubscribe<String> {

    private BaseSyncTask syncHelper;
    private Long taskId;

    public SquadAndRepairerSync(BaseSyncTask syncHelper, Long taskId) {
        this.syncHelper = syncHelper;
        this.taskId = taskId;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter<String> e) throws Exception {
        // The value read under key 9 for this task is sent with the request, and the same key and
        // task id are used when the response timestamp is saved below.
        long updatedSeconds = HttpPortInfoManager.getInstance().getUpdatedSeconds(9, String.valueOf(taskId));
        SquadAndRepairerListResponse squadAndRepairerListResponse =
                MeasureApiClient.getSquadList(taskId, updatedSeconds);
        List<MeasureSquad> squadList = squadAndRepairerListResponse.getSquad_list();
        List<MeasureSquadUser> squadUserList = squadAndRepairerListResponse.getSquad_user_list();
        List<MeasureRepairer> repairerList = squadAndRepairerListResponse.getRepairer_list();
        TimestampConverter.convertMeasureSquads(squadList);
        TimestampConverter.convertMeasureSquadUsers(squadUserList);
        TimestampConverter.convertMeasureRepairers(repairerList);
        if (!syncHelper.isRunning()) {
            e.onComplete();
            return;
        }
        SquadManager.getInstance().saveSquads(squadList);
        SquadManager.getInstance().saveSquadUsers(squadUserList);
        RepairerManager.getInstance().saveRepairers(repairerList);
        // Written only after all three lists are stored, so if any save throws, this timestamp is
        // never written.
        HttpPortInfoManager.getInstance().savePortInfo(
                9,
                squadAndRepairerListResponse.getHttpResponse().getTimestamp(),
                String.valueOf(taskId));
        // Each null list counts as 0, so 3 squads, no user list and 2 repairers give squadList_3
        // squadUserList_0 repairerList_2.
        int squadListSize = squadList == null ? 0 : squadList.size();
        int squadUserListSize = squadUserList == null ? 0 : squadUserList.size();
        int repairerListSize = repairerList == null ? 0 : repairerList.size();
        String syncMsg = "taskId:" + taskId + " 数量：" + "squadList_" + squadListSize + " squadUserList_" + squadUserListSize + " repairerList_" + repairerListSize;
        Logger.debug(syncMsg);
        e.onNext(syncMsg);
    }
}
