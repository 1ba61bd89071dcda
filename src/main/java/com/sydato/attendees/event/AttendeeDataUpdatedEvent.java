package com.sydato.attendees.event;

import com.sydato.util.eventbus.Event;

/**
 * Event bus signal that attendee data has changed; it carries no fields.
 */
public class AttendeeDataUpdatedEvent extends Event {

    public AttendeeDataUpdatedEvent() {
    }
}
