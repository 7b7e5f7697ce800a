/*
 * Maps FileDownloadLog objects to rows of the FILE_DOWNLOAD_LOG SQLite table through greenDAO's
 * AbstractDao, keyed by the md5 string. createTable and dropTable manage the schema. The two
 * bindValues variants write the entity's nine fields into a prepared statement, and readKey and
 * the two readEntity variants read them back from a cursor row. All of these rely on one column
 * order, md5 through msg, shared by the Properties ordinals, the CREATE TABLE text, the 1-based
 * bind indexes and the 0-based cursor offsets, so adding or moving a column means changing every
 * one of them together.
 */
package cn.nordalix.measure.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "FILE_DOWNLOAD_LOG".
*/
public class FileDownloadLogDao extends AbstractDao<FileDownloadLog, String> {

    /**
     * Table name as it appears, quoted, in the SQL built by createTable and dropTable; keep them
     * in step.
     */
    public static final String TABLENAME = "FILE_DOWNLOAD_LOG";

    /**
     * Properties of entity FileDownloadLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks md5 as the primary key. Each ordinal equals the
         * column's position in the table and in a cursor row, and is one less than its bind index.
         */
        public final static Property Md5 = new Property(0, String.class, "md5", true, "MD5");
        public final static Property Url1 = new Property(1, String.class, "url1", false, "URL1");
        public final static Property Url2 = new Property(2, String.class, "url2", false, "URL2");
        public final static Property Url3 = new Property(3, String.class, "url3", false, "URL3");
        public final static Property Path = new Property(4, String.class, "path", false, "PATH");
        /**
         * Param1, Param2 and Project_id are nullable Long values stored in INTEGER columns.
         */
        public final static Property Param1 = new Property(5, Long.class, "param1", false, "PARAM1");
        public final static Property Param2 = new Property(6, Long.class, "param2", false, "PARAM2");
        public final static Property Project_id = new Property(7, Long.class, "project_id", false, "PROJECT_ID");
        public final static Property Msg = new Property(8, String.class, "msg", false, "MSG");
    }


    /**
     * Builds the DAO without a session; the overload below also passes a DaoSession to the base
     * class.
     */
    public FileDownloadLogDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public FileDownloadLogDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MD5 is the only NOT NULL column; every other column accepts NULL, which matches the null
        // checks in bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_DOWNLOAD_LOG\" (" +
                "\"MD5\" TEXT PRIMARY KEY NOT NULL ," + // 0: md5
                "\"URL1\" TEXT," + // 1: url1
                "\"URL2\" TEXT," + // 2: url2
                "\"URL3\" TEXT," + // 3: url3
                "\"PATH\" TEXT," + // 4: path
                "\"PARAM1\" INTEGER," + // 5: param1
                "\"PARAM2\" INTEGER," + // 6: param2
                "\"PROJECT_ID\" INTEGER," + // 7: project_id
                "\"MSG\" TEXT);"); // 8: msg
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Quotes the table name the same way createTable does; ifExists avoids an error when the
        // table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_DOWNLOAD_LOG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileDownloadLog entity) {
        // Prepared statements are reused between entities, so old bindings are cleared first;
        // without this a null field would keep the previous entity's value instead of being
        // written as NULL.
        stmt.clearBindings();
 
        String md5 = entity.getMd5();
        // A null md5 is left unbound and so is NULL in SQL; an insert of such an entity then fails
        // on the NOT NULL primary key.
        if (md5 != null) {
            stmt.bindString(1, md5);
        }
 
        String url1 = entity.getUrl1();
        if (url1 != null) {
            stmt.bindString(2, url1);
        }
 
        String url2 = entity.getUrl2();
        if (url2 != null) {
            stmt.bindString(3, url2);
        }
 
        String url3 = entity.getUrl3();
        if (url3 != null) {
            stmt.bindString(4, url3);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
 
        // The boxed Long is unboxed only after the null check, so a null field is stored as NULL
        // instead of throwing.
        Long param1 = entity.getParam1();
        if (param1 != null) {
            stmt.bindLong(6, param1);
        }
 
        Long param2 = entity.getParam2();
        if (param2 != null) {
            stmt.bindLong(7, param2);
        }
 
        Long project_id = entity.getProject_id();
        if (project_id != null) {
            stmt.bindLong(8, project_id);
        }
 
        String msg = entity.getMsg();
        if (msg != null) {
            // Bind index is the Property ordinal plus one: msg has ordinal 8, so it binds at 9,
            // the last parameter.
            stmt.bindString(9, msg);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FileDownloadLog entity) {
        // Same binding as the DatabaseStatement variant but for the platform SQLiteStatement; a
        // change to one must be made to the other.
        stmt.clearBindings();
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(1, md5);
        }
 
        String url1 = entity.getUrl1();
        if (url1 != null) {
            stmt.bindString(2, url1);
        }
 
        String url2 = entity.getUrl2();
        if (url2 != null) {
            stmt.bindString(3, url2);
        }
 
        String url3 = entity.getUrl3();
        if (url3 != null) {
            stmt.bindString(4, url3);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
 
        Long param1 = entity.getParam1();
        if (param1 != null) {
            stmt.bindLong(6, param1);
        }
 
        Long param2 = entity.getParam2();
        if (param2 != null) {
            stmt.bindLong(7, param2);
        }
 
        Long project_id = entity.getProject_id();
        if (project_id != null) {
            stmt.bindLong(8, project_id);
        }
 
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(9, msg);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the key is column offset +
        // 0; with offset 3 the md5 is read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FileDownloadLog readEntity(Cursor cursor, int offset) {
        // Arguments follow column order, and each column is tested with isNull first so that a
        // NULL column becomes null rather than whatever getString or getLong would return for it.
        FileDownloadLog entity = new FileDownloadLog(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // md5
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url1
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url2
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url3
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // path
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // param1
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // param2
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // project_id
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // msg
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FileDownloadLog entity, int offset) {
        // Overwrites every field of the given entity, setting a field to null where its column is
        // NULL.
        entity.setMd5(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUrl1(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl2(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl3(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setParam1(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setParam2(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setProject_id(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setMsg(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(FileDownloadLog entity, long rowId) {
        // The key is the md5 string, not the SQLite rowid, so rowId is ignored and the entity's
        // own key is returned unchanged.
        return entity.getMd5();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(FileDownloadLog entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getMd5();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(FileDownloadLog entity) {
        // An entity whose md5 is null counts as having no key.
        return entity.getMd5() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that entities of this table may be updated.
        return true;
    }
    
}
