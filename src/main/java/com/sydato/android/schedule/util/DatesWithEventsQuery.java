/*
 * Works out which calendar days have something on the user's schedule, so that those days can be
 * marked. Guide events, the user's own ad hoc items and pending meeting invitations each become a
 * DateEvent: a start and end time with a day window shifted forward by hourOffset. addDates walks
 * every candidate day from a range start to a range end and keeps the days whose window overlaps
 * the event. The public methods query the DAOs, filter by track ids or schedule membership, and
 * feed each row through addDates into a shared result set. Rows that throw are reported and
 * skipped, so one bad row never drops the other dates.
 */
package com.sydato.android.schedule.util;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.sydato.crashlogger.CrashLogger;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.MeetingInvitation;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guide.GuideEventTrack;
import com.sydato.persistence.guide.GuideEventTrackDao;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.CrashlyticsUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.greenrobot.greendao.query.QueryBuilder;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

public class DatesWithEventsQuery {

    private Context context;
    private final int guideId;
    /**
     * Hours by which each day's window is pushed forward; with 4, day D covers D 04:00 up to D+1
     * 03:59:59, so after-midnight events count toward the previous day.
     */
    private final int hourOffset;
    /**
     * Track ids to filter by; an empty array means the queries add no track join at all.
     */
    private final long[] trackIds;

    public DatesWithEventsQuery(Context context, int guideId, int hourOffset, long[] trackIds){
        this.context = context;
        this.guideId = guideId;
        this.hourOffset = hourOffset;
        this.trackIds = trackIds;
    }

    private static final LocalTime START_OF_DAY = new LocalTime(0,0,0);
    private static final LocalTime END_OF_DAY = new LocalTime(23,59,59);
    /**
     * Pairs an event's start and end with the hour shifts applied to the window of each candidate
     * day.
     */
    private class DateEvent {
        private final LocalDateTime eventStart;
        private final LocalDateTime eventEnd;
        private final int startOffset;
        private final int endOffset;

        private DateEvent(int startOffset, int endOffset, AdHocScheduleItem adHocScheduleItem) {
            this.startOffset = startOffset;
            this.endOffset = endOffset;

            this.eventStart = LocalDateTime.fromDateFields(adHocScheduleItem.getStartTime());
            // With no end time, the item is treated as running until 23:59:59 on its start date.
            this.eventEnd = adHocScheduleItem.getEndTime() == null ? eventStart.withFields(END_OF_DAY) : LocalDateTime.fromDateFields(adHocScheduleItem.getEndTime());
        }

        private DateEvent(int startOffset, int endOffset, GuideEvent guideEvent) {
            this.startOffset = startOffset;
            this.endOffset = endOffset;

            this.eventStart = guideEvent.getUserZonedLocalStartTime();
            // Same fallback as for ad hoc items: a missing end becomes the end of the start day.
            this.eventEnd = guideEvent.getUserZonedLocalEndTime() == null ? guideEvent.getUserZonedLocalStartTime().withFields(END_OF_DAY) : guideEvent.getUserZonedLocalEndTime();
        }

        /**
         * Overlap test between the event and the shifted window of the given day. Example with
         * offset 4: an event from D+1 01:00 to 02:00 ends after D 04:00 and starts before D+1
         * 03:59:59, so it counts for D and not for D+1.
         */
        private boolean isOnDate(LocalDate date) {
            final LocalDateTime relevantPeriodStart = date.toLocalDateTime(START_OF_DAY).plusHours(startOffset);
            final LocalDateTime relevantPeriodEnd = date.toLocalDateTime(END_OF_DAY).plusHours(endOffset);
            // Both comparisons are strict, so an event ending exactly at the window start, or
            // starting exactly at its end, does not count for that day.
            return eventEnd.isAfter(relevantPeriodStart) && eventStart.isBefore(relevantPeriodEnd);
        }
    }

    private DateEvent getDateEvent(AdHocScheduleItem item) {
        return new DateEvent(hourOffset, hourOffset, item);
    }

    private DateEvent getDateEvent(GuideEvent item) {
        // Dates are initialised against the guide time zone before the constructor reads the
        // user-zoned start and end times.
        item.initDates(GlobalsUtil.getGuideTimeZone());
        if (ScheduleUtil.isStandardEvent(item, hourOffset)) {
            return new DateEvent(hourOffset, hourOffset, item);
        } else {
            return new DateEvent(hourOffset, hourOffset, item);
        }
    }

