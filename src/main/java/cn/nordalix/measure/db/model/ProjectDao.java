/*
 * Maps Project entities to the PROJECT SQLite table for greenDAO, keyed by a Long row id. The
 * schema methods create and drop the table. bindValues turns an entity into statement parameters
 * for insert and update, readEntity and readKey rebuild it from a cursor, and updateKeyAfterInsert
 * stores the assigned row id back on the entity. Every method relies on the same column order (id,
 * name, team_id, update_at, delete_at): Properties ordinal n is cursor column offset+n and
 * parameter n+1.
 */
package cn.nordalix.measure.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "PROJECT".
 */
public class ProjectDao extends AbstractDao<Project, Long> {

    public static final String TABLENAME = "PROJECT";

    /**
     * Properties of entity Project.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * team_id is a primitive long, matching its NOT NULL column; the two timestamps are Long
         * because their columns allow NULL.
         */
        public final static Property Team_id = new Property(2, long.class, "team_id", false, "TEAM_ID");
        public final static Property Update_at = new Property(3, Long.class, "update_at", false, "UPDATE_AT");
        public final static Property Delete_at = new Property(4, Long.class, "delete_at", false, "DELETE_AT");
    }


    public ProjectDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public ProjectDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets this run against a schema that already has the table without raising
        // an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PROJECT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"TEAM_ID\" INTEGER NOT NULL ," + // 2: team_id
                "\"UPDATE_AT\" INTEGER," + // 3: update_at
                "\"DELETE_AT\" INTEGER);"); // 4: delete_at
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROJECT\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Project entity) {
        // Clearing first matters because the statement is reused: a skipped nullable parameter
        // must be NULL, not the previous row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // Left as NULL when id is null, so SQLite picks the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // name is bound without a null check, so it must be set to satisfy its NOT NULL column.
        stmt.bindString(2, entity.getName());
        stmt.bindLong(3, entity.getTeam_id());

        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(4, update_at);
        }

        Long delete_at = entity.getDelete_at();
        if (delete_at != null) {
            stmt.bindLong(5, delete_at);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Project entity) {
        // Mirror of the overload above for Android's SQLiteStatement; the two must keep the same
        // parameter order.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getName());
        stmt.bindLong(3, entity.getTeam_id());

        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(4, update_at);
        }

        Long delete_at = entity.getDelete_at();
        if (delete_at != null) {
            stmt.bindLong(5, delete_at);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // For example, with offset 5 the id is read from cursor column 5, and readEntity takes
        // delete_at from column 9.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Project readEntity(Cursor cursor, int offset) {
        // Nullable columns go through isNull so that NULL stays null; name and team_id come from
        // NOT NULL columns and are read directly.
        Project entity = new Project( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // name
                cursor.getLong(offset + 2), // team_id
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // update_at
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // delete_at
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Project entity, int offset) {
        // Refills an existing instance in place, field by field, in column order.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setTeam_id(cursor.getLong(offset + 2));
        entity.setUpdate_at(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDelete_at(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(Project entity, long rowId) {
        // The INTEGER PRIMARY KEY column is SQLite's rowid, so the insert's row id becomes the
        // entity's id.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Project entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(Project entity) {
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
