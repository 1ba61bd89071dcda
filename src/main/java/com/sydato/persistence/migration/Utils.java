/*
 * Table helpers over SQLite's sqlite_master and the entry point that wires the real providers into
 * SyncDbMigrator. migrateToSyncDb opens the app database and runs the migration with the
 * downloaded guide set, system clock, random UUIDs and a DAO-backed event provider. The table
 * queries treat a null or closed database as having no tables.
 */
package com.sydato.persistence.migration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.sync.SystemTimestampProvider;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

public class Utils {

    public static void migrateToSyncDb(Context context,
                                       BaseSessionState sessionState,
                                       Class<? extends BroadcastReceiver> eventAlarmReceiver) {
        // The migrator receives this database both for its DAO session and for table checks and
        // drops.
        Database database = new GuidebookDatabase(context).newAppSession().getDatabase();
        new SyncDbMigrator(context, sessionState, database, GuideSet.get(), new SystemTimestampProvider(), new UUIDGenerator(), new DaoGuideEventProvider(context, eventAlarmReceiver), eventAlarmReceiver).migrateToSyncDb();
    }

    public static int tableCount(SQLiteDatabase db) {
        int numTables = 0;
        // A null or closed database counts as zero tables instead of failing.
        if (db == null || !db.isOpen()) {
            return numTables;
        }

        Cursor numTablesCursor = db
                .rawQuery(
                        "SELECT COUNT(*) FROM sqlite_master WHERE type = ?",
                        new String[]{"table"});

        if (numTablesCursor.moveToFirst()) {
            numTables = numTablesCursor.getInt(0);
            numTablesCursor.close();
        }
        return numTables;
    }

    public static boolean tableExists(SQLiteDatabase db, String tableName) {
        // A null name or an unusable database answers false without a query.
        if (tableName == null || db == null || !db.isOpen()) {
            return false;
        }
        Cursor cursor = db
                .rawQuery(
                        "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
                        new String[]{"table", tableName});
        // An empty result counts as not existing.
        if (!cursor.moveToFirst()) {
            return false;
        }
        int count = cursor.getInt(0);
        cursor.close();
        return count > 0;
    }

    public static boolean tableExists(Database database, String tableName) {
        // Only a StandardDatabase can be unwrapped; any other Database implementation throws
        // ClassCastException.
        return tableExists(((StandardDatabase) database).getSQLiteDatabase(), tableName);
    }
}
