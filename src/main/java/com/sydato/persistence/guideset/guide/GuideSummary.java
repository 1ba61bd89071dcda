/*
 * Holds the summary metadata of one guide and fills it from one of four sources: another summary,
 * an XML stream, a home-screen guide record, or the guide's own SQLite file. The XML path walks
 * parser events until the closing convention or storeItem tag, copying recognised child tags into
 * fields and handing each venue subtree to Location. The database path reads the first guide row
 * and resolves the time zone before parsing the update date with it. It then builds the Location
 * from the same session and scans menu items for a Schedule link and option rows for feature
 * flags. Accessors format the dates in the guide's zone and pick a cover image.
 */
package com.sydato.persistence.guideset.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.sydato.crashlogger.CrashLogger;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.util.CrashlyticsUtil;
import com.sydato.util.DateUtil;

import java.io.IOException;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GuideSummary {

    public String id;
    public String shortName;
    public String productIdentifier;
    public String iconPath;
    public String iconRawPath;
    public boolean isPreview;
    public TimeZone timeZone;
    public DateTimeZone dateTimeZone;
    public boolean inviteOnly;
    public boolean loginRequired;

    public String coverPath;

    public String name;
    public String description;
    public Date startDate;
    public Date endDate;
    public String twitterHash;
    public Location location;
    public Integer guideVersion;
    /**
     * Stays 1 unless the XML or database constructor assigns it.
     */
    public Integer bundleVersion = 1;
    public boolean hasTheme = false;
    /**
     * Three states: null when no sharing option row was read, otherwise true only for the value
     * "1".
     */
    public Boolean sharing = null;
    /**
     * Default used when neither the XML tag nor the options table supplies a value.
     */
    public Double minAppVersion = 1.0;
    public boolean mysSyncing = false;
    public Date updateDate;
    public String ownerId;
    public boolean allowPush = false;
    public boolean allowRating = false;
    public boolean allowNotes = false;
    public String allowedDomains;
    /**
     * Stays null unless a menu item with purpose Schedule exists; it then holds that item's URL
     * with a title parameter appended.
     */
    public String gbUrlSchedule = null;
    public boolean shouldLogEvents = false;
    public String imagePath;

    /**
     * Assigned only by the database constructor.
     */
    private String url;

    /**
     * Prefers coverPath and falls back to imagePath only when coverPath is null, so the result is
     * null when both are null.
     */
    public String getCoverPath() {
        String cp = null;
        if (coverPath != null) {
            cp = coverPath;
        } else {
            cp = imagePath;
        }

        return cp;
    }

    /**
     * Returns null without a start date. A lone start date is formatted from the raw instant. For
     * a range, both ends are first shifted into dateTimeZone and turned into local wall-clock
     * times, so the formatter sees the guide's calendar dates: an instant at 23:00 UTC in a UTC+2
     * zone becomes 01:00 on the next day. dateTimeZone is assigned only by the database
     * constructor.
     */
    public String getDateString(Context context) {
        if(!hasStartDate()) {
            return null;
        }

        LocalDateTime start = new DateTime(startDate).withZone(dateTimeZone).toLocalDateTime();

        if(!hasEndDate()) {
            return DateUtil.getDateString(startDate);
        }

        LocalDateTime end = new DateTime(endDate).withZone(dateTimeZone).toLocalDateTime();
        return DateUtil.formatDateRange(context, start.toDate(), end.toDate(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
    }

    public String getName() {
        return name;
    }

    public boolean hasEndDate() {
        return endDate != null;
    }

    public boolean hasLocation() {
        return location != null;
    }

    public boolean hasStartDate() {
        return startDate != null;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Appends a title query parameter, with no separator when the URL already ends in "?": "s?"
     * with "Agenda" gives "s?title=Agenda", while "s?a=1" gives "s?a=1&title=Agenda". The title is
     * inserted as given.
     */
    private String addTitle(String title, String url) {
        String param = "title=" + title;
        if (url.endsWith("?")) {
            return url + param;
        }
        return url + "&" + param;
    }

    /**
     * Copies only the identity, dates, product, location reference, versions and owner. Every
     * other field keeps its declared default, so bundleVersion is 1, flags are false and both time
     * zones are null.
     */
    public GuideSummary(GuideSummary summary) {
        this.id = summary.id;
        this.name = summary.name;
        this.startDate = summary.startDate;
        this.endDate = summary.endDate;
        this.productIdentifier = summary.productIdentifier;
        this.location = summary.location;
        this.guideVersion = summary.guideVersion;
        this.minAppVersion = summary.minAppVersion;
        this.ownerId = summary.ownerId;
    }

    /**
     * Although the exceptions are declared, init catches parser and I/O errors itself.
     */
    public GuideSummary(XmlPullParser parser) throws XmlPullParserException, IOException {
        init(parser);
    }

    /**
     * Converts the numeric home-guide id to a string; fields other than the four copied keep their
     * defaults.
     */
    public GuideSummary(HomeGuide homeGuide) {
        this.id = Integer.toString(homeGuide.getId());
        this.productIdentifier = homeGuide.getProductIdentifier();
        this.name = homeGuide.getName();
        this.description = homeGuide.getDescriptionHtml();
    }

    /**
     * Expects the parser at or before the convention or storeItem element. nextText leaves the
     * parser on the element's end tag, and the shared next() at the loop bottom then moves past
     * it. A number-format error from parseInt or parseDouble is not caught here and propagates.
     * Parser and I/O errors are printed and swallowed, leaving the fields that were already read
     * in place.
     */
    private void init(XmlPullParser parser) {
        String name;
        int event;

        try {

            // Iterate through the xml document to pull out the fields we are interested in
            event = parser.getEventType();
            name = parser.getName();

            while (!isAtEnd(event, name)) {

                // Tested on every event, but the closing root tag ends the loop first, so the id
                // is read from the opening tag.
                if (("convention".equals(name) || "storeItem".equals(name)) ) {
                    id = parser.getAttributeValue("", "id" );
                }

                // equalsIgnoreCase on name is reached only for tag events, where getName is
                // non-null; text events give a null name, which the equals calls above tolerate.
                if (event == XmlPullParser.START_TAG) {

                    if (name.equalsIgnoreCase("name")) {
                        this.name = parser.nextText();

                    } else if (name.equalsIgnoreCase("description")) {
                        this.description = parser.nextText();

                    } else if (name.equalsIgnoreCase("startDate")) {
                        this.startDate = DateUtil.iso8601WithT_ToDate(parser.nextText());

                    } else if (name.equalsIgnoreCase("endDate")) {
                        this.endDate = DateUtil.iso8601WithT_ToDate(parser.nextText());

                    } else if (name.equalsIgnoreCase("productIdentifier")) {
                        this.productIdentifier = parser.nextText();

                    } else if (name.equalsIgnoreCase("guideVersion")) {
                        this.guideVersion = Integer.parseInt(parser.nextText());

                    } else if (name.equalsIgnoreCase("bundleVersion")) {
                        this.bundleVersion = Integer.parseInt(parser.nextText());

                    } else if (name.equalsIgnoreCase("minAppVersion-android")) {
                        this.minAppVersion = Double.parseDouble(parser.nextText());

                    } else if (name.equalsIgnoreCase("venue")) {
                        // Location consumes events up to the closing venue tag, so the next()
                        // below resumes after the venue element.
                        this.location = new Location(parser);

                    } else if (name.equalsIgnoreCase("shortName")) {
                        this.shortName = parser.nextText();


                    } else if (name.equalsIgnoreCase("owner_id")) {
                        this.ownerId = parser.nextText();

                    } else if (name.equalsIgnoreCase("venue")) {
                        while (event != XmlPullParser.END_TAG) {
                            event = parser.next();
                        }
                    }
                }

                // The name is refreshed after every step, because isAtEnd and the tag tests need
                // the name of the new event.
                event = parser.next();
                name = parser.getName();
            }
        } catch (IOException | XmlPullParserException e1) { e1.printStackTrace(); }
    }

    /**
     * && binds tighter than ||, so the loop ends either at the end of the document or at a
     * case-insensitive closing convention or storeItem tag.
     */
    private static boolean isAtEnd(int event, String name) {
        return event == XmlPullParser.END_DOCUMENT ||
               event == XmlPullParser.END_TAG && (name.equalsIgnoreCase("convention") || name.equalsIgnoreCase("storeItem"));
    }

    /**
     * Opens guide.db from the guide's bundle. None of the three queries has a selection, so this
     * reads the first guide row and assumes the table holds at least one row. The menu lookup has
     * its own try, so a failure there still lets the options be read. An SQLException stops
     * filling and leaves the remaining fields at their defaults.
     */
    public GuideSummary(String id, Context context, Class<? extends BroadcastReceiver> guideRefreshReceiverClass) {
        Cursor optionsCursor = null;
        Cursor menuCursor = null;
        Cursor guideCursor = null;

        try {
            GuideBundle bundle = GuideBundleFactory.get(id, context);
            Database dbSession = new GuideDatabase(bundle.getFilePath("guide.db"), context, guideRefreshReceiverClass)
                    .getSession().getDatabase();
            SQLiteDatabase database = ((StandardDatabase) dbSession).getSQLiteDatabase();

            guideCursor = database.query("guidebook_guide",
                    new String[] { "id", "theme_id", "productIdentifier", "name", "description", "image",
                        "icon", "url", "rank", "guideVersion", "bundleVersion", "updateDate", "startDate",
                        "endDate", "timezone", "shortName", "owner_id", "isPreview", "inviteOnly",
                        "loginRequired", "iconRaw", "cover" },
                    null, new String[] {}, null, null, null);
            guideCursor.moveToFirst();

            this.id = guideCursor.getString(guideCursor.getColumnIndex("id"));
            this.productIdentifier = guideCursor.getString(guideCursor.getColumnIndex("productIdentifier"));
            this.name = guideCursor.getString(guideCursor.getColumnIndex("name"));
            this.description = guideCursor.getString(guideCursor.getColumnIndex("description"));
            this.imagePath = guideCursor.getString(guideCursor.getColumnIndex("image"));
            this.coverPath = guideCursor.getString(guideCursor.getColumnIndex("cover"));
            this.iconPath = guideCursor.getString(guideCursor.getColumnIndex("icon"));
            this.iconRawPath = guideCursor.getString(guideCursor.getColumnIndex("iconRaw"));
            this.url = guideCursor.getString(guideCursor.getColumnIndex("url"));
            this.guideVersion = guideCursor.getInt(guideCursor.getColumnIndex("guideVersion"));
            this.bundleVersion = guideCursor.getInt(guideCursor.getColumnIndex("bundleVersion"));
            this.isPreview = guideCursor.getInt(guideCursor.getColumnIndex("isPreview")) > 0;
            this.inviteOnly = guideCursor.getInt(guideCursor.getColumnIndex("inviteOnly")) > 0;
            this.loginRequired = guideCursor.getInt(guideCursor.getColumnIndex("loginRequired")) > 0;

            // An empty timezone makes both zones the device default and logs the guide id.
            // Otherwise java.util maps an unknown ID to GMT while Joda throws, so an unrecognised
            // ID gives GMT for timeZone but the device default for dateTimeZone.
            String timezone = guideCursor.getString(guideCursor.getColumnIndex("timezone"));
            if (TextUtils.isEmpty(timezone)) {
                // No timezone stored for the guide, fall back to the device default
                CrashlyticsUtil.setKeyGuideId(this.id);
                CrashLogger.log("timezone is empty");
                this.timeZone = TimeZone.getDefault();
                this.dateTimeZone = DateTimeZone.getDefault();
            } else {
                this.timeZone = TimeZone.getTimeZone(timezone);
                try {
                    this.dateTimeZone = DateTimeZone.forID(timezone);
                } catch (IllegalArgumentException e) {
                    CrashLogger.logException(e);
                    e.printStackTrace();
                    this.dateTimeZone = DateTimeZone.getDefault();
                }
            }

            // updateDate is parsed in the guide's zone, whereas the start and end dates below use
            // the overload without a zone argument.
            String updated = guideCursor.getString(guideCursor.getColumnIndex("updateDate"));
            if (this.timeZone == null) {
                this.updateDate = DateUtil.iso8601ToDate(updated, TimeZone.getDefault());
            } else {
                this.updateDate = DateUtil.iso8601ToDate(updated, this.timeZone);
            }

            this.startDate = DateUtil.iso8601ToDate(guideCursor.getString(guideCursor.getColumnIndex("startDate")));
            this.endDate = DateUtil.iso8601ToDate(guideCursor.getString(guideCursor.getColumnIndex("endDate")));
            this.shortName = guideCursor.getString(guideCursor.getColumnIndex("shortName"));

            // A null owner becomes "-1", so ownerId from this constructor is never null.
            int ownerIndex = guideCursor.getColumnIndex("owner_id");
            if (guideCursor.getString(ownerIndex) == null) {
                this.ownerId = "-1";
            } else {
                this.ownerId = guideCursor.getString(ownerIndex);
            }

            // The venue is read through the same open session as the guide row.
            this.location = new Location(context, id, dbSession);

            try {
                menuCursor = database.query("guidebook_menuitem", new String[] {
                    "name", "purpose", "url" }, null, new String[] {},
                    null, null, null);
                menuCursor.moveToFirst();
                int purposeIndex = menuCursor.getColumnIndex("purpose");
                int nameIndex = menuCursor.getColumnIndex("name");
                int urlIndex = menuCursor.getColumnIndex("url");
                // The count guard is needed because do-while would otherwise read from an empty
                // cursor. When several rows have purpose Schedule, the last one read wins.
                if (menuCursor.getCount() > 0) {
                    do {
                        if (purposeIndex != -1 && urlIndex != -1
                                && menuCursor.getString(purposeIndex).equalsIgnoreCase("Schedule")) {
                            this.gbUrlSchedule = menuCursor.getString(urlIndex);
                            this.gbUrlSchedule = addTitle(menuCursor.getString(nameIndex), this.gbUrlSchedule);
                        }
                    } while (menuCursor.moveToNext());
                }
            } catch (Exception e) {
                Log.e("Guidebook", "vxa GuideSummary menuitem exception: " + e);
            }

            optionsCursor = database.query("guidebook_options", new String[] {
                "key", "value" }, null, new String[] {},
                null, null, null);
            optionsCursor.moveToFirst();
            int keyIndex = optionsCursor.getColumnIndex("key");
            int valueIndex = optionsCursor.getColumnIndex("value");
            // A flag becomes true only for the exact value "1", while hasTheme is set by the mere
            // presence of its key. Keys match case-insensitively, and a later duplicate row
            // overwrites an earlier value.
            if (optionsCursor.getCount() > 0) {
                do {
                    if (keyIndex != -1) {
                        String key = optionsCursor.getString(keyIndex);
                        if (key.equalsIgnoreCase("twitterHash")) {
                            this.twitterHash = optionsCursor.getString(valueIndex);
                        }
                        if (key.equalsIgnoreCase("sharing")) {
                            this.sharing = optionsCursor.getString(valueIndex).equals("1");
                        }
                        if (key.equalsIgnoreCase("theme-title-logo")) {
                            this.hasTheme = true;
                        }
                        if (key.equalsIgnoreCase("minAppVersion-android")) {
                            this.minAppVersion = Double.parseDouble(optionsCursor.getString(valueIndex));
                        }
                        if (key.equalsIgnoreCase("mysSyncing")) {
                            this.mysSyncing = optionsCursor.getString(valueIndex).equals("1");
                        }
                        if (key.equalsIgnoreCase("allowPush")) {
                            this.allowPush = optionsCursor.getString(valueIndex).equals("1");
                        }
                        if (key.equalsIgnoreCase("allowRating")) {
                            this.allowRating = optionsCursor.getString(valueIndex).equals("1");
                        }
                        if (key.equalsIgnoreCase("allowNotes")) {
                            this.allowNotes = optionsCursor.getString(valueIndex).equals("1");
                        }
                        if (key.equalsIgnoreCase("allowedDomains")) {
                            this.allowedDomains = optionsCursor.getString(valueIndex);
                        }
                        if (key.equalsIgnoreCase("shouldLogEvents")) {
                            this.shouldLogEvents = optionsCursor.getString(valueIndex).equals("1");
                        }
                    }
                } while (optionsCursor.moveToNext());
            }
        } catch (SQLException e) {
            Log.e("Guidebook", "SQLLite exception: " + e);
        } finally {
            // Closes whichever cursors were opened, whatever step failed.
            if (optionsCursor != null) {
                optionsCursor.close();
            }
            if (guideCursor != null) {
                guideCursor.close();
            }
            if (menuCursor != null) {
                menuCursor.close();
            }
        }
    }
}
