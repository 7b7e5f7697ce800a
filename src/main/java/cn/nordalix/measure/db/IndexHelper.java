/*
 * Drops or creates SQLite indexes from a list of index descriptions, each giving a table, a field
 * and an index name, and logs how long the batch took. The statements use IF EXISTS and IF NOT
 * EXISTS, so repeating a call does not fail on indexes already dropped or present. An SQLException
 * stops the rest of the batch, and it is caught and printed rather than thrown.
 */
package cn.nordalix.measure.db;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.nordalix.framework.util.Logger;
import cn.nordalix.measure.domain.db.DbIndexBO;

import java.util.List;

/**
 * 索引创建和删除类
 */
public class IndexHelper {

    private static IndexHelper instance;

    /**
     * This lazy singleton has no locking, and it holds no state.
     */
    public static IndexHelper getInstance() {
        if (instance == null) {
            instance = new IndexHelper();
        }
        return instance;
    }

    /**
     * 删除给出的索引
     * @param db
     * @param indexes 要删除的索引
     */
    public void dropIndexes(SQLiteDatabase db, List<DbIndexBO> indexes) {
        try {
            long startTime = System.currentTimeMillis();
            String sql;
            for (DbIndexBO indexBO : indexes) {
                sql = "drop index if exists " + indexBO.getIndexName();
                Logger.debug("IndexHelper :" + sql);
                db.execSQL(sql);
            }
            long endTime = System.currentTimeMillis();
            // The log reads the table name from the first entry, so an empty list throws
            // IndexOutOfBoundsException here after an empty loop, and that exception is not
            // caught.
            Logger.debug("IndexHelper " + indexes.get(0).getTableName() + ": drop index time:" + (endTime - startTime) + "ms");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新创建给出的索引
     * @param db
     * @param indexes 要创建的索引
     */
    public void rebuildIndexes(SQLiteDatabase db, List<DbIndexBO> indexes) {
        try {
            long startTime = System.currentTimeMillis();
            String sql;
            for (DbIndexBO indexBO : indexes) {
                // Builds, for example, create index if not exists idx_a on issue(task_id), with
                // each name pasted in as given.
                sql = "create index if not exists " + indexBO.getIndexName() + " on " + indexBO.getTableName() +
                        "(" + indexBO.getFieldName() + ")";
                Logger.debug("IndexHelper :" + sql);
                db.execSQL(sql);
            }
            long endTime = System.currentTimeMillis();
            // The same first-entry lookup makes an empty list throw here as well.
            Logger.debug("IndexHelper " + indexes.get(0).getTableName() + ": rebuild index time:" + (endTime - startTime) + "ms");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


}
