/*
 * Builds ScheduleRowData rows for one displayed day from three sources: guide events, ad hoc
 * schedule items, and meeting invitations paired with an ad hoc item. The constructor fixes the
 * day, an hour offset and a time zone. From them it builds header, start time and description
 * provider factories, one set for guide events and one for ad hoc items, so every row made by one
 * instance is judged against the same day. Each from method gathers strings and flags through
 * private helpers, several of which query the DAOs for connections, locations, tracks and schedule
 * items, and hands them positionally to the row constructor. An isToday flag swaps the provider
 * headers and times for plain formatted dates and clock times.
 */
package com.sydato.android.model;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.EventLimitedData;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.EventConnection;
import com.sydato.persistence.EventConnectionDao;
import com.sydato.persistence.MeetingInvitation;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventLocation;
import com.sydato.persistence.guide.GuideEventLocationDao;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuideTrackDao;
import com.sydato.persistence.guide.details.session.LimitedEvent;
import com.sydato.util.CrashlyticsUtil;
import com.sydato.util.DateUtil;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.base.AbstractInstant;

public class ScheduleRowDataFactory {

    public final LocalDate currentDate;
    public final DateTimeZone timeZone;

    private final Context context;
    /**
     * Passed to every provider factory and to the ScheduleUtil day checks, so headers and
     * multi-day flags agree on day boundaries.
     */
    private final int hourOffset;

    private final HeaderProvider.Factory headerProviderFactory;
    private final HeaderProviderAdHocScheduleItem.Factory headerProviderFactoryAdHocScheduleItem;
    private final StartTimeStringProvider.Factory startTimeProviderFactory;
    private final DescriptionProvider.Factory descriptionProviderFactory;
    private final StartTimeStringProvider.AdHocScheduleFactory startTimeProviderAdHocScheduleFactory;
    private final DescriptionProvider.AdHocScheduleFactory descriptionProviderAdHocScheduleFactory;
    private final GuideTrackDao trackDao;
    private final EventConnectionDao eventConnectionDao;
    private final GuideEventLocationDao eventLocationDao;

    /**
     * eventLocationDao may be null, which leaves the location text empty. eventConnectionDao is
     * used without a check whenever a guide event row is built.
     */
    public ScheduleRowDataFactory(final LocalDate currentDate, final int hourOffset,
                                  final DateTimeZone timeZone, final Context context,
                                  final GuideTrackDao trackDao,
                                  final EventConnectionDao eventConnectionDao,
                                  final GuideEventLocationDao eventLocationDao) {
        this.currentDate = currentDate;
        this.hourOffset = hourOffset;

        this.headerProviderFactory = new HeaderProvider.Factory(currentDate, hourOffset, context);
        this.headerProviderFactoryAdHocScheduleItem = new HeaderProviderAdHocScheduleItem.
                Factory(currentDate, hourOffset, context);
        this.startTimeProviderFactory = new StartTimeStringProvider.Factory(currentDate, hourOffset, context);
        this.descriptionProviderFactory = new DescriptionProvider.Factory(currentDate, hourOffset, context);
        this.startTimeProviderAdHocScheduleFactory = new StartTimeStringProvider.AdHocScheduleFactory(currentDate, hourOffset, context);
        this.descriptionProviderAdHocScheduleFactory = new DescriptionProvider.AdHocScheduleFactory(currentDate, hourOffset, context);
        this.timeZone = timeZone;

        this.context = context;
        this.trackDao = trackDao;
        this.eventConnectionDao = eventConnectionDao;
        this.eventLocationDao = eventLocationDao;
    }

    /**
     * Formats the reminder for this event id through ScheduleUtil and the given schedule item DAO.
     * The two boolean arguments are passed through as they stand.
     */
    private String getAlarmText(final GuideEvent event, final MyScheduleItemDao myScheduleItemDao) {
        return ScheduleUtil.getAlarmText(event.getId(), myScheduleItemDao, context, false, true);
    }

    private boolean getAllDay(final GuideEvent event) {

        if (ScheduleUtil.isMultiDayEvent(hourOffset, event)
                && !ScheduleUtil.isEndDay(currentDate, hourOffset, event)
                && !ScheduleUtil.isFirstDay(currentDate, hourOffset, event)) {

            // Days of a multi-day event that are neither the first nor the last count as all day
            return true;
        }

        // Otherwise the event's own flag decides, so the first and last days of a multi-day event
        // show as timed unless the event itself is marked all day.
        return event.getAllDay();
    }

