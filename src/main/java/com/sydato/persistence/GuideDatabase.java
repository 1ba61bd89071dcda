/*
 * Keeps one SQLiteOpenHelper, greenDAO DaoMaster and DaoSession per database path in static maps,
 * so every GuideDatabase built for the same path shares them. The constructor fills all three the
 * first time a path is used; clear closes and drops them, and reopenDatabase rebuilds them.
 * Instance methods look up the helper by path on each call and run raw SQL against its writable
 * database. Most of these are searches joining location metadata to events, points of interest and
 * locations, filtered by a location type of "gmaps" or "gb-interactive".
 */
package com.sydato.persistence;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.sydato.persistence.guide.DaoMaster;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.util.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class GuideDatabase {

    /**
     * All three maps are keyed by database path; an entry in DATABASES is what marks a path as
     * initialized.
     */
    private static final Map<String, SQLiteOpenHelper> DATABASES = new HashMap<>();
    private static final Map<String, DaoMaster> MASTERS = new HashMap<>();
    private static final Map<String, DaoSession> GUIDE_SESSIONS = new HashMap<>();

    private final String path;

    /**
     * Later constructions for a known path reuse the existing entries, and their context and
     * receiver class are ignored.
     */
    public GuideDatabase(String path, Context context, Class<? extends BroadcastReceiver> broadcastReceiverClass) {
        if (!DATABASES.containsKey(path)) {
            initialize(path, context, broadcastReceiverClass);
        }

        this.path = path;
    }

    /**
     * Precondition: the path must be registered, since its helper is closed before removal;
     * instances for this path then find no helper until initialize runs again.
     */
    public static void clear(String path) {
        DATABASES.get(path).close();
        DATABASES.remove(path);
        MASTERS.remove(path);
        GUIDE_SESSIONS.remove(path);
    }

    private static SQLiteOpenHelper get(String path, Context context, Class<? extends BroadcastReceiver> broadcastReceiver) {
        if (!DATABASES.containsKey(path)) {
            open(path, context, broadcastReceiver);
        }

        return DATABASES.get(path);
    }

    private static DaoMaster getMaster(String path, SQLiteDatabase sqLiteDatabase) {
        if (!MASTERS.containsKey(path)) {
            openMaster(path, sqLiteDatabase);
        }

        return MASTERS.get(path);
    }

    /**
     * The helper is registered first so get finds it; getWritableDatabase opens or creates the
     * file, and the master and session are built on that same handle.
     */
    private static void initialize(String path, Context context, Class<? extends BroadcastReceiver> broadcastReceiver) {
        open(path, context, broadcastReceiver);

        SQLiteDatabase writableDatabase = get(path, context, broadcastReceiver).getWritableDatabase();

        openMaster(path, writableDatabase);

        openSession(path, writableDatabase);
    }

    private SQLiteOpenHelper getOpenHelper() {
        return DATABASES.get(path);
    }

    @SuppressLint("NewApi")
    private static void open(String path, Context context, Class<? extends BroadcastReceiver> databaseRebuildReceiverClass) {

        // The application context goes to the cached helper, and the error handler is built with
        // the receiver class given to the constructor or to reopenDatabase.
        DatabaseOpenHelperBuilder databaseOpenHelperFactory = new GuideDatabaseOpenHelperBuilder()
                .setContext(context.getApplicationContext())
                .setLocation(path);

        databaseOpenHelperFactory.setErrorHandler((DatabaseErrorHandler) GuideDatabaseErrorHandler.newInstance(context, databaseRebuildReceiverClass));

        SQLiteOpenHelper openHelper = databaseOpenHelperFactory.build();
        DATABASES.put(path, openHelper);
    }

    private static void openMaster(String path, SQLiteDatabase sqLiteDatabase) {
        DaoMaster daoMaster = new DaoMaster(sqLiteDatabase);
        MASTERS.put(path, daoMaster);
    }

    private static void openSession(String path, SQLiteDatabase sqLiteDatabase) {
        // IdentityScopeType.None: the session keeps no identity cache, so each load builds new
        // entity objects.
        GUIDE_SESSIONS.put(path, getMaster(path, sqLiteDatabase).newSession(IdentityScopeType.None));
    }

    /**
     * The current time is formatted by DateUtil in the guide's time zone and bound as the value
     * compared with datetime(T.endTime). Only events that end after it, have a name containing
     * name, and are linked to a location of type mapApm are returned, latest start date first.
     * Example: name "run" is bound as "%run%".
     */
    private Cursor queryMapEventNames(String name, Guide guide, String mapApm) {
        java.util.TimeZone tz = guide.getSummary().timeZone;

        Date today = new Date();
        String nowInTimeZone = DateUtil.getGuideDateString(today, tz);

        SQLiteDatabase db1 = getOpenHelper().getWritableDatabase();

        // distinct collapses the duplicate rows produced when an event is linked to several
        // locations of the same type.
        String query = "select distinct T.id, T.name, T.startTime, T.endTime " +
                "from guidebook_location_metadata as LMD, guidebook_event as T, guidebook_location as L " +
                "where LMD.obj_type='event' and LMD.obj_id=T.id and LMD.loc_id = L.id " +
                "and datetime(T.endTime) > datetime(?) " +
                "and T.name like ? " +
                "and L.locType=? " +
                "order by date(T.startTime) desc";

        return db1.rawQuery(query, new String[] { nowInTimeZone, "%" + name + "%", mapApm });
    }

    private Cursor queryMapLocations(String name, String mapApm) {
        SQLiteDatabase db1 = getOpenHelper().getWritableDatabase();

        // The _id alias is the column name Android's CursorAdapter requires.
        String query = "select distinct L.id as _id, L.name as lname from guidebook_location as L " +
                "where L.locType=? and L.name like ?;";

        return db1.rawQuery(query, new String[] { mapApm, "%" + name + "%" });
    }

    /**
     * categories is matched as a pipe-separated list: category 7 is bound as "7", "%|7", "7|%" and
     * "%|7|%". So "7", "3|7", "7|12" and "3|7|12" match, while "17" and "3|70" do not.
     */
    private Cursor queryMapPoiCategory(String name, long category, String mapApm) {
        SQLiteDatabase db = getOpenHelper().getWritableDatabase();

        final String query = "select distinct T.id, T.name " +
                "from guidebook_location_metadata as LMD, guidebook_poi as T, guidebook_location as L " +
                "where LMD.obj_type='poi' and LMD.obj_id=T.id and LMD.loc_id = L.id " +
                "and (T.categories=? or T.categories like ? or T.categories like ? or T.categories like ?) " +
                "and T.name like ? and L.locType=? ";

        return db.rawQuery(query, new String[] { String.valueOf(category), "%|" + category, category + "|%",
                "%|" + category + "|%", "%" + name + "%", mapApm });
    }

    /**
     * Runs initialize unconditionally, replacing any existing entries for path with a new helper,
     * master and session.
     */
    public static void reopenDatabase(final String path, Context context, Class<? extends BroadcastReceiver> broadcastReceiver) {
        initialize(path, context, broadcastReceiver);
    }

    /**
     * Rebuilds a missing session from the registered helper; the helper itself must already exist
     * for path.
     */
    public DaoSession getSession() {
        if (!GUIDE_SESSIONS.containsKey(path)) {
            openSession(path, getOpenHelper().getWritableDatabase());
        }
        return GUIDE_SESSIONS.get(path);
    }

    public boolean isOpen() {
        // getWritableDatabase opens the database if needed before isOpen is read.
        return getOpenHelper().getWritableDatabase().isOpen();
    }

    public Cursor queryGoogleMapEventNames(String name, Guide guide) {
        return queryMapEventNames(name, guide, "gmaps");
    }

    public Cursor queryGoogleMapLocations(String name) {
        return queryMapLocations(name, "gmaps");
    }

    public Cursor queryGoogleMapPoiCategory(String name, long category) {
        return queryMapPoiCategory(name, category, "gmaps");
    }

    /**
     * Probe query: compiling it throws SQLiteException when the rank column or table is absent,
     * which maps to false; no rows are read.
     */
    public boolean queryGuidePoiCategoryRankExists() {
        try {
            SQLiteDatabase db = getOpenHelper().getWritableDatabase();
            db.rawQuery("select rank from guidebook_poi_category", new String[]{});
            return true;
        }
        catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A null or empty keyword runs the full query with no arguments; otherwise the search query
     * gets exactly one bound argument, the category from poiQuery.
     */
    public Cursor queryGuidePois(PoiQuery poiQuery, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return getOpenHelper().getWritableDatabase().rawQuery(poiQuery.getFullQuery(), new String[]{});
        }
        else {
            return getOpenHelper().getWritableDatabase().rawQuery(poiQuery.getSearchQuery(keyword), new String[] { poiQuery.getCategory() });
        }
    }

    /**
     * True when the query returns at least one row.
     */
    public boolean queryGuidePoisThumbnailsExist(PoiQuery poiQuery) {
        SQLiteDatabase db = getOpenHelper().getWritableDatabase();
        return db.rawQuery(poiQuery.getThumbnailsExistQuery(), new String[0]).getCount() > 0;
    }

    /**
     * These three overloads are the "gb-interactive" counterparts of the Google map queries above.
     */
    public Cursor queryMapLocations(String name) {
        return queryMapLocations(name, "gb-interactive");
    }

    public Cursor queryMapEventNames(String name, Guide guide) {
        return queryMapEventNames(name, guide, "gb-interactive");
    }

    public Cursor queryMapPoiCategory(String name, long category) {
        return queryMapPoiCategory(name, category, "gb-interactive");
    }
}
