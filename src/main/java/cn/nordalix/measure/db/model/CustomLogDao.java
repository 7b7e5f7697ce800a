/*
 * Maps CustomLog objects to rows of the CUSTOM_LOG table for greenDAO. The Properties indices 0 to
 * 8 match the column order in createTable and the cursor offsets in both readEntity methods. Both
 * bindValues methods write the same fields to statement parameters 1 to 9, so all of these must
 * change together when a column is added or reordered. When an entity has no id, SQLite assigns
 * one on insert and updateKeyAfterInsert copies it back into the entity. Null optional fields are
 * left unbound so they are stored as NULL, and sync_flag is stored as 0 or 1.
 */
package cn.nordalix.measure.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class CustomLogDao extends AbstractDao<CustomLog, Long> {

    /**
     * createTable and dropTable spell this name out literally instead of using this constant, so a
     * rename has to touch all three places.
     */
    public static final String TABLENAME = "CUSTOM_LOG";

    /**
     * Properties of entity CustomLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is the only property marked as primary key, and it maps to the column "_id" rather
         * than "ID".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property App_version = new Property(1, String.class, "app_version", false, "APP_VERSION");
        public final static Property System_version = new Property(2, String.class, "system_version", false, "SYSTEM_VERSION");
        public final static Property Primary_key = new Property(3, String.class, "primary_key", false, "PRIMARY_KEY");
        public final static Property Secondary_key = new Property(4, String.class, "secondary_key", false, "SECONDARY_KEY");
        public final static Property Detail = new Property(5, String.class, "detail", false, "DETAIL");
        public final static Property Create_at = new Property(6, Long.class, "create_at", false, "CREATE_AT");
        public final static Property Path = new Property(7, String.class, "path", false, "PATH");
        /**
         * A primitive boolean, so it can never be null; it is stored as INTEGER 0 or 1.
         */
        public final static Property Sync_flag = new Property(8, boolean.class, "sync_flag", false, "SYNC_FLAG");
    }


    public CustomLogDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public CustomLogDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists set to true, running this against a database that already has the table
        // does nothing instead of raising an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY aliases the SQLite rowid, so inserting NULL there gets a fresh
        // id; the four NOT NULL text columns require non-null values before insert.
        db.execSQL("CREATE TABLE " + constraint + "\"CUSTOM_LOG\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"APP_VERSION\" TEXT NOT NULL ," + // 1: app_version
                "\"SYSTEM_VERSION\" TEXT NOT NULL ," + // 2: system_version
                "\"PRIMARY_KEY\" TEXT NOT NULL ," + // 3: primary_key
                "\"SECONDARY_KEY\" TEXT NOT NULL ," + // 4: secondary_key
                "\"DETAIL\" TEXT," + // 5: detail
                "\"CREATE_AT\" INTEGER," + // 6: create_at
                "\"PATH\" TEXT," + // 7: path
                "\"SYNC_FLAG\" INTEGER NOT NULL );"); // 8: sync_flag
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists set to true, dropping a table that is absent is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOM_LOG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CustomLog entity) {
        // Statements are reused across entities, and a parameter that is not cleared keeps its old
        // value, so without this line a null detail would silently store the previous row's
        // detail.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, which stores NULL and makes SQLite choose the rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getApp_version());
        stmt.bindString(3, entity.getSystem_version());
        stmt.bindString(4, entity.getPrimary_key());
        stmt.bindString(5, entity.getSecondary_key());
 
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(6, detail);
        }
 
        Long create_at = entity.getCreate_at();
        if (create_at != null) {
            stmt.bindLong(7, create_at);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(8, path);
        }
        // Maps true to 1 and false to 0, which readEntity turns back into a boolean by testing for
        // non-zero.
        stmt.bindLong(9, entity.getSync_flag() ? 1L: 0L);
    }

    /**
     * Performs the same binding as the DatabaseStatement overload, but for a raw Android
     * SQLiteStatement; the two must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CustomLog entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getApp_version());
        stmt.bindString(3, entity.getSystem_version());
        stmt.bindString(4, entity.getPrimary_key());
        stmt.bindString(5, entity.getSecondary_key());
 
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(6, detail);
        }
 
        Long create_at = entity.getCreate_at();
        if (create_at != null) {
            stmt.bindLong(7, create_at);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(8, path);
        }
        stmt.bindLong(9, entity.getSync_flag() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column that holds this entity's column 0, so with offset 3 the key
        // is read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CustomLog readEntity(Cursor cursor, int offset) {
        // Columns 1 to 4 are read without isNull checks because the schema declares them NOT NULL;
        // sync_flag becomes true for any non-zero value, so a stored 2 would also read as true.
        CustomLog entity = new CustomLog(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // app_version
            cursor.getString(offset + 2), // system_version
            cursor.getString(offset + 3), // primary_key
            cursor.getString(offset + 4), // secondary_key
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // detail
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // create_at
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // path
            cursor.getShort(offset + 8) != 0 // sync_flag
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CustomLog entity, int offset) {
        // Refills an existing object in place, using the same offsets as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setApp_version(cursor.getString(offset + 1));
        entity.setSystem_version(cursor.getString(offset + 2));
        entity.setPrimary_key(cursor.getString(offset + 3));
        entity.setSecondary_key(cursor.getString(offset + 4));
        entity.setDetail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreate_at(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSync_flag(cursor.getShort(offset + 8) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CustomLog entity, long rowId) {
        // For an INTEGER PRIMARY KEY the returned rowId equals _id, and storing it on the entity
        // lets later update or delete calls find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CustomLog entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CustomLog entity) {
        // An entity without an id is treated as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls for this entity.
        return true;
    }
    
}