    private boolean getAllowAdd(final GuideEvent event) {
        return event.getAllowAdd();
    }

    /**
     * Counts EventConnection rows with this event id. For example, 3 rows give "3", while zero
     * rows give an empty string so the row shows no count rather than "0".
     */
    private String getConnectedAttendeesCount(final GuideEvent event) {

        final QueryBuilder<EventConnection> eventConnectionQueryBuilder = eventConnectionDao
                .queryBuilder()
                .where(EventConnectionDao.Properties.EventId.eq(event.getId()));

        final long numConnectedAttendees = eventConnectionQueryBuilder.count();

        if(numConnectedAttendees > 0) {
            return String.valueOf(numConnectedAttendees);
        } else {
            return "";
        }
    }

    private String getDescriptionText(final GuideEvent event) {

        // The factory picks a provider per event, which is then fed the event's user-zoned local
        // start and end together with the current day and zone.
        return descriptionProviderFactory.get(event).get(event.getUserZonedLocalStartTime(),
                event.getUserZonedLocalEndTime(), currentDate, timeZone);
    }

    /**
     * Building EventLimitedData can throw IllegalStateException. The failure is sent as a database
     * debug report for this guide and event, and the row still gets a model whose capacity and
     * attendee counts are -1 and whose other values are null, so building the list does not stop.
     */
    private EventLimitedData getEventLimitedData(final GuideEvent event) {
        EventLimitedData eventLimitedData;
        try {
            eventLimitedData = new EventLimitedData(event);
        } catch (IllegalStateException e) {
            CrashlyticsUtil.sendDatabaseDebugReportForEvent(trackDao.getDatabase(), e, event.getGuideId(), event.getId());

            // Create blank model
            eventLimitedData = new EventLimitedData(new LimitedEvent() {
                @Override
                public Integer getMaxCapacity() {
                    return -1;
                }

                @Override
                public Integer getRegisteredAttendees() {
                    return -1;
                }

                @Override
                public LocalDateTime getGuideZonedEndTime() {
                    return null;
                }

                @Override
                public LocalDateTime getGuideZonedStartTime() {
                    return null;
                }

                @Override
                public Boolean getRegistrationRequired() {
                    return null;
                }

                @Override
                public DateTime getUserZonedEndTime() {
                    return null;
                }

                @Override
                public LocalDateTime getUserZonedLocalRegistrationStartTime() {
                    return null;
                }

                @Override
                public DateTime getUserZonedRegistrationStartTime() {
                    return null;
                }

                @Override
                public DateTime getUserZonedStartTime() {
                    return null;
                }

                @Override
                public Boolean getWaitlist() {
                    return null;
                }
            });
        }
        return eventLimitedData;
    }

    private Header getHeader(final GuideEvent event) {
        // Follows the same provider pattern as the description, here yielding the header text and
        // the id that rows are grouped by.
        return headerProviderFactory.get(event).get(event.getUserZonedLocalStartTime(),
                event.getUserZonedLocalEndTime(), currentDate, timeZone);
    }

    private boolean getIsAdded(final GuideEvent event) {
        // Reads whether the event is in the user's schedule through ScheduleUtil and the context,
        // not through the DAO passed to fromGuideEvent.
        return ScheduleUtil.isAddedToMySchedule(context, event.getId());
    }

    /**
     * True only on the end day of a multi-day event, judged against currentDate with the same hour
     * offset that getAllDay uses.
     */
    private boolean getIsLastDayOfMultiDay(final GuideEvent event) {
        return ScheduleUtil.isMultiDayEvent(hourOffset, event)
                && ScheduleUtil.isEndDay(currentDate, hourOffset, event);
    }

    /**
     * The location string only gates the lookup; the text shown comes from the linked
     * GuideEventLocation rows. A missing DAO, a logged SQLite error or no rows all give an empty
     * string.
     */
    private String getLocationText(final GuideEvent event) {

        if(event == null || TextUtils.isEmpty(event.getLocationString())) {
            // If there is no locationString, then not possible to get location
            return "";
        }

        List<GuideEventLocation> eventLocations = null;
        if (eventLocationDao != null) {
            try {
                QueryBuilder qb = eventLocationDao.queryBuilder();
                qb.where(GuideEventLocationDao.Properties.EventId.eq(event.getId()));
                eventLocations = qb.list();
            } catch (SQLiteException e) {
                CrashLogger.logException(e);
            }
        }
        GuideLocation location;
        if (eventLocations != null && !eventLocations.isEmpty()) {
            if (eventLocations.size() > 1) {
                // Two or more linked locations collapse to the MULTIPLE_LOCATIONS resource string
                // instead of listing their names.
                return context.getString(R.string.MULTIPLE_LOCATIONS);
            } else {
                // A single linked row yields its location's name, or an empty string when the row
                // or its location is null.
                location = eventLocations.get(0) != null ?
                        eventLocations.get(0).getLocation() : null;
                return location != null ? location.getName() : "";
            }
        }
        return "";
    }

