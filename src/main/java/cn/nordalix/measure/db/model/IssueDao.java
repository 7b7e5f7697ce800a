/*
 * Maps the Issue entity to the SQLite table ISSUE through greenDAO and adds "deep" loading that
 * also reads the linked MeasureZone row in the same query. Every column has a fixed ordinal,
 * declared in Properties, used in three places: the bind position is ordinal plus one, the cursor
 * column is offset plus ordinal, and the order of columns in CREATE TABLE follows it. Writes go
 * through the bindValues overloads and reads through readKey and the readEntity overloads. The
 * deep path builds one cached LEFT JOIN SELECT, turns each row into an Issue plus its MeasureZone,
 * and needs the DaoSession given to the two-argument constructor.
 */
package cn.nordalix.measure.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.Property;

/**
 * The primary key is the String uuid, so this DAO is typed with a String key rather than a row id.
 */
public class IssueDao extends AbstractDao<Issue, String> {

    /**
     * Table name used by greenDAO; the SQL in this class writes the same name directly rather than
     * reading this constant.
     */
    public static final String TABLENAME = "ISSUE";

    /**
     * Column descriptors for query building; each ordinal must match both the column's place in
     * CREATE TABLE and its cursor index in readEntity.
     */
    public static class Properties {
        /**
         * Ordinal 0, the only property whose fourth argument is true, which makes uuid the primary
         * key. It is bound at position 1 and read at offset + 0.
         */
        public final static Property Uuid = new Property(0, String.class, "uuid", true,
                "UUID");
        /**
         * Boxed Long, so a missing project id is stored as SQL NULL rather than 0.
         */
        public final static Property Project_id = new Property(1, Long.class, "project_id",
                false, "PROJECT_ID");
        public final static Property Category_key = new Property(2, String.class,
                "category_key", false, "CATEGORY_KEY");
        public final static Property Category_path_and_key = new Property(3, String.class,
                "category_path_and_key", false, "CATEGORY_PATH_AND_KEY");
        public final static Property Task_id = new Property(4, Long.class, "task_id", false,
                "TASK_ID");
        public final static Property Zone_uuid = new Property(5, String.class, "zone_uuid",
                false, "ZONE_UUID");
        public final static Property Region_uuid = new Property(6, String.class,
                "region_uuid", false, "REGION_UUID");
        public final static Property Squad_id = new Property(7, Long.class, "squad_id", false,
                "SQUAD_ID");
        public final static Property Sender_id = new Property(8, Long.class, "sender_id", false,
                "SENDER_ID");
        public final static Property Repairer_id = new Property(9, Long.class, "repairer_id", false,
                "REPAIRER_ID");
        public final static Property Area_id = new Property(10, Long.class, "area_id", false,
                "AREA_ID");
        public final static Property Area_path_and_id = new Property(11, String.class,
                "area_path_and_id", false, "AREA_PATH_AND_ID");
        /**
         * Type and status are boxed Integers. They are stored as INTEGER and may be NULL.
         */
        public final static Property Type = new Property(12, Integer.class, "type", false,
                "TYPE");
        public final static Property Status = new Property(13, Integer.class, "status", false,
                "STATUS");
        public final static Property Plan_end_on = new Property(14, Long.class, "plan_end_on",
                false, "PLAN_END_ON");
        public final static Property End_on = new Property(15, Long.class, "end_on", false,
                "END_ON");
        public final static Property Drawing_md5 = new Property(16, String.class, "drawing_md5",
                false, "DRAWING_MD5");
        /**
         * Pos_x and pos_y are boxed Integers at ordinals 17 and 18. Each may be NULL on its own.
         */
        public final static Property Pos_x = new Property(17, Integer.class, "pos_x", false,
                "POS_X");
        public final static Property Pos_y = new Property(18, Integer.class, "pos_y", false,
                "POS_Y");
        public final static Property Desc = new Property(19, String.class, "desc", false,
                "DESC");

