/*
 * Maps HttpPortInfo objects to the HTTP_PORT_INFO SQLite table for greenDAO, using five columns
 * whose order in createTable matches the Properties ordinals, the bind positions (ordinal plus
 * one) and the cursor offsets in readEntity. The key is the nullable Long id stored in the _id
 * INTEGER PRIMARY KEY column, so an entity inserted with a null id receives the rowid SQLite
 * assigns, which updateKeyAfterInsert writes back into the entity. Every column is nullable, so
 * every bind and every read is null-guarded.
 */
package cn.nordalix.measure.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "HTTP_PORT_INFO".
*/
public class HttpPortInfoDao extends AbstractDao<HttpPortInfo, Long> {

    public static final String TABLENAME = "HTTP_PORT_INFO";

    /**
     * Properties of entity HttpPortInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id maps to the column named _id, not ID, and is the only property flagged as primary
         * key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Port_id is an Integer but is stored in an INTEGER column and bound with bindLong, which
         * widens it to long.
         */
        public final static Property Port_id = new Property(1, Integer.class, "port_id", false, "PORT_ID");
        public final static Property Param1 = new Property(2, String.class, "param1", false, "PARAM1");
        public final static Property Param2 = new Property(3, String.class, "param2", false, "PARAM2");
        public final static Property Updated = new Property(4, Long.class, "updated", false, "UPDATED");
    }


    public HttpPortInfoDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public HttpPortInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which in SQLite makes it an alias of the rowid, so a row
        // inserted without _id receives the next rowid automatically.
        db.execSQL("CREATE TABLE " + constraint + "\"HTTP_PORT_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PORT_ID\" INTEGER," + // 1: port_id
                "\"PARAM1\" TEXT," + // 2: param1
                "\"PARAM2\" TEXT," + // 3: param2
                "\"UPDATED\" INTEGER);"); // 4: updated
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HTTP_PORT_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HttpPortInfo entity) {
        // Clearing prevents a previous entity's values from surviving in slots this entity leaves
        // unbound because its getter returned null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so the insert writes NULL to _id and SQLite picks the rowid;
        // for example, inserting with id null into an empty table gives id 1.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer port_id = entity.getPort_id();
        if (port_id != null) {
            stmt.bindLong(2, port_id);
        }
 
        String param1 = entity.getParam1();
        if (param1 != null) {
            stmt.bindString(3, param1);
        }
 
        String param2 = entity.getParam2();
        if (param2 != null) {
            stmt.bindString(4, param2);
        }
 
        Long updated = entity.getUpdated();
        if (updated != null) {
            // UPDATED is the last of the five parameters and, like the others, stays NULL when the
            // getter returns null.
            stmt.bindLong(5, updated);
        }
    }

    /**
     * Android SQLiteStatement counterpart of the DatabaseStatement overload; both must bind
     * identical positions.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HttpPortInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer port_id = entity.getPort_id();
        if (port_id != null) {
            stmt.bindLong(2, port_id);
        }
 
        String param1 = entity.getParam1();
        if (param1 != null) {
            stmt.bindString(3, param1);
        }
 
        String param2 = entity.getParam2();
        if (param2 != null) {
            stmt.bindString(4, param2);
        }
 
        Long updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(5, updated);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the Long key at the row's starting offset; a NULL _id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HttpPortInfo readEntity(Cursor cursor, int offset) {
        HttpPortInfo entity = new HttpPortInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // port_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // param1
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // param2
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // updated
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HttpPortInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPort_id(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setParam1(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParam2(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUpdated(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(HttpPortInfo entity, long rowId) {
        // Copies the new row's rowid into the entity so that getKey afterwards returns the value
        // the database assigned, and returns the same value to AbstractDao as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HttpPortInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HttpPortInfo entity) {
        // Throws on a null entity, unlike getKey; an entity whose id is still null before insert
        // reports no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits AbstractDao update operations on this table.
        return true;
    }
    
}
