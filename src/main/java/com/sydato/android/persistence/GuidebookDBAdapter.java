/*
 * Reads a guide's SQLite database and returns Android cursors, maps and lists for events, schedule
 * tracks, locations, points of interest, menu items and full-text search. open() must run first:
 * it sets the shared sql handle, and every query method locks on that handle while it queries. The
 * Date-based getDaysEvents turns a calendar day into epoch-second bounds and passes them to one of
 * three query sets, each of which returns a list of cursors with a merged cursor in front.
 * Location lookups take '|'-separated id strings, query each id alone and merge the resulting
 * cursors. makeTracksTable creates the schedule_tracks view that getEventTracks reads.
 */
package com.sydato.android.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.GuideDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * This class is used to access the guide's sqlite database.
 * Methods that fetch data from the guide database are kept here.
 */
public class GuidebookDBAdapter {

    /**
     * Matches a whole url that contains "messages" and later a '?' or '&' followed by "i=" and
     * digits; group 1 holds the digits, so "app/messages?i=42&x=1" gives 42. The leading greedy
     * ".*" makes the last "i=" parameter win when there are several.
     */
    private static final Pattern PATTERN_INBOX_URL = Pattern.compile(".*messages.*(?:\\?|&)i=([0-9]+).*");
    /**
     * Null until open() runs; locking on a null field throws NullPointerException, so no query
     * method can be used before open().
     */
    protected SQLiteDatabase sql; // set by open()
    /**
     * Resolved once in the constructor; open() asks it for the path of "guide.db".
     */
    private final GuideBundle guideBundle;
    private final Context context;

    /**
     * Only resolves the guide bundle; no database is touched until open().
     */
    public GuidebookDBAdapter(Context context, String guideId) {
        guideBundle = GuideBundleFactory.get(guideId, context);
        this.context = context;
    }

