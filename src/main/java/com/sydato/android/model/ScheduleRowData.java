/*
 * Carries what one schedule list row shows: identity, title, start and end dates, preformatted
 * time strings, the header it is grouped under, alarm text, track colours, attendee count,
 * location and flags. The source object is kept too, and isAdHocEvent and isMeetingInvitation tell
 * a reader which of guideEvent, adHocScheduleItem and meetingInvitation apply. Identity, timing
 * and header fields are final, while display state such as isAdded or alarmString stays mutable.
 */
package com.sydato.android.model;

import android.text.TextUtils;

import com.sydato.android.app.activity.guide.details.session.EventLimitedData;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.MeetingInvitation;
import com.sydato.persistence.guide.GuideEvent;

import java.util.Date;
import java.util.List;

public class ScheduleRowData {

    public AdHocScheduleItem adHocScheduleItem;

    public String alarmString;

    public boolean allDay;

    public boolean allowAdd;

    public boolean isMeetingInvitation;
    public MeetingInvitation meetingInvitation;

    /**
     * Filled from the socialObserversCountString parameter. ScheduleRowDataFactory passes an empty
     * string when there are no connections.
     */
    public String connectionsCount;

    public GuideEvent guideEvent;
    public final int guideId;
    public final long eventId;
    /**
     * The factory gives ad hoc and invitation rows Integer.MAX_VALUE here.
     */
    public final int rank;

    public final Date startDate;
    public final Date endDate;

    public boolean isAdHocEvent;
    public boolean isPresetSchedule;

    public boolean isAdded;
    public boolean lastDayOfMultiDay;

    public EventLimitedData eventLimitedData;

    public final String eventTitleString;
    public final String eventStartTimeString;
    /**
     * The factory puts the end time here only for today rows that have an end time. Otherwise this
     * slot holds the provider's description text.
     */
    public final String eventEndTimeString;

    public String locationText;

    public final List<Integer> trackColorsList;

    public final String headerTextString;
    public final long headerId;

    /**
     * Every argument is positional and many neighbouring parameters share a type, so swapping two
     * booleans or two strings compiles silently and mislabels the row.
     */
    public ScheduleRowData (int guideId, long eventId, int rank, String eventTitleString, Date startDate, Date
            endDate, String eventStartTimeString, String eventEndTimeString,
                            String alarmString, List<Integer> trackColorsList, String headerTextString, long headerId,
                            String socialObserversCountString, EventLimitedData eventLimitedData, boolean isAdded,
                            boolean allDay, boolean lastDayOfMultiDay, boolean allowAdd, String locationText,
                            boolean isPresetSchedule, final boolean isAdHocEvent, final boolean isMeetingInvitation,
                            final GuideEvent guideEvent, final AdHocScheduleItem adHocScheduleItem,
                            final MeetingInvitation meetingInvitation){
        
        this.guideId = guideId;
        this.eventId = eventId;
        this.rank = rank;

        this.eventTitleString = eventTitleString;
        this.startDate = startDate;
        this.endDate = endDate;
        this.eventStartTimeString = eventStartTimeString;
        this.eventEndTimeString = eventEndTimeString;

        this.alarmString = alarmString;

        this.trackColorsList = trackColorsList;

        this.headerTextString = headerTextString;
        this.headerId = headerId;
        this.connectionsCount = socialObserversCountString;
        this.eventLimitedData = eventLimitedData;
        this.isAdded = isAdded;
        this.allDay = allDay;

        this.lastDayOfMultiDay = lastDayOfMultiDay;
        this.allowAdd = allowAdd;

        this.locationText = locationText;
        this.isPresetSchedule = isPresetSchedule;

        this.isAdHocEvent = isAdHocEvent;
        this.isMeetingInvitation = isMeetingInvitation;

        this.guideEvent = guideEvent;
        this.adHocScheduleItem = adHocScheduleItem;
        this.meetingInvitation = meetingInvitation;

    }

    /**
     * True only for a non-null, non-empty alarm string.
     */
    public boolean hasAlarm() {
        return !TextUtils.isEmpty(alarmString);
    }

}
