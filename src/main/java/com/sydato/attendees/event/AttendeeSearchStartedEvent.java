package com.sydato.attendees.event;

import com.sydato.util.eventbus.Event;

/**
 * The attendee search opened.
 */
public class AttendeeSearchStartedEvent extends Event {
}
