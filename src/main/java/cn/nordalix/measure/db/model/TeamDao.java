/*
 * Maps Team objects to the TEAM table with greenDAO. Every column is NOT NULL, and every Team
 * field except team_name is primitive, so binding and reading skip all null checks, and the key is
 * whatever id the entity holds. Column order is shared by Properties, createTable, both bindValues
 * overloads and both readEntity methods.
 */
package cn.nordalix.measure.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "TEAM".
*/
public class TeamDao extends AbstractDao<Team, Long> {

    public static final String TABLENAME = "TEAM";

    /**
     * Properties of entity Team.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is declared as long.class while the DAO's key type is Long; getKey and readKey box
         * the primitive value.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Team_name = new Property(1, String.class, "team_name", false, "TEAM_NAME");
        public final static Property Parent_team_id = new Property(2, long.class, "parent_team_id", false, "PARENT_TEAM_ID");
        public final static Property Update_at = new Property(3, long.class, "update_at", false, "UPDATE_AT");
        public final static Property Delete_at = new Property(4, long.class, "delete_at", false, "DELETE_AT");
    }


    public TeamDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public TeamDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id has no AUTOINCREMENT and is always bound, so the stored id is the one the entity
        // carries; a Team built with the empty constructor inserts with _id 0.
        db.execSQL("CREATE TABLE " + constraint + "\"TEAM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TEAM_NAME\" TEXT NOT NULL ," + // 1: team_name
                "\"PARENT_TEAM_ID\" INTEGER NOT NULL ," + // 2: parent_team_id
                "\"UPDATE_AT\" INTEGER NOT NULL ," + // 3: update_at
                "\"DELETE_AT\" INTEGER NOT NULL );"); // 4: delete_at
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEAM\"";
        db.execSQL(sql);
    }

    /**
     * team_name must be non-null: its column is NOT NULL, and Android's bindString rejects a null
     * argument.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Team entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getTeam_name());
        stmt.bindLong(3, entity.getParent_team_id());
        stmt.bindLong(4, entity.getUpdate_at());
        stmt.bindLong(5, entity.getDelete_at());
    }

    /**
     * Raw SQLiteStatement copy of the binding above; the two must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Team entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getTeam_name());
        stmt.bindLong(3, entity.getParent_team_id());
        stmt.bindLong(4, entity.getUpdate_at());
        stmt.bindLong(5, entity.getDelete_at());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check is made, since the _id column is NOT NULL and the key is always a
        // number.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Team readEntity(Cursor cursor, int offset) {
        // Reads five columns from offset in ordinal order; with offset 3, team_name comes from
        // index 4.
        Team entity = new Team( //
            cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // team_name
            cursor.getLong(offset + 2), // parent_team_id
            cursor.getLong(offset + 3), // update_at
            cursor.getLong(offset + 4) // delete_at
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Team entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setTeam_name(cursor.getString(offset + 1));
        entity.setParent_team_id(cursor.getLong(offset + 2));
        entity.setUpdate_at(cursor.getLong(offset + 3));
        entity.setDelete_at(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Team entity, long rowId) {
        // rowId equals the id just bound, so this stores the same value again and returns it as
        // the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Team entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Team entity) {
        // Every call throws UnsupportedOperationException; because the id is a primitive long, a
        // Team's key can never be absent.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
