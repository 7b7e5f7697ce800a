/*
 * Upgrades a user database's schema when greenDAO opens it at an older version. Steps are keyed by
 * the old version and fall through from one case to the next. Versions 1 and 2 rebuild some tables
 * around TableRecreateHelper calls, and then, like version 3, break out to drop and recreate every
 * table, so those files end up with empty tables of the current schema. Versions 4 to 7 add
 * columns or tables in place and return before that full rebuild.
 */
package cn.nordalix.measure.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.nordalix.framework.util.Logger;
import cn.nordalix.measure.db.model.AssignUserLogDao;
import cn.nordalix.measure.db.model.CheckItemAttachmentDao;
import cn.nordalix.measure.db.model.DaoMaster;
import cn.nordalix.measure.db.model.FixingPresetDao;
import cn.nordalix.measure.db.model.IssueDao;
import cn.nordalix.measure.db.model.MeasureRegionDao;
import cn.nordalix.measure.db.model.MeasureZoneDao;
import cn.nordalix.measure.db.model.MeasureZoneResultDao;
import cn.nordalix.measure.db.model.ProjSettingDao;
import cn.nordalix.measure.db.model.TeamSettingDao;

import org.greenrobot.greendao.database.Database;

/**
 * By extending the DaoMaster.OpenHelper
 * Changes DDL when upgrade DB.
 */
public class DatabaseOpenHelper extends DaoMaster.OpenHelper {

    public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Equal versions only log a message, and the schema is left unchanged.
        if (oldVersion == newVersion) {
            Logger.debug("数据库是最新版本" + oldVersion + "，不需要升级");
        } else {
            Logger.debug("数据库从版本" + oldVersion + "升级到版本" + newVersion);
            // 各版本的升级步骤依次贯穿执行到后续版本
            switch (oldVersion) {
                // Example: oldVersion 1 recreates MeasureRegion and Issue, runs version 2's
                // rebuilds, and then the full drop; oldVersion 5 runs steps 5, 6 and 7 in order.
                case 1:
                    TableRecreateHelper.getInstance().beforeRecreate(db, MeasureRegionDao.class);
                    MeasureRegionDao.dropTable(db, true);
                    // false creates the table unconditionally, which works because the drop just
                    // before removed it.
                    MeasureRegionDao.createTable(db, false);
                    TableRecreateHelper.getInstance().afterRecreate(db, MeasureRegionDao.class);

                    TableRecreateHelper.getInstance().beforeRecreate(db, IssueDao.class);
                    IssueDao.dropTable(db, true);
                    IssueDao.createTable(db, false);
                    TableRecreateHelper.getInstance().afterRecreate(db, IssueDao.class);
                case 2:
                    TableRecreateHelper.getInstance().beforeRecreate(db, MeasureRegionDao.class);
                    MeasureRegionDao.dropTable(db, true);
                    MeasureRegionDao.createTable(db, false);
                    TableRecreateHelper.getInstance().afterRecreate(db, MeasureRegionDao.class);


                    TableRecreateHelper.getInstance().beforeRecreate(db, MeasureZoneDao.class);
                    MeasureZoneDao.dropTable(db, true);
                    MeasureZoneDao.createTable(db, false);
                    TableRecreateHelper.getInstance().afterRecreate(db, MeasureZoneDao.class);


                    TableRecreateHelper.getInstance().beforeRecreate(db, MeasureZoneResultDao.class);
                    MeasureZoneResultDao.dropTable(db, true);
                    MeasureZoneResultDao.createTable(db, false);
                    TableRecreateHelper.getInstance().afterRecreate(db, MeasureZoneResultDao.class);

                    TableRecreateHelper.getInstance().beforeRecreate(db, IssueDao.class);
                    IssueDao.dropTable(db, true);
                    IssueDao.createTable(db, false);
                    TableRecreateHelper.getInstance().afterRecreate(db, IssueDao.class);
                    break;
                case 3:
                    break;
                case 4:
                    // Existing task rows take need_update 1 and had_update 0 from the defaults,
                    // while last_sync_time is left null.
                    String isUpdateTable = "alter table task add column need_update integer default 1";
                    db.execSQL(isUpdateTable);
                    String hadUpdateTable = "alter table task add column had_update integer default 0";
                    db.execSQL(hadUpdateTable);
                    String lastSyncTimeTable = "alter table task add column last_sync_time long";
                    db.execSQL(lastSyncTimeTable);
                case 5:
                    // true skips creation if the table already exists, so this step does not fail
                    // on such a file.
                    CheckItemAttachmentDao.createTable(db, true);
                case 6:
                    // Adds nullable X and Y position columns to issue and issue log; SQLite
                    // rejects a duplicate column, so these statements must not be run twice on one
                    // file.
                    db.execSQL("ALTER TABLE ISSUE ADD COLUMN POS_X INTEGER");
                    db.execSQL("ALTER TABLE ISSUE ADD COLUMN POS_Y INTEGER");
                    db.execSQL("ALTER TABLE ISSUE_LOG ADD COLUMN POS_X INTEGER");
                    db.execSQL("ALTER TABLE ISSUE_LOG ADD COLUMN POS_Y INTEGER");
                case 7:
                    FixingPresetDao.createTable(db, true);
                    AssignUserLogDao.createTable(db, true);
                    ProjSettingDao.createTable(db, true);
                    TeamSettingDao.createTable(db, true);
                    // Reached for old versions 4 to 7, so this return skips the full drop and
                    // recreate below.
                    return;
                // Any other old version is left as it is.
                default:
                    return;
            }
            // 版本 1 到 3 最后重建所有表
            DaoMaster.dropAllTables(db, true);
            DaoMaster.createAllTables(db, false);
        }
    }
}
