/*
 * Ties together the 28 DAO classes of schema version 8. The constructor registers each DAO so that
 * every new DaoSession is built from the same configuration map, and static helpers create or drop
 * every table. The create, drop and register lists each name the same 28 DAOs and must be edited
 * together when an entity is added. OpenHelper builds the full schema when a database file is
 * first created. DevOpenHelper handles any upgrade by dropping every table and creating it again,
 * which loses all stored rows. newDevSession chains helper, master and session in one call.
 */
package cn.nordalix.measure.db.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 8): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper; raising it makes existing databases go through onUpgrade on their
     * next open, which under DevOpenHelper erases them.
     */
    public static final int SCHEMA_VERSION = 8;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists set to false, the first table that already exists raises an SQLite
        // error and the tables after it are not created.
        AreaDao.createTable(db, ifNotExists);
        AssignUserLogDao.createTable(db, ifNotExists);
        CategoryDao.createTable(db, ifNotExists);
        CheckItemAttachmentDao.createTable(db, ifNotExists);
        CustomLogDao.createTable(db, ifNotExists);
        FileDeleteLogDao.createTable(db, ifNotExists);
        FileDownloadLogDao.createTable(db, ifNotExists);
        FileResourceDao.createTable(db, ifNotExists);
        FileUploadLogDao.createTable(db, ifNotExists);
        FixingPresetDao.createTable(db, ifNotExists);
        HttpPortInfoDao.createTable(db, ifNotExists);
        IssueDao.createTable(db, ifNotExists);
        IssueLogDao.createTable(db, ifNotExists);
        MeasureRegionDao.createTable(db, ifNotExists);
        MeasureRegionRelationDao.createTable(db, ifNotExists);
        MeasureRepairerDao.createTable(db, ifNotExists);
        MeasureRuleDao.createTable(db, ifNotExists);
        MeasureSquadDao.createTable(db, ifNotExists);
        MeasureSquadUserDao.createTable(db, ifNotExists);
        MeasureZoneDao.createTable(db, ifNotExists);
        MeasureZoneResultDao.createTable(db, ifNotExists);
        ProjectDao.createTable(db, ifNotExists);
        ProjSettingDao.createTable(db, ifNotExists);
        TaskDao.createTable(db, ifNotExists);
        TaskFilterDao.createTable(db, ifNotExists);
        TeamDao.createTable(db, ifNotExists);
        TeamSettingDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Passing true lets this run on a partly created schema without failing on the first
        // missing table.
        AreaDao.dropTable(db, ifExists);
        AssignUserLogDao.dropTable(db, ifExists);
        CategoryDao.dropTable(db, ifExists);
        CheckItemAttachmentDao.dropTable(db, ifExists);
        CustomLogDao.dropTable(db, ifExists);
        FileDeleteLogDao.dropTable(db, ifExists);
        FileDownloadLogDao.dropTable(db, ifExists);
        FileResourceDao.dropTable(db, ifExists);
        FileUploadLogDao.dropTable(db, ifExists);
        FixingPresetDao.dropTable(db, ifExists);
        HttpPortInfoDao.dropTable(db, ifExists);
        IssueDao.dropTable(db, ifExists);
        IssueLogDao.dropTable(db, ifExists);
        MeasureRegionDao.dropTable(db, ifExists);
        MeasureRegionRelationDao.dropTable(db, ifExists);
        MeasureRepairerDao.dropTable(db, ifExists);
        MeasureRuleDao.dropTable(db, ifExists);
        MeasureSquadDao.dropTable(db, ifExists);
        MeasureSquadUserDao.dropTable(db, ifExists);
        MeasureZoneDao.dropTable(db, ifExists);
        MeasureZoneResultDao.dropTable(db, ifExists);
        ProjectDao.dropTable(db, ifExists);
        ProjSettingDao.dropTable(db, ifExists);
        TaskDao.dropTable(db, ifExists);
        TaskFilterDao.dropTable(db, ifExists);
        TeamDao.dropTable(db, ifExists);
        TeamSettingDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file, running onCreate for a new file or onUpgrade
        // for an older version before returning.
        org.greenrobot.greendao.database.Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
        
    /**
     * Wraps Android's SQLiteDatabase in greenDAO's Database interface so the constructor below can
     * be shared.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }
    
    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        // The superclass keeps db and the version; each registerDaoClass call adds a DaoConfig to
        // daoConfigMap, which newSession hands to every session, so the registrations must be
        // complete before any session is created.
        super(db, SCHEMA_VERSION);
        registerDaoClass(AreaDao.class);
        registerDaoClass(AssignUserLogDao.class);
        registerDaoClass(CategoryDao.class);
        registerDaoClass(CheckItemAttachmentDao.class);
        registerDaoClass(CustomLogDao.class);
        registerDaoClass(FileDeleteLogDao.class);
        registerDaoClass(FileDownloadLogDao.class);
        registerDaoClass(FileResourceDao.class);
        registerDaoClass(FileUploadLogDao.class);
        registerDaoClass(FixingPresetDao.class);
        registerDaoClass(HttpPortInfoDao.class);
        registerDaoClass(IssueDao.class);
        registerDaoClass(IssueLogDao.class);
        registerDaoClass(MeasureRegionDao.class);
        registerDaoClass(MeasureRegionRelationDao.class);
        registerDaoClass(MeasureRepairerDao.class);
        registerDaoClass(MeasureRuleDao.class);
        registerDaoClass(MeasureSquadDao.class);
        registerDaoClass(MeasureSquadUserDao.class);
        registerDaoClass(MeasureZoneDao.class);
        registerDaoClass(MeasureZoneResultDao.class);
        registerDaoClass(ProjectDao.class);
        registerDaoClass(ProjSettingDao.class);
        registerDaoClass(TaskDao.class);
        registerDaoClass(TaskFilterDao.class);
        registerDaoClass(TeamDao.class);
        registerDaoClass(TeamSettingDao.class);
        registerDaoClass(UserDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The Session scope caches loaded entities per key, so within one session loading the same
        // row twice returns the same object; each call creates a new session with its own cache.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller pick the identity scope, for example IdentityScopeType.None to skip
        // entity caching.
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Creates all tables in {@link #onCreate(org.greenrobot.greendao.database.Database)} -
     * use to direct create (rather than update) the tables.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }
        
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }
        
        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false because the database is new, so an existing table means something is wrong and
            // raises an error rather than silently keeping an old layout.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }
      
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
      
        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            // The old and new version numbers are only logged; any upgrade takes the same path.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Passes true because an older schema may lack some of the current tables.
            dropAllTables(db, true);
            // Recreates every table at the current SCHEMA_VERSION, leaving all of them empty.
            onCreate(db);
        }
    }
    
}
