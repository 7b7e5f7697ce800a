/*
 * Hosts a web statistics page and turns its script messages into native actions. initViews takes
 * the hosting context as a StatisticsHost and registers callbacks. These forward the tab-bar
 * messages to that host, open the issue list from a JSON parameter and route error events. It then
 * loads the page with the login token in its query string.
 */
package cn.nordalix.measure.ui.fragment;

import android.content.DialogInterface;

import cn.nordalix.framework.util.GsonUtils;
import cn.nordalix.framework.util.Logger;
import cn.nordalix.inspectionframework.dialog.callback.DialogListener;
import cn.nordalix.inspectionframework.domain.js.ErrorEvent;
import cn.nordalix.inspectionframework.domain.js.JsCallNativeMessage;
import cn.nordalix.inspectionframework.sync.util.SyncException;
import cn.nordalix.inspectionframework.ui.fragment.BaseStatisticsFragment;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.biz.sync.support.SyncErrorHandler;
import cn.nordalix.measure.domain.js.StatIssueListParam;
import cn.nordalix.measure.domain.login.LoginInfo;
import cn.nordalix.measure.ui.activity.biz.statistic.StatisticsIssueListActivity;

public class StatisticsMainFragment extends BaseStatisticsFragment {

    private StatisticsHost host;

    @Override
    protected void initViews() {
        // The hosting activity must implement StatisticsHost, or this cast throws.
        host = (StatisticsHost) getContext();

        setListener(new JsCallback() {
            @Override
            public void hideBottomTabBar() {
                host.onStatisticsExit();
            }

            @Override
            public void showBottomTabBar() {
                host.onStatisticsRefresh();
            }

            @Override
            public void gotoIssueList(String param) {
                // The page sends the issue-list filter as a JSON string, whose fields map onto
                // StatIssueListParam.
                StatIssueListParam statIssueListParam = parseParam(param);
                openIssueList(statIssueListParam);
            }

            @Override
            public void onErrorEvent(ErrorEvent errorEvent) {
                handleError(errorEvent);
            }

            @Override
            public void onUnknownMessage(JsCallNativeMessage jsCallNativeMessage) {
            }
        });

        // The token is inserted by String.format without any escaping, as the token query
        // parameter of the catalog page.
        String url = MeasureApiClient.getBaseUrl() + String.format("/stat_h5/measure/catalog.html?token=%1$s",
                LoginInfo.getInstance().getToken());
        getWebView().loadUrl(url);
    }

    private void openIssueList(StatIssueListParam statIssueListParam) {
        StatisticsIssueListActivity.start(getActivity(), statIssueListParam.getProjectID(),
                statIssueListParam.getAreaID(), statIssueListParam.getIssueStatus(),
                statIssueListParam.getCategoryKey());
    }

    private StatIssueListParam parseParam(String param) {
        StatIssueListParam statIssueListParam = new StatIssueListParam();
        // If parsing throws, the stack trace is printed and the default-constructed parameter is
        // returned instead.
        try {
            statIssueListParam = GsonUtils.getGson().fromJson(param, StatIssueListParam.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statIssueListParam;
    }

    private void handleError(ErrorEvent errorEvent) {
        // Only errno 401 raises a dialog, through the shared sync error handler with a fixed
        // SyncException code, and both of its buttons just close it. Every other errno is only
        // logged.
        switch (errorEvent.getErrno()) {
            case 401:
                SyncException syncException = new SyncException("E209");
                SyncErrorHandler.handleSyncError(activity, syncException, new DialogListener() {

                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                break;
            default:
                Logger.error("H5统计错误未处理");
        }
    }

    /**
     * Implemented by the activity that shows this fragment. The page's hide-tab-bar message calls
     * onStatisticsExit, and its show-tab-bar message calls onStatisticsRefresh.
     */
    public interface StatisticsHost {
        void onStatisticsExit();

        void onStatisticsRefresh();
    }
}
