/*
 * Keeps the local copy of measure rules and looks up a rule by its category key. RegionManager
 * uses that lookup to decide whether a zone's category counts toward measurement.
 */
package cn.nordalix.measure.biz.area;

import cn.nordalix.measure.db.DatabaseManager;
import cn.nordalix.measure.db.model.MeasureRule;
import cn.nordalix.measure.db.model.MeasureRuleDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class RuleManager {
    private static RuleManager instance = null;

    private RuleManager() {
    }

    public static RuleManager getInstance() {
        if (instance == null) {
            instance = new RuleManager();
        }
        return instance;
    }

    public MeasureRuleDao getRuleDao() {
        return DatabaseManager.getInstance().getDaoSession().getMeasureRuleDao();
    }

    /**
     * Replaces the whole table: everything is deleted first, so null or empty input leaves no
     * rules, and rules with a positive delete_at are simply not written back.
     */
    public void saveRules(List<MeasureRule> rules) {
        getRuleDao().deleteAll();
        if (rules != null && !rules.isEmpty()) {
            List<MeasureRule> planDeleteList = new ArrayList<>();
            for (MeasureRule rule : rules) {
                if (rule.getDelete_at() <= 0) {
                    planDeleteList.add(rule);
                }
            }
            getRuleDao().insertOrReplaceInTx(planDeleteList);
        }
    }

    /**
     * greenDAO's unique() returns null when no rule matches and throws if more than one does.
     */
    public MeasureRule getRuleByCategoryKey(String categoryKey) {
        QueryBuilder<MeasureRule> queryBuilder = getRuleDao().queryBuilder();
        queryBuilder.where(MeasureRuleDao.Properties.Category_key.eq(categoryKey));
        return queryBuilder.unique();
    }

}
