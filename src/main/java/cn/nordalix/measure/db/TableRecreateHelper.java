package cn.nordalix.measure.db;

import android.database.Cursor;
import android.text.TextUtils;

import cn.nordalix.framework.util.Logger;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the rows of a table that an upgrade step drops and creates again: beforeRecreate copies
 * them into a temporary table, afterRecreate copies them back into the new table, for the
 * columns both layouts have, and drops the temporary table.
 */
public class TableRecreateHelper {

    private static final String TEMP_SUFFIX = "_TEMP";

    private static TableRecreateHelper instance;

    public static TableRecreateHelper getInstance() {
        if (instance == null) {
            instance = new TableRecreateHelper();
        }
        return instance;
    }

    public void beforeRecreate(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        String tableName = new DaoConfig(db, daoClass).tablename;
        db.execSQL("CREATE TEMPORARY TABLE \"" + tableName + TEMP_SUFFIX + "\" AS SELECT * FROM \"" + tableName + "\"");
    }

    public void afterRecreate(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        String tableName = new DaoConfig(db, daoClass).tablename;
        String tempTableName = tableName + TEMP_SUFFIX;
        List<String> columns = getColumns(db, tableName);
        columns.retainAll(getColumns(db, tempTableName));
        String columnList = "\"" + TextUtils.join("\",\"", columns) + "\"";
        db.execSQL("INSERT INTO \"" + tableName + "\" (" + columnList + ") SELECT " + columnList
                + " FROM \"" + tempTableName + "\"");
        db.execSQL("DROP TABLE \"" + tempTableName + "\"");
        Logger.debug("TableRecreateHelper: " + tableName + " recreated with columns " + columns);
    }

    private List<String> getColumns(Database db, String tableName) {
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + tableName + "\" LIMIT 0", null);
        try {
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } finally {
            cursor.close();
        }
    }
}
