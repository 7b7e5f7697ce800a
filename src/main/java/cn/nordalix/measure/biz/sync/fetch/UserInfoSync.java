/*
 * Fetches the user list for the given project ids string in a single call, converts timestamps and
 * saves the list through UserManager. It then emits a message such as User_12 for twelve users.
 */
package cn.nordalix.measure.biz.sync.fetch;

import cn.nordalix.framework.util.Logger;
import cn.nordalix.inspectionframework.sync.BaseSyncTask;
import cn.nordalix.measure.biz.area.UserManager;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.biz.sync.support.TimestampConverter;

import java.util.List;

/**
 * Downloads user info for the projects whose comma-joined ids are held as a String. The full list
 * is fetched every time.
 */
public class UserInfoSync implements io.reactivex.ObservableOnSubscribe<String> {

    private BaseSyncTask syncHelper;
    private String projectIds;

    public UserInfoSync(BaseSyncTask syncHelper, String projectIds) {
        this.syncHelper = syncHelper;
        this.projectIds = projectIds;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter<String> e) throws Exception {
        // The raw List type is passed unchanged to the converter and to saveUsers.
        List userList = MeasureApiClient.getUserList(projectIds).getUser_info_list();
        TimestampConverter.convertUsers(userList);

        // Stopping is checked after the download and conversion but before saving, so a stopped
        // task finishes with nothing saved and no message.
        if (!syncHelper.isRunning()) {
            e.onComplete();
            return;
        }

        UserManager.getInstance().saveUsers(userList);
        String syncMsg = "User_" + (userList == null ? 0 : userList.size());
        Logger.debug(syncMsg);
        e.onNext(syncMsg);
    }
}