    private void addDates(AdHocScheduleItem item, Set<LocalDate> dates) {
        final DateEvent dateEvent = getDateEvent(item);

        // Stepping back by the offset lets the first candidate be the previous day: with offset 4,
        // a start at D+1 02:00 becomes D 22:00, so the range begins at D.
        LocalDate range = getDateRangeStart(LocalDateTime.fromDateFields(item.getStartTime()));
        final LocalDate rangeEnd = getDateRangeEnd(LocalDateTime.fromDateFields(item.getStartTime()),
                item.getEndTime() == null ? null : LocalDateTime.fromDateFields(item.getEndTime()));

        // Inclusive day-by-day walk; the range is only a candidate span, and isOnDate decides
        // which of its days are kept.
        while (range.compareTo(rangeEnd) <= 0) {
            if (dateEvent.isOnDate(range)) {
                dates.add(range);
            }

            range = range.plusDays(1);
        }
    }

    // Without an end time, a start before the hour offset counts toward the previous day
    private LocalDate getDateRangeEnd(LocalDateTime startTime, LocalDateTime endTime) {
        if (endTime != null) {
            return endTime.toLocalDate();
        }
        // Example with offset 4: a start-only item at D+1 02:00 ends its range at D, matching the
        // range start computed above.
        if (startTime.toLocalTime().isBefore(new LocalTime(hourOffset, 0))) {
            return startTime.minusDays(1).toLocalDate();
        }
        return startTime.toLocalDate();
    }

    private LocalDate getDateRangeStart(LocalDateTime startTime) {
        return startTime.minusHours(hourOffset).toLocalDate();
    }

    private void addDates(GuideEvent event, Set<LocalDate> dates, boolean usesTracks) {
        final DateEvent dateEvent = getDateEvent(event);

        // Uses the event's user-zoned times, following the same rules as the ad hoc overloads.
        LocalDate range = getDateRangeStart(event);
        final LocalDate rangeEnd = getDateRangeEnd(event);

        while (range.compareTo(rangeEnd) <= 0) {
            if (usesTracks && matchesTracks(event) && dateEvent.isOnDate(range)) {
                dates.add(range);
            } else if (dateEvent.isOnDate(range)) {
                dates.add(range);
            }

            range = range.plusDays(1);
        }
    }

    private LocalDate getDateRangeEnd(GuideEvent event) {
        // Without an end time this falls back to the start-only rule, so early-morning starts map
        // back to the previous day.
        return event.getUserZonedEndTime() != null ?
                event.getUserZonedEndTime().toLocalDate() :
                getDateRangeEnd(event.getUserZonedLocalStartTime(), null);
    }

    private LocalDate getDateRangeStart(GuideEvent event) {
        return event.getUserZonedStartTime().minusHours(hourOffset).toLocalDate();
    }


    private boolean matchesTracks(GuideEvent event) {
        return ScheduleUtil.matchesTracks(event, trackIds);
    }

    /**
     * Boxes the ids so they can be passed to the query builder's in() condition.
     */
    private List<Long> toList(long[] array) {
        List<Long> ids = new ArrayList<>();
        for (long id : array) {
            ids.add(id);
        }
        return ids;
    }

    /**
     * Union of track-filtered guide dates and attended dates; the HashSet gives no ordering,
     * unlike the TreeSets returned by the other methods.
     */
    public Set<LocalDate> getAllDatesWithTracks(GuideEventDao dao, MyScheduleItemDao myScheduleItemDao, int guideId, boolean includeCustom, DateTimeZone timeZone) {
        Set<LocalDate> dates = new HashSet<>();
        dates.addAll(getDatesWithTracks(dao, timeZone));
        dates.addAll(getAttending(dao, myScheduleItemDao, guideId, includeCustom, timeZone));

        return dates;
    }

