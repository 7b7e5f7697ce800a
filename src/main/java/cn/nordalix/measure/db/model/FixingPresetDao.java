/*
 * Maps FixingPreset objects to and from the FIXING_PRESET SQLite table for greenDAO. The
 * Properties descriptors, the DDL in createTable, both bindValues overloads and both readEntity
 * overloads all use the same eight columns in the same order, so property ordinal n is cursor
 * offset n and statement parameter n+1. The text uuid is the primary key, so rows are identified
 * by the entity's own value rather than by the SQLite rowid. The static createTable and dropTable
 * run against a Database without needing a DAO instance, while the instance methods are called by
 * AbstractDao during inserts, updates and queries.
 */
package cn.nordalix.measure.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "FIXING_PRESET".
*/
public class FixingPresetDao extends AbstractDao<FixingPreset, String> {

    /**
     * Must match the quoted identifier used in createTable and dropTable, since those build their
     * SQL independently of this constant.
     */
    public static final String TABLENAME = "FIXING_PRESET";

    /**
     * Properties of entity FixingPreset.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal passed to each Property is the column index used as the cursor offset in
         * readEntity, so entries must stay in the same order as the CREATE TABLE columns; only
         * Uuid is flagged as primary key.
         */
        public final static Property Uuid = new Property(0, String.class, "uuid", true, "UUID");
        public final static Property Project_id = new Property(1, Long.class, "project_id", false, "PROJECT_ID");
        public final static Property Area_id = new Property(2, Long.class, "area_id", false, "AREA_ID");
        public final static Property Root_category_key = new Property(3, String.class, "root_category_key", false, "ROOT_CATEGORY_KEY");
        public final static Property Category_key = new Property(4, String.class, "category_key", false, "CATEGORY_KEY");
        public final static Property Check_item_key = new Property(5, String.class, "check_item_key", false, "CHECK_ITEM_KEY");
        public final static Property User_ids = new Property(6, String.class, "user_ids", false, "USER_IDS");
        /**
         * Days uses primitive int, matching the NOT NULL DAYS column; it is always bound and is
         * read with getInt without a null check.
         */
        public final static Property Days = new Property(7, int.class, "days", false, "DAYS");
    }


    /**
     * Builds the DAO from a DaoConfig alone, with no DaoSession passed to AbstractDao.
     */
    public FixingPresetDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public FixingPresetDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS "FIXING_PRESET",
        // so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FIXING_PRESET\" (" + //
                "\"UUID\" TEXT PRIMARY KEY NOT NULL ," + // 0: uuid
                "\"PROJECT_ID\" INTEGER," + // 1: project_id
                "\"AREA_ID\" INTEGER," + // 2: area_id
                "\"ROOT_CATEGORY_KEY\" TEXT," + // 3: root_category_key
                "\"CATEGORY_KEY\" TEXT," + // 4: category_key
                "\"CHECK_ITEM_KEY\" TEXT," + // 5: check_item_key
                "\"USER_IDS\" TEXT," + // 6: user_ids
                "\"DAYS\" INTEGER NOT NULL );"); // 7: days
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false the SQL is DROP TABLE "FIXING_PRESET", which fails if the table is
        // absent; true inserts IF EXISTS before the name.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FIXING_PRESET\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FixingPreset entity) {
        // Clearing first matters because the statement is reused across entities: a null field
        // skips its bind, and without the clear the previous entity's value would stay in that
        // slot; after clearing, an unbound parameter is written as NULL.
        stmt.clearBindings();
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(1, uuid);
        }
 
        Long project_id = entity.getProject_id();
        if (project_id != null) {
            stmt.bindLong(2, project_id);
        }
 
        Long area_id = entity.getArea_id();
        if (area_id != null) {
            stmt.bindLong(3, area_id);
        }
 
        String root_category_key = entity.getRoot_category_key();
        if (root_category_key != null) {
            stmt.bindString(4, root_category_key);
        }
 
        String category_key = entity.getCategory_key();
        if (category_key != null) {
            stmt.bindString(5, category_key);
        }
 
        String check_item_key = entity.getCheck_item_key();
        if (check_item_key != null) {
            stmt.bindString(6, check_item_key);
        }
 
        String user_ids = entity.getUser_ids();
        if (user_ids != null) {
            stmt.bindString(7, user_ids);
        }
        // Bound unconditionally because the value is a primitive and the column is NOT NULL;
        // parameter 8 corresponds to property ordinal 7.
        stmt.bindLong(8, entity.getDays());
    }

    /**
     * Same binding as the DatabaseStatement overload but for Android's own SQLiteStatement; both
     * must bind the same values at the same positions.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FixingPreset entity) {
        stmt.clearBindings();
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(1, uuid);
        }
 
        Long project_id = entity.getProject_id();
        if (project_id != null) {
            stmt.bindLong(2, project_id);
        }
 
        Long area_id = entity.getArea_id();
        if (area_id != null) {
            stmt.bindLong(3, area_id);
        }
 
        String root_category_key = entity.getRoot_category_key();
        if (root_category_key != null) {
            stmt.bindString(4, root_category_key);
        }
 
        String category_key = entity.getCategory_key();
        if (category_key != null) {
            stmt.bindString(5, category_key);
        }
 
        String check_item_key = entity.getCheck_item_key();
        if (check_item_key != null) {
            stmt.bindString(6, check_item_key);
        }
 
        String user_ids = entity.getUser_ids();
        if (user_ids != null) {
            stmt.bindString(7, user_ids);
        }
        stmt.bindLong(8, entity.getDays());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor row, so the key can be
        // read from a wider row; a NULL UUID yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FixingPreset readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull before reading, so a NULL PROJECT_ID becomes
        // a null Long rather than 0; the constructor argument order must match the column order.
        FixingPreset entity = new FixingPreset( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uuid
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // project_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // area_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // root_category_key
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // category_key
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // check_item_key
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // user_ids
            cursor.getInt(offset + 7) // days
        );
        return entity;
    }
     
    /**
     * Fills an existing instance instead of allocating a new one, reading the same offsets as the
     * constructor path.
     */
    @Override
    public void readEntity(Cursor cursor, FixingPreset entity, int offset) {
        entity.setUuid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setProject_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setArea_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setRoot_category_key(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCategory_key(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCheck_item_key(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUser_ids(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDays(cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(FixingPreset entity, long rowId) {
        // The key is the text UUID, so the rowId produced by the insert is ignored and the
        // entity's own uuid is returned unchanged.
        return entity.getUuid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(FixingPreset entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getUuid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FixingPreset entity) {
        // Unlike getKey, this dereferences entity directly, so a null entity throws
        // NullPointerException; an entity with a null uuid counts as having no key.
        return entity.getUuid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits AbstractDao update operations on this table.
        return true;
    }
    
}
