/*
 * Fetches the category list for a comma-joined team id string, stores it through CategoryManager
 * and emits one count string.
 */
package cn.nordalix.measure.biz.sync.fetch;

import cn.nordalix.inspectionframework.sync.BaseSyncTask;
import cn.nordalix.measure.biz.area.CategoryManager;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.biz.sync.support.TimestampConverter;
import cn.nordalix.measure.db.model.Category;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

/**
 * Fetches the teams' full category list; unlike the timestamped fetchers, no updated-since value is
 * sent.
 */
public class CategoryFetcher implements ObservableOnSubscribe<String> {
    private BaseSyncTask syncTask;
    private String teamIds;

    public CategoryFetcher(BaseSyncTask syncTask, String teamIds) {
        this.syncTask = syncTask;
        this.teamIds = teamIds;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        List<Category> list = MeasureApiClient.getCategoryList(teamIds).getCategory_list();
        TimestampConverter.convertCategories(list);
        // The check comes after the network call, so a cancelled task discards the downloaded list
        // and completes without saving anything.
        if (!syncTask.isRunning()) {
            emitter.onComplete();
            return;
        }
        CategoryManager.getInstance().saveCategories(list);
        // Emits without calling onComplete. A null list is reported as 0.
        emitter.onNext("TeamId:" + teamIds + " 数量：Category_" + (list == null ? 0 : list.size()) );
    }
}
