/*
 * Maps FileUploadLog objects to rows of the FILE_UPLOAD_LOG SQLite table through greenDAO's
 * AbstractDao, keyed by the md5 string. createTable and dropTable manage the schema, the two
 * bindValues variants copy the seven fields into a prepared statement, and readKey and the
 * readEntity variants copy them back out of a cursor row. One column order, md5, url, path,
 * param1, param2, project_id, msg, is shared by the Properties ordinals, the CREATE TABLE text,
 * the 1-based bind indexes and the 0-based cursor offsets, so a column change touches all of them.
 */
package cn.nordalix.measure.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "FILE_UPLOAD_LOG".
*/
public class FileUploadLogDao extends AbstractDao<FileUploadLog, String> {

    /**
     * Table name used, quoted, in the SQL of createTable and dropTable; keep them matching.
     */
    public static final String TABLENAME = "FILE_UPLOAD_LOG";

    /**
     * Properties of entity FileUploadLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks md5 as the primary key; ordinals equal column
         * positions and are one below the bind indexes.
         */
        public final static Property Md5 = new Property(0, String.class, "md5", true, "MD5");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        /**
         * Param1, Param2 and Project_id are nullable Long values stored in INTEGER columns.
         */
        public final static Property Param1 = new Property(3, Long.class, "param1", false, "PARAM1");
        public final static Property Param2 = new Property(4, Long.class, "param2", false, "PARAM2");
        public final static Property Project_id = new Property(5, Long.class, "project_id", false, "PROJECT_ID");
        public final static Property Msg = new Property(6, String.class, "msg", false, "MSG");
    }


    /**
     * Builds the DAO without a session; the overload below also passes a DaoSession to the base
     * class.
     */
    public FileUploadLogDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public FileUploadLogDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // ifNotExists turns the statement into CREATE TABLE IF NOT EXISTS, so rerunning it on an
        // existing table is harmless.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only MD5 is NOT NULL; all other columns accept NULL to match the null handling in
        // bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_UPLOAD_LOG\" (" +
                "\"MD5\" TEXT PRIMARY KEY NOT NULL ," + // 0: md5
                "\"URL\" TEXT," + // 1: url
                "\"PATH\" TEXT," + // 2: path
                "\"PARAM1\" INTEGER," + // 3: param1
                "\"PARAM2\" INTEGER," + // 4: param2
                "\"PROJECT_ID\" INTEGER," + // 5: project_id
                "\"MSG\" TEXT);"); // 6: msg
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a missing table does not raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_UPLOAD_LOG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileUploadLog entity) {
        // The statement is reused across entities, so previous bindings are cleared; otherwise a
        // null field would silently keep the prior entity's value.
        stmt.clearBindings();
 
        String md5 = entity.getMd5();
        // A null md5 stays unbound and thus NULL, so inserting such an entity fails on the NOT
        // NULL primary key.
        if (md5 != null) {
            stmt.bindString(1, md5);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
 
        // Unboxing happens only after the null check, so a null Long becomes NULL in the row
        // rather than throwing.
        Long param1 = entity.getParam1();
        if (param1 != null) {
            stmt.bindLong(4, param1);
        }
 
        Long param2 = entity.getParam2();
        if (param2 != null) {
            stmt.bindLong(5, param2);
        }
 
        Long project_id = entity.getProject_id();
        if (project_id != null) {
            stmt.bindLong(6, project_id);
        }
 
        String msg = entity.getMsg();
        if (msg != null) {
            // msg has ordinal 6, so it binds at index 7, the last parameter.
            stmt.bindString(7, msg);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FileUploadLog entity) {
        // Same binding as the DatabaseStatement variant, but for the platform SQLiteStatement;
        // changes must be applied to both.
        stmt.clearBindings();
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(1, md5);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
 
        Long param1 = entity.getParam1();
        if (param1 != null) {
            stmt.bindLong(4, param1);
        }
 
        Long param2 = entity.getParam2();
        if (param2 != null) {
            stmt.bindLong(5, param2);
        }
 
        Long project_id = entity.getProject_id();
        if (project_id != null) {
            stmt.bindLong(6, project_id);
        }
 
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(7, msg);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the md5 key is read at
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FileUploadLog readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; isNull is checked first so a NULL column becomes null
        // instead of a value read by getString or getLong.
        FileUploadLog entity = new FileUploadLog(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // md5
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // param1
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // param2
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // project_id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // msg
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FileUploadLog entity, int offset) {
        // Overwrites every field of the given entity, nulling fields whose columns are NULL.
        entity.setMd5(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParam1(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setParam2(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setProject_id(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setMsg(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(FileUploadLog entity, long rowId) {
        // The primary key is the md5 string, so the SQLite rowId is ignored and the existing key
        // returned.
        return entity.getMd5();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(FileUploadLog entity) {
        if(entity != null) {
            // A null entity gives a null key instead of an exception.
            return entity.getMd5();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(FileUploadLog entity) {
        // An entity with a null md5 is treated as having no key.
        return entity.getMd5() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that entities of this table may be updated.
        return true;
    }
    
}
