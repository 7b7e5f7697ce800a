/*
 * Fetches the formula rules for one category key in a single request, stores them through
 * RuleManager and emits a count message. If the sync task has stopped by the time the response
 * arrives, it completes without saving.
 */
package cn.nordalix.measure.biz.sync.fetch;

import cn.nordalix.inspectionframework.sync.BaseSyncTask;
import cn.nordalix.measure.biz.area.RuleManager;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.db.model.MeasureRule;

import java.util.List;

public class RuleSync implements io.reactivex.ObservableOnSubscribe<String> {

    private BaseSyncTask syncHelper;
    private String categoryKey;

    public RuleSync(BaseSyncTask syncHelper, String categoryKey) {
        this.syncHelper = syncHelper;
        this.categoryKey = categoryKey;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter<String> e) throws Exception {

        List<MeasureRule> ruleList = MeasureApiClient.getFormulaRuleList(categoryKey).getRule_list();

        if (!syncHelper.isRunning()) {
            e.onComplete();
            return;
        }
        RuleManager.getInstance().saveRules(ruleList);
        // A null rule list counts as 0 in the message, but it is still handed to saveRules as
        // received.
        int ruleListSize = ruleList == null ? 0 : ruleList.size();
        String syncMsg = "categoryKeys:" + categoryKey + " 数量：" + "ruleList_" + ruleListSize;
        e.onNext(syncMsg);
    }
}
