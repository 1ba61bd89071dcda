/*
 * Wraps a LimitedEvent and answers capacity, registration and timing questions about it against
 * the current clock. Capacity, the registration flag, the waitlist flag and the three user-zoned
 * times are copied into fields once, at construction. The registered attendee count is read from
 * the wrapped event on each call. Nulls are folded into defaults: a missing capacity becomes -1, a
 * missing or -1 attendee count becomes 0, and missing flags become false.
 */
package com.sydato.android.app.activity.guide.details.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.persistence.guide.details.session.LimitedEvent;

import org.joda.time.DateTime;

public class EventLimitedData {

    /**
     * Kept so that the attendee count is read live, while the other values are snapshots taken in
     * the constructor.
     */
    private LimitedEvent limitedEvent;
    private Integer capacity;
    private Boolean requireRegistration;
    private Boolean waitlist;
    private DateTime registrationStartTime;
    private DateTime startTime;
    private DateTime endTime;

    public EventLimitedData(@NonNull LimitedEvent limitedEvent) {
        this.limitedEvent = limitedEvent;
        capacity = limitedEvent.getMaxCapacity();
        requireRegistration = limitedEvent.getRegistrationRequired();
        waitlist = limitedEvent.getWaitlist();
        registrationStartTime = limitedEvent.getUserZonedRegistrationStartTime();
        startTime = limitedEvent.getUserZonedStartTime();
        endTime = limitedEvent.getUserZonedEndTime();
    }

    private Integer getRegisteredAttendeesFromLimitedEvent() {

        return limitedEvent.getRegisteredAttendees();

    }

    // Registration is possible once it has opened and before the event starts
    public boolean getCanRegister() {
        // Start time is compared with a fresh DateTime.now(), separately from the registration
        // check.
        return (registrationStartTime == null || DateTime.now().isAfter(registrationStartTime)) && DateTime.now().isBefore(startTime);
    }

    @Nullable
    public DateTime getEventRegistrationTime() {
        return registrationStartTime;
    }

    public int getMaxCapacity() {
        // -1 stands for "no capacity set" and feeds getOpenSpaces and isEventFull.
        return capacity == null ? -1 : capacity;
    }

    public int getOpenSpaces() {
        // Clamped at zero. For example, capacity 50 with 52 registered gives -2, which returns 0.
        // A missing capacity gives -1 - 0 = -1, which also returns 0.
        int openSpaces = getMaxCapacity() - getRegisteredAttendees();
        return openSpaces < 0 ? 0 : openSpaces;
    }

    public int getRegisteredAttendees() {
        // The wrapped getter is called up to three times. Null and -1 both count as zero
        // attendees.
        return getRegisteredAttendeesFromLimitedEvent() == null || getRegisteredAttendeesFromLimitedEvent() == -1 ?  0 : getRegisteredAttendeesFromLimitedEvent();
    }

    public boolean getRegistrationRequired() {
        return requireRegistration != null && requireRegistration;
    }


    public boolean getWaitList() {
        return waitlist != null ? waitlist : false;
    }

    public boolean isEventFull() {
        // A capacity of 0 is also not full, because the test needs a capacity above zero.
        return getMaxCapacity() > 0 && getOpenSpaces() <= 0; // -1 is not full
    }

    public boolean isEventInFuture() {
        return (DateTime.now().isBefore(startTime));
    }

    public boolean isEventOver() {
        // Without an end time, the event counts as over as soon as it has started.
        return (endTime == null ? DateTime.now().isAfter(startTime) : DateTime.now().isAfter(endTime));
    }

    public boolean isRegistrationOpeningToday() {
        // Compares the start of the day of the registration time with the start of today. A null
        // registration time counts as opening today.
        return registrationStartTime == null || registrationStartTime.toDateTime().withTimeAtStartOfDay().isEqual(DateTime.now().withTimeAtStartOfDay());
    }

}
