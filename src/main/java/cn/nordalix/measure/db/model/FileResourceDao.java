/*
 * Maps FileResource objects to rows of the FILE_RESOURCE SQLite table through greenDAO's
 * AbstractDao, with file_md5 as the string primary key. createTable and dropTable manage the
 * schema, bindValues writes the five fields into a statement, and readKey and readEntity read them
 * back from a cursor. The Properties ordinals, column list, bind indexes and cursor offsets all
 * follow the same order, file_md5, file_name, url, disk_path, project_id, and must change
 * together.
 */
package cn.nordalix.measure.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "FILE_RESOURCE".
*/
public class FileResourceDao extends AbstractDao<FileResource, String> {

    /**
     * Table name used, quoted, in the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "FILE_RESOURCE";

    /**
     * Properties of entity FileResource.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make file_md5 the primary key; every ordinal equals the
         * column position and is one below the bind index.
         */
        public final static Property File_md5 = new Property(0, String.class, "file_md5", true, "FILE_MD5");
        public final static Property File_name = new Property(1, String.class, "file_name", false, "FILE_NAME");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Disk_path = new Property(3, String.class, "disk_path", false, "DISK_PATH");
        /**
         * Nullable Long, stored in an INTEGER column.
         */
        public final static Property Project_id = new Property(4, Long.class, "project_id", false, "PROJECT_ID");
    }


    /**
     * Builds the DAO without a session; the overload below also passes a DaoSession to the base
     * class.
     */
    public FileResourceDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public FileResourceDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, so an existing table is left as it is instead of causing
        // an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // FILE_MD5 is the only NOT NULL column; the others accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_RESOURCE\" (" +
                "\"FILE_MD5\" TEXT PRIMARY KEY NOT NULL ," + // 0: file_md5
                "\"FILE_NAME\" TEXT," + // 1: file_name
                "\"URL\" TEXT," + // 2: url
                "\"DISK_PATH\" TEXT," + // 3: disk_path
                "\"PROJECT_ID\" INTEGER);"); // 4: project_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // ifExists adds IF EXISTS so a missing table does not raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_RESOURCE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileResource entity) {
        // Clears bindings left from the previous entity on this reused statement, so a null field
        // below ends up NULL rather than the old value.
        stmt.clearBindings();
 
        String file_md5 = entity.getFile_md5();
        // A null file_md5 stays unbound (NULL), and an insert then fails on the NOT NULL primary
        // key.
        if (file_md5 != null) {
            stmt.bindString(1, file_md5);
        }
 
        String file_name = entity.getFile_name();
        if (file_name != null) {
            stmt.bindString(2, file_name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String disk_path = entity.getDisk_path();
        if (disk_path != null) {
            stmt.bindString(4, disk_path);
        }
 
        Long project_id = entity.getProject_id();
        if (project_id != null) {
            // Bind index 5 is ordinal 4 plus one; unboxing happens only after the null check.
            stmt.bindLong(5, project_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FileResource entity) {
        // Mirrors the DatabaseStatement variant for the platform SQLiteStatement; keep both
        // identical in order and indexes.
        stmt.clearBindings();
 
        String file_md5 = entity.getFile_md5();
        if (file_md5 != null) {
            stmt.bindString(1, file_md5);
        }
 
        String file_name = entity.getFile_name();
        if (file_name != null) {
            stmt.bindString(2, file_name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String disk_path = entity.getDisk_path();
        if (disk_path != null) {
            stmt.bindString(4, disk_path);
        }
 
        Long project_id = entity.getProject_id();
        if (project_id != null) {
            stmt.bindLong(5, project_id);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block, starting at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FileResource readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; each isNull check turns a NULL column into null instead
        // of a read value.
        FileResource entity = new FileResource(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // file_md5
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // file_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // disk_path
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // project_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FileResource entity, int offset) {
        // Overwrites each field of the passed entity, including setting fields to null for NULL
        // columns.
        entity.setFile_md5(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFile_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDisk_path(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProject_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(FileResource entity, long rowId) {
        // The key is file_md5 rather than the rowid, so rowId is ignored and the existing key is
        // returned.
        return entity.getFile_md5();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(FileResource entity) {
        if(entity != null) {
            // Returns null for a null entity instead of throwing.
            return entity.getFile_md5();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(FileResource entity) {
        // A null file_md5 counts as no key.
        return entity.getFile_md5() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that entities of this table may be updated.
        return true;
    }
    
}