    private String getStartTimeText(final GuideEvent event) {

        return startTimeProviderFactory.get(event).get(event.getUserZonedLocalStartTime(),
                event.getUserZonedLocalEndTime(), currentDate, timeZone);
    }

    private List<Integer> getTrackColors(final GuideEvent event) {
        return ScheduleUtil.getTrackColors(event, trackDao);
    }

    private boolean isPresetSchedule(final GuideEvent event, final MyScheduleItemDao myScheduleItemDao) {
        return ScheduleUtil.isPresetSchedule(event.getId(), myScheduleItemDao);
    }

    /**
     * Ad hoc items are always marked as added and carry no track colours, limited-event data or
     * connection count. They disallow adding and sort last with rank Integer.MAX_VALUE.
     */
    public ScheduleRowData fromAdHocEvent(final AdHocScheduleItem adHocScheduleItem, final boolean isToday) {

        boolean eventAllDay = adHocScheduleItem.getAllDay();

        Header header = getHeader(adHocScheduleItem);
        // For today rows, the header is a date formatted with weekday, year and date flags, with
        // the TODAY string resource passed to DateUtil.formatDate, instead of the provider's text.
        // The provider header is still computed first.
        String headerTextString = isToday ?
                DateUtil.formatDate(context, adHocScheduleItem.getStartTime(),
                        (DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE),
                        R.string.TODAY)
                : header.text;
        // Today rows group by day of month taken from Date.getDate, so a start on the 14th gives
        // header id 14. Other rows use the provider's id.
        long headerId = isToday ?
                adHocScheduleItem.getStartTime().getDate() : header.id;

        // Both the added flag and isAdHocEvent are true here. The location shows the address
        // whenever it is non-null, even if empty, and falls back to the name only when the address
        // is null.
        return new ScheduleRowData(adHocScheduleItem.getGuideId(),
                adHocScheduleItem.getId(),
                Integer.MAX_VALUE,
                adHocScheduleItem.getTitle(),
                adHocScheduleItem.getStartTime(),
                adHocScheduleItem.getEndTime(),
                getStartTimeText(adHocScheduleItem),
                getDescriptionText(adHocScheduleItem),
                ScheduleUtil.getAlarmText(adHocScheduleItem.getReminderMinutesBefore(), context),
                null,
                headerTextString,
                headerId,
                "",
                null,
                true,
                eventAllDay,
                getIsLastDayOfMultiDay(adHocScheduleItem),
                false,
                adHocScheduleItem.getLocationAddress() != null ? adHocScheduleItem.getLocationAddress() :
                        adHocScheduleItem.getLocationName(),
                false,
                true,
                false,
                null,
                adHocScheduleItem,
                null);
    }

    /**
     * The event's user-zoned start must be set, because toDate is called on it unconditionally. A
     * null end time is allowed and leaves endDate null.
     */
    public ScheduleRowData fromGuideEvent(final GuideEvent event, final MyScheduleItemDao myScheduleItemDao,
                                          final boolean isToday) {

        AbstractInstant eventStartTime = event.getUserZonedStartTime();
        AbstractInstant eventEndTime = event.getUserZonedEndTime();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(eventStartTime.toDate());

        Header header = getHeader(event);
        String headerTextString = isToday ? DateUtil.formatDate(context, eventStartTime.toDate(),
                (DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE),
                R.string.TODAY) : header.text;
        // Today rows use the start's day of month in the device default zone, read from the
        // Calendar above, which matches the ad hoc path: a start on the 14th gives 14.
        long headerId = isToday ? calendar.get(Calendar.DATE) : header.id;

        // For today rows the start and end strings are plain localized clock times. Without an end
        // time, or on other days, the end slot receives the description text instead. isAdHocEvent
        // and isMeetingInvitation are both false, and only guideEvent is kept.
        return new ScheduleRowData(event.getGuideId(),
                event.getId(),
                event.getRank(),
                event.getName(),
                eventStartTime.toDate(),
                eventEndTime != null ? eventEndTime.toDate() : null,
                isToday ?
                        DateUtil.getLocalizedTimeString(context, eventStartTime.toDate()) :
                        getStartTimeText(event),
                isToday && eventEndTime != null ?
                        DateUtil.getLocalizedTimeString(context, eventEndTime.toDate()) :
                        getDescriptionText(event),
                getAlarmText(event, myScheduleItemDao),
                getTrackColors(event),
                headerTextString,
                headerId,
                getConnectedAttendeesCount(event),
                getEventLimitedData(event),
                getIsAdded(event),
                getAllDay(event),
                getIsLastDayOfMultiDay(event),
                getAllowAdd(event),
                getLocationText(event),
                isPresetSchedule(event, myScheduleItemDao),
                false,
                false,
                event,
                null,
                null);
    }

