/*
 * Turns a LocalDateTime into a short display string relative to currentDate, returning TOMORROW
 * when the time falls on the next day, a weekday-and-date string for other days, or just the time
 * for today. The word TOMORROW is only used when the device's default zone is the given timeZone
 * and the user's date matches currentDate. hourOffset shifts time back before deciding which day
 * it belongs to, so early hours can count as the previous day.
 */
package com.sydato.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.sydato.android.R;

import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public class IdiomaticDateString {
    private Context context;
    private LocalDateTime time;
    private LocalDate currentDate;
    private DateTimeZone timeZone;
    private LocalDate userCurrentDate;
    private FormatDateTime formatter;
    private int hourOffset;

    public IdiomaticDateString(
            Context context,
            LocalDateTime time,
            LocalDate currentDate,
            DateTimeZone timeZone,
            LocalDate userCurrentDate,
            FormatDateTime formatter,
            int hourOffset) {
        this.context = context;
        this.time = time;
        this.currentDate = currentDate;
        this.timeZone = timeZone;
        this.userCurrentDate = userCurrentDate;
        this.formatter = formatter;
        this.hourOffset = hourOffset;
    }

    /**
     * The year is shown only when time's year differs from currentDate's, so dates in the current
     * year stay short.
     */
    private String getDateString() {
        if (time.getYear() != currentDate.getYear()) {
            return formatter.formatDateString(context, time, (DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_YEAR));
        } else {
            return formatter.formatDateString(context, time, (DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_YEAR));
        }
    }

    /**
     * A date is preferred when the shifted time is on another day; the time format is used when it
     * is the same day or the date string comes back empty.
     */
    private String getDateTimeString() {
        String dateString = "";
        if (needsDateString()) {
            dateString = getDateString();
        }

        if (!TextUtils.isEmpty(dateString)) {
            return dateString;
        }

        return formatter.formatDateString(context, time, DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * Example: time 01:30 on the day after currentDate with hourOffset 3 becomes 22:30 on
     * currentDate, so no date is needed and only the time is shown.
     */
    private boolean needsDateString() {
        return !time.minusHours(hourOffset).toLocalDate().isEqual(currentDate);
    }

    public String getDateStringWithWords() {
        if (DateTimeZone.getDefault().equals(timeZone)) {
            // All three checks must hold, e.g. currentDate Mar 4 and time Mar 5 10:00 gives 1 day;
            // because the years must match, Dec 31 to Jan 1 falls through to the date string.
            if (userCurrentDate.isEqual(currentDate) &&
                time.getYear() == currentDate.getYear() &&
                Days.daysBetween(currentDate, time.toLocalDate()).getDays() == 1) {
                return context.getString(R.string.TOMORROW);
            }
        }

        return getDateString();
    }

    public String getDateTimeStringWithWords() {
        if (DateTimeZone.getDefault().equals(timeZone)) {
            // Unlike getDateStringWithWords, the day difference uses the hourOffset-shifted date,
            // so it agrees with needsDateString about which day the time belongs to.
            if (needsDateString() && userCurrentDate.isEqual(currentDate) &&
                Days.daysBetween(currentDate, time.minusHours(hourOffset).toLocalDate()).getDays() == 1) {
                return context.getString(R.string.TOMORROW);
            }
        }
        return getDateTimeString();
    }
}