        /**
         * Ordinal 20; the blank line above does not break the sequence, which runs without gaps
         * from 0 to 35.
         */
        public final static Property Condition = new Property(20, Integer.class, "condition",
                false, "CONDITION");
        public final static Property Attachment_md5_list = new Property(21, String.class,
                "attachment_md5_list", false, "ATTACHMENT_MD5_LIST");
        public final static Property Photo_info = new Property(22, String.class, "photo_info",
                false, "PHOTO_INFO");
        public final static Property Last_assigner = new Property(23, Long.class, "last_assigner",
                false, "LAST_ASSIGNER");
        public final static Property Last_assigner_at = new Property(24, Long.class, "last_assigner_at",
                false, "LAST_ASSIGNER_AT");
        public final static Property Destroy_user = new Property(25, Long.class,
                "destroy_user", false, "DESTROY_USER");
        public final static Property Destroy_at = new Property(26, Long.class,
                "destroy_at", false, "DESTROY_AT");
        public final static Property Close_user = new Property(27, Long.class,
                "close_user", false, "CLOSE_USER");
        public final static Property Close_time = new Property(28, Long.class,
                "close_time", false, "CLOSE_TIME");
        public final static Property Client_create_at = new Property(29, Long.class,
                "client_create_at", false, "CLIENT_CREATE_AT");
        public final static Property Update_at = new Property(30, Long.class, "update_at", false,
                "UPDATE_AT");
        public final static Property Delete_at = new Property(31, Long.class, "delete_at",
                false, "DELETE_AT");
        /**
         * The last four properties use primitive types (int and boolean), and their columns are
         * declared NOT NULL. Because of this, bindValues always binds them and readEntity reads
         * them without a null check.
         */
        public final static Property Upload_flag = new Property(32, int.class, "upload_flag", false,
                "UPLOAD_FLAG");
        /**
         * Stored as INTEGER 1 or 0 because SQLite has no boolean type; readEntity turns any
         * nonzero value back into true.
         */
        public final static Property Sync_flag = new Property(33, boolean.class, "sync_flag",
                false, "SYNC_FLAG");
        public final static Property Conflict_flag = new Property(34, boolean.class, "conflict_flag",
                false, "CONFLICT_FLAG");
        /**
         * Ordinal 35, the last column. The row is 36 columns wide, and loadCurrentDeep uses that
         * width to find where the MeasureZone columns begin.
         */
        public final static Property Conflict_type = new Property(35, int.class, "conflict_type", false,
                "CONFLICT_TYPE");
    }

    /**
     * Cache for the deep SELECT text; it is built on first use in getSelectDeep and kept for the
     * life of this DAO.
     */
    private String selectDeep;
    /**
     * Set only by the two-argument constructor. attachEntity and the deep loaders read it, so it
     * stays null when the one-argument constructor is used.
     */
    private DaoSession daoSession;

