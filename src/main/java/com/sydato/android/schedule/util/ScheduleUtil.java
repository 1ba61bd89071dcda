/*
 * Static helpers behind the schedule screens, over four areas: date and time labels, conflict and
 * day-position checks, My Schedule and ad hoc rows in the app database, and track filters kept in
 * Bundle extras. Date labels use Joda types with Android DateUtils formatting; the deprecated
 * formatters depend on the static formatters that initialize fills. My Schedule rows are keyed by
 * event id, so status checks, conflict scans and alarm text all load a row by that id. The write
 * paths (setAlarm, removeSchedule, the ad hoc insert, update and delete methods) change the row,
 * reschedule or cancel its reminder alarm, start a sync, and several then post an EventBus event.
 * Filter state is copied once into "original_" keys by saveOriginalArguments, which
 * restoreTracksToOriginal and getOriginalTrackArray read later.
 */
package com.sydato.android.schedule.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.EventRegistration;
import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent;
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.controller.Now;
import com.sydato.android.model.MyScheduleData;
import com.sydato.android.schedule.ScheduleActivity;
import com.sydato.android.schedule.adhoc.AdHocEventMetrics;
import com.sydato.android.schedule.adhoc.AdHocSessionDeletedEvent;
import com.sydato.android.schedule.adhoc.util.AdHocScheduleUtil;
import com.sydato.attendees.cache.AttendeeCache;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.models.Attendee;
import com.sydato.models.User;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.AdHocScheduleItemDao;
import com.sydato.persistence.Alert;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.Guest;
import com.sydato.persistence.GuideOptionPersistence;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MeetingInvitation;
import com.sydato.persistence.MeetingInvitationDao;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.MyScheduleItemWrapper;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideTrack;
import com.sydato.persistence.guide.GuideTrackDao;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.migration.GuideProvider;
import com.sydato.persistence.migration.MyScheduleItemCreator;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.persistence.util.ScheduleReminderUtil;
import com.sydato.persistence.util.ScheduleSyncUtil;
import com.sydato.sync.SystemTimestampProvider;
import com.sydato.util.CrashlyticsUtil;
import com.sydato.util.DateUtil;
import com.sydato.util.Util1;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Holds no instance state; the only shared state is the static formatters below, plus the
 * GlobalsUtil guide id and current user that several queries read.
 */
public class ScheduleUtil {

    private static final String PREFERENCE_NAME = "SCHEDULE";
    private static final String START_DATE = "startDate";
    private static final String PURPOSE_SCHEDULE = "Schedule";
    private static final String PURPOSE_SCHEDULE_TRACK = "Schedule Track";
    /**
     * Source value stored on a MyScheduleItem that isPresetSchedule compares against, after
     * checking the source is non-null.
     */
    private static final int PRESET_SCHEDULE = 3;
    /**
     * Prefix for the per-guide visibility key built by getMyScheduleVisibilityKey.
     */
    private static final String SHOW_MY_SCHEDULE_KEY = "showMySchedule_";

    /**
     * Stays null until initialize runs, so the deprecated getDateTimeString overload needs
     * initialize to have been called first.
     */
    private static DateFormat FORMAT_TIME;
    /**
     * Built with the JVM default locale at class load; initialize later swaps in the locale from
     * the context's configuration.
     */
    private static DateTimeFormatter FORMAT_MONTH_DAY = DateTimeFormat.forPattern("MMM d").withLocale(Locale.getDefault());
    private static DateTimeFormatter FORMAT_MONTH_DAY_YEAR = DateTimeFormat.mediumDate().withLocale(Locale.getDefault());

    private static final String TAG = "ScheduleUtil";

    /**
     * Call this once a Context is at hand, before the deprecated formatters are used.
     */
    public static void initialize(Context context) {
        // The time format is captured from the first context only, so later calls never replace
        // it.
        if (FORMAT_TIME == null) {
            FORMAT_TIME = android.text.format.DateFormat.getTimeFormat(context);
        }

        // Unlike the time format, both date formatters are re-localized on every call, following
        // the current configuration locale.
        FORMAT_MONTH_DAY = FORMAT_MONTH_DAY.withLocale(context.getResources().getConfiguration().locale);
        FORMAT_MONTH_DAY_YEAR = FORMAT_MONTH_DAY_YEAR.withLocale(context.getResources().getConfiguration().locale);
    }

    @Deprecated
    public static StringBuilder getDateString(LocalDateTime dateTime, LocalDate localDate) {
        StringBuilder builder;

        if (dateTime.getYear() != localDate.getYear()) {
            builder = new StringBuilder(FORMAT_MONTH_DAY_YEAR.print(dateTime));
        } else {
            builder = new StringBuilder(FORMAT_MONTH_DAY.print(dateTime));
        }

        return builder;
    }

    /**
     * Drops the time of day and compares only calendar dates against localDate.
     */
    public static String getDateString(Context context, LocalDateTime dateTime, LocalDate localDate) {
        return getDateString(context, dateTime.toLocalDate(), localDate);
    }

