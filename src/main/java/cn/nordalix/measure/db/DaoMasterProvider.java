/*
 * Finds per-user SQLite files named by a numeric id plus .db in the app's databases directory, and
 * hands out greenDAO masters and sessions for any of them by file name. Masters are cached in a
 * static map keyed by file name, so each file is opened once and then reused; each getDaoSession
 * call returns a new session. getOtherUserDatabaseNames lists every matching file except the
 * logged-in user's.
 */
package cn.nordalix.measure.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.nordalix.measure.db.model.DaoMaster;
import cn.nordalix.measure.db.model.DaoSession;
import cn.nordalix.measure.domain.login.LoginInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DaoMasterProvider {
    /**
     * Opened masters keyed by file name; nothing here removes an entry or closes its database.
     */
    private static HashMap<String, DaoMaster> daoMasters = new HashMap<>();

    private static File getDatabaseDir(Context context) {
        File dataFilesDir = context.getApplicationContext().getFilesDir();
        // The databases folder sits next to the files folder, under the app's data directory.
        return new File(dataFilesDir.getParentFile(), "databases");
    }

    private static List<String> listLocalDatabaseNames(Context context) {
        List<String> fileNames;
        File localDatabaseDir = getDatabaseDir(context);
        if (localDatabaseDir != null && localDatabaseDir.isDirectory()) {
            fileNames = new ArrayList<>(Arrays.asList(localDatabaseDir.list()));
            Iterator<String> iterator = fileNames.iterator();
            while (iterator.hasNext()) {
                String fileName = iterator.next();
                // Keeps names whose part before .db parses as a long: 42.db stays, while notes.txt
                // and abc.db are removed.
                if (!fileName.endsWith(".db")) {
                    iterator.remove();
                } else {
                    String userIdFromName = fileName.substring(0, fileName.length() - ".db".length());
                    try {
                        Long.parseLong(userIdFromName);
                    } catch (Exception e) {
                        iterator.remove();
                    }
                }
            }
        } else {
            fileNames = Collections.emptyList();
        }

        return fileNames;
    }

    public static List<String> getOtherUserDatabaseNames(Context context) {
        String userDatabaseName = LoginInfo.getInstance().getUserId() + ".db";
        // The copy is mutable even when the listing returned the immutable empty list, so the
        // remove below cannot fail.
        List<String> databaseNames = new ArrayList<>(listLocalDatabaseNames(context));
        // Removal by value drops the current user's file if it is present and does nothing
        // otherwise.
        databaseNames.remove(userDatabaseName);
        return databaseNames;
    }

    public static DaoMaster getDaoMaster(Context context, String databaseName) {
        DaoMaster daoMaster = daoMasters.get(databaseName);
        if (daoMaster == null) {
            // getReadableDatabase opens the file, creating it or running
            // DatabaseOpenHelper.onUpgrade when needed, before the master is cached.
            DatabaseOpenHelper helper = new DatabaseOpenHelper(context, databaseName, null);
            SQLiteDatabase db = helper.getReadableDatabase();
            daoMaster = new DaoMaster(db);
            daoMasters.put(databaseName, daoMaster);
        }
        return daoMaster;
    }

    public static DaoSession getDaoSession(Context context, String databaseName) {
        DaoMaster daoMaster = getDaoMaster(context, databaseName);
        return daoMaster.newSession();
    }
}