    /**
     * Builds the DAO without a session; daoSession stays null here, so attachEntity hands null to
     * each entity and the deep queries cannot reach the MeasureZone DAO.
     */
    public IssueDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    /**
     * Passes the session to greenDAO and keeps a copy for attaching entities and for reaching the
     * MeasureZone DAO in the deep queries.
     */
    public IssueDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, the same "IF NOT EXISTS " prefix also goes on every CREATE INDEX
        // below, so calling this on an existing schema succeeds instead of failing on the first
        // index.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must follow the Properties ordinals. Only UUID and the four flag
        // columns are NOT NULL, which matches the fields that bindValues binds without a null
        // check.
        db.execSQL("CREATE TABLE " + constraint + "\"ISSUE\" (" +
                "\"UUID\" TEXT PRIMARY KEY NOT NULL ," + // 0: uuid
                "\"PROJECT_ID\" INTEGER," + // 1: project_id
                "\"CATEGORY_KEY\" TEXT," + // 2: category_key
                "\"CATEGORY_PATH_AND_KEY\" TEXT," + // 3: category_path_and_key
                "\"TASK_ID\" INTEGER," + // 4: task_id
                "\"ZONE_UUID\" TEXT," + // 5: zone_uuid
                "\"REGION_UUID\" TEXT," + // 6: region_uuid
                "\"SQUAD_ID\" INTEGER," + // 7: squad_id
                "\"SENDER_ID\" INTEGER," + // 8: sender_id
                "\"REPAIRER_ID\" INTEGER," + // 9: repairer_id
                "\"AREA_ID\" INTEGER," + // 10: area_id
                "\"AREA_PATH_AND_ID\" TEXT," + // 11: area_path_and_id
                "\"TYPE\" INTEGER," + // 12: type
                "\"STATUS\" INTEGER," + // 13: status
                "\"PLAN_END_ON\" INTEGER," + // 14: plan_end_on
                "\"END_ON\" INTEGER," + // 15: end_on
                "\"DRAWING_MD5\" TEXT," + // 16: drawing_md5
                "\"POS_X\" INTEGER," + // 17: pos_x
                "\"POS_Y\" INTEGER," + // 18: pos_y
                "\"DESC\" TEXT," + // 19: desc
                "\"CONDITION\" INTEGER," + // 20: condition
                "\"ATTACHMENT_MD5_LIST\" TEXT," + // 21: attachment_md5_list
                "\"PHOTO_INFO\" TEXT," + // 22: photo_info
                "\"LAST_ASSIGNER\" INTEGER," + // 23: last_assigner
                "\"LAST_ASSIGNER_AT\" INTEGER," + // 24: last_assigner_at
                "\"DESTROY_USER\" INTEGER," + // 25: destroy_user
                "\"DESTROY_AT\" INTEGER," + // 26: destroy_at
                "\"CLOSE_USER\" INTEGER," + // 27: close_user
                "\"CLOSE_TIME\" INTEGER," + // 28: close_time
                "\"CLIENT_CREATE_AT\" INTEGER," + // 29: client_create_at
                "\"UPDATE_AT\" INTEGER," + // 30: update_at
                "\"DELETE_AT\" INTEGER," + // 31: delete_at
                "\"UPLOAD_FLAG\" INTEGER NOT NULL ," + // 32: upload_flag
                "\"SYNC_FLAG\" INTEGER NOT NULL ," + // 33: sync_flag
                "\"CONFLICT_FLAG\" INTEGER NOT NULL ," + // 34: conflict_flag
                "\"CONFLICT_TYPE\" INTEGER NOT NULL );"); // 35: conflict_type
        // Four single-column ascending indexes on TASK_ID, ZONE_UUID, REGION_UUID and AREA_ID. The
        // ZONE_UUID index also serves the join column used by the deep SELECT.
        db.execSQL("CREATE INDEX " + constraint + "index_issue_task_id ON ISSUE" +
                " (\"TASK_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "index_issue_zone_uuid ON ISSUE" +
                " (\"ZONE_UUID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "index_issue_region_uuid ON ISSUE" +
                " (\"REGION_UUID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "index_issue_area_id ON ISSUE" +
                " (\"AREA_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Dropping the table in SQLite also removes its four indexes, so there are no separate
        // DROP INDEX statements.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ISSUE\"";
        db.execSQL(sql);
    }

