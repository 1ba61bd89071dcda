package com.sydato.util;

import android.content.Context;
import android.text.format.DateUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;
import org.joda.time.format.ISODateTimeFormat;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Parsing and formatting of the app's date strings:
 * guide database times "yyyy-MM-dd HH:mm:ss" (guide local time), ISO 8601 times with a 'T'
 * and builder (server) times "yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ".
 */
public class DateUtil {

    /**
     * Guide database times carry no zone; the caller supplies the one to read them in.
     */
    private static final String GUIDE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String ISO_WITH_T_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    // prints the builder format, parses any ISO 8601 date-time (fraction and offset optional)
    public static final DateTimeFormatter builderDateTimeFormat = new DateTimeFormatterBuilder()
            .append(DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ").getPrinter(),
                    ISODateTimeFormat.dateTimeParser().getParser())
            .toFormatter();

    /**
     * initializeTimeFormatter replaces this with the user's 12/24-hour setting. Until then, the
     * default locale's short time format is used.
     */
    private static DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT);

    /**
     * Reads GUIDE_FORMAT, the space-separated form. A null or unparsable string gives null.
     */
    public static Date iso8601ToDate(String date) {
        return iso8601ToDate(date, TimeZone.getDefault());
    }

    public static Date iso8601ToDate(String date, TimeZone timeZone) {
        return parse(date, GUIDE_FORMAT, timeZone);
    }

    public static Date iso8601WithT_ToDate(String date) {
        return iso8601WithT_ToDate(date, TimeZone.getDefault());
    }

    /**
     * Reads "yyyy-MM-dd'T'HH:mm:ss", optionally with a fraction and an offset; without an offset
     * the time is taken in the given time zone.
     */
    public static Date iso8601WithT_ToDate(String date, TimeZone timeZone) {
        if (date == null) {
            return null;
        }
        try {
            // Joda is tried first because it accepts fractions and offsets. The zone applies only
            // when the string has no offset.
            return ISODateTimeFormat.dateTimeParser()
                    .withZone(DateTimeZone.forTimeZone(timeZone))
                    .parseDateTime(date)
                    .toDate();
        } catch (IllegalArgumentException e) {
            // Fallback for text that Joda rejects. SimpleDateFormat parses a leading match and
            // ignores the rest, and returns null on failure.
            return parse(date, ISO_WITH_T_FORMAT, timeZone);
        }
    }

    /** A server timestamp, ISO 8601 with or without fraction; without an offset it is UTC. */
    public static Date parseIsoTimestamp(String timestamp) {
        return iso8601WithT_ToDate(timestamp, TimeZone.getTimeZone("UTC"));
    }

    /**
     * SimpleDateFormat is lenient by default, so an out-of-range field such as month 13 rolls over
     * instead of failing.
     */
    private static Date parse(String date, String pattern, TimeZone timeZone) {
        if (date == null) {
            return null;
        }
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. Locale.US
        // keeps the digits ASCII in every locale.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(timeZone);
        try {
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The guide database form of a moment in the guide's time zone. */
    public static String getGuideDateString(Date date, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(GUIDE_FORMAT, Locale.US);
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    /** A guide zoned time string read as local time. */
    public static Date getLocalizedDate(Context context, String guideZonedTime) {
        return iso8601ToDate(guideZonedTime);
    }

    public static String dateTimeToBuilderTimeString(DateTime dateTime) {
        return builderDateTimeFormat.print(dateTime);
    }

    public static DateTime builderTimeStringToDateTime(String builderTime) {
        // Throws IllegalArgumentException on text it cannot parse, unlike the Date parsers here,
        // which return null.
        return builderDateTimeFormat.parseDateTime(builderTime);
    }

    /** A builder time; one without an offset is taken in the given time zone id. */
    public static Date builderTimeToDate(String builderTime, String timeZone) {
        if (builderTime == null) {
            return null;
        }
        // forID throws for an unknown zone id. A null id means the device zone.
        DateTimeZone zone = timeZone != null ? DateTimeZone.forID(timeZone) : DateTimeZone.getDefault();
        return builderDateTimeFormat.withZone(zone).parseDateTime(builderTime).toDate();
    }

    public static String formatStartDate(DateTime dateTime) {
        return DateTimeFormat.mediumDate().print(dateTime);
    }

    public static String getDateString(Date date) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }

    public static String formatDateTime(Context context, Date date, int flags) {
        return DateUtils.formatDateTime(context, date.getTime(), flags);
    }

    public static String formatDateRange(Context context, Date start, Date end, int flags) {
        return DateUtils.formatDateRange(context, start.getTime(), end.getTime(), flags);
    }

    /** "Today" (todayResId) for a date of today, else the date formatted with flags. */
    public static String formatDate(Context context, Date date, int flags, int todayResId) {
        if (isToday(date)) {
            return context.getString(todayResId);
        }
        return formatDateTime(context, date, flags);
    }

    public static String getLocalizedTimeString(Context context, Date date) {
        return android.text.format.DateFormat.getTimeFormat(context).format(date);
    }

    public static String getLocalizedDateString(Context context, Date date) {
        return android.text.format.DateFormat.getLongDateFormat(context).format(date);
    }

    public static void initializeTimeFormatter(Context context) {
        timeFormatter = android.text.format.DateFormat.getTimeFormat(context);
    }

    /** Date and time of a moment in the given time zone, e.g. "May 4, 2020 9:00 AM". */
    public static String getDateTimeString(Date date, TimeZone timeZone) {
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        dateFormat.setTimeZone(timeZone);
        return dateFormat.format(date) + " " + formatTime(date, timeZone);
    }

    /** The start date and time, then the end time (and its date when another day). */
    public static String getDateTimeRangeString(Date start, Date end, TimeZone timeZone, boolean showTimeZone) {
        String range = getDateTimeString(start, timeZone) + " - ";
        // The same day is judged in the given zone, not the device's, so the end date shows only
        // when it falls on another day there.
        if (isSameDay(start, end, timeZone)) {
            range += formatTime(end, timeZone);
        } else {
            range += getDateTimeString(end, timeZone);
        }
        if (showTimeZone) {
            // The daylight state at the start picks the name, such as PDT or PST, so a range that
            // crosses a switch shows the start's name.
            range += " " + timeZone.getDisplayName(timeZone.inDaylightTime(start), TimeZone.SHORT);
        }
        return range;
    }

    private static String formatTime(Date date, TimeZone timeZone) {
        // Cloned because DateFormat is not thread-safe, and setTimeZone would otherwise change the
        // shared formatter.
        DateFormat format = (DateFormat) timeFormatter.clone();
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    public static boolean isToday(Date date) {
        // "Today" is judged in the device's time zone.
        return date != null && isSameDay(date, new Date());
    }

    public static boolean isSameDay(Date first, Date second) {
        return isSameDay(first, second, TimeZone.getDefault());
    }

    private static boolean isSameDay(Date first, Date second, TimeZone timeZone) {
        if (first == null || second == null) {
            return false;
        }
        DateTimeZone zone = DateTimeZone.forTimeZone(timeZone);
        // Compares calendar dates in that zone, so 23:30 and 00:30 the next day differ even though
        // they are an hour apart.
        return new LocalDate(first, zone).equals(new LocalDate(second, zone));
    }

    /** True when the date lies between now and an hour from now. */
    public static boolean isInNextHour(Date date) {
        if (date == null) {
            return false;
        }
        long untilDate = date.getTime() - System.currentTimeMillis();
        // Both ends are inclusive: exactly now and exactly 60 minutes ahead count, while past
        // dates do not.
        return untilDate >= 0 && untilDate <= TimeUnit.HOURS.toMillis(1);
    }

    /** Whole days between the dates of start and end, for days that begin hourOffset hours late. */
    public static int getDaysBetween(LocalDateTime start, LocalDateTime end, int hourOffset) {
        // Shifting both ends back makes early hours count as the previous day. With hourOffset 4,
        // 02:00 on the 2nd and 23:00 on the 1st are 0 days apart.
        return Days.daysBetween(start.minusHours(hourOffset).toLocalDate(),
                end.minusHours(hourOffset).toLocalDate()).getDays();
    }

    public static Calendar localDateToGMTCalendar(LocalDate date) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // clear() zeroes the time fields, so the result is midnight GMT of that date. Calendar
        // months are 0-based.
        calendar.clear();
        calendar.set(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        return calendar;
    }

    /** The number of days from start to end, both counted. */
    public static int getDateRange(Calendar start, Calendar end) {
        // Whole days are truncated, then 1 is added because both ends count. The same date gives
        // 1, and the 1st to the 3rd gives 3. Midnight-aligned GMT calendars, like those from
        // localDateToGMTCalendar, divide evenly.
        return (int) TimeUnit.MILLISECONDS.toDays(end.getTimeInMillis() - start.getTimeInMillis()) + 1;
    }
}
