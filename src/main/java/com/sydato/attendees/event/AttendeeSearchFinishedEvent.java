package com.sydato.attendees.event;

import com.sydato.util.eventbus.Event;

/**
 * The attendee search closed.
 */
public class AttendeeSearchFinishedEvent extends Event {
}