    /**
     * Fills the insert or update statement from one entity through greenDAO's DatabaseStatement
     * wrapper; the SQLiteStatement overload below must stay identical to it.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Issue entity) {
        // Statements are reused between entities, so old values must be cleared first; without
        // this, a field that is null now would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        String uuid = entity.getUuid();
        // A null uuid is left unbound and goes in as NULL, which the NOT NULL primary key rejects,
        // so callers must set uuid before inserting.
        if (uuid != null) {
            // Bind position equals ordinal + 1 because SQL parameters count from 1; for example,
            // uuid (ordinal 0) goes to position 1 and delete_at (ordinal 31) goes to position 32.
            stmt.bindString(1, uuid);
        }
 
        Long project_id = entity.getProject_id();
        if (project_id != null) {
            stmt.bindLong(2, project_id);
        }
 
        String category_key = entity.getCategory_key();
        if (category_key != null) {
            stmt.bindString(3, category_key);
        }
 
        String category_path_and_key = entity.getCategory_path_and_key();
        if (category_path_and_key != null) {
            stmt.bindString(4, category_path_and_key);
        }
 
        Long task_id = entity.getTask_id();
        if (task_id != null) {
            stmt.bindLong(5, task_id);
        }
 
        String zone_uuid = entity.getZone_uuid();
        if (zone_uuid != null) {
            stmt.bindString(6, zone_uuid);
        }
 
        String region_uuid = entity.getRegion_uuid();
        if (region_uuid != null) {
            stmt.bindString(7, region_uuid);
        }
 
        Long squad_id = entity.getSquad_id();
        if (squad_id != null) {
            stmt.bindLong(8, squad_id);
        }
 
        Long sender_id = entity.getSender_id();
        if (sender_id != null) {
            stmt.bindLong(9, sender_id);
        }
 
        Long repairer_id = entity.getRepairer_id();
        if (repairer_id != null) {
            stmt.bindLong(10, repairer_id);
        }
 
        Long area_id = entity.getArea_id();
        if (area_id != null) {
            stmt.bindLong(11, area_id);
        }
 
        String area_path_and_id = entity.getArea_path_and_id();
        if (area_path_and_id != null) {
            stmt.bindString(12, area_path_and_id);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // Integer values go through bindLong, which widens them without loss; readEntity
            // narrows them back with getInt.
            stmt.bindLong(13, type);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(14, status);
        }
 
        Long plan_end_on = entity.getPlan_end_on();
        if (plan_end_on != null) {
            stmt.bindLong(15, plan_end_on);
        }
 
        Long end_on = entity.getEnd_on();
        if (end_on != null) {
            stmt.bindLong(16, end_on);
        }
 
        String drawing_md5 = entity.getDrawing_md5();
        if (drawing_md5 != null) {
            stmt.bindString(17, drawing_md5);
        }
 
        Integer pos_x = entity.getPos_x();
        if (pos_x != null) {
            stmt.bindLong(18, pos_x);
        }
 
        Integer pos_y = entity.getPos_y();
        if (pos_y != null) {
            stmt.bindLong(19, pos_y);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(20, desc);
        }
 
        Integer condition = entity.getCondition();
        if (condition != null) {
            stmt.bindLong(21, condition);
        }
 
        String attachment_md5_list = entity.getAttachment_md5_list();
        if (attachment_md5_list != null) {
            stmt.bindString(22, attachment_md5_list);
        }
 
        String photo_info = entity.getPhoto_info();
        if (photo_info != null) {
            stmt.bindString(23, photo_info);
        }
 
        Long last_assigner = entity.getLast_assigner();
        if (last_assigner != null) {
            stmt.bindLong(24, last_assigner);
        }
 
        Long last_assigner_at = entity.getLast_assigner_at();
        if (last_assigner_at != null) {
            stmt.bindLong(25, last_assigner_at);
        }
 
        // This local uses camelCase while the others use underscores; it still binds the
        // destroy_user column at position 26.
        Long destroyUser = entity.getDestroy_user();
        if (destroyUser != null) {
            stmt.bindLong(26, destroyUser);
        }
 
        Long destroyAt = entity.getDestroy_at();
        if (destroyAt != null) {
            stmt.bindLong(27, destroyAt);
        }
 
        Long close_user = entity.getClose_user();
        if (close_user != null) {
            stmt.bindLong(28, close_user);
        }
 
        Long close_time = entity.getClose_time();
        if (close_time != null) {
            stmt.bindLong(29, close_time);
        }
 
        Long client_create_at = entity.getClient_create_at();
        if (client_create_at != null) {
            stmt.bindLong(30, client_create_at);
        }
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(31, update_at);
        }

        Long delete_at = entity.getDelete_at();
        if (delete_at != null) {
            stmt.bindLong(32, delete_at);
        }
        // The four primitive fields have no null check because they can never be null, and each
        // fills one of the NOT NULL columns 33 to 36.
        stmt.bindLong(33, entity.getUpload_flag());
        // Booleans are written as 1 or 0; readEntity reads them back with getShort(...) != 0.
        stmt.bindLong(34, entity.getSync_flag() ? 1L : 0L);
        stmt.bindLong(35, entity.getConflict_flag() ? 1L : 0L);
        // Position 36 is the last parameter; the statement must have exactly 36 placeholders for
        // this to line up.
        stmt.bindLong(36, entity.getConflict_type());
    }

    /**
     * Same binding as the DatabaseStatement overload, but against the Android SQLiteStatement
     * directly. Any column added or moved must be changed in both overloads in the same way.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Issue entity) {
        // Clears the reused statement so that null fields end up as NULL rather than values left
        // from the last bind.
        stmt.clearBindings();
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(1, uuid);
        }
 
        Long project_id = entity.getProject_id();
        if (project_id != null) {
            stmt.bindLong(2, project_id);
        }
 
        String category_key = entity.getCategory_key();
        if (category_key != null) {
            stmt.bindString(3, category_key);
        }
 
        String category_path_and_key = entity.getCategory_path_and_key();
        if (category_path_and_key != null) {
            stmt.bindString(4, category_path_and_key);
        }
 
        Long task_id = entity.getTask_id();
        if (task_id != null) {
            stmt.bindLong(5, task_id);
        }
 
        String zone_uuid = entity.getZone_uuid();
        if (zone_uuid != null) {
            stmt.bindString(6, zone_uuid);
        }
 
        String region_uuid = entity.getRegion_uuid();
        if (region_uuid != null) {
            stmt.bindString(7, region_uuid);
        }
 
        Long squad_id = entity.getSquad_id();
        if (squad_id != null) {
            stmt.bindLong(8, squad_id);
        }
 
        Long sender_id = entity.getSender_id();
        if (sender_id != null) {
            stmt.bindLong(9, sender_id);
        }
 
        Long repairer_id = entity.getRepairer_id();
        if (repairer_id != null) {
            stmt.bindLong(10, repairer_id);
        }
 
        Long area_id = entity.getArea_id();
        if (area_id != null) {
            stmt.bindLong(11, area_id);
        }
 
        String area_path_and_id = entity.getArea_path_and_id();
        if (area_path_and_id != null) {
            stmt.bindString(12, area_path_and_id);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(13, type);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(14, status);
        }
 
        Long plan_end_on = entity.getPlan_end_on();
        if (plan_end_on != null) {
            stmt.bindLong(15, plan_end_on);
        }
 
        Long end_on = entity.getEnd_on();
        if (end_on != null) {
            stmt.bindLong(16, end_on);
        }
 
        String drawing_md5 = entity.getDrawing_md5();
        if (drawing_md5 != null) {
            stmt.bindString(17, drawing_md5);
        }
 
        Integer pos_x = entity.getPos_x();
        if (pos_x != null) {
            stmt.bindLong(18, pos_x);
        }
 
        Integer pos_y = entity.getPos_y();
        if (pos_y != null) {
            stmt.bindLong(19, pos_y);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(20, desc);
        }
 
        Integer condition = entity.getCondition();
        if (condition != null) {
            stmt.bindLong(21, condition);
        }
 
        String attachment_md5_list = entity.getAttachment_md5_list();
        if (attachment_md5_list != null) {
            stmt.bindString(22, attachment_md5_list);
        }
 
        String photo_info = entity.getPhoto_info();
        if (photo_info != null) {
            stmt.bindString(23, photo_info);
        }
 
        Long last_assigner = entity.getLast_assigner();
        if (last_assigner != null) {
            stmt.bindLong(24, last_assigner);
        }
 
        Long last_assigner_at = entity.getLast_assigner_at();
        if (last_assigner_at != null) {
            stmt.bindLong(25, last_assigner_at);
        }
 
        Long destroyUser = entity.getDestroy_user();
        if (destroyUser != null) {
            stmt.bindLong(26, destroyUser);
        }
 
        Long destroyAt = entity.getDestroy_at();
        if (destroyAt != null) {
            stmt.bindLong(27, destroyAt);
        }
 
        Long close_user = entity.getClose_user();
        if (close_user != null) {
            stmt.bindLong(28, close_user);
        }
 
        Long close_time = entity.getClose_time();
        if (close_time != null) {
            stmt.bindLong(29, close_time);
        }
 
        Long client_create_at = entity.getClient_create_at();
        if (client_create_at != null) {
            stmt.bindLong(30, client_create_at);
        }
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(31, update_at);
        }

        Long delete_at = entity.getDelete_at();
        if (delete_at != null) {
            stmt.bindLong(32, delete_at);
        }
        // Same primitive tail as the other overload: upload_flag and conflict_type as plain longs,
        // and the two booleans as 1 or 0.
        stmt.bindLong(33, entity.getUpload_flag());
        stmt.bindLong(34, entity.getSync_flag() ? 1L : 0L);
        stmt.bindLong(35, entity.getConflict_flag() ? 1L : 0L);
        stmt.bindLong(36, entity.getConflict_type());
    }

    /**
     * Called by greenDAO when an entity becomes managed; after the usual identity-scope handling
     * it hands the entity this DAO's session, which is null with the one-argument constructor.
     */
    @Override
    protected final void attachEntity(Issue entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * Reads only the primary key so greenDAO can look in the identity scope before building a
     * whole entity; uuid sits at offset + 0.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Builds a new Issue from the 36 columns starting at offset. The arguments follow the Issue
     * constructor's order, which must match the Properties ordinals one for one.
     */
    @Override
    public Issue readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, because getLong or getInt on NULL would
        // give 0 and a stored NULL would come back as a real value.
        Issue entity = new Issue(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uuid
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // project_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // category_key
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // category_path_and_key
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // task_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // zone_uuid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // region_uuid
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // squad_id
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // sender_id
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // repairer_id
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // area_id
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // area_path_and_id
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // type
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // status
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // plan_end_on
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // end_on
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // drawing_md5
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // pos_x
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // pos_y
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // desc
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // condition
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // attachment_md5_list
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // photo_info
            cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23), // last_assigner
            cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24), // last_assigner_at
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // destroy_user
            cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26), // destroy_at
            cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27), // close_user
            cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28), // close_time
            cursor.isNull(offset + 29) ? null : cursor.getLong(offset + 29), // client_create_at
            cursor.isNull(offset + 30) ? null : cursor.getLong(offset + 30), // update_at
            cursor.isNull(offset + 31) ? null : cursor.getLong(offset + 31), // delete_at
            cursor.getInt(offset + 32), //  upload_flag
            cursor.getShort(offset + 33) != 0, // sync_flag
            cursor.getShort(offset + 34) != 0, // conflict_flag
            cursor.getInt(offset + 35)  // conflict_type
        );
        // The caller sets offset: loadCurrentDeep passes 0 for the Issue, and the MeasureZone
        // columns start after all 36 Issue columns.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing instance from the cursor, with the same column mapping
     * as the constructing readEntity, so a kept object is brought back in line with the row.
     */
    @Override
    public void readEntity(Cursor cursor, Issue entity, int offset) {
        // Even the primary key is reassigned, so the instance takes on whatever uuid the row
        // holds.
        entity.setUuid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setProject_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCategory_key(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCategory_path_and_key(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTask_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setZone_uuid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRegion_uuid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSquad_id(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setSender_id(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setRepairer_id(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setArea_id(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setArea_path_and_id(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setType(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setStatus(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setPlan_end_on(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setEnd_on(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setDrawing_md5(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPos_x(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setPos_y(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setDesc(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setCondition(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setAttachment_md5_list(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setPhoto_info(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setLast_assigner(cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23));
        entity.setLast_assigner_at(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
        entity.setDestroy_user(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setDestroy_at(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
        entity.setClose_user(cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27));
        entity.setClose_time(cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28));
        entity.setClient_create_at(cursor.isNull(offset + 29) ? null : cursor.getLong(offset + 29));
        entity.setUpdate_at(cursor.isNull(offset + 30) ? null : cursor.getLong(offset + 30));
        entity.setDelete_at(cursor.isNull(offset + 31) ? null : cursor.getLong(offset + 31));
        // The four NOT NULL columns are read with no null check; the two booleans become true for
        // any nonzero stored value.
        entity.setUpload_flag(cursor.getInt(offset + 32));
        entity.setSync_flag(cursor.getShort(offset + 33) != 0);
        entity.setConflict_flag(cursor.getShort(offset + 34) != 0);
        entity.setConflict_type(cursor.getInt(offset + 35));
     }
    
    /**
     * The key is the caller-supplied uuid, not the SQLite row id, so the rowId argument is ignored
     * and the entity's existing uuid is returned as its key.
     */
    @Override
    protected final String updateKeyAfterInsert(Issue entity, long rowId) {
        return entity.getUuid();
    }
    
    /**
     * Returns null for a null entity instead of throwing, and otherwise returns the entity's uuid.
     */
    @Override
    public String getKey(Issue entity) {
        return entity != null ? entity.getUuid() : null;
    }

    /**
     * An entity with a null uuid counts as having no key; greenDAO uses this answer to decide
     * whether it can look up or update by key.
     */
    @Override
    public boolean hasKey(Issue entity) {
        return entity.getUuid() != null;
    }

    /**
     * Rows may be changed in place, so greenDAO can write changed fields back into entities it
     * already holds in memory.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Builds the SELECT that returns all Issue columns as alias T, then all MeasureZone columns as
     * alias T0, in that order; loadCurrentDeep depends on that order to split each row.
     */
    protected String getSelectDeep() {
        // Built only once per DAO; later calls return the same string, because the column lists do
        // not change while the program runs.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Needs daoSession to reach the MeasureZone DAO, so the deep queries only work on a
            // DAO built with the session constructor.
            SqlUtils.appendColumns(builder, "T0", daoSession.getMeasureZoneDao().getAllColumns());
            builder.append(" FROM ISSUE T");
            // LEFT JOIN keeps issues whose ZONE_UUID is NULL or matches no zone; for those rows
            // every T0 column is NULL.
            builder.append(" LEFT JOIN MEASURE_ZONE T0 ON T.\"ZONE_UUID\"=T0.\"UUID\"");
            // The trailing space lets callers append "WHERE ..." or their own clause straight onto
            // the cached string.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Splits one joined row: Issue columns from 0 and MeasureZone columns from the Issue column
     * count on. The lock flag goes to greenDAO's identity-scope handling.
     */
    protected Issue loadCurrentDeep(Cursor cursor, boolean lock) {
        Issue entity = loadCurrent(cursor, 0, lock);
        // With 36 Issue columns, the first MeasureZone column is at cursor index 36.
        int offset = getAllColumns().length;

        // greenDAO reads the zone through its own DAO, so zone rows take part in that DAO's
        // identity scope; for an unmatched LEFT JOIN row the zone columns are all NULL.
        MeasureZone measureZone = loadCurrentOther(daoSession.getMeasureZoneDao(), cursor, offset);
        // Stores the zone read from the same row on the issue, so no second query is run for it.
        entity.setMeasureZone(measureZone);

        return entity;    
    }

    /**
     * Loads one Issue and its zone by primary key. It returns null for a null key or when no row
     * matches, and throws if the key matches more than one row.
     */
    public Issue loadDeep(Long key) {
        // Makes sure the table has exactly one primary key column, because the WHERE clause below
        // binds a single value.
        assertSinglePk();
        if (key == null) {
            return null;
        }
    
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test on T's primary key column with a single placeholder, giving
        // "WHERE T.\"UUID\"=?".
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as its string form, and SQLite compares it against the TEXT uuid
        // column.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // moveToFirst returns false on an empty result, which becomes a null return rather
            // than an exception.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Locks the identity scope for this single entity, unlike the batch path, which locks
            // once for the whole loop.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every exit path: the null return, the exception and the
            // normal return.
            cursor.close();
        }
    } 
    
    /** Reads all available rows from the given cursor and returns a list of new Issue objects. */
    public List<Issue> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count up front, so adding rows never forces it to grow.
        int count = cursor.getCount();
        List<Issue> list = new ArrayList<Issue>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is optional; when present, it is locked once for the whole batch
            // and given room for count entries before any rows are read.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            
            try {
                do {
                    // Passes false because the scope is already locked above; locking again for
                    // each row would only add cost.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocks in finally so that an exception while reading a row cannot leave the
                // identity scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // An empty cursor gives an empty list, and in that case the identity scope is never
        // locked.
        return list;
    }
    
    /**
     * Does the same as loadAllDeepFromCursor but also owns the cursor, closing it even when
     * reading fails.
     */
    protected List<Issue> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Issue> queryDeep(String where, String... selectionArgs) {
        // The where string is appended straight after "... ON T.\"ZONE_UUID\"=T0.\"UUID\" ", so it
        // must begin with its own keyword, such as "WHERE T.\"STATUS\"=?". It must also name
        // columns by alias T or T0, because both tables are in the query.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArgs);
        // The cursor is created and closed here, so callers get a finished list and never handle
        // the cursor.
        return loadDeepAllAndCloseCursor(cursor);
    }
     
}