    /**
     * Always shows the abbreviated weekday and month; the year is added only when startDate and
     * endDate fall in different years. For a start late in one year compared with a date early in
     * the next, the year flag is set; for two dates in the same year it is omitted.
     */
    public static String getDateString(Context context, LocalDate startDate, LocalDate endDate) {
        String dateString;

        if (startDate.getYear() != endDate.getYear()) {
            dateString = DateUtil.formatDateTime(context, startDate.toDate(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH);
        } else {
            dateString = DateUtil.formatDateTime(context, startDate.toDate(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH);
        }

        return dateString;
    }

    @Deprecated
    public static String getDateTimeString(LocalDateTime dateTime, LocalDate localDate) {
        StringBuilder builder = new StringBuilder();
        if (needsDateString(dateTime, localDate)) {
            builder = getDateString(dateTime, localDate);
        }

        if (builder.length() != 0) {
            builder.append(", ");
        }

        builder.append(FORMAT_TIME.format(dateTime.toDate()));

        return builder.toString();
    }

    /**
     * The date part appears only when dateTime's calendar date differs from localDate, and it is
     * joined to the time with a bullet; a time on the same day yields just the formatted time.
     */
    public static String getDateTimeString(Context context, LocalDateTime dateTime, LocalDate localDate) {
        String dateTimeString;

        if (needsDateString(dateTime, localDate)) {
            dateTimeString = getDateString(context, dateTime, localDate);
        } else {
            dateTimeString = "";
        }

        if (dateTimeString.length() != 0) {
            dateTimeString += " \u2022 ";
        }

        // Only the time flag is passed here, because the date part, when needed, was already built
        // above.
        dateTimeString += DateUtil.formatDateTime(context, dateTime.toDate(), DateUtils.FORMAT_SHOW_TIME);

        // Ensure first character of Noon is capitalized
        dateTimeString = dateTimeString.replace("noon", "Noon");

        return dateTimeString;
    }


    /**
     * Time-only variant with no date comparison.
     */
    public static String getDateTimeString(Context context, LocalDateTime dateTime) {
        String dateTimeString;

        dateTimeString = DateUtil.formatDateTime(context, dateTime.toDate(), DateUtils.FORMAT_SHOW_TIME);

        // Ensure first character of Noon is capitalized
        dateTimeString = dateTimeString.replace("noon", "Noon");

        return dateTimeString;
    }


    @Deprecated
    public static String getRangeString(LocalDateTime start, LocalDateTime end) {
        return getDateTimeString(start, end.toLocalDate()) + " - " + getDateTimeString(end, start.toLocalDate());
    }

    /**
     * Same date rule as the deprecated version, with context-aware formatting and the bullet
     * separator.
     */
    public static String getRangeString(Context context, LocalDateTime start, LocalDateTime end) {
        return getDateTimeString(context, start, end.toLocalDate()) + " - " + getDateTimeString(context, end, start.toLocalDate());
    }

    /**
     * Shows dates only, with no times; because it passes LocalDateTime to the three-argument
     * getDateString, the year appears only when start and end fall in different years.
     */
    public static String getDateRangeString(Context context, LocalDateTime start, LocalDateTime end) {
        return getDateString(context, start, end.toLocalDate()) + " - " + getDateString(context, end, start.toLocalDate());
    }

    /**
     * The start's date is shown unless it is today; the end's date is shown only when it differs
     * from the start's date.
     */
    public static String getRangeStringWithDate(Context context, LocalDateTime start, LocalDateTime end) {
        return getDateTimeString(context, start, LocalDate.now()) + " - " + getDateTimeString(context, end, start.toLocalDate());
    }

    /**
     * True when the calendar dates differ; time of day is ignored.
     */
    private static boolean needsDateString(LocalDateTime dateTime, LocalDate localDate) {
        return !dateTime.toLocalDate().isEqual(localDate);
    }


    /**
     * Resolves the persistence Guide to the downloaded guide-set entry with the same id, then runs
     * the main conflict check.
     */
    public static List<GuideEvent> getMyScheduleConflict(Context context, GuideEvent guideEvent, com.sydato.persistence.guide.Guide guide) {
        return getMyScheduleConflict(context, guideEvent, (GuideSet.get().getDownloadedWithId(guide.getId().intValue())));
    }

    /**
     * Compares guideEvent against every visible My Schedule row of the guide. A row's id is looked
     * up as a guide event id, and rows without a matching event or for all-day events are skipped.
     * If guideEvent itself is in My Schedule and has a positive length, it matches itself.
     */
    public static List<GuideEvent> getMyScheduleConflict(Context context, GuideEvent guideEvent, Guide guide) {
        QueryBuilder<MyScheduleItem> queryBuilder = new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao().queryBuilder();
        queryBuilder.where(queryBuilder.and(MyScheduleItemDao.Properties.GuideId.eq(guide.getGuideId()),
                MyScheduleItemDao.Properties.Hidden.eq(false), new WhereCondition[0]), new WhereCondition[0]);
        List<MyScheduleItem> myScheduleItems = queryBuilder.list();

        // Intervals must be built in the guide's time zone before hasTimeConflict reads
        // getInterval, both for the candidate here and for each stored event below.
        guideEvent.initDates(guide.getSummary().dateTimeZone);

        AbstractDao guideEventDao = guide.getDatabase(context).getSession().getGuideEventDao();
        List<GuideEvent> conflicts = new ArrayList<>();
        for (MyScheduleItem mSI : myScheduleItems) {
            GuideEvent guideEventItem = (GuideEvent) guideEventDao.load(mSI.getId());

            if (guideEventItem != null && !guideEventItem.getAllDay()) {
                guideEventItem.initDates(guide.getSummary().dateTimeZone);
                if (hasTimeConflict(guideEvent, guideEventItem)) {
                    conflicts.add(guideEventItem);
                }
            }
        }

        // Result is ordered by rank through guideEventComparator, not by time.
        sortGuideEventList(conflicts);

        return conflicts;
    }

    /**
     * Collects the conflicts of every event in myScheduleData. The id set keeps an event that
     * conflicts with several positions from being added more than once.
     */
    public static List<GuideEvent> getMyScheduleConflict(Context context, MyScheduleData myScheduleData, Guide guide) {
        AbstractDao guideEventDao = guide.getDatabase(context).getSession().getGuideEventDao();

        Set<Long> addedIds = new HashSet<>();
        List<GuideEvent> conflicts = new ArrayList<>();

        for (Integer position : myScheduleData.getPositions()) {
            GuideEvent item = (GuideEvent) guideEventDao.load(myScheduleData.getEventId(position));
            item.initDates(guide.getSummary().dateTimeZone);

            for (GuideEvent conflict : ScheduleUtil.getMyScheduleConflict(context, item, guide)) {
                if (!addedIds.contains(conflict.getId())) {
                    addedIds.add(conflict.getId());
                    conflicts.add(conflict);
                }
            }
        }

        sortGuideEventList(conflicts);

        return conflicts;
    }

    /**
     * Checks whether two intervals overlap, with end times exclusive. Example: e1 10:00 to 11:00
     * and e2 10:30 to 12:00 match the first test. e1 10:00 to 11:00 and e2 09:00 to 10:30 fail it
     * but match the third. Back-to-back 10:00 to 11:00 and 11:00 to 12:00 match no test and return
     * false.
     */
    public static boolean hasTimeConflict(GuideEvent e1, GuideEvent e2) {
        long e1StartTime = e1.getInterval().getStartMillis();
        long e1EndTime = e1.getInterval().getEndMillis();
        long e2StartTime = e2.getInterval().getStartMillis();
        long e2EndTime = e2.getInterval().getEndMillis();

        if (e1StartTime <= e2StartTime && e2StartTime < e1EndTime) {
            return true;
        } else if (TextUtils.isEmpty(e2.getGuideZonedEndTimeString())) {
            return false;
        } else if (e1StartTime < e2EndTime && e2EndTime <= e1EndTime) {
            return true;
        } else if (e2StartTime <= e1StartTime && e1StartTime < e2EndTime) {
            return true;
        } else if (e2EndTime <= e1EndTime && e1EndTime <= e2EndTime) {
            return true;
        }

        return false;
    }

    /**
     * Runs the full conflict query and stops at the first conflicting event that requires
     * registration.
     */
    public static boolean hasLimitedMyScheduleConflicts(Context context, GuideEvent guideEvent, Guide guide) {
        List<GuideEvent> conflicts = ScheduleUtil.getMyScheduleConflict(context, guideEvent, guide);

        boolean hasLimitedMyScheduleConflicts = false;
        for (GuideEvent conflict : conflicts) {
            if (isLimitedEvent(conflict)) {
                hasLimitedMyScheduleConflicts = true;
                break;
            }
        }

        return hasLimitedMyScheduleConflicts;
    }

    /**
     * A null registrationRequired flag counts as not limited.
     */
    public static boolean isLimitedEvent(GuideEvent guideEvent) {
        return guideEvent.getRegistrationRequired() != null && guideEvent.getRegistrationRequired();
    }

    /**
     * Needs both user-zoned times; an event without an end time is never multi-day. The day count
     * comes from DateUtil.getDaysBetween with the guide offset, and one day or more counts as
     * multi-day.
     */
    public static boolean isMultiDayEvent(int guideOffsetHours, GuideEvent event) {
        LocalDateTime userZonedStartTime = event.getUserZonedLocalStartTime();
        LocalDateTime userZonedEndTime = event.getUserZonedLocalEndTime();

        if (userZonedStartTime != null && userZonedEndTime != null) {
            return DateUtil.getDaysBetween(userZonedStartTime, userZonedEndTime, guideOffsetHours) >= 1;
        }

        return false;
    }

    public static boolean isStandardEvent(GuideEvent guideEvent, int guideZoneTimeOffsetHours) {

        LocalDateTime localStartDateTime = guideEvent.getUserZonedLocalStartTime();
        LocalDateTime localEndDateTime = guideEvent.getUserZonedLocalEndTime();

        return isStandardEvent(localStartDateTime, localEndDateTime, guideZoneTimeOffsetHours);
    }

    /**
     * An event with no end is always standard. Otherwise both ends are shifted back by the offset
     * before their dates are compared. Example with offset 4: start 02:00 and end 05:00 on the
     * same day become 22:00 the day before and 01:00, so the dates differ and the event is not
     * standard.
     */
    public static boolean isStandardEvent(LocalDateTime startDateTime, LocalDateTime endDateTime, int guideZoneTimeOffsetHours) {
        if (endDateTime == null) {
            return true;
        } else {
            startDateTime = startDateTime.minusHours(guideZoneTimeOffsetHours);
            endDateTime = endDateTime.minusHours(guideZoneTimeOffsetHours);

            return startDateTime.toLocalDate().isEqual(endDateTime.toLocalDate());
        }
    }

    /**
     * Throws when there is no user-zoned end time. The comparison itself uses the guide-zoned end
     * time shifted back by the offset.
     */
    public static boolean isEndDay(LocalDate date, int guideZoneTimeOffsetHours, GuideEvent guideEvent) {
        if (guideEvent.getUserZonedEndTime() == null) {
            throw new RuntimeException("isEndDay is undefined for standard events.");
        }

        return date.isEqual(guideEvent.getGuideZonedEndTime().minusHours(guideZoneTimeOffsetHours).toLocalDate());
    }

    /**
     * Ad hoc variant: the stored end Date is read as local date-time fields, shifted back by the
     * offset, then compared with date.
     */
    public static boolean isEndDay(LocalDate date, int guideZoneTimeOffsetHours, AdHocScheduleItem adHocScheduleItem) {
        if (adHocScheduleItem.getEndTime() == null) {
            throw new RuntimeException("isEndDay is undefined for standard events.");
        }

        return date.isEqual(LocalDateTime.fromDateFields(adHocScheduleItem.getEndTime()).minusHours(guideZoneTimeOffsetHours).toLocalDate());
    }

    /**
     * Expects a user-zoned start time; no null check is made here.
     */
    public static boolean isFirstDay(LocalDate date, int guideZoneTimeOffsetHours, GuideEvent guideEvent) {
        return date.isEqual(guideEvent.getUserZonedStartTime().minusHours(guideZoneTimeOffsetHours).toLocalDate());
    }

    public static boolean isFirstDay(LocalDate date, int guideZoneTimeOffsetHours, AdHocScheduleItem adHocScheduleItem) {
        return date.isEqual(LocalDateTime.fromDateFields(adHocScheduleItem.getStartTime()).minusHours(guideZoneTimeOffsetHours).toLocalDate());
    }

    /**
     * Returns the index of today within dates in the given zone. Empty input throws
     * BeforeEventException, and a time after the last day throws AfterEventException from
     * getCurrentPosition.
     */
    public static int getNowPosition(Collection<LocalDate> dates, DateTimeZone zone) {
        if (dates.isEmpty()) {
            throw new Now.BeforeEventException();
        } else {
            DateTime now = DateTime.now();
            return getCurrentPosition(dates, zone, now);
        }
    }

    /**
     * Reports whether now falls between the start of the first date and the end of the last. Both
     * out-of-range exceptions map to false, as do null and empty input.
     */
    public static boolean isEventHappening(Collection<LocalDate> dates, DateTimeZone zone) {
        if (dates == null || dates.isEmpty()) {
            return false;
        }
        try {
            DateTime now = DateTime.now();
            ScheduleUtil.getCurrentPosition(dates, zone, now);
            return true;
        } catch (Now.BeforeEventException e) {
            return false;
        } catch (Now.AfterEventException e) {
            return false;
        }
    }

    /**
     * A start equal to now already counts as past.
     */
    public static boolean isEventInPast(GuideEvent event) {
        return event.getUserZonedStartTime().compareTo(DateTime.now()) <= 0;
    }


    /**
     * Walks dates in iteration order, so the collection must be sorted ascending. Only the first
     * date is checked for "before the event". After that, the first date whose following midnight
     * is still ahead wins. With days D0, D2 and now during D1, D0 has ended but D2 has not, so
     * position 1 (D2) is returned.
     */
    private static int getCurrentPosition(Collection<LocalDate> dates, DateTimeZone zone, DateTime currentDate) {
        int position = 0;

        for (LocalDate localDate : dates) {
            if (position == 0 && isBeforeStartOfDay(currentDate, localDate, zone)) {
                throw new Now.BeforeEventException();
            }

            if (isBeforeEndOfDay(currentDate, localDate, zone)) {
                return position;
            }

            position++;
        }

        throw new Now.AfterEventException();
    }

    private static boolean isBeforeStartOfDay(DateTime currentDateTime, LocalDate givenDate,
                                              DateTimeZone timeZone) {
        // Start of day is resolved in the given zone, so the same LocalDate maps to different
        // instants in different zones.
        DateTime startOfDay = givenDate.toDateTimeAtStartOfDay(timeZone);
        return currentDateTime.isBefore(startOfDay);
    }

    private static boolean isBeforeEndOfDay(DateTime currentDateTime, LocalDate givenDate,
                                            DateTimeZone timeZone) {
        // End of day is taken as the start of the next day, and the comparison is exclusive, so
        // the exact next midnight already belongs to the next date.
        DateTime startOfDay = givenDate.plusDays(1).toDateTimeAtStartOfDay(timeZone);
        return currentDateTime.isBefore(startOfDay);
    }

    /**
     * Orders ascending by rank; both ranks must be non-null for compareTo.
     */
    public static Comparator<GuideEvent> guideEventComparator = new Comparator<GuideEvent>() {
        @Override
        public int compare(GuideEvent eventA, GuideEvent eventB) {
            return eventA.getRank().compareTo(eventB.getRank());
        }
    };

    /**
     * Sorts in place.
     */
    public static void sortGuideEventList(List<GuideEvent> guideEvents) {
        Collections.sort(guideEvents, guideEventComparator);
    }

    /**
     * The My Schedule row is keyed by event id; a missing row or a null source means not preset.
     */
    public static boolean isPresetSchedule(long eventId, MyScheduleItemDao myScheduleItemDao) {
        MyScheduleItem msi = myScheduleItemDao.load(eventId);

        return msi != null && msi.getSource() != null && msi.getSource() == PRESET_SCHEDULE;
    }

    /**
     * Removes every My Schedule row for all guides; no alarms are cancelled here.
     */
    public static void clearMyScheduleItemSyncDb(Context context) {
        new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao().deleteAll();
    }

    /**
     * Clears the ad hoc item, meeting organizer and meeting invitation tables together in one app
     * session.
     */
    public static void clearMeetingSyncDatabases(Context context) {
        DaoSession session = new GuidebookDatabase(context).newAppSession();
        session.getAdHocScheduleItemDao().deleteAll();
        session.getMeetingOrganizerDao().deleteAll();
        session.getMeetingInvitationDao().deleteAll();
    }

    public static void clearEventConnectionDb(Context context) {
        new GuidebookDatabase(context).newAppSession().getEventConnectionDao().deleteAll();
    }

    /**
     * Visible rows of the guide in GlobalsUtil.GUIDE_ID. Null is returned only when the DAO or
     * query builder is unavailable.
     */
    public static List<MyScheduleItem> loadMyScheduleItems(Context context) {
        AbstractDao<MyScheduleItem, Long> schedulePinDao = new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao();
        QueryBuilder<MyScheduleItem> queryBuilder = null;
        if (schedulePinDao != null) {
            queryBuilder = schedulePinDao.queryBuilder();
        }
        List<MyScheduleItem> myScheduleItems = null;
        if (queryBuilder != null) {
            queryBuilder.where(queryBuilder.and(MyScheduleItemDao.Properties.GuideId.eq(GlobalsUtil.GUIDE_ID),
                    MyScheduleItemDao.Properties.Hidden.eq(false), new WhereCondition[0]), new WhereCondition[0]);
            myScheduleItems = queryBuilder.list();
        }

        return myScheduleItems;
    }

    /**
     * Each status check builds a wrapper for the event id and requires the row to exist before
     * reading its status; this one tests status 3.
     */
    public static boolean isUnregistered(Context context, long eventId) {
        MyScheduleItemWrapper pin = new MyScheduleItemWrapper(context, BaseSessionState.getInstance(), EventAlertAlarm.class, eventId);
        return pin.exists() && pin.getMyScheduleItem().getStatus().intValue() == 3;
    }

    /**
     * Same pattern as isUnregistered, testing status 2.
     */
    public static boolean isOnWaitlist(Context context, long eventId) {
        MyScheduleItemWrapper pin = new MyScheduleItemWrapper(context, BaseSessionState.getInstance(), EventAlertAlarm.class, eventId);
        return pin.exists() && pin.getMyScheduleItem().getStatus().intValue() == 2;
    }

    /**
     * Same pattern, testing status 1, which is also the value setAlarm treats as already
     * registered.
     */
    public static boolean isRegistered(Context context, long eventId) {
        MyScheduleItemWrapper pin = new MyScheduleItemWrapper(context, BaseSessionState.getInstance(), EventAlertAlarm.class, eventId);
        return pin.exists() && pin.getMyScheduleItem().getStatus().intValue() == 1;
    }

    /**
     * Same pattern, testing status -1.
     */
    public static boolean isRegistering(Context context, long eventId) {
        MyScheduleItemWrapper pin = new MyScheduleItemWrapper(context, BaseSessionState.getInstance(), EventAlertAlarm.class, eventId);
        return pin.exists() && pin.getMyScheduleItem().getStatus().intValue() == -1;
    }

    /**
     * Same pattern, testing status -2.
     */
    public static boolean isUnregistering(Context context, long eventId) {
        MyScheduleItemWrapper pin = new MyScheduleItemWrapper(context, BaseSessionState.getInstance(), EventAlertAlarm.class, eventId);
        return pin.exists() && pin.getMyScheduleItem().getStatus().intValue() == -2;
    }

    /**
     * Only existence and visibility are checked here; the registration status is not.
     */
    public static boolean isAddedToMySchedule(Context context, long eventId) {
        MyScheduleItemWrapper pin = new MyScheduleItemWrapper(context, BaseSessionState.getInstance(), EventAlertAlarm.class, eventId);
        return pin.exists() && !pin.getHidden();
    }

    // Content is hidden for registration-required sessions the user has not registered for, when the guide gates it
    public static boolean shouldHideSessionContent(Context context, long guideId) {
        // Contexts other than SessionDetailsContext always leave content visible.
        boolean hideContent = false;
        if (context instanceof SessionDetailsContext) {
            SessionDetailsContext sessionDetailsContext = (SessionDetailsContext) context;
            boolean registrationRequired = sessionDetailsContext.getRegistrationRequired();
            long sessionId = sessionDetailsContext.getId();
            // The user counts as registered only when the row has registered status and is also
            // visible in My Schedule; failing either check means not registered.
            boolean notRegistered = !(isRegistered(context, sessionId) && isAddedToMySchedule(context, sessionId));
            GuideOptionPersistence guideOptionPersistence = Persistence.GUIDE_OPTION_PERSISTENCE.get(guideId);
            // A guide without stored options is treated as not gated.
            boolean contentGated = guideOptionPersistence != null ? guideOptionPersistence.sessionContentGated() : false;
            if (registrationRequired && notRegistered && contentGated) {
                hideContent = true;
            }
        }
        return hideContent;
    }

    @Deprecated
    public static void cancelAllAlarms(Context context) {
        ScheduleReminderUtil.cancelAllAlarms(context, EventAlertAlarm.class);
    }

    @Deprecated
    public static void cancelEventAlertAlarm(Context context, long eventId, String name, String productIdentifier) {
        ScheduleReminderUtil.cancelEventAlertAlarm(context, EventAlertAlarm.class, eventId, name, productIdentifier);
    }

    @Deprecated
    public static void createEventAlertAlarm(Context context, Alert alert, TimeZone timeZone, int guideId, boolean showAlarm) {
        ScheduleReminderUtil.createEventAlertAlarm(context, EventAlertAlarm.class, alert, timeZone, guideId, showAlarm);
    }

    /**
     * With abbreviations on, zero minutes gives null instead of the "none" text; otherwise
     * abbreviations change nothing. hourDayWeek picks the shortened unit strings. Minutes are
     * narrowed to int before formatting.
     */
    public static String getAlarmText(long minutes, Context context, boolean abbreviations, boolean hourDayWeek) {
        if (abbreviations && minutes == 0) {
            return null;
        }
        return hourDayWeek
                ? ScheduleUtil.getAlarmTextShortened((int) minutes, context)
                : ScheduleUtil.getAlarmText((int) minutes, context);
    }

    /**
     * The stored prior is in milliseconds and is converted to minutes first, so 900000 becomes 15.
     * A missing or hidden row gives null.
     */
    public static String getAlarmText(long eventId, MyScheduleItemDao myScheduleItemDao, Context context, boolean abbreviations, boolean hourDayWeek) {
        MyScheduleItem item = myScheduleItemDao.load(eventId);

        if (item == null || item.getHidden()) {
            return null;
        }

        return getAlarmText(TimeUnit.MILLISECONDS.toMinutes(item.getPrior().longValue()), context, abbreviations, hourDayWeek);
    }


    @Deprecated
    public static void syncUpDown(Context context, BaseSessionState sessionState) {
        ScheduleSyncUtil.syncUpDown(context, sessionState, EventAlertAlarm.class);
    }

    @Deprecated
    public static void syncUp(Context context, BaseSessionState sessionState) {
        ScheduleSyncUtil.syncUp(context, sessionState, EventAlertAlarm.class);
    }

    @Deprecated
    public static void syncDown(Context context, BaseSessionState sessionState) {
        ScheduleSyncUtil.syncDown(context, sessionState, EventAlertAlarm.class);
    }

    @Deprecated
    public static long getNextVersion(Context context) {
        return ScheduleSyncUtil.getNextVersion(context);
    }

    @Deprecated
    public static boolean isReminderInFuture(GuideEvent guideEvent, DateTimeZone dateTimeZone, long prior) {
        return ScheduleReminderUtil.isReminderInFuture(guideEvent, dateTimeZone, prior);
    }

    /**
     * A guide has a schedule when it has at least one menu item whose purpose is either the plain
     * schedule or a schedule track.
     */
    public static boolean isScheduleAvailable(Context context, Guide guide) {
        return GuideUtil.getMenuItemsWithPurpose(context, guide, PURPOSE_SCHEDULE).size() > 0
                || GuideUtil.getMenuItemsWithPurpose(context, guide, PURPOSE_SCHEDULE_TRACK).size() > 0;
    }

    public static boolean isScheduleTrack(GuideMenuItem menuItem) {
        return PURPOSE_SCHEDULE_TRACK.equals(menuItem.getPurpose());
    }

    /**
     * Enables the toggle when the current item is a schedule or schedule track and any item has
     * purpose "My Schedule". It also enables it when the current item is My Schedule and any item
     * has the plain "Schedule" purpose; schedule-track items do not count for that case. Null or
     * empty inputs give false.
     */
    public static boolean shouldEnableScheduleToggle(GuideMenuItem currentItem, List<GuideMenuItem> allItems) {

        if (currentItem == null || allItems == null || allItems.isEmpty()) {
            return false;
        }

        for (GuideMenuItem menuItem : allItems) {
            if (PURPOSE_SCHEDULE.equals(currentItem.getPurpose()) || PURPOSE_SCHEDULE_TRACK.equals(currentItem.getPurpose())) {
                if ("My Schedule".equals(menuItem.getPurpose())) {
                    return true;
                }
            } else if ("My Schedule".equals(currentItem.getPurpose())) {
                if (PURPOSE_SCHEDULE.equals(menuItem.getPurpose())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * An explicit bundle flag wins: any value other than the exact string "false", including a
     * null string, enables the toggle. Without the flag, the decision comes from the menu items
     * persisted for GlobalsUtil.GUIDE_ID, and only when that id is positive.
     */
    public static boolean enableMyScheduleToggle(Bundle bundle) {
        if (bundle != null && bundle.containsKey("enableMyScheduleToggle")) {
            return !"false".equals(bundle.getString("enableMyScheduleToggle"));
        } else {
            MenuItemsPersistence menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE != null && GlobalsUtil.GUIDE_ID > 0
                    ? Persistence.MENU_ITEMS_PERSISTENCE.get(GlobalsUtil.GUIDE_ID)
                    : null;

            if (menuItemsPersistence != null) {
                List<GuideMenuItem> allItems = menuItemsPersistence.getAllItems();
                GuideMenuItem currentItem = menuItemsPersistence.getCurrentItem();
                return shouldEnableScheduleToggle(currentItem, allItems);
            }
        }

        return false;
    }

    /**
     * Checks run in order: no guide, then an explicit "true" flag, then no tracks in the guide
     * database, then attending mode. Last, the filter is enabled unless the saved original
     * arguments name exactly one track, so zero or two or more original tracks enable it.
     */
    public static boolean enableScheduleFilter(Context context, Bundle bundle, Guide guide) {
        if (guide == null) {
            return false;
        }

        if (bundle.containsKey("enableScheduleFilter")) {
            return "true".equals(bundle.getString("enableScheduleFilter"));
        }

        long trackCount = guide.getDatabase(context).getSession().getGuideTrackDao().count();
        if (trackCount <= 0) {
            return false;
        }

        String filterMode = bundle.getString("filterMode");
        if ("has_alert".equals(filterMode)) {
            return false;
        }

        List<Long> originalTracks = getOriginalTrackArray(bundle);
        return originalTracks.size() != 1;
    }


    /**
     * Returns null both for a missing hex value and for a string that Color.parseColor rejects, so
     * callers can skip uncoloured tracks.
     */
    public static Integer getColor(GuideTrack track) {
        String hexValue = track.getHexValue();
        if (TextUtils.isEmpty(hexValue)) {
            return null;
        }
        try {
            return Color.parseColor(hexValue);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static void addTrackColors(GuideTrack track, List<Integer> colors) {
        Integer color = getColor(track);
        if (color != null) {
            colors.add(color);
        }
    }

    /**
     * Loads the event's tracks and keeps the parsable colours in track order.
     */
    public static List<Integer> getTrackColors(GuideEvent guideEvent, GuideTrackDao trackDao) {
        return getTrackColors(getTracks(guideEvent, trackDao));
    }

    public static List<Integer> getTrackColors(List<GuideTrack> tracks) {
        List<Integer> colors = new ArrayList<>();
        for (GuideTrack track : tracks) {
            addTrackColors(track, colors);
        }

        return colors;
    }

    /**
     * Fetches the event's tracks that have a non-null, non-empty hex value. The AND condition is
     * built on one builder and applied to the other, and greenDAO conditions are not tied to the
     * builder that made them.
     */
    public static List<GuideTrack> getColoredTracks(GuideEvent event, GuideTrackDao trackDao) {
        List<Long> ids = getTrackArray(event.getTracks());

        QueryBuilder<GuideTrack> subBuilder1 = trackDao.queryBuilder();
        QueryBuilder<GuideTrack> subBuilder2 = trackDao.queryBuilder();

        WhereCondition condition1 = GuideTrackDao.Properties.Id.in(ids);
        WhereCondition condition2 = GuideTrackDao.Properties.HexValue.isNotNull();
        WhereCondition condition3 = GuideTrackDao.Properties.HexValue.notEq("");

        subBuilder2.where(subBuilder1.and(condition1, condition2, new WhereCondition[]{condition3}), new WhereCondition[0]);

        return subBuilder2.list();
    }

    /**
     * Both an OutOfMemoryError and a SQLite failure during the IN query give an empty list, so a
     * very long track list yields no tracks instead of an error.
     */
    public static List<GuideTrack> getTracks(GuideEvent guideEvent, GuideTrackDao trackDao) {
        List<Long> ids = getTrackArray(guideEvent.getTracks());

        try {
            QueryBuilder<GuideTrack> subBuilder = trackDao.queryBuilder();

            WhereCondition condition1 = GuideTrackDao.Properties.Id.in(ids);

            subBuilder.where(condition1, new WhereCondition[0]);

            return subBuilder.list();
        } catch (OutOfMemoryError e) {
            return new ArrayList<>();
        } catch (SQLiteException sqliteException) {
            return new ArrayList<>();
        }
    }

    /**
     * Splits on a comma when present, else on a pipe; bad or empty pieces are dropped silently.
     * Example: "12,,x,34" gives [12, 34]. A fresh ArrayList is always returned, so callers may
     * addAll into it.
     */
    private static List<Long> getTrackArray(String tracks) {
        if (tracks == null) {
            return new ArrayList<>();
        }

        String delimiter = getDelimiter(tracks, ",", "\\|");
        String[] trackArray = tracks.split(delimiter);
        List<Long> trackIds = new ArrayList<>();

        for (String track : trackArray) {
            try {
                if (!TextUtils.isEmpty(track)) {
                    trackIds.add(Long.parseLong(track));
                }
            } catch (NumberFormatException e) {

            }
        }
        return trackIds;
    }

    /**
     * Same parsing as getTrackArray, but unparsable pieces are reported to the crash logger with
     * the guide and event ids attached.
     */
    private static long[] getTracks(GuideEvent guideEvent) {
        List<Long> tracks = new ArrayList<>();
        String trackString = guideEvent.getTracks();
        if (trackString == null) {
            return new long[0];
        }
        for (String track : trackString.split(getDelimiter(trackString, ",", "\\|"))) {
            if (!TextUtils.isEmpty(track)) {
                try {
                    tracks.add(Long.parseLong(track));
                } catch (NumberFormatException e) {
                    CrashlyticsUtil.setKeyGuideId(guideEvent.getGuideId());
                    CrashlyticsUtil.setKeyEventId(guideEvent.getId());
                    CrashLogger.logException(e);
                    e.printStackTrace();
                }
            }
        }

        long[] tracksArray = new long[tracks.size()];
        for (int i = 0; i < tracksArray.length; i++) {
            tracksArray[i] = tracks.get(i);
        }

        return tracksArray;
    }

    /**
     * An empty filter matches every non-null event; otherwise at least one shared track id is
     * needed.
     */
    public static boolean matchesTracks(GuideEvent guideEvent, long[] tracks) {
        if (guideEvent == null) {
            return false;
        } else if (tracks.length == 0) {
            return true;
        } else {
            long[] guideEventTracks = getTracks(guideEvent);
            return Util1.intersects(guideEventTracks, tracks);
        }
    }

    /**
     * Each candidate is a regex fragment that goes into both the match pattern and the later
     * split, which is why the pipe is passed escaped. Text with neither delimiter, such as a
     * single id "7", falls back to the pipe and splits into one piece.
     */
    private static String getDelimiter(String text, String... delimiterCandidates) {
        for (String candidate : delimiterCandidates)
            if (text.matches(String.format(".*%s.*", candidate)))
                return candidate;

        return "\\|";
    }

    /**
     * Guide 42, for example, gives "showMySchedule_42".
     */
    private static String getMyScheduleVisibilityKey(int guideId) {
        return SHOW_MY_SCHEDULE_KEY + guideId;
    }

    @Deprecated
    public static void updateAllAlarms(Context context) {
        ScheduleReminderUtil.updateAllAlarms(context, EventAlertAlarm.class);
    }

    @Deprecated
    public static void cancelAdHocScheduleAlarms(@NonNull Context context) {
        ScheduleReminderUtil.cancelAdHocScheduleAlarms(context, EventAlertAlarm.class);
    }

    @Deprecated
    public static void updateAdHocScheduleAlarms(@NonNull Context context) {
        ScheduleReminderUtil.updateAdHocScheduleAlarms(context, EventAlertAlarm.class);
    }

    @Deprecated
    public static void setAdHocScheduleAlarm(@NonNull Context context, AdHocScheduleItem adHocScheduleItem) {
        ScheduleReminderUtil.createAdHocScheduleAlarm(context, EventAlertAlarm.class, adHocScheduleItem);
    }

    /**
     * Ids of the visible My Schedule rows for the guide; these are event ids because rows are
     * keyed by event.
     */
    public static Set<Long> getMyScheduleItemEventIds(MyScheduleItemDao myScheduleItemDao, int guideId) {
        WhereCondition guideIdCondition = MyScheduleItemDao.Properties.GuideId.eq(guideId);
        WhereCondition isNotHiddenCondition = MyScheduleItemDao.Properties.Hidden.eq(false);

        QueryBuilder<MyScheduleItem> subBuilder1 = myScheduleItemDao.queryBuilder();
        QueryBuilder<MyScheduleItem> subBuilder2 = myScheduleItemDao.queryBuilder();
        subBuilder2.where(subBuilder1.and(guideIdCondition, isNotHiddenCondition, new WhereCondition[0]), new WhereCondition[0]);

        List<MyScheduleItem> myScheduleItems = subBuilder2.list();

        Set<Long> ids = new HashSet<>();
        for (MyScheduleItem myScheduleItem : myScheduleItems) {
            ids.add(myScheduleItem.getId());
        }

        return ids;
    }

    /**
     * Attending mode is stored as the filterMode value "has_alert"; a null bundle means not
     * attending.
     */
    public static boolean isAttending(Bundle arguments) {
        if (arguments == null) {
            return false;
        }
        String filterMode = arguments.getString("filterMode");
        return "has_alert".equals(filterMode);
    }

    public static void setIsAttending(Bundle arguments, boolean isAttending) {
        // Turning attending off writes an empty string instead of removing the key.
        arguments.putString("filterMode", isAttending ? "has_alert" : "");
    }

    /**
     * Reads the values copied by saveOriginalArguments and merges the single-track and multi-track
     * keys into one list.
     */
    public static List<Long> getOriginalTrackArray(Bundle bundle) {
        if (bundle == null) {
            return Collections.emptyList();
        }

        String originalTrack = bundle.getString("original_track");
        String originalTracks = bundle.getString("original_tracks");

        List<Long> tracks = getTrackArray(originalTrack);
        tracks.addAll(getTrackArray(originalTracks));

        return tracks;
    }

    /**
     * Merges the current "track" and "tracks" values; a null bundle gives an immutable empty list.
     */
    public static List<Long> getTrackArray(Bundle bundle) {
        if (bundle == null) {
            return Collections.emptyList();
        }

        String track = bundle.getString("track");
        String tracks = bundle.getString("tracks");

        List<Long> trackArray = getTrackArray(track);
        trackArray.addAll(getTrackArray(tracks));

        return trackArray;
    }

    /**
     * Unboxes the parsed ids into the primitive array that matchesTracks takes.
     */
    public static long[] getTracks(Bundle bundle) {
        List<Long> trackIds = getTrackArray(bundle);

        long[] tracks = new long[trackIds.size()];
        for (int i = 0; i < tracks.length; i++) {
            tracks[i] = trackIds.get(i);
        }

        return tracks;
    }

    /**
     * The "original_saved" flag makes this run once per bundle, so later filter changes never
     * overwrite the first snapshot.
     */
    public static void saveOriginalArguments(Bundle bundle) {
        if (bundle.getBoolean("original_saved", false)) {
            return;
        }

        bundle.putString("original_track", bundle.getString("track"));
        bundle.putString("original_tracks", bundle.getString("tracks"));
        bundle.putString("original_filterMode", bundle.getString("filterMode"));
        bundle.putBoolean("original_saved", true);
    }

    /**
     * Restores only the track keys; filterMode keeps its current value even though it was saved.
     */
    public static void restoreTracksToOriginal(Bundle bundle) {
        bundle.putString("track", bundle.getString("original_track"));
        bundle.putString("tracks", bundle.getString("original_tracks"));
    }

    /**
     * The title comes from an explicit "title" extra, then from a matching menu item, then from
     * the default schedule string. An extra or menu name that is empty also falls through to the
     * default.
     */
    private static String getTitle(ScheduleActivity scheduleActivity) {
        String title;
        Bundle extras = scheduleActivity.getIntent().getExtras();
        if (extras != null && extras.containsKey("title")) {
            title = extras.getString("title");
        } else {
            title = getTitleFromMenuItem(scheduleActivity);
        }

        if (TextUtils.isEmpty(title)) {
            title = scheduleActivity.getString(R.string.GUIDE_OPTIONS_SCHEDULE_TITLE);
        }
        return title;
    }

    /**
     * Scans all menu items. With a "track" extra, the last schedule-track item whose URL contains
     * "track=" plus that id supplies the name. Without one, or with no match, the last plain
     * schedule item does.
     */
    private static String getTitleFromMenuItem(ScheduleActivity scheduleActivity) {
        String title = null;

        List<GuideMenuItem> menuItems = scheduleActivity
                .getGuide()
                .getDatabase(scheduleActivity)
                .getSession()
                .getGuideMenuItemDao()
                .loadAll();

        Bundle extras = scheduleActivity.getIntent().getExtras();

        if (extras != null && extras.containsKey("track") && !TextUtils.isEmpty(extras.getString("track"))) {
            String trackId = "track=" + extras.getString("track");
            for (GuideMenuItem m : menuItems) {
                if ("Schedule Track".equals(m.getPurpose())) {
                    if (m.getUrl().contains(trackId)) {
                        title = m.getName();
                    }
                }
            }
        }

        if (title == null) {
            for (GuideMenuItem m : menuItems) {
                if ("Schedule".equals(m.getPurpose())) {
                    title = m.getName();
                }
            }
        }

        return title;
    }

    /**
     * Expects the startDate extra to hold an ISO date string, as hasStartDate reports.
     */
    public static LocalDate getStartDate(Activity activity) {
        Intent intent = activity.getIntent();
        String datePickerStartDate = intent.getStringExtra(START_DATE);
        return LocalDate.parse(datePickerStartDate);
    }

    public static boolean hasStartDate(Activity activity) {
        Intent intent = activity.getIntent();
        return intent.hasExtra(START_DATE);
    }

    /**
     * Removing the extra lets later reads of the same intent fall back to the default start date.
     */
    public static void clearStartDate(Activity activity) {
        Intent intent = activity.getIntent();
        intent.removeExtra(START_DATE);
    }

    /**
     * Expects the activity to have a support action bar.
     */
    public static void setTitle(ScheduleActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        String title = getTitle(activity);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(title);
    }

    /**
     * Keeps only conflicts whose My Schedule row has the preset source; each event costs one DAO
     * load.
     */
    public static List<GuideEvent> filterOnlyPresetConflicts(List<GuideEvent> eventsWithConflicts,
                                                             MyScheduleItemDao myScheduleItemDao) {
        List<GuideEvent> presetItems = new ArrayList<>();
        for (GuideEvent event : eventsWithConflicts) {
            if (ScheduleUtil.isPresetSchedule(event.getId(), myScheduleItemDao)) {
                presetItems.add(event);
            }
        }
        return presetItems;
    }


    /**
     * True when no start date lies strictly after now; an empty set of positions gives true.
     */
    public static boolean isAllEventsInPast(MyScheduleData myScheduleData) {
        for (Integer position : myScheduleData.getPositions()) {
            Date startDate = myScheduleData.getStartDate(position);
            if (startDate.compareTo(DateTime.now().toDate()) > 0) {
                return false;
            }
        }

        return true;
    }

//    --------------------------------------
//
//           AD_HOC_CUSTOM EVENTS
//
//    --------------------------------------

    @Deprecated
    public static long getAdHocScheduleItemNextVersion(Context context) {
        return ScheduleSyncUtil.getAdHocScheduleItemNextVersion(context);
    }

    /**
     * Picks the largest unit that keeps the count at least one: under 60 minutes in minutes, under
     * 1440 in hours, under 10080 in days, otherwise weeks. Integer division truncates, so 90
     * minutes reads as 1 hour and 2000 minutes as 1 day. The result goes into the given format
     * string; zero gives the "none" string.
     */
    public static String getAlarmText(int minutes, Context context, int stringToGet) {
        if (minutes == 0) {
            return context.getString(R.string.NONE);
        }

        String timeString;

        if (minutes < DateUtils.HOUR_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS) {
            timeString = context.getResources().getQuantityString(R.plurals.TIME_MINUTES, minutes, minutes);
        } else if (minutes < DateUtils.DAY_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS) {
            int hours = minutes / (int) (DateUtils.HOUR_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS);
            timeString = context.getResources().getQuantityString(R.plurals.TIME_HOURS, hours, hours);
        } else if (minutes < DateUtils.WEEK_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS) {
            int days = minutes / (int) (DateUtils.DAY_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS);
            timeString = context.getResources().getQuantityString(R.plurals.TIME_DAYS, days, days);
        } else {
            int weeks = minutes / (int) (DateUtils.WEEK_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS);
            timeString = context.getResources().getQuantityString(R.plurals.TIME_WEEKS, weeks, weeks);
        }

        return context.getString(stringToGet, timeString);
    }

    public static String getAlarmText(int minutes, Context context) {
        return getAlarmText(minutes, context, R.string.TIME_STRING_BEFORE);
    }

    /**
     * Same unit thresholds as getAlarmText, but negative values also give "none". Minutes, hours
     * and weeks use abbreviation strings while days use the full plural, so 120 gives the hours
     * abbreviation with 2.
     */
    public static String getAlarmTextShortened(int minutes, Context context) {
        if (minutes <= 0) {
            return context.getString(R.string.NONE);
        } else if (minutes < DateUtils.HOUR_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS) {
            return context.getString(R.string.TIME_MINUTES_ABBREVIATION, minutes);
        } else if (minutes < DateUtils.DAY_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS) {
            int hours = minutes / (int) (DateUtils.HOUR_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS);
            return context.getString(R.string.TIME_HOURS_ABBREVIATION, hours);
        } else if (minutes < DateUtils.WEEK_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS) {
            int days = minutes / (int) (DateUtils.DAY_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS);
            return context.getResources().getQuantityString(R.plurals.TIME_DAYS, days, days);
        } else {
            int weeks = minutes / (int) (DateUtils.WEEK_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS);
            return context.getString(R.string.TIME_WEEKS_ABBREVIATION, weeks);
        }
    }

    @Deprecated
    public static void createEventAlarm(Context context, int guideId, String guid, String title, Date timeToAlert, int offsetMinutes, Integer source, boolean shouldAlert) {
        ScheduleReminderUtil.createEventAlarm(context, EventAlertAlarm.class, guideId, guid, title, timeToAlert, offsetMinutes, source, shouldAlert);
    }

    /**
     * Insert-or-replace and then schedule the reminder for the new state of the item.
     */
    public static void insertAdHocScheduleItem(Context context, AdHocScheduleItem adHocEvent) {
        DaoSession daoSession = new GuidebookDatabase(context).newAppSession();
        AdHocScheduleItemDao adHocScheduleItemDao = daoSession.getAdHocScheduleItemDao();
        adHocScheduleItemDao.insertOrReplace(adHocEvent);

        ScheduleUtil.setAdHocScheduleAlarm(context, adHocEvent);
    }

    /**
     * True when the lookup through ScheduleUtilKotlin returns an item for this guide and id.
     */
    public static boolean isAdHoc(Context context, long itemId, long guideId) {
        return ScheduleUtilKotlin.INSTANCE.getAdHocScheduleItem(context, guideId, itemId) != null;
    }

    /**
     * Ad hoc items already store their reminder in minutes, so no conversion is needed; missing or
     * hidden items give null.
     */
    public static String getAlarmText(long itemId, long guideId, Context context, boolean abbreviations, boolean hourDayWeek) {
        AdHocScheduleItem item = ScheduleUtilKotlin.INSTANCE.getAdHocScheduleItem(context, guideId, itemId);

        if (item == null || item.getHidden()) {
            return null;
        }

        return getAlarmText(item.getReminderMinutesBefore(), context, abbreviations, hourDayWeek);
    }

    /**
     * Updates the reminder, re-saves the item, which also reschedules its alarm, and then syncs ad
     * hoc items. An unknown id does nothing.
     */
    public static void setAdHocScheduleAlarm(Context context, int minutesBefore, long eventId, long guideId) {
        AdHocScheduleItem item = ScheduleUtilKotlin.INSTANCE.getAdHocScheduleItem(context, guideId, eventId);
        if (item != null) {
            item.setReminderMinutesBefore(minutesBefore);
            ScheduleUtil.insertAdHocScheduleItem(context, item);
            AdHocScheduleUtil.syncUpDown(context);
        }
    }

    /**
     * The start is always present; without an end time the item is never multi-day.
     */
    public static boolean isMultiDayEvent(int guideOffsetHours, AdHocScheduleItem event) {
        LocalDateTime userZonedStartTime = LocalDateTime.fromDateFields(event.getStartTime());
        LocalDateTime userZonedEndTime = event.getEndTime() != null ? LocalDateTime.fromDateFields(event.getEndTime()) : null;

        if (userZonedStartTime != null && userZonedEndTime != null) {
            return DateUtil.getDaysBetween(userZonedStartTime, userZonedEndTime, guideOffsetHours) >= 1;
        }

        return false;
    }

    /**
     * Adds or refreshes the My Schedule row for guideEvent and sets its reminder to
     * preEventAlertMinutes. A new row is built, registered and inserted. An existing row is
     * re-registered, unhidden and stamped only when its status is not 1. Both paths take the new
     * received version, and the alarm and prior are then updated. At the end a sync runs and
     * MyScheduleUpdateEvent is posted.
     */
    public static void setAlarm(int preEventAlertMinutes, GuideEvent guideEvent, GuideProvider guideProvider, Context context,
                                boolean preventSync) {
        DaoSession daoSession = new GuidebookDatabase(context).newAppSession();
        MyScheduleItemDao dao = daoSession.getMyScheduleItemDao();
        long version = getNextVersion(context);

        // Stays 0 for an existing row, so the alarm block below always runs for it; for a new row
        // it holds the id that insertOrReplace returns.
        Long ret = 0L;

        MyScheduleItem item = dao.load(guideEvent.getId());
        if (item == null) {
            Log.d(TAG, "setAlarm: making new MSI...");
            item = new MyScheduleItemCreator(preEventAlertMinutes, guideEvent,
                    guideProvider, new SystemTimestampProvider(), version).toMyScheduleItem();

            new EventRegistration().registerSession(context, item, guideEvent);
            ret = dao.insertOrReplace(item);
        } else {
            Log.d(TAG, "setAlarm: MSI already exists...");
            if (item.getStatus().intValue() != 1) {
                Log.d(TAG, "setAlarm: status not set to REGISTERED, registering...");
                new EventRegistration().registerSession(context, item, guideEvent);

                item.setHidden(false);
                item.setProductIdentifier(guideProvider.getProductIdentifier());
                item.setEdited(new SystemTimestampProvider().getTimestamp());
            }

            item.setReceived(version);
        }

        Log.d(TAG, "setAlarm: retVal = " + ret);
        if (ret != -1) {
            // The prior read here is the old value, so a previously scheduled reminder is
            // cancelled before the new one is created.
            if (item.getPrior() != null && item.getPrior() > 0) {
                cancelEventAlertAlarm(context, guideEvent.getId(), guideEvent.getName(), guideProvider.getProductIdentifier());
            }

            createEventAlertAlarm(context, preEventAlertMinutes, guideEvent,
                    guideProvider.getProductIdentifier(), guideProvider.getGuideId(), false);

            // Stored in milliseconds: 15 minutes becomes 900000. updateInTx saves this along with
            // every field changed above.
            item.setPrior(TimeUnit.MINUTES.toMillis(preEventAlertMinutes));
            dao.updateInTx(item);
        }

        // Zero minutes without preventSync only pulls changes down; every other case, including
        // preventSync set, pushes and pulls.
        if ((preEventAlertMinutes == 0) && !preventSync) {
            syncDown(context, BaseSessionState.getInstance());
        } else {
            syncUpDown(context, BaseSessionState.getInstance());
        }

        EventBus.getDefault().post(new MyScheduleUpdateEvent());
    }

    /**
     * Hard-deletes the row with no unregister, alarm cancel or sync, then notifies listeners.
     */
    public static void removeTemporarySchedule(Context context, GuideEvent guideEvent, String productIdentifier) {
        new GuidebookDatabase(context)
                .newAppSession()
                .getMyScheduleItemDao()
                .deleteByKey(guideEvent.getId());

        EventBus.getDefault().post(new MyScheduleUpdateEvent());
    }

    /**
     * Soft removal: the row is unregistered, stamped with a new version and hidden through the
     * wrapper, and its alarm is cancelled, all before the sync. A missing row does nothing, and no
     * event is posted then.
     */
    public static void removeSchedule(Context context, GuideEvent guideEvent, String productIdentifier) {
        AbstractDao<MyScheduleItem, Long> dao = new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao();
        MyScheduleItem item = dao.load(guideEvent.getId());
        if (item != null) {
            long version = getNextVersion(context);

            new EventRegistration().unregisterSession(context, item, guideEvent);
            item.setReceived(version);

            dao.updateInTx(item);

            new MyScheduleItemWrapper(context, BaseSessionState.getInstance(), EventAlertAlarm.class, item).setHidden(true);
            cancelEventAlertAlarm(context, guideEvent.getId(), guideEvent.getName(), productIdentifier);

            syncUpDown(context, BaseSessionState.getInstance());

            EventBus.getDefault().post(new MyScheduleUpdateEvent());
        }
    }

    /**
     * Uses update, so the item must already exist. suppressNotifications true cancels the
     * reminder; false schedules it again.
     */
    public static void updateAdHocScheduleItem(Context context, AdHocScheduleItem adHocEvent, boolean suppressNotifications) {
        DaoSession daoSession = new GuidebookDatabase(context).newAppSession();
        AdHocScheduleItemDao adHocScheduleItemDao = daoSession.getAdHocScheduleItemDao();

        adHocScheduleItemDao.update(adHocEvent);

        if (suppressNotifications == false) {
            setAdHocScheduleAlarm(context, adHocEvent);
        } else {
            cancelEventAlertAlarm(context, adHocEvent.getId(), adHocEvent.getTitle(), adHocEvent.getProductIdentifier());
        }
    }

    @Deprecated
    public static void createEventAlertAlarm(Context context, int preEventAlertMinutes, GuideEvent guideEvent, String productIdentifier, int guideId, boolean preventSync) {
        // Resolves the guide-set entry by guideId before delegating.
        ScheduleReminderUtil.createEventAlertAlarm(context, EventAlertAlarm.class, preEventAlertMinutes, guideEvent, productIdentifier, GuideSet.get().getDownloadedWithId(guideId), preventSync);
    }

    /**
     * Soft delete: the item is hidden and stamped with the current time and the next ad hoc
     * version, then updated with its alarm cancelled. After that it syncs, records the metric and
     * posts a sticky deletion event carrying the item id.
     */
    public static void deleteEvent(Context context, @NonNull AdHocScheduleItem adHocEvent) {
        adHocEvent.setHidden(true);
        adHocEvent.setEdited(new Date().getTime());
        adHocEvent.setReceived(ScheduleUtil.getAdHocScheduleItemNextVersion(context));

        ScheduleUtil.updateAdHocScheduleItem(context, adHocEvent, true);
        AdHocScheduleUtil.syncUpDown(context);
        new AdHocEventMetrics().trackAdHocEvent(GlobalsUtil.GUIDE_ID, "AdHocEventDeleted", null);
        new AdHocSessionDeletedEvent(adHocEvent.getId()).postSticky();
    }

    /**
     * Hard delete. The alarm is cancelled only when the lookup finds the item, but the row is
     * deleted by key either way.
     */
    public static void removeAdHocScheduleItem(@NonNull Context context, long adHocScheduleItemId) {
        AbstractDao<AdHocScheduleItem, Long> dao = new GuidebookDatabase(context).newAppSession().getAdHocScheduleItemDao();

        AdHocScheduleItem item = ScheduleUtilKotlin.INSTANCE.getAdHocScheduleItem(context, -1L, adHocScheduleItemId);
        if (item != null) {
            cancelEventAlertAlarm(context, item.getId(), item.getTitle(), item.getProductIdentifier());
        }

        dao.deleteByKey(adHocScheduleItemId);
    }

    /**
     * A null item counts as deleted; otherwise the item must be hidden and have no relevant
     * invitation.
     */
    public static Boolean isMeetingDeleted(Context context, AdHocScheduleItem item) {
        if (item != null) {
            MeetingInvitation invitation = ScheduleUtilKotlin.INSTANCE.getMyRelevantMeetingInvitation(context, item);

            return item.getHidden() && invitation == null;
        }

        return true;
    }

    /**
     * Guests missing from the attendee cache for this product are skipped; null guests give an
     * empty list.
     */
    public static List<User> getUsersFromCache(Context context, List<Guest> guests, String productIdentifier) {
        ArrayList<User> users = new ArrayList<>();
        AttendeeCache attendeeCache = new AttendeeCache(context, productIdentifier);
        if (guests != null) {
            for (Guest guest : guests) {
                Attendee attendee = attendeeCache.getAttendee(guest.getGuestId().intValue());
                if (attendee != null) {
                    users.add(attendee);
                }
            }
        }
        return users;
    }

    /**
     * Without a signed-in user the result is empty. Otherwise it returns invitations addressed to
     * that user in this guide with status "Pending".
     */
    public static List<MeetingInvitation> getMyPendingMeetingInvitations(Context context, int guideId) {
        User currentUser = GlobalsUtil.CURRENT_USER;
        if (currentUser != null) {
            DaoSession daoSession = new GuidebookDatabase(context).newAppSession();
            QueryBuilder<MeetingInvitation> queryBuilder = daoSession.getMeetingInvitationDao().queryBuilder();

            queryBuilder.where(MeetingInvitationDao.Properties.GuestId.eq(currentUser.getId()),
                    new WhereCondition[]{MeetingInvitationDao.Properties.GuideId.eq(guideId),
                            MeetingInvitationDao.Properties.Status.eq((Object) "Pending")});

            return queryBuilder.list();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Returns every invitation sharing the item's meeting id, not just the current user's; items
     * without a meeting id give an empty list.
     */
    public static List<MeetingInvitation> getAllRelevantInvitations(Context context, @Nullable AdHocScheduleItem item) {
        if (item == null) {
            return new ArrayList<>();
        }

        Integer meetingId = item.getMeetingId();

        if (meetingId != null) {
            DaoSession daoSession = new GuidebookDatabase(context).newAppSession();
            QueryBuilder<MeetingInvitation> query = daoSession.getMeetingInvitationDao().queryBuilder();
            query.where(MeetingInvitationDao.Properties.MeetingId.eq(meetingId), new WhereCondition[0]);
            return query.list();
        } else {
            return new ArrayList<MeetingInvitation>();
        }
    }

    /**
     * Visible ad hoc items of the guide, in no set order.
     */
    public static List<AdHocScheduleItem> getAdHocScheduleItems(@NonNull Context context, int guideId) {
        DaoSession daoSession = new GuidebookDatabase(context).newAppSession();
        QueryBuilder<AdHocScheduleItem> queryBuilder = daoSession.getAdHocScheduleItemDao().queryBuilder();
        queryBuilder.where(AdHocScheduleItemDao.Properties.GuideId.eq(guideId), new WhereCondition[]{AdHocScheduleItemDao.Properties.Hidden.eq(false)});
        return queryBuilder.list();
    }

    /**
     * The day window runs from local midnight of date to the next midnight, and both bounds are
     * inclusive. An item starting exactly at the next midnight is therefore included. Because SQL
     * comparisons with NULL are never true, items without an end time fail the EndTime test.
     */
    public static List<AdHocScheduleItem> getAdHocScheduleItems(@NonNull Context context, int guideId, Date date) {
        LocalDateTime startOfDay = LocalDateTime.fromDateFields(date).withTime(0, 0, 0, 0);
        LocalDateTime endOfDay = startOfDay.plusDays(1);

        DaoSession daoSession = new GuidebookDatabase(context).newAppSession();

        QueryBuilder<AdHocScheduleItem> queryBuilder = daoSession.getAdHocScheduleItemDao().queryBuilder();

        // With a signed-in user, show events without an owner along with that user's own events
        if (GlobalsUtil.CURRENT_USER != null) {
            queryBuilder.where(AdHocScheduleItemDao.Properties.GuideId.eq(guideId),
                    new WhereCondition[]{AdHocScheduleItemDao.Properties.StartTime.le(endOfDay.toDate()),
                            AdHocScheduleItemDao.Properties.EndTime.ge(startOfDay.toDate()),
                            queryBuilder.or(AdHocScheduleItemDao.Properties.UserId.isNull(),
                                    AdHocScheduleItemDao.Properties.UserId.eq(GlobalsUtil.CURRENT_USER.getId()))});

            // Sorted by start time, then title, then end time.
            queryBuilder.orderAsc(AdHocScheduleItemDao.Properties.StartTime, AdHocScheduleItemDao.Properties.Title, AdHocScheduleItemDao.Properties.EndTime);
            return queryBuilder.list();
        } else {
            // Without a signed-in user, only items with no owner are returned.
            queryBuilder.where(AdHocScheduleItemDao.Properties.GuideId.eq(guideId),
                    new WhereCondition[]{AdHocScheduleItemDao.Properties.StartTime.le(endOfDay.toDate()),
                            AdHocScheduleItemDao.Properties.EndTime.ge(startOfDay.toDate()),
                            AdHocScheduleItemDao.Properties.UserId.isNull()});

            queryBuilder.orderAsc(AdHocScheduleItemDao.Properties.StartTime, AdHocScheduleItemDao.Properties.Title, AdHocScheduleItemDao.Properties.EndTime);
            return queryBuilder.list();
        }
    }

    /**
     * Assigns every ownerless ad hoc item to the current user, so GlobalsUtil.CURRENT_USER must be
     * set before calling.
     */
    public static void updateAdHocScheduleItems(@NonNull Context context) {
        DaoSession daoSession = new GuidebookDatabase(context).newAppSession();

        QueryBuilder<AdHocScheduleItem> queryBuilder = daoSession.getAdHocScheduleItemDao().queryBuilder();
        queryBuilder.where(AdHocScheduleItemDao.Properties.UserId.isNull(), new WhereCondition[0]);

        List<AdHocScheduleItem> itemsWithoutUser = queryBuilder.list();

        AbstractDao<AdHocScheduleItem, Long> dao = new GuidebookDatabase(context).newAppSession().getAdHocScheduleItemDao();

        for (AdHocScheduleItem item : itemsWithoutUser) {
            item.setUserId(GlobalsUtil.CURRENT_USER.getId());
            dao.update(item);
        }
    }

}
