/*
 * Holds the app's SQLiteDatabase in a static field, opened on first construction through
 * GuidebookDatabaseOpenHelperBuilder and wrapped in a DaoMaster that makes sessions. initialize
 * renames a database file kept under an older name to the current name, deleting any file already
 * there, so it has to run before the database is opened. runWithAttachedDb attaches another
 * database file as ATTACHED_DB, runs a callback and detaches it, holding a lock throughout.
 */
package com.sydato.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * This class manager db state and connections, tries to centralize the db in one place
 */
public class GuidebookDatabase {
    private static final String ATTACHED_DATABASE_NAME = "ATTACHED_DB";
    private static final String DATABASE_NAME = "data";
    private static final String OLD_DATABASE_NAME = "guidebookdata";

    /**
     * Shared by every instance; resetDb only drops the reference, so the next constructor opens a
     * new connection.
     */
    private static SQLiteDatabase db;
    private static final Object ATTACHED_DB_LOCK = new Object();

    private final DaoMaster appMaster;

    private boolean firstBoot = false;

    public GuidebookDatabase(Context context) {
        // Only the first construction, or the first after resetDb, opens the database; later
        // instances reuse it and ignore their context.
        if (db == null) {
            db = new GuidebookDatabaseOpenHelperBuilder()
                .setContext(context)
                .setLocation(context.getDatabasePath(DATABASE_NAME).getAbsolutePath())
                .build()
                .getWritableDatabase();
        }

        // Each instance builds its own DaoMaster over the shared connection.
        appMaster = new DaoMaster(db);


    }

    public static void initialize(Context context) {
        renameOldDbIfExists(context);
    }

    private static void renameOldDbIfExists(Context context) {
        File oldDbFile = context.getDatabasePath(OLD_DATABASE_NAME);
        File newDbFile = context.getDatabasePath(DATABASE_NAME);

        if (!oldDbFile.exists()) {
            return;
        }

        try {

            if (newDbFile.exists()) {
                // moveFile refuses an existing destination, so the current file is removed first;
                // an IOException is only printed and leaves the files in whatever state they
                // reached.
                FileUtils.forceDelete(newDbFile);
            }

            FileUtils.moveFile(oldDbFile, newDbFile);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void resetDb() {
        db = null;
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }

    public DaoSession newAppSession() {
        // IdentityScopeType.None means the session keeps no entity cache, so each load builds a
        // fresh object.
        return appMaster.newSession(IdentityScopeType.None);
    }

    public static String getPath(Context context) {
        // Reads the static connection and ignores the context, so a GuidebookDatabase must have
        // been constructed first.
        return db.getPath();
    }


    /**
     * This method attaches database from filesystem path, runs SqlRunnable and then detaches it.
     * This method takes ATTACHED_DB_LOCK.
     */
    public <T> T runWithAttachedDb(SqlRunnable<T> sqlRunnable, String filesystemPath) {
        // The lock serializes callers so two callbacks never share or replace the single
        // ATTACHED_DB alias; detaching in finally runs even when the callback throws.
        synchronized (ATTACHED_DB_LOCK) {
            try {
                attachDatabase(filesystemPath);
                return sqlRunnable.run();
            } finally {
                detachDatabase();
            }
        }
    }

    private void attachDatabase(String pathToDatabaseFile) {
        try {
            File file = new File(pathToDatabaseFile);

            String absolutePath = file.getAbsolutePath();

            String sql = "attach database ? as " + ATTACHED_DATABASE_NAME + ";";
            // The file path is bound as a parameter, while the alias is concatenated into the SQL
            // text.
            db.execSQL(sql, new Object[]{absolutePath});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void detachDatabase() {
        try {
            String sql = "detach database " + ATTACHED_DATABASE_NAME;
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface SqlRunnable<T> {
        public T run();

    }
}
