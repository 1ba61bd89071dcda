package com.sydato.attendees.util;

import com.sydato.util.eventbus.Event;

/**
 * An incoming request was accepted: a new connection exists.
 */
public class AttendeeConnectionCreatedEvent extends Event {
}
