/*
 * Sets crash-report keys for the current guide and event. It also logs database exceptions
 * together with those keys and with the database's path, version and open state. The greenDAO
 * overload unwraps its raw database and delegates to the SQLiteDatabase overload, so both
 * overloads record the same keys.
 */
package com.sydato.util;

import android.database.sqlite.SQLiteDatabase;

import com.sydato.crashlogger.CrashLogger;

import org.greenrobot.greendao.database.Database;

/**
 * Crash report keys and database error reports, through CrashLogger.
 */
public class CrashlyticsUtil {

    /**
     * Both overloads write the key "guide_id", one as a long and one as a string.
     */
    public static void setKeyGuideId(long guideId) {
        CrashLogger.setLong("guide_id", guideId);
    }

    public static void setKeyGuideId(String guideId) {
        CrashLogger.setString("guide_id", guideId);
    }

    public static void setKeyEventId(long eventId) {
        CrashLogger.setLong("event_id", eventId);
    }

    public static void sendDatabaseDebugReportForEvent(Database database, Throwable throwable, long guideId, long eventId) {
        // A null database, or a raw database that is not an SQLiteDatabase, is passed on as null,
        // so the report carries only the ids and the exception.
        Object rawDatabase = database != null ? database.getRawDatabase() : null;
        sendDatabaseDebugReportForEvent(rawDatabase instanceof SQLiteDatabase ? (SQLiteDatabase) rawDatabase : null,
                throwable, guideId, eventId);
    }

    /** Records the exception with the guide, the event and the state of the database it came from. */
    public static void sendDatabaseDebugReportForEvent(SQLiteDatabase database, Throwable throwable, long guideId, long eventId) {
        setKeyGuideId(guideId);
        setKeyEventId(eventId);
        if (database != null) {
            // String.valueOf turns a null path into the text "null".
            CrashLogger.setString("database_path", String.valueOf(database.getPath()));
            CrashLogger.setInt("database_version", database.getVersion());
            CrashLogger.setBool("database_open", database.isOpen());
        }
        CrashLogger.logException(throwable);
    }
}
