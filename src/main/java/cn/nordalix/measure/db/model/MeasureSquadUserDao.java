/*
 * Maps MeasureSquadUser objects to the MEASURE_SQUAD_USER SQLite table for greenDAO. Each row ties
 * a user id to a squad id within a project and task, with update and delete timestamps. The schema
 * helpers create or drop the table, the two bindValues overloads fill statement slots from an
 * entity, and the readEntity methods read a cursor row back. All seven columns keep the same order
 * in the CREATE statement, bind slots, cursor offsets and Properties ordinals. Once a row is
 * inserted, the id is set from the SQLite row id.
 */
package cn.nordalix.measure.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * The Long key is taken from the entity's id and stored in _id.
 */
public class MeasureSquadUserDao extends AbstractDao<MeasureSquadUser, Long> {

    public static final String TABLENAME = "MEASURE_SQUAD_USER";

    public MeasureSquadUserDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public MeasureSquadUserDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true, which makes repeated creation a
        // no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // As an INTEGER PRIMARY KEY, _id aliases the rowid, so SQLite assigns an id to any insert
        // that lacks one.
        db.execSQL("CREATE TABLE " + constraint + "\"MEASURE_SQUAD_USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PROJECT_ID\" INTEGER," + // 1: project_id
                "\"TASK_ID\" INTEGER," + // 2: task_id
                "\"SQUAD_ID\" INTEGER," + // 3: squad_id
                "\"USER_ID\" INTEGER," + // 4: user_id
                "\"UPDATE_AT\" INTEGER," + // 5: update_at
                "\"DELETE_AT\" INTEGER);"); // 6: delete_at
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEASURE_SQUAD_USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MeasureSquadUser entity) {
        // Resetting all slots stops a null field from inheriting the value bound for an earlier
        // entity on this reused statement; unbound slots write NULL.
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
 
        // Slot numbers run one above the column index, so squad_id in column 3 is slot 4 and
        // user_id is slot 5.
        Long squad_id = entity.getSquad_id();
        if (squad_id != null) {
            stmt.bindLong(4, squad_id);
        }
 
        Long user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(5, user_id);
        }
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(6, update_at);
        }
 
        Long delete_at = entity.getDelete_at();
        if (delete_at != null) {
            stmt.bindLong(7, delete_at);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MeasureSquadUser entity) {
        // Mirrors the DatabaseStatement version for SQLiteStatement; the slot numbers must stay
        // identical in both.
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
 
        Long squad_id = entity.getSquad_id();
        if (squad_id != null) {
            stmt.bindLong(4, squad_id);
        }
 
        Long user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(5, user_id);
        }
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(6, update_at);
        }
 
        Long delete_at = entity.getDelete_at();
        if (delete_at != null) {
            stmt.bindLong(7, delete_at);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL id column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MeasureSquadUser readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset, so with the entity at offset 0 the squad_id comes
        // from column 3; a NULL column becomes null.
        MeasureSquadUser entity = new MeasureSquadUser(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // project_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // task_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // squad_id
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // user_id
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // update_at
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // delete_at
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MeasureSquadUser entity, int offset) {
        // Overwrites every field of the given instance from the row, setting null wherever the
        // column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProject_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTask_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSquad_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setUser_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setUpdate_at(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setDelete_at(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MeasureSquadUser entity, long rowId) {
        // Writes the inserted row id into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MeasureSquadUser entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MeasureSquadUser entity) {
        // Only the id decides whether the entity has a key; a new object with a null id does not.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits update calls on rows of this table.
        return true;
    }
    
    /** Properties of entity MeasureSquadUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 6 follow the column order above; only Id is flagged as the primary key,
         * and it maps to the _id column.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Project_id = new Property(1, Long.class, "project_id", false, "PROJECT_ID");
        public static final Property Task_id = new Property(2, Long.class, "task_id", false, "TASK_ID");
        public static final Property Squad_id = new Property(3, Long.class, "squad_id", false, "SQUAD_ID");
        public static final Property User_id = new Property(4, Long.class, "user_id", false, "USER_ID");
        public static final Property Update_at = new Property(5, Long.class, "update_at", false, "UPDATE_AT");
        public static final Property Delete_at = new Property(6, Long.class, "delete_at", false, "DELETE_AT");
    }

}
