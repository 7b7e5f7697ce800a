/*
 * Holds the greenDAO stack for the logged-in user's own file, named by user id plus .db: the open
 * SQLiteDatabase, a master built on it, one shared session and its async session. init must run
 * once before getInstance, which otherwise throws IllegalStateException. Each getter lazily builds
 * its layer from the one below it. initSessions rebuilds the whole chain for the current user and
 * closes the previous database first.
 */
package cn.nordalix.measure.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.nordalix.measure.db.model.DaoMaster;
import cn.nordalix.measure.db.model.DaoSession;
import cn.nordalix.measure.domain.login.LoginInfo;

import org.greenrobot.greendao.async.AsyncSession;

/**
 * Database manager.
 */
public class DatabaseManager {
    private static DatabaseManager instance;

    private Context context;

    /**
     * Static, so the database and sessions are shared by every caller in the process.
     */
    private static SQLiteDatabase sqliteDatabase;
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    private static AsyncSession asyncSession;
    /**
     * Refreshed from LoginInfo when the database opens or a session is first built; it stays 1
     * until then.
     */
    private static long userId = 1L;


    public static void init(Context context) {
        if (instance == null) {
            // Keeps the application context, so an activity passed in is not retained.
            instance = new DatabaseManager(context.getApplicationContext());
            instance.setDebugEnabled(false);
        }
    }

    private void openUserDatabase() {
        // The previous connection is closed before the next user's file is opened.
        if (sqliteDatabase != null) {
            sqliteDatabase.close();
        }
        userId = LoginInfo.getInstance().getUserId();
        DatabaseOpenHelper openHelper = new DatabaseOpenHelper(context, userId + ".db", null);
        sqliteDatabase = openHelper.getReadableDatabase();
    }

    public void initSessions() {
        openUserDatabase();
        // Order matters: the file must be open before the master exists, and the master before the
        // sessions, because each layer wraps the one before it.
        daoMaster = new DaoMaster(getSqliteDatabase());
        daoSession = getDaoMaster().newSession();
        asyncSession = daoSession.startAsyncSession();
    }


    private DatabaseManager(Context context) {
        this.context = context;
    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }

        return instance;
    }

    /**
     * The lazy getters never re-check the user: once set, they keep serving the same file until
     * initSessions runs again.
     */
    public DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            daoMaster = new DaoMaster(getSqliteDatabase());
        }
        return daoMaster;
    }

    public DaoSession getDaoSession() {
        if (daoSession == null) {
            userId = LoginInfo.getInstance().getUserId();
            daoSession = getDaoMaster().newSession();
        }
        return daoSession;
    }

    private void setDebugEnabled(boolean enabled) {
    }

    public SQLiteDatabase getSqliteDatabase() {
        if (sqliteDatabase == null) {
            openUserDatabase();
        }
        return sqliteDatabase;
    }

    public AsyncSession getAsyncSession() {
        if (asyncSession == null) {
            asyncSession = getDaoSession().startAsyncSession();
        }
        return asyncSession;
    }
}
