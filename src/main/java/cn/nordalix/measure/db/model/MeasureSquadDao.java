/*
 * Maps MeasureSquad objects to and from rows of the MEASURE_SQUAD SQLite table for greenDAO. The
 * table has eight columns: id, project, task, name, two integer rates and two timestamps.
 * createTable and dropTable manage the schema, the bindValues overloads copy an entity into insert
 * or update statements, and the readEntity methods rebuild entities from cursor rows. The CREATE
 * statement, the bind slots, the cursor offsets and the Properties ordinals all share one column
 * order, so adding or moving a column means changing all four. After an insert, the row id is
 * written back into the entity as its key.
 */
package cn.nordalix.measure.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * The Long key type matches the _id column that holds the entity's id.
 */
public class MeasureSquadDao extends AbstractDao<MeasureSquad, Long> {

    public static final String TABLENAME = "MEASURE_SQUAD";

    public MeasureSquadDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public MeasureSquadDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it an alias of SQLite's rowid, which is why
        // the row id from an insert can serve as the key.
        db.execSQL("CREATE TABLE " + constraint + "\"MEASURE_SQUAD\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PROJECT_ID\" INTEGER," + // 1: project_id
                "\"TASK_ID\" INTEGER," + // 2: task_id
                "\"NAME\" TEXT," + // 3: name
                "\"PLAN_RATE\" INTEGER," + // 4: plan_rate
                "\"RATE\" INTEGER," + // 5: rate
                "\"UPDATE_AT\" INTEGER," + // 6: update_at
                "\"DELETE_AT\" INTEGER);"); // 7: delete_at
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that is not there makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEASURE_SQUAD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MeasureSquad entity) {
        // Clearing first matters because the statement is reused and a null field is simply not
        // bound; only a cleared slot turns into SQL NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
 
        // Bind slots are 1-based and sit one above the column index, so name in column 3 goes to
        // slot 4.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long project_id = entity.getProject_id();
        if (project_id != null) {
            stmt.bindLong(2, project_id);
        }
 
        Long task_id = entity.getTask_id();
        if (task_id != null) {
            stmt.bindLong(3, task_id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        Integer plan_rate = entity.getPlan_rate();
        if (plan_rate != null) {
            // The Integer rate is widened to long for binding and read back with getInt in
            // readEntity.
            stmt.bindLong(5, plan_rate);
        }
 
        Integer rate = entity.getRate();
        if (rate != null) {
            stmt.bindLong(6, rate);
        }
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(7, update_at);
        }
 
        Long delete_at = entity.getDelete_at();
        if (delete_at != null) {
            stmt.bindLong(8, delete_at);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MeasureSquad entity) {
        // Does the same binding as the DatabaseStatement overload, but for Android's
        // SQLiteStatement; both must keep identical slot numbers.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long project_id = entity.getProject_id();
        if (project_id != null) {
            stmt.bindLong(2, project_id);
        }
 
        Long task_id = entity.getTask_id();
        if (task_id != null) {
            stmt.bindLong(3, task_id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        Integer plan_rate = entity.getPlan_rate();
        if (plan_rate != null) {
            stmt.bindLong(5, plan_rate);
        }
 
        Integer rate = entity.getRate();
        if (rate != null) {
            stmt.bindLong(6, rate);
        }
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(7, update_at);
        }
 
        Long delete_at = entity.getDelete_at();
        if (delete_at != null) {
            stmt.bindLong(8, delete_at);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the entity's block, hence offset + 0; a NULL id
        // gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MeasureSquad readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so with offset 5 the name is
        // read from column 8. Each isNull check turns SQL NULL into null rather than a number.
        MeasureSquad entity = new MeasureSquad(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // project_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // task_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // plan_rate
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // rate
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // update_at
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // delete_at
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MeasureSquad entity, int offset) {
        // Fills an existing instance in place, in the same column order as the constructor form,
        // and overwrites every field, with null where a column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProject_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTask_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPlan_rate(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setRate(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setUpdate_at(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setDelete_at(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MeasureSquad entity, long rowId) {
        // Stores the SQLite row id as the entity's id, so a new entity whose id was null gets its
        // key after the insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MeasureSquad entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MeasureSquad entity) {
        // An entity whose id is null counts as not yet stored under a key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows of this entity type.
        return true;
    }
    
    /** Properties of entity MeasureSquad.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column index used by readEntity and binding, true marks the
         * primary key, and the last argument is the SQL column name.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Project_id = new Property(1, Long.class, "project_id", false, "PROJECT_ID");
        public static final Property Task_id = new Property(2, Long.class, "task_id", false, "TASK_ID");
        public static final Property Name = new Property(3, String.class, "name", false, "NAME");
        public static final Property Plan_rate = new Property(4, Integer.class, "plan_rate", false, "PLAN_RATE");
        public static final Property Rate = new Property(5, Integer.class, "rate", false, "RATE");
        public static final Property Update_at = new Property(6, Long.class, "update_at", false, "UPDATE_AT");
        public static final Property Delete_at = new Property(7, Long.class, "delete_at", false, "DELETE_AT");
    }

}