    /**
     * Built like a non-today ad hoc row, except that the header always comes from the provider,
     * isAdded is false, isAdHocEvent and isMeetingInvitation are both true, and the invitation is
     * kept alongside its ad hoc item.
     */
    public ScheduleRowData fromMeetingInvitation(final MeetingInvitation meetingInvitation,
                                                 final AdHocScheduleItem adHocScheduleItem) {

        boolean eventAllDay = adHocScheduleItem.getAllDay();
        Header header = getHeader(adHocScheduleItem);

        return new ScheduleRowData(adHocScheduleItem.getGuideId(),
                adHocScheduleItem.getId(),
                Integer.MAX_VALUE,
                adHocScheduleItem.getTitle(),
                adHocScheduleItem.getStartTime(),
                adHocScheduleItem.getEndTime(),
                getStartTimeText(adHocScheduleItem),
                getDescriptionText(adHocScheduleItem),
                ScheduleUtil.getAlarmText(adHocScheduleItem.getReminderMinutesBefore(), context),
                null,
                header.text,
                header.id,
                "",
                null,
                false,
                eventAllDay,
                getIsLastDayOfMultiDay(adHocScheduleItem),
                false,
                adHocScheduleItem.getLocationAddress() != null ? adHocScheduleItem.getLocationAddress() :
                        adHocScheduleItem.getLocationName(),
                false,
                true,
                true,
                null,
                adHocScheduleItem,
                meetingInvitation);
    }

    /**
     * Turns the ad hoc item's Date values into local date-times, and the provider is picked per
     * item and time zone. The start time helper below follows the same pattern.
     */
    private String getDescriptionText(final AdHocScheduleItem adHocScheduleItem) {
        final LocalDateTime startTime = new LocalDateTime(adHocScheduleItem.getStartTime());
        final LocalDateTime endTime = new LocalDateTime(adHocScheduleItem.getEndTime());
        return descriptionProviderAdHocScheduleFactory.get(adHocScheduleItem, timeZone).
                get(startTime, endTime, currentDate, timeZone);
    }

    private Header getHeader(final AdHocScheduleItem adHocScheduleItem) {
        // Converts through fromDateFields, which reads the Date's own field values, while the
        // description and start time helpers use the LocalDateTime constructor.
        final LocalDateTime startTime = LocalDateTime.fromDateFields(adHocScheduleItem.getStartTime());
        final LocalDateTime endTime = LocalDateTime.fromDateFields(adHocScheduleItem.getEndTime());
        return headerProviderFactoryAdHocScheduleItem.get(adHocScheduleItem, timeZone).
                get(startTime, endTime, currentDate, timeZone);
    }

    /**
     * Applies the same end-day check used for guide events to the ad hoc item.
     */
    private boolean getIsLastDayOfMultiDay(final AdHocScheduleItem adHocScheduleItem) {
        return ScheduleUtil.isMultiDayEvent(hourOffset, adHocScheduleItem)
                && ScheduleUtil.isEndDay(currentDate, hourOffset, adHocScheduleItem);
    }

    private String getStartTimeText(final AdHocScheduleItem adHocScheduleItem) {
        final LocalDateTime startTime = new LocalDateTime(adHocScheduleItem.getStartTime());
        final LocalDateTime endTime = new LocalDateTime(adHocScheduleItem.getEndTime());
        return startTimeProviderAdHocScheduleFactory.get(adHocScheduleItem, timeZone).
                get(startTime, endTime, currentDate, timeZone);
    }
}
