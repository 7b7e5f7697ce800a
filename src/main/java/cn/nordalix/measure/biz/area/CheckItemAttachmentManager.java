/*
 * Queries and applies check-item attachment records in the local database through greenDAO,
 * fetching the DAO from DatabaseManager's current session on each call.
 */
package cn.nordalix.measure.biz.area;

import cn.nordalix.measure.db.DatabaseManager;
import cn.nordalix.measure.db.model.CheckItemAttachment;
import cn.nordalix.measure.db.model.CheckItemAttachmentDao;
import cn.nordalix.measure.db.model.CheckItemAttachmentDao.Properties;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class CheckItemAttachmentManager {

    private static CheckItemAttachmentManager instance;

    private CheckItemAttachmentManager() {
    }

    public static CheckItemAttachmentManager getInstance() {
        if (instance == null) {
            instance = new CheckItemAttachmentManager();
        }
        return instance;
    }

    public CheckItemAttachmentDao getCheckItemAttachmentDao() {
        return DatabaseManager.getInstance().getDaoSession().getCheckItemAttachmentDao();
    }

    public List<CheckItemAttachment> queryAttachments(Long teamId, String categoryKey, Integer type) {
        QueryBuilder<CheckItemAttachment> queryBuilder = getCheckItemAttachmentDao().queryBuilder();

        // All three conditions are combined with AND, so a record must match team, item type and
        // item key together.
        queryBuilder.where(Properties.Team_id.eq(teamId))
                .where(Properties.Item_type.eq(type))
                .where(Properties.Item_key.eq(categoryKey));
        return queryBuilder.build().list();
    }

    /**
     * Applies a batch of records: those with Delete_at above zero are deleted by id, the rest
     * inserted or replaced by primary key, each group in its own transaction. Inserts run before
     * deletes, so an id present in both groups ends up deleted. Null or empty input does nothing.
     */
    public void saveAttachments(List<CheckItemAttachment> attachments) {
        if (attachments != null && !attachments.isEmpty()) {
            List<CheckItemAttachment> newAttachments = new ArrayList<>();
            List<Long> delIds = new ArrayList<>();

            for (CheckItemAttachment attachment : attachments) {
                if (attachment.getDelete_at() > 0L) {
                    delIds.add(attachment.getId());
                } else {
                    newAttachments.add(attachment);
                }
            }

            if (newAttachments.size() > 0) {
                getCheckItemAttachmentDao().insertOrReplaceInTx(newAttachments);
            }
            if (delIds.size() > 0) {
                getCheckItemAttachmentDao().deleteByKeyInTx(delIds);
            }
        }
    }
}
