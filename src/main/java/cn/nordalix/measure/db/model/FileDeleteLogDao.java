/*
 * Maps FileDeleteLog entities to the FILE_DELETE_LOG table, keyed by the MD5 text column rather
 * than SQLite's row id. createTable and dropTable manage the table, while the two bindValues
 * overloads copy an entity's three fields into statements by position. readKey and readEntity read
 * those fields back from a cursor, starting at a given column offset. The key hooks all return
 * md5, so the base DAO's identity scope and its by-key operations depend on md5 being set.
 */
package cn.nordalix.measure.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FILE_DELETE_LOG".
*/
public class FileDeleteLogDao extends AbstractDao<FileDeleteLog, String> {

    public static final String TABLENAME = "FILE_DELETE_LOG";

    /**
     * Properties of entity FileDeleteLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 match the column order in createTable and the cursor offsets in
         * readEntity, and plus one give the bind indices in bindValues; the true flag marks md5 as
         * the primary key.
         */
        public final static Property Md5 = new Property(0, String.class, "md5", true, "MD5");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
        public final static Property Create_at = new Property(2, Long.class, "create_at", false, "CREATE_AT");
    }


    public FileDeleteLogDao(DaoConfig config) {
        super(config);
    }
    
    public FileDeleteLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table does nothing instead of failing; MD5 is declared NOT NULL, so
        // inserting an entity whose md5 is null is rejected by the database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_DELETE_LOG\" (" + //
                "\"MD5\" TEXT PRIMARY KEY NOT NULL ," + // 0: md5
                "\"PATH\" TEXT," + // 1: path
                "\"CREATE_AT\" INTEGER);"); // 2: create_at
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an error from the
        // database.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_DELETE_LOG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FileDeleteLog entity) {
        // Bindings are cleared first because the statement may be reused; a null field is then
        // skipped and stays unbound, which SQLite reads as NULL, so no value from an earlier
        // entity carries over into this one.
        stmt.clearBindings();
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(1, md5);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
 
        Long create_at = entity.getCreate_at();
        if (create_at != null) {
            stmt.bindLong(3, create_at);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FileDeleteLog entity) {
        // Same binding as the other overload but on a raw Android statement; the two must keep the
        // same indices and order.
        stmt.clearBindings();
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(1, md5);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
 
        Long create_at = entity.getCreate_at();
        if (create_at != null) {
            stmt.bindLong(3, create_at);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the entity's first column, so it is read at offset itself; a NULL there
        // yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FileDeleteLog readEntity(Cursor cursor, int offset) {
        // Columns are read at offset, offset+1 and offset+2; with offset 4, for example, as when
        // this entity's columns follow four others in a row, md5 comes from column 4, path from 5
        // and create_at from 6. A NULL in any of them becomes a Java null, which create_at can
        // hold because it is a Long.
        FileDeleteLog entity = new FileDeleteLog( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // md5
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // path
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // create_at
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FileDeleteLog entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the constructing
        // form above.
        entity.setMd5(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreate_at(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(FileDeleteLog entity, long rowId) {
        // rowId is ignored because the key is the md5 text the entity already carries, not
        // SQLite's row id.
        return entity.getMd5();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(FileDeleteLog entity) {
        // A null entity gives a null key instead of failing.
        if(entity != null) {
            return entity.getMd5();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(FileDeleteLog entity) {
        return entity.getMd5() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base DAO run update statements for this entity.
        return true;
    }
    
}