    public Set<LocalDate> getAttending(GuideEventDao dao, MyScheduleItemDao myScheduleItemDao, int guideId, boolean includeCustom, DateTimeZone timeZone) {
        // A TreeSet keeps the dates in ascending order.
        final Set<LocalDate> dates = new TreeSet<>();

        try {
            List<Long> trackIdsList = toList(trackIds);

            // filter to just attending
            Set<Long> eventIds = ScheduleUtil.getMyScheduleItemEventIds(myScheduleItemDao, guideId);
            QueryBuilder<GuideEvent> queryBuilder = dao.queryBuilder();
            // Restricts the query to events whose ids appear in the user's schedule items for this
            // guide.
            queryBuilder.where(GuideEventDao.Properties.Id.in(eventIds));

            if (trackIdsList.size() > 0) {
                queryBuilder.join(GuideEventTrack.class, GuideEventTrackDao.Properties.EventId)
                        .where(GuideEventTrackDao.Properties.TrackId.in(trackIdsList));
                // A join can return an event once per matching track; distinct keeps one row per
                // event.
                queryBuilder.distinct();
            }

            for (GuideEvent event : queryBuilder.list()) {
                // A per-event failure is reported with the event's guide and id, then skipped, so
                // the loop keeps collecting dates from the remaining events.
                try {
                    event.initDates(timeZone);
                    addDates(event, dates, false);
                } catch (IllegalStateException | IllegalArgumentException e) {
                    CrashlyticsUtil.sendDatabaseDebugReportForEvent(dao.getDatabase(), e, event.getGuideId(), event.getId());
                    e.printStackTrace();
                }
            }

        } catch (SQLiteException e) {
            // A database failure ends only the guide-event part; custom items and invitation dates
            // below are still added.
            CrashLogger.log(e.toString());
        }

        if (includeCustom) {
            List<AdHocScheduleItem> adHocScheduleItems = ScheduleUtil.getAdHocScheduleItems(context, guideId);

            if ((adHocScheduleItems != null) && (!adHocScheduleItems.isEmpty())) {
                for (AdHocScheduleItem adHocScheduleItem : adHocScheduleItems) {
                    // An item is kept when neither a current user nor an item owner is set, or
                    // when the item's user id equals the current user's id.
                    if ((GlobalsUtil.CURRENT_USER == null) && (adHocScheduleItem.getUserId() == null) ||
                            (GlobalsUtil.CURRENT_USER != null) && (adHocScheduleItem.getUserId() == GlobalsUtil.CURRENT_USER.getId())) {
                        addDates(adHocScheduleItem, dates);
                    }
                }
            }
        }
        // Pending invitation dates are added whether or not includeCustom is set.
        dates.addAll(getInviteDates(context, guideId));
        return dates;
    }

    public Set<LocalDate> getDatesWithTracks(GuideEventDao dao, DateTimeZone timeZone) {
        final TreeSet<LocalDate> dates = new TreeSet<>();

        try {
            List<Long> trackIdsList = toList(trackIds);

            QueryBuilder<GuideEvent> queryBuilder = dao.queryBuilder();

            if (trackIdsList.size() > 0) {
                queryBuilder.join(GuideEventTrack.class, GuideEventTrackDao.Properties.EventId)
                        .where(GuideEventTrackDao.Properties.TrackId.in(trackIdsList));
                queryBuilder.distinct();
            }

            // With an empty track list this iterates every event in the DAO.
            for (GuideEvent event : queryBuilder.list()) {
                try {
                    event.initDates(timeZone);
                    addDates(event, dates, true);
                } catch (IllegalArgumentException e) {
                    CrashlyticsUtil.sendDatabaseDebugReportForEvent(dao.getDatabase(), e, event.getGuideId(), event.getId());
                    e.printStackTrace();
                }
            }
        } catch (SQLiteException e) {
            CrashLogger.log(e.toString());
        }

        return dates;
    }

    /**
     * Every event in the DAO, with no track filter; dates are initialised through getDateEvent
     * using the guide time zone.
     */
    public Set<LocalDate> getEventsDates(GuideEventDao dao) {
        final TreeSet<LocalDate> dates = new TreeSet<>();

        QueryBuilder<GuideEvent> queryBuilder = dao.queryBuilder();

        for (GuideEvent event : queryBuilder.list()) {
            try {
                addDates(event, dates, false);
            } catch (IllegalArgumentException e) {
                CrashlyticsUtil.sendDatabaseDebugReportForEvent(dao.getDatabase(), e, event.getGuideId(), event.getId());
                e.printStackTrace();
            }
        }

        return dates;
    }

    /**
     * Each pending invitation is mapped to the user's matching ad hoc item; invitations without
     * one add no dates.
     */
    public Set<LocalDate> getInviteDates(Context context, int guideId) {
        final TreeSet<LocalDate> dates = new TreeSet<>();

        List<MeetingInvitation> pendingInvites = ScheduleUtil.getMyPendingMeetingInvitations(context, guideId);

        for (MeetingInvitation meetingInvitation : pendingInvites) {
            final AdHocScheduleItem relevantItem = ScheduleUtilKotlin.INSTANCE.getMyRelevantAdHocScheduleItem(context, meetingInvitation);
            if (relevantItem != null) {
                addDates(relevantItem, dates);
            }
        }

        return dates;
    }
}