    /**
     * Works out four epoch-second bounds for the calendar day that date falls on in timezone: UTC
     * midnight of that day and of the next day, each read both as is and shifted by tzOffset
     * hours. For a day whose UTC midnight is second D and tzOffset 3, the shifted bounds are
     * D+10800 and D+86400+10800. Only the shifted pair reaches the SQL. The branch is chosen as
     * follows: search-only goes to the locationIds overload, a non-empty trackId runs the
     * track-joined queries below, and anything else goes to the four-string overload.
     */
    public ArrayList<Cursor> getDaysEvents(Date date, String trackId, boolean isSearchResultsOnly, int tzOffset, String locationIds, TimeZone timezone) {
        Log.d("Guidebook", "GuidebookDBAdapter - getDaysEvents1");

        // the given date, read in the given timezone
        Calendar today_tz = Calendar.getInstance();
        // The year, month and day read below come from this calendar, so they are the date as seen
        // in timezone rather than on the device.
        today_tz.setTimeZone(timezone);
        today_tz.setTime(date);

        // A GMT calendar makes set(..., 0, 0, 0) land on midnight UTC of that date.
        Calendar todayUTC = new GregorianCalendar(TimeZone.getTimeZone("GMT"));

        todayUTC.set(today_tz.get(Calendar.YEAR), today_tz.get(Calendar.MONTH), today_tz.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        Date todaysDate = todayUTC.getTime();
        // set() leaves the milliseconds of the current time in place; dividing by 1000 drops them,
        // so the bound is a whole second.
        Long todaysDateInt = todaysDate.getTime() / 1000l;

        // The fields are set again because todaysDate has already been read, and add() must start
        // from a clean midnight.
        todayUTC.set(today_tz.get(Calendar.YEAR), today_tz.get(Calendar.MONTH), today_tz.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // A negative tzOffset moves the bound earlier; a tzOffset of 0 makes it equal to
        // todaysDateInt.
        todayUTC.add(Calendar.HOUR, tzOffset);
        Date todaysOffSetDate = todayUTC.getTime();
        Long todaysOffSetInt = todaysOffSetDate.getTime() / 1000l;

        Calendar tomorrowUTC = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        // The calendar is lenient, so a day-of-month of 32 rolls over into the first day of the
        // next month, and the same holds at the end of the year.
        tomorrowUTC.set(today_tz.get(Calendar.YEAR), today_tz.get(Calendar.MONTH), today_tz.get(Calendar.DAY_OF_MONTH) + 1, 0, 0, 0);
        Date tomorrowsDate = tomorrowUTC.getTime();
        Long tomorrowsDateInt = tomorrowsDate.getTime() / 1000l;

        tomorrowUTC.set(today_tz.get(Calendar.YEAR), today_tz.get(Calendar.MONTH), today_tz.get(Calendar.DAY_OF_MONTH) + 1, 0, 0, 0);
        tomorrowUTC.add(Calendar.HOUR, tzOffset);
        Date tmrwsOffSetDate = tomorrowUTC.getTime();
        Long tmrwsOffSetInt = tmrwsOffSetDate.getTime() / 1000l;


        // Seconds since the UTC epoch, as read by datetime(?, 'unixepoch')

        String todaysDateString = todaysDateInt.toString();
        String tomorrowsDateString = tomorrowsDateInt.toString();

        String todaysOffSetString = todaysOffSetInt.toString();
        String tmrwsOffSetString = tmrwsOffSetInt.toString();

        // isSearchResultsOnly takes precedence, so a trackId is ignored whenever it is set.
        if (isSearchResultsOnly)
            return getDaysEvents(todaysDateString, tomorrowsDateString, locationIds, todaysOffSetString, tmrwsOffSetString);
        else if (trackId != null && !trackId.equals("")) {
            synchronized (sql) {
                // First set: all-day events in the track that start inside the shifted day, plus
                // any event in the track that starts before the day and ends after it, so it spans
                // the whole day.
                Cursor day_events1 = sql.query(
                        "guidebook_event INNER JOIN guidebook_event_scheduleTrack ON guidebook_event.id=guidebook_event_scheduleTrack.event_id",
                        new String[]{"guidebook_event.id as _id", "guidebook_event.name as name", "guidebook_event.tracks as tracks", "guidebook_event.description as description", "guidebook_event.image as image", "guidebook_event.addToSchedule as addToSchedule", "guidebook_event.allday as allday", "guidebook_event.startTime as startTime", "guidebook_event.endTime as endTime", "guidebook_event_scheduleTrack.schedule_id as shcedule_id"},
                        "(guidebook_event.allDay = 1 AND guidebook_event_scheduleTrack.schedule_id = ? AND (startTime >= datetime(?, 'unixepoch') AND startTime < datetime(?, 'unixepoch')))"
                                + " OR (guidebook_event_scheduleTrack.schedule_id = ? AND startTime < datetime(?, 'unixepoch') AND endTime > datetime(?, 'unixepoch'))",
                        new String[]{trackId, todaysOffSetString, tmrwsOffSetString, trackId, todaysOffSetString, tmrwsOffSetString}, null, null, "startTime, endTime, rank, name");
                // When a cursor comes back closed the method returns null; the caller must handle
                // this result alongside the usual list.
                if (day_events1.isClosed())
                    return null;

                day_events1.moveToFirst();

                // Second set: events in the track that started before the shifted day and end
                // within it; BETWEEN includes both ends, so an event ending exactly at the next
                // midnight is counted here.
                Cursor day_events2 = sql.query(
                        "guidebook_event INNER JOIN guidebook_event_scheduleTrack ON guidebook_event.id=guidebook_event_scheduleTrack.event_id",
                        new String[]{"guidebook_event.id as _id", "guidebook_event.name as name", "guidebook_event.tracks as tracks", "guidebook_event.allday as allday", "guidebook_event.description as description", "guidebook_event.image as image", "guidebook_event.addToSchedule as addToSchedule", "guidebook_event.startTime as startTime", "guidebook_event.endTime as endTime", "guidebook_event_scheduleTrack.schedule_id as shcedule_id"},
                        "guidebook_event_scheduleTrack.schedule_id = ? AND  startTime < datetime(?, 'unixepoch') AND endTime BETWEEN datetime(?, 'unixepoch') AND datetime(?, 'unixepoch')",
                        new String[]{trackId, todaysOffSetString, todaysOffSetString, tmrwsOffSetString}, null, null, "startTime, endTime, rank, name");
                if (day_events2.isClosed())
                    return null;

                day_events2.moveToFirst();

                // Third set: events in the track that are not all-day and start inside the shifted
                // day, with the start included and the end excluded.
                Cursor day_events3 = sql.query(
                        "guidebook_event INNER JOIN guidebook_event_scheduleTrack ON guidebook_event.id=guidebook_event_scheduleTrack.event_id",
                        new String[]{"guidebook_event.id as _id", "guidebook_event.name as name", "guidebook_event.tracks as tracks", "guidebook_event.allday as allday", "guidebook_event.description as description", "guidebook_event.image as image", "guidebook_event.addToSchedule as addToSchedule", "guidebook_event.startTime as startTime", "guidebook_event.endTime as endTime", "guidebook_event_scheduleTrack.schedule_id as shcedule_id"},
                        "guidebook_event.allDay = 0 AND guidebook_event_scheduleTrack.schedule_id = ? AND startTime >= datetime(?, 'unixepoch') AND startTime < datetime(?, 'unixepoch')",
                        new String[]{trackId, todaysOffSetString, tmrwsOffSetString}, null, null, "startTime, endTime, rank, name");
                if (day_events3.isClosed())
                    return null;
                day_events3.moveToFirst();

                // Empty results from the first two sets are closed and left out, but the third set
                // is always kept, even when it is empty.
                ArrayList<Cursor> list_curs = new ArrayList<Cursor>();

                if (day_events1.getCount() != 0) {
                    list_curs.add(day_events1);
                } else {
                    day_events1.close();
                }

                if (day_events2.getCount() != 0) {
                    list_curs.add(day_events2);
                } else {
                    day_events2.close();
                }

                // When either of the first two sets has rows, the list becomes [merged, set1?,
                // set2?, set3]. The MergeCursor wraps the same cursor objects that follow it, so
                // closing the merged cursor also closes them. For example, if set1 is empty, set2
                // has 3 rows and set3 has 5, the list is [merge(8 rows), set2, set3].
                if (list_curs.size() != 0) {
                    list_curs.add(day_events3);
                    Cursor curs[] = new Cursor[list_curs.size()];
                    list_curs.toArray(curs);
                    list_curs.add(0, new MergeCursor(curs));
                    return list_curs;
                }
                // Otherwise the list holds only the third set and has no merged cursor, so callers
                // cannot assume that index 0 is a merged view.
                list_curs.add(day_events3);
                return list_curs;
            }
        } else
            return getDaysEvents(todaysDateString, tomorrowsDateString, todaysOffSetString, tmrwsOffSetString);

    }

    /**
     * Builds one "schedule_id=?" term per track id, joined with OR, so {"4","7"} gives two terms
     * with args ["4","7"]. An empty array leaves the selection empty, which the framework treats
     * as no WHERE clause, so every event-track row is returned. An event that sits in two of the
     * given tracks comes back once per track.
     */
    public Cursor getEvents(String[] trackIds, boolean alphaNotTime) {


        String constraint = "";
        List<String> constraintArgs = new ArrayList<String>();
        boolean first = true;
        for (String tid : trackIds) {
            if (first) {
                constraint += "guidebook_event_scheduleTrack.schedule_id=? ";
                first = false;
            } else {
                constraint += "OR guidebook_event_scheduleTrack.schedule_id=? ";
            }
            constraintArgs.add(String.valueOf(tid));
        }


        synchronized (sql) {
            Cursor res = sql.query("guidebook_event INNER JOIN guidebook_event_scheduleTrack ON guidebook_event.id=guidebook_event_scheduleTrack.event_id",
                    new String[]{"guidebook_event.id as _id", "guidebook_event.name as name",
                            "guidebook_event_scheduleTrack.schedule_id as schedule_id", "guidebook_event.addToSchedule as addToSchedule",
                            "guidebook_event.rank as rank"}, constraint,
                    constraintArgs.toArray(new String[constraintArgs.size()]), null, null, alphaNotTime ? "name" : "rank");


            res.moveToFirst();
            return res;
        }
    }

    /**
     * Returns distinct rows of event name plus start and end dates, each shifted back by
     * userTZoffset hours and cut to yyyy-mm-dd. With an offset of 5, a start at 02:00 falls on the
     * previous day's date. A null or empty trackId falls back to the all-events overload.
     */
    public Cursor getEventDates(String trackId, int userTZoffset) {
        if (trackId == null || trackId.equals("")) {
            return getEventDates(userTZoffset);
        } else {
            synchronized (sql) {
                String query = "guidebook_event INNER JOIN guidebook_event_scheduleTrack ON guidebook_event.id=guidebook_event_scheduleTrack.event_id";
                // The first argument true makes the query DISTINCT, so repeated name and date
                // combinations collapse into one row; rows are sorted by the shifted startTime
                // alias.
                Cursor res = sql.query(true, query,
                        new String[]{"name", "strftime('%Y-%m-%d', guidebook_event.startTime, '-" + userTZoffset + " hours') as startTime", "strftime('%Y-%m-%d', guidebook_event.endtime, '-" + userTZoffset + " hours') as endTime"}, "guidebook_event_scheduleTrack.schedule_id=?",
                        new String[]{trackId}, null, null, "startTime", null);

                res.moveToFirst();
                return res;
            }

        }
    }

    /**
     * Only the first non-empty id in the '|'-separated list is looked up. The result is null when
     * there is no such id or no matching row; otherwise it is a cursor already on its first row,
     * and the caller must close it.
     */
    public Cursor getLocation(String ids) {
        String id = getFirst(ids);
        if (id == null) {
            return null;
        }

        synchronized (sql) {
            Cursor res = sql.query("guidebook_location", new String[]{"id", "name", "description", "image", "mapRef",
                    "longitude", "latitude", "venue_id", "locType"}, "id=?", new String[]{id}, null, null, null);
            if (res.moveToFirst()) {
                return res;
            }

            return null;
        }
    }

    /**
     * Each non-empty id is queried on its own and kept in input order; ids with no row are
     * skipped, and repeated ids give repeated rows. For "12||15", ids 12 and 15 are queried.
     */
    public Cursor getLocations(String ids) {
        List<String> locids = getLocationIds(ids);
        List<Cursor> curList = new ArrayList();
        for (int crs = 0; crs < locids.size(); crs++) {
            Cursor location = getLocation(locids.get(crs));
            if (location != null) {
                curList.add(location);
            }
        }
        // With no hits the method falls back to a lookup of the literal id "NO_LOCATION", which
        // returns null unless such a row exists.
        if (curList.isEmpty()) {
            return getLocation("NO_LOCATION");
        }
        return new MergeCursor(curList.toArray(new Cursor[curList.size()]));
    }

    /**
     * Same assembly as getLocations, but each id passes through getMappableLocation, so only
     * gb-interactive and gmaps locations are included.
     */
    public Cursor getMappableLocations(String ids) {
        List<String> locids = getLocationIds(ids);
        List<Cursor> curList = new ArrayList();
        for (int crs = 0; crs < locids.size(); crs++) {
            Cursor location = getMappableLocation(locids.get(crs));
            if (location != null) {
                curList.add(location);
            }
        }
        if (curList.isEmpty()) {
            return getLocation("NO_LOCATION");
        }
        return new MergeCursor(curList.toArray(new Cursor[curList.size()]));
    }

    /**
     * True when at least one of the listed locations is mappable; the merged cursor is only probed
     * for a first row and is then closed.
     */
    public boolean hasMappableLocation(String ids) {
        Cursor mappableCursor = getMappableLocations(ids);
        if (mappableCursor == null) {
            return false;
        }

        boolean hasLoc = mappableCursor.moveToFirst();
        mappableCursor.close();

        return hasLoc;
    }

    /**
     * Checks only the first id in the list. It answers true only when that location's mapRef is
     * exactly "gmaps", and the comparison is case-sensitive. Null and empty mapRef values give
     * false.
     */
    public boolean hasGmapsLocation(String ids) {
        Cursor loc = getLocation(ids);

        if (loc == null) {
            return false;
        }

        if (loc.getCount() == 0) {
            loc.close();
            return false;
        } else {
            // No move is needed because getLocation returns its cursor already on the first row.
            String mapRef = loc.getString(loc.getColumnIndex("mapRef"));
            loc.close();

            if (TextUtils.isEmpty(mapRef)) {
                return false;
            } else {
                if ("gmaps".equals(mapRef)) {
                    return true;
                } else {
                    return false;
                }
            }

        }
    }

    /**
     * Reads the schedule_tracks view, which holds only tracks with a non-empty hexValue and exists
     * only after makeTracksTable has run.
     */
    public Cursor getEventTracks(String eventID) {
        synchronized (sql) {
            Cursor res = sql.query("schedule_tracks", new String[]{"event_id", "schedule_id", "name", "hexValue"}, "event_id = ?", new String[]{eventID}, null, null, null);
            res.moveToFirst();
            return res;
        }
    }

    /**
     * The table name is built from objType, so "poi" reads guidebook_poi. When no row has objId,
     * the cursor stays before its first row and getString throws; the cursor is closed before the
     * string is returned.
     */
    public String getLinkedObjString(String objType, String objId) {
        synchronized (sql) {
            Cursor res = sql.query("guidebook_" + objType, new String[]{"links"}, "id=?", new String[]{objId}, null, null, null);
            res.moveToFirst();
            String linksString = res.getString(res.getColumnIndex("links"));

            res.close();

            return linksString;

        }
    }


    /**
     * Returns the one event with this id, if any, as an open cursor on its first row; the caller
     * closes it.
     */
    public Cursor getEvent(String eventID) {
        synchronized (sql) {
            Cursor res = sql.query("guidebook_event", new String[]{"id", "name", "description", "image", "rank"}, "id = ?", new String[]{eventID}, null, null, "rank");
            res.moveToFirst();
            return res;
        }
    }

    /**
     * Only maps whose mapType is exactly "Image" are returned, ordered by rank.
     */
    public Cursor getMaps() {
        synchronized (sql) {
            Cursor res = sql.query("guidebook_map", new String[]{"id", "name", "description", "mapType", "image", "source", "rank"}, "mapType = ?", new String[]{"Image"}, null, null, "rank");
            res.moveToFirst();
            return res;
        }
    }

    /**
     * Converts the int id to its decimal string and delegates, because the column is matched with
     * a string argument.
     */
    public Cursor getMenuFromParent(int id) {
        return getMenuFromParent(String.valueOf(id));
    }

    /**
     * Lets callers check the handle without the NullPointerException that the query methods would
     * throw before open().
     */
    public boolean isOpen() {
        return (sql != null && sql.isOpen());
    }

    /**
     * Direct children of the menu item with this id, ordered by rank; id is aliased to _id because
     * Android's CursorAdapter requires that column.
     */
    public Cursor getMenuFromParent(String id) {
        synchronized (sql) {
            final Cursor res = sql.query("guidebook_menuitem", new String[]{"id as _id", "name", "url", "purpose", "rank", "image"}, "parent_id = ?", new String[]{id}, null, null, "rank");
            res.moveToFirst();
            return res;
        }
    }

    /**
     * Returns the name of the menu item whose url points at the given inbox.
     *
     * @param aInboxId the inbox id to search for
     * @return the name of the menu item, otherwise null if no menu item can be found.
     */
    public String getInboxName(int aInboxId) {
        synchronized (sql) {
            // Reads every menu item, lets the helper scan them, and closes the cursor before
            // returning the helper's result.
            Cursor menuCursor = sql.rawQuery("select * from guidebook_menuitem", new String[]{});
            String result = getInboxName(aInboxId, menuCursor);
            menuCursor.close();
            return result;
        }
    }

    /**
     * Scans the rows in cursor order and returns the name of the first row whose url matches
     * PATTERN_INBOX_URL with an inbox number equal to aInboxId. The column indices are looked up
     * once, on the first row, and reused for the rest of the scan.
     */
    private String getInboxName(int aInboxId, Cursor aMenuCursor) {
        boolean firstTime = true;
        int urlColumn = -1;
        int nameColumn = -1;

        boolean result = aMenuCursor.moveToFirst();
        if (result == false) {
            // the cursor was empty.
            return null;
        }
        // Now iterate through the entire menu looking for the entry whose url field contains the aInboxId.
        // When we find the entry that matches, then return the name of that entry.
        while (aMenuCursor.isAfterLast() == false) {
            if (firstTime) {
                firstTime = false;
                urlColumn = aMenuCursor.getColumnIndex("url");
                nameColumn = aMenuCursor.getColumnIndex("name");
            }
            String url = aMenuCursor.getString(urlColumn);
            // match the url against the regular expression:  ".*messages.*(?:\?|&)i=[0-9]+.*"
            // If the url has a 'messages' in it, and it has a query parameter 'i=' that matches
            // the aInboxId, then return the value of the name column.
            Matcher urlMatcher = PATTERN_INBOX_URL.matcher(url);
            if (urlMatcher.matches() == true) {
                // group(1) contains only digits, but a digit run outside the int range still makes
                // parseInt throw NumberFormatException.
                int id = Integer.parseInt(urlMatcher.group(1));
                if (aInboxId == id) {
                    return aMenuCursor.getString(nameColumn);
                }
            }
            aMenuCursor.moveToNext();
        }
        // else, return null
        return null;
    }

    /**
     * Four cases are handled. With an empty query and a long press, search-only mode returns gmaps
     * rows whose name LIKE "%%", and normal mode returns every search row. With a non-empty query,
     * search-only mode returns gmaps rows whose name contains the query, and normal mode runs a
     * full-text prefix match. Results are ordered by name only when entireContent is true;
     * otherwise no order is given.
     */
    public Cursor newSearch(boolean entireContent, String query, boolean isSearchResultsOnly, boolean isLongPress) {
        Log.d("Guidebook", "GuidebookDBAdapter - Cursor newSearch(....)");
        synchronized (sql) {
            Cursor res;
            if (TextUtils.isEmpty(query) && isLongPress) {
                //returns all items

                if (isSearchResultsOnly) {
                    String sqlQuery = "search INNER JOIN search_meta ON search.rowid=search_meta.rowid";

                    String[] columns = new String[]{"search.rowid as _id", "search_meta.type as type",
                            "search.locations as location", "search.title as name",
                            "search_meta.catOrTrack as catOrTrack", "search_meta.obj_id as obj_id",
                            "search.label as label", "search_meta.startTime as startTime",
                            "search_meta.endTime as endTime", "search_meta.allday as allday"};
                    // LIKE is case-insensitive for ASCII in SQLite, and with an empty query the
                    // pattern "%%" matches every non-null name.
                    String select = "search_meta.mapRef=? AND name LIKE ?";
                    String[] selectionArgs = new String[]{"gmaps", "%" + query + "%"};

                    res = sql.query(sqlQuery, columns, select, selectionArgs, null, null, entireContent ? "name" : null);
                } else {
                    String sqlQuery = "search INNER JOIN search_meta ON search.rowid=search_meta.rowid";

                    String[] columns = new String[]{"search.rowid as _id", "snippet(search) as snippet", "search_meta.type as type",
                            "search.locations as location", "search.title as name",
                            "search_meta.catOrTrack as catOrTrack", "search_meta.obj_id as obj_id",
                            "search.label as label", "search_meta.startTime as startTime",
                            "search_meta.endTime as endTime", "search_meta.allday as allday"};
                    // An empty selection means no WHERE clause, so every indexed row is returned
                    // together with its snippet.
                    String select = "";
                    String[] selectionArgs = new String[]{};

                    res = sql.query(sqlQuery, columns, select, selectionArgs, null, null, entireContent ? "name" : null);

                }
            } else if (isSearchResultsOnly) {
                String sqlQuery = "search INNER JOIN search_meta ON search.rowid=search_meta.rowid";

                String[] columns = new String[]{"search.rowid as _id", "search_meta.type as type",
                        "search.locations as location", "search.title as name",
                        "search_meta.catOrTrack as catOrTrack", "search_meta.obj_id as obj_id",
                        "search.label as label", "search_meta.startTime as startTime",
                        "search_meta.endTime as endTime", "search_meta.allday as allday"};
                String select = "search_meta.mapRef=? AND name LIKE ?";
                String[] selectionArgs = new String[]{"gmaps", "%" + query + "%"};

                res = sql.query(sqlQuery, columns, select, selectionArgs, null, null, entireContent ? "name" : null);
            } else {
                String sqlQuery = "search INNER JOIN search_meta ON search.rowid=search_meta.rowid";

                String[] columns = new String[]{"search.rowid as _id", "snippet(search) as snippet", "search_meta.type as type",
                        "search.locations as location", "search.title as name",
                        "search_meta.catOrTrack as catOrTrack", "search_meta.obj_id as obj_id",
                        "search.label as label", "search_meta.startTime as startTime",
                        "search_meta.endTime as endTime", "search_meta.allday as allday"};
                // MATCH is the full-text operator, and the appended '*' turns the query into a
                // prefix search, so "conf" also finds "conference".
                String select = "search.search MATCH ?";
                String[] selectionArgs = new String[]{query + "*"};

                res = sql.query(sqlQuery, columns, select, selectionArgs, null, null, entireContent ? "name" : null);
            }


            // Errors from the query, such as a malformed MATCH expression, are only logged here;
            // the cursor is returned either way.
            try {
                Log.d("Guidebook", "About to move to the first");
                res.moveToFirst();
                Log.d("Guidebook", "finished moving to the first");
            } catch (Exception e) {
                Log.e("Guidebook", "exception: " + e);
            }

            return res;

        }

    }


    /**
     * All events, as distinct name and date rows with both times shifted back offHours hours,
     * grouped by "startTime" and ordered by it.
     */
    public Cursor getEventDates(int offHours) {

        synchronized (sql) {
            String query = "guidebook_event";
            Cursor res = sql.query(true, query,
                    new String[]{"name", "strftime('%Y-%m-%d', guidebook_event.startTime, '-" + offHours + " hours') as startTime", "strftime('%Y-%m-%d', guidebook_event.endTime, '-" + offHours + " hours') as endTime"}, null,
                    new String[]{}, "startTime", null, "startTime", null);


            res.moveToFirst();
            return res;
        }

    }

    /**
     * Distinct start and end pairs of events that start between the two day strings, each moved
     * forward paramInteger hours, with both ends included. It also returns events that start
     * before the first string and end after it. The strings are expected in the "yyyy-MM-dd 00:00"
     * form that the Date overload builds, so an offset of 2 compares against 02:00 of each day.
     */
    public Cursor getDaysWithEvents(String paramString1, String paramString2, Integer paramInteger) {
        synchronized (this.sql) {
            Cursor localCursor = this.sql.query(true, "guidebook_event", new String[]{"guidebook_event.startTime as startTime", "guidebook_event.endTime as endTime"}, "startTime BETWEEN datetime(?, '+" + paramInteger + " hours') AND datetime(?, '+" + paramInteger + " hours') OR (startTime < datetime(?, '+" + paramInteger + " hours') AND endTime > datetime(?, '+" + paramInteger + " hours'))", new String[]{paramString1, paramString2, paramString1, paramString1}, null, null, null, null);
            localCursor.moveToFirst();
            return localCursor;
        }
    }

    /**
     * Both dates are formatted as days in timezone with " 00:00" appended; an empty scheduleId
     * falls back to the overload above, which applies no track filter.
     */
    public Cursor getDaysWithEvents(Date dateFrom, Date dateTo,
                                    String scheduleId, int tzOffset, TimeZone timezone) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd");
        dateFormat.setTimeZone(timezone);

        String dateFromStr = dateFormat.format(dateFrom);
        dateFromStr += " 00:00";
        String dateToStr = dateFormat.format(dateTo);
        dateToStr += " 00:00";
        if (TextUtils.isEmpty(scheduleId))
            return getDaysWithEvents(dateFromStr, dateToStr,
                    Integer.valueOf(tzOffset));

        // The same window test restricted to one track; the outer parentheses keep the OR inside
        // the schedule_id condition.
        synchronized (sql) {
            Cursor res = sql
                    .query(true,
                            "guidebook_event INNER JOIN guidebook_event_scheduleTrack ON guidebook_event.id=guidebook_event_scheduleTrack.event_id",
                            new String[]{
                                    "guidebook_event.startTime as startTime",
                                    "guidebook_event.endTime as endTime"},
                            "guidebook_event_scheduleTrack.schedule_id = ? AND (startTime BETWEEN datetime(?, '+"
                                    + tzOffset + " hours') AND datetime(?, '+"
                                    + tzOffset
                                    + " hours') OR (startTime < datetime(?, '+"
                                    + tzOffset + " hours') AND endTime > datetime(?, '+"
                                    + tzOffset + " hours')))", new String[]{
                                    scheduleId, dateFromStr, dateToStr, dateFromStr, dateFromStr}, null,
                            null, null, null);

            res.moveToFirst();
            return res;
        }
    }

    /**
     * Runs the same three event sets as the track branch of the Date overload, but against
     * guidebook_event with no track join. When locationIds is non-empty, it is inserted into each
     * set's condition. The result has the same shape: [merged, non-empty set1, non-empty set2,
     * set3], or only [set3].
     */
    public ArrayList<Cursor> getDaysEvents(String todaysDate, String tomorrowsDate, String locationIds, String todaysOffSetDate, String tmrwsOffSetDate) {
        Log.d("Guidebook", "GuidebookDBAdapter - getDaysEvents3");

        synchronized (sql) {
            Cursor day_events1;
            Cursor day_events2;
            Cursor day_events3;

            // With no location condition, the three queries match those in the four-string
            // overload.
            if (TextUtils.isEmpty(locationIds)) {
                day_events1 = sql.query("guidebook_event",
                        new String[]{"id as _id", "import_id", "name", "description", "addToSchedule", "image", "startTime", "endTime", "deleted", "tracks", "allday"},
                        "(guidebook_event.allDay = 1 AND (startTime >= datetime(?, 'unixepoch') AND startTime < datetime(?, 'unixepoch'))) OR"
                                + "(startTime < datetime(?, 'unixepoch') AND endTime > datetime(?, 'unixepoch'))",
                        new String[]{todaysOffSetDate, tmrwsOffSetDate, todaysOffSetDate, tmrwsOffSetDate}, null, null, "startTime, endTime, rank, name");

                day_events2 = sql.query("guidebook_event",
                        new String[]{"id as _id", "import_id", "name", "description", "addToSchedule", "image", "startTime", "endTime", "deleted", "tracks", "allday"},
                        "startTime < datetime(?, 'unixepoch') AND endTime BETWEEN datetime(?, 'unixepoch') AND datetime(?, 'unixepoch')",
                        new String[]{todaysOffSetDate, todaysOffSetDate, tmrwsOffSetDate},
                        null, null, "startTime, endTime, rank, name");

                day_events3 = sql.query("guidebook_event",
                        new String[]{"id as _id", "import_id", "name", "description", "addToSchedule", "image", "startTime", "endTime", "deleted", "tracks", "allday"},
                        "guidebook_event.allDay = 0 AND startTime >= datetime(?, 'unixepoch') AND startTime < datetime(?, 'unixepoch')", new String[]{todaysOffSetDate, tmrwsOffSetDate}, null, null, "startTime, endTime, rank, name");


            } else {
                // the given text is an SQL condition added to each query
                day_events1 = sql.query("guidebook_event",
                        new String[]{"id as _id", "import_id", "name", "description", "addToSchedule", "image", "startTime", "endTime", "deleted", "tracks", "allday"},
                        "(guidebook_event.allDay = 1 AND (" + locationIds
                                + ") AND (startTime >= datetime(?, 'unixepoch') AND startTime < datetime(?, 'unixepoch'))) OR (("
                                + locationIds + ") AND startTime < datetime(?, 'unixepoch') AND endTime > datetime(?, 'unixepoch'))",
                        new String[]{todaysOffSetDate, tmrwsOffSetDate, todaysOffSetDate, tmrwsOffSetDate},
                        null, null, "startTime, endTime, rank, name");

                // Carry-over events: they start before the shifted day and end within it, both
                // ends included.
                day_events2 = sql.query("guidebook_event",
                        new String[]{"id as _id", "import_id", "name", "description", "addToSchedule", "image", "startTime", "endTime", "deleted", "tracks", "allday"},
                        "(" + locationIds
                                + ") AND startTime < datetime(?, 'unixepoch') AND endTime BETWEEN datetime(?, 'unixepoch') AND datetime(?, 'unixepoch')",
                        new String[]{todaysOffSetDate, todaysOffSetDate, tmrwsOffSetDate},
                        null, null, "startTime, endTime, rank, name");

                // Events that are not all-day and start inside the shifted day.
                day_events3 = sql.query("guidebook_event",
                        new String[]{"id as _id", "import_id", "name", "description", "addToSchedule", "image", "startTime", "endTime", "deleted", "tracks", "allday"},
                        "guidebook_event.allDay = 0 AND (" + locationIds
                                + ") AND startTime >= datetime(?, 'unixepoch') AND startTime < datetime(?, 'unixepoch')",
                        new String[]{todaysOffSetDate, tmrwsOffSetDate},
                        null, null, "startTime, endTime, rank, name");
            }

            // The second, first and third sets are checked in that order, and the first closed
            // cursor found makes the method return null.
            if (day_events2.isClosed()) {
                return null;
            }
            day_events2.moveToFirst();

            if (day_events1.isClosed()) {
                return null;
            }
            day_events1.moveToFirst();

            if (day_events3.isClosed()) {
                return null;
            } else {
                day_events3.moveToFirst();

                // Empty results from the first two sets are closed here, but the third set is kept
                // even when it has no rows.
                ArrayList<Cursor> list_curs = new ArrayList<Cursor>();

                if (day_events1.getCount() != 0) {
                    list_curs.add(day_events1);
                } else {
                    day_events1.close();
                }

                if (day_events2.getCount() != 0) {
                    list_curs.add(day_events2);
                } else {
                    day_events2.close();
                }

                if (list_curs.size() != 0) {
                    list_curs.add(day_events3);
                    Cursor curs[] = new Cursor[list_curs.size()];
                    list_curs.toArray(curs);
                    list_curs.add(0, new MergeCursor(curs));
                    return list_curs;
                }

                list_curs.add(day_events3);
                return list_curs;
            }

        }
    }


    /**
     * Runs the three unfiltered day queries one at a time, checking and positioning each before
     * the next. It returns null if any comes back closed, and otherwise builds the same list shape
     * as the other overloads.
     */
    public ArrayList<Cursor> getDaysEvents(String todaysDate, String tomorrowsDate, String todaysOffSetDate, String tmrwsOffSetDate) {

        Log.d("Guidebook", "GuidebookDBAdapter - getDaysEvents2");
        synchronized (sql) {
            Cursor day_events1 = sql.query("guidebook_event",
                    new String[]{"id as _id", "import_id", "name", "description", "addToSchedule", "image", "startTime", "endTime", "deleted", "tracks", "allday"},
                    "(guidebook_event.allDay = 1 AND (startTime >= datetime(?, 'unixepoch') AND startTime < datetime(?, 'unixepoch'))) OR"
                            + "(startTime < datetime(?, 'unixepoch') AND endTime > datetime(?, 'unixepoch'))",
                    new String[]{todaysOffSetDate, tmrwsOffSetDate, todaysOffSetDate, tmrwsOffSetDate}, null, null, "startTime, endTime, rank, name");

            if (day_events1.isClosed()) {
                return null;
            } else {
                day_events1.moveToFirst();
            }

            Cursor day_events2 = sql.query("guidebook_event",
                    new String[]{"id as _id", "import_id", "name", "description", "addToSchedule", "image", "startTime", "endTime", "deleted", "tracks", "allday"},
                    "(startTime < datetime(?, 'unixepoch') AND endTime BETWEEN datetime(?, 'unixepoch') AND datetime(?, 'unixepoch'))",
                    new String[]{todaysOffSetDate, todaysOffSetDate, tmrwsOffSetDate},
                    null, null, "startTime, endTime, rank, name");

            if (day_events2.isClosed()) {
                return null;
            } else {
                day_events2.moveToFirst();
            }
            Cursor day_events3 = sql.query("guidebook_event",
                    new String[]{"id as _id", "import_id", "name", "description", "addToSchedule", "image", "startTime", "endTime", "deleted", "tracks", "allday"},
                    "guidebook_event.allDay = 0 AND startTime >= datetime(?, 'unixepoch') AND startTime < datetime(?, 'unixepoch')", new String[]{todaysOffSetDate, tmrwsOffSetDate}, null, null, "startTime, endTime, rank, name");

            if (day_events3.isClosed())
                return null;
            day_events3.moveToFirst();

            ArrayList<Cursor> list_curs = new ArrayList<Cursor>();

            if (day_events1.getCount() != 0) {
                list_curs.add(day_events1);
            } else {
                day_events1.close();
            }

            if (day_events2.getCount() != 0) {
                list_curs.add(day_events2);
            } else {
                day_events2.close();
            }

            if (list_curs.size() != 0) {
                list_curs.add(day_events3);
                Cursor curs[] = new Cursor[list_curs.size()];
                list_curs.toArray(curs);
                list_curs.add(0, new MergeCursor(curs));
                return list_curs;
            }
            list_curs.add(day_events3);
            return list_curs;
        }
    }


    /**
     * Builds one "poicategory_id=?" term per category id, joined with OR, like getEvents. An empty
     * array means no WHERE clause. A point listed in several of the given categories appears once
     * per category.
     */
    public Cursor getPOIs(String[] poiIDs, boolean shouldBeSortedByName) {

        String constraint = "";
        List<String> constraintArgs = new ArrayList<String>();
        boolean first = true;
        for (String pid : poiIDs) {
            if (first) {
                constraint += "guidebook_poi_category.poicategory_id=? ";
                first = false;
            } else {
                constraint += "OR guidebook_poi_category.poicategory_id=? ";
            }
            constraintArgs.add(String.valueOf(pid));
        }


        synchronized (sql) {
            Cursor res = sql.query("guidebook_poi INNER JOIN guidebook_poi_category ON guidebook_poi.id=guidebook_poi_category.poi_id",
                    new String[]{"guidebook_poi.id as _id", "guidebook_poi.name as name",
                            "guidebook_poi.label as label", "guidebook_poi_category.poicategory_id as poicategory_id",
                            "guidebook_poi.addToDo as addToDo", "guidebook_poi.rank as rank"}, constraint,
                    constraintArgs.toArray(new String[constraintArgs.size()]), null, null, shouldBeSortedByName ? "name" : "rank");


            res.moveToFirst();
            return res;
        }

    }

    /**
     * Returns points in one category whose name contains searchString. In search-only mode a raw
     * query also requires the point to be linked to at least one location with locType "gmaps".
     * That branch ignores shouldBeSortedAlphabetically and gives no order.
     */
    public Cursor searchPOIs(String poiId, boolean shouldBeSortedAlphabetically, String searchString, boolean isSearchResultsOnly) {

        String constraint = "guidebook_poi_category.poicategory_id=? AND name LIKE ?";
        String constraintGmaps = "SELECT guidebook_poi.id as _id, guidebook_poi.name as name, guidebook_poi.label as label, guidebook_poi_category.poicategory_id as poicategory_id FROM guidebook_poi INNER JOIN guidebook_poi_category ON guidebook_poi.id=guidebook_poi_category.poi_id WHERE guidebook_poi_category.poicategory_id=? AND name LIKE ? AND guidebook_poi.id IN (SELECT DISTINCT guidebook_poi.id FROM guidebook_poi INNER JOIN guidebook_poi_location ON guidebook_poi.id=guidebook_poi_location.poi_id INNER JOIN guidebook_location ON guidebook_poi_location.location_id=guidebook_location.id WHERE guidebook_location.locType=?)";

        synchronized (sql) {
            Cursor res;
            if (!isSearchResultsOnly) {
                String query_s = "guidebook_poi INNER JOIN guidebook_poi_category ON guidebook_poi.id=guidebook_poi_category.poi_id";
                String[] columns = new String[]{"guidebook_poi.id as _id", "guidebook_poi.name as name", "guidebook_poi.label as label", "guidebook_poi_category.poicategory_id as poicategory_id"};
                String select = constraint;
                String[] selectionArgs = new String[]{poiId, "%" + searchString + "%"};

                res = sql.query(query_s, columns, select, selectionArgs, null, null, shouldBeSortedAlphabetically ? "name" : null);

            } else {
                res = sql.rawQuery(constraintGmaps, new String[]{poiId, "%" + searchString + "%", "gmaps"});

            }
            res.moveToFirst();
            return res;
        }

    }

    /**
     * Returns the point of interest with this id as an open cursor on its first row, or an empty
     * cursor when none matches.
     */
    public Cursor getPOI(String poiID) {
        synchronized (sql) {
            Cursor res = sql.query("guidebook_poi", new String[]{"id", "name", "description", "image", "label", "rank"}, "id = ?", new String[]{poiID}, null, null, "rank");
            res.moveToFirst();
            return res;
        }
    }

    /**
     * Returns the points in a single category, ordered by name or rank; the same columns as the
     * array overload.
     */
    public Cursor getPOIs(String catId, boolean shouldBeSortedByName) {
        synchronized (sql) {
            Cursor res = sql.query("guidebook_poi INNER JOIN guidebook_poi_category ON guidebook_poi.id=guidebook_poi_category.poi_id", new String[]{"guidebook_poi.id as _id", "guidebook_poi.name as name", "guidebook_poi.label as label", "guidebook_poi_category.poicategory_id as poicategory_id", "guidebook_poi.addToDo as addToDo", "guidebook_poi.rank as rank"}, "guidebook_poi_category.poicategory_id=?", new String[]{catId}, null, null, shouldBeSortedByName ? "name" : "rank");
            res.moveToFirst();
            return res;
        }
    }

    /**
     * Maps each schedule id to its hexValue. A duplicate id keeps the value of the later row, and
     * an empty table gives an empty map; the cursor is closed on both paths.
     */
    public HashMap<String, String> getTrackColors() {
        synchronized (sql) {
            Cursor res = sql.query("guidebook_schedule", new String[]{"id", "hexValue"}, null, new String[]{}, null, null, null);
            HashMap<String, String> colors = new HashMap<String, String>();
            res.moveToFirst();

            if (res.getCount() == 0) {
                res.close();
                return colors;
            }

            do {
                colors.put(res.getString(res.getColumnIndex("id")), res.getString(res.getColumnIndex("hexValue")));
            } while (res.moveToNext());

            res.close();

            return colors;
        }
    }

    /*
     * Returns each schedule track as (id, (name, hexValue)), followed by a
     * last entry with an empty key for the schedule menu item: its name and
     * an empty color, or an empty name and a null color if there is none.
     */
    public ArrayList<Pair<String, Pair<String, String>>> getTrackTitleColors() {
        ArrayList<Pair<String, Pair<String, String>>> names = new ArrayList<Pair<String, Pair<String, String>>>();
        String key;
        String value;
        String hex;

        Cursor track_cursor;
        Cursor event_cursor;

        synchronized (sql) {
            track_cursor = sql.query("guidebook_schedule", new String[]{"id", "name", "hexValue"}, null, new String[]{}, null, null, null);
            track_cursor.moveToFirst();

            if (track_cursor.getCount() != 0) {
                do {
                    key = track_cursor.getString(track_cursor.getColumnIndex("id"));
                    value = track_cursor.getString(track_cursor.getColumnIndex("name"));
                    hex = track_cursor.getString(track_cursor.getColumnIndex("hexValue"));

                    names.add(new Pair<String, Pair<String, String>>(key, new Pair<String, String>(value, hex)));
                } while (track_cursor.moveToNext());
            }

            track_cursor.close();

            // Without wildcards, LIKE works as a case-insensitive equality on "Schedule"; when
            // several menu items match, only the first row is used.
            event_cursor = sql.query("guidebook_menuitem", new String[]{"name"}, "purpose LIKE ?", new String[]{"Schedule"}, null, null, null);
            event_cursor.moveToFirst();

            if (event_cursor.getCount() != 0) {
                String name = event_cursor.getString(event_cursor.getColumnIndex("name"));
                names.add(new Pair<String, Pair<String, String>>("", new Pair<String, String>(name, "")));
            } else {
                Pair<String, String> default_pair = new Pair<String, String>("", null);
                names.add(new Pair<String, Pair<String, String>>("", default_pair));
            }
            event_cursor.close();

            return names;
        }
    }

    /**
     * This method returns a cursor of rows associated with the location, if the location is
     * of type gb-interactive or gmaps.
     *
     * @param ids - list of location ids, separated by '|'; the first one identifies the location
     * @return cursor
     */
    public Cursor getMappableLocation(String ids) {

        String id = getFirst(ids);
        if (id == null) {
            return null;
        }

        synchronized (sql) {
            // The row is returned only when its locType is one of the two mappable types; the
            // cursor is null otherwise.
            Cursor res = sql.rawQuery("select id, name, locType, mapRef from guidebook_location where id=? and (locType=? or locType=?)", new String[]{id, "gb-interactive", "gmaps"});
            if (res.moveToFirst()) {
                return res;
            }

            return null;
        }
    }

    /**
     * Splits on a literal '|', escaped because '|' is regex alternation, and returns the first
     * non-empty part. "|7|9" gives "7", while "" and "||" give null.
     */
    private static String getFirst(String ids) {
        String[] locids;
        if (ids == null) {
            return null;
        }

        locids = ids.split("\\|");
        String result = null;
        for (String id : locids) {
            if (id.length() > 0) {
                result = id;
                break;
            }
        }
        return result;
    }

    /**
     * Returns every non-empty part in order with duplicates kept, so "3||3" gives [3, 3]. A null
     * input gives the shared immutable empty list, which callers must not modify.
     */
    private static List<String> getLocationIds(String ids) {
        String[] locids;

        List<String> result = Collections.emptyList();
        if (ids == null) {
            return result;
        }

        result = new ArrayList<String>();
        locids = ids.split("\\|");
        for (String id : locids) {
            if (id.length() > 0) {
                result.add(id);
            }
        }

        return result;
    }

    /**
     * Returns the ids of points of interest linked to any location whose mapRef equals mapId; a
     * point with several such locations appears more than once.
     */
    public Cursor getPoiFromMicello(String mapId) {
        synchronized (sql) {
            String query = "guidebook_location INNER JOIN guidebook_poi_location ON guidebook_location.id=guidebook_poi_location.location_id";
            Cursor res = sql.query(query, new String[]{"guidebook_poi_location.poi_id as poi_id"}, "guidebook_location.mapRef=?", new String[]{mapId}, null, null, null);
            res.moveToFirst();
            return res;
        }
    }

    /**
     * Maps each point-of-interest category id to its name; a duplicate id keeps the later name,
     * and an empty table gives an empty map.
     */
    public HashMap<String, String> getCategoryTitles() {
        HashMap<String, String> newRecord = new HashMap<String, String>();

        synchronized (sql) {
            Cursor dbCursor = sql.query("guidebook_poicategory", new String[]{"id", "name"}, null, new String[]{}, null, null, null);
            dbCursor.moveToFirst();

            int categoryIdIndex = dbCursor.getColumnIndex("id");
            int categoryNameIndex = dbCursor.getColumnIndex("name");

            if (dbCursor.getCount() == 0) {
                return newRecord;
            } else {
                do {
                    newRecord.put(dbCursor.getString(categoryIdIndex), dbCursor.getString(categoryNameIndex));
                } while (dbCursor.moveToNext());
            }


            return newRecord;
        }
    }

    /**
     * Opens the guide's "guide.db" through GuideDatabase and keeps the underlying SQLiteDatabase
     * that greenDAO's StandardDatabase wraps; the cast throws ClassCastException if the session
     * wraps any other database type. Returns this, so a call can be chained straight after
     * construction.
     */
    public GuidebookDBAdapter open() {

        GuideDatabase database = new GuideDatabase(this.guideBundle.getFilePath("guide.db"), context, EventAlertAlarm.class);
        sql = ((StandardDatabase) database.getSession().getDatabase()).getSQLiteDatabase();

        Log.d("Guidebook", "Opening Guidebook DB");

        return this;


    }

    /**
     * Creates the schedule_tracks view that getEventTracks reads, joining each track to its event
     * links and keeping only tracks with a non-empty hexValue. IF NOT EXISTS makes repeat calls
     * harmless, but sql must already be set by open().
     */
    public void makeTracksTable() {


        sql.execSQL("CREATE VIEW if not exists schedule_tracks as SELECT guidebook_schedule.id as id, "
                + "guidebook_schedule.name as name, "
                + "guidebook_schedule.hexValue as hexValue, "
                + "guidebook_schedule.image as image, "
                + "guidebook_schedule.deleted as deleted, "
                + "guidebook_event_scheduleTrack.event_id as event_id, "
                + "guidebook_event_scheduleTrack.schedule_id as schedule_id "
                + "FROM guidebook_event_scheduleTrack INNER JOIN guidebook_schedule "
                + "ON guidebook_event_scheduleTrack.schedule_id=guidebook_schedule.id "
                + "WHERE length(hexValue) > 0");
    }


}
